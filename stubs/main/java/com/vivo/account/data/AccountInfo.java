package com.vivo.account.data;

/**
 * Stand-in for vivo's account service (sign-in): a signed-in vivo account.
 */
public class AccountInfo {
    private final String userName;
    private final String openId;
    private final String authToken;
    private final String mainOpenId;

    public AccountInfo(String userName, String openId, String authToken, String mainOpenId) {
        this.userName = userName;
        this.openId = openId;
        this.authToken = authToken;
        this.mainOpenId = mainOpenId;
    }

    public String getUserName() {
        return userName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getMainOpenId() {
        return mainOpenId;
    }
}
