/*
 * Finishes a login when run. It saves the account under the host package name and sends a
 * LoginCommand with the open id, tokens and scope. It then marks the manager logged in with this
 * activity and calls onLoginComplete.
 */
package com.vivo.unionsdk.web;

import android.app.Activity;

import com.vivo.account.data.AccountInfo;
import com.vivo.account.data.AccountStore;
import com.vivo.unionsdk.cmd.CommandSender;
import com.vivo.unionsdk.cmd.LoginCommand;

class LoginTask implements Runnable {

    final SdkManager manager;
    final AccountInfo account;
    final String openId;
    final String accessToken;
    final String refreshToken;
    final String scope;
    final Activity activity;

    LoginTask(SdkManager manager, AccountInfo account, String openId, String accessToken, String refreshToken, String scope, Activity activity) {
        this.manager = manager;
        this.account = account;
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.activity = activity;
    }

    public void run() {
        // The account is saved before the login command is sent.
        AccountStore.getInstance().saveAccount(this.manager.context.getPackageName(), this.account, null);
        LoginCommand command = new LoginCommand();
        command.setLoginInfo(this.openId, this.accessToken, this.refreshToken, this.scope);
        CommandSender.getInstance().send(this.manager.context.getPackageName(), command);
        // loginActivity and loggedIn are set before onLoginComplete, so that call already sees the
        // logged-in state.
        this.manager.loginActivity = this.activity;
        this.manager.loggedIn = true;
        this.manager.onLoginComplete(this.activity);
    }
}
