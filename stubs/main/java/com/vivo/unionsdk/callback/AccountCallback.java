package com.vivo.unionsdk.callback;

/**
 * Stand-in for the union SDK's API (sign-in): the game's login callback.
 */
public interface AccountCallback {
    void onLoginSuccess(String userName, String openId, String authToken);

    void onLoginFailed(int errorCode);

    void onLoginCancel();
}
