package com.vivo.unionsdk.login;

import com.vivo.account.data.AccountInfo;
import com.vivo.account.data.AccountStore;

/**
 * Stand-in for the union SDK's account cache: the account last signed in to the vivo account
 * domain, as vivo's account service saved it.
 */
public class AccountCache {

    public static AccountInfo getAccount(String domain) {
        return AccountStore.getInstance().getLastSaved();
    }
}
