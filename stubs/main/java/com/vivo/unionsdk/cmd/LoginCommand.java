package com.vivo.unionsdk.cmd;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the union SDK's command to vivo's game-centre plugin app: the signed-in account's tokens.
 */
public class LoginCommand {
    private final Map<String, String> params = new HashMap<>();

    public void setLoginInfo(String openId, String accessToken, String refreshToken, String scope) {
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        params.put("scope", scope);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
