package com.vivo.account.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for vivo's account service (sign-in): keeps the saved account per package, in memory.
 */
public class AccountStore {
    private static final AccountStore INSTANCE = new AccountStore();
    private final Map<String, AccountInfo> accounts = new LinkedHashMap<>();
    private AccountInfo lastSaved;

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveAccount(String packageName, AccountInfo account, Object extra) {
        accounts.put(packageName, account);
        lastSaved = account;
    }

    public synchronized AccountInfo getAccount(String packageName) {
        return accounts.get(packageName);
    }

    public synchronized AccountInfo getLastSaved() {
        return lastSaved;
    }
}
