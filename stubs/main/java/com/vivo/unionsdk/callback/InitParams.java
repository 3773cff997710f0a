package com.vivo.unionsdk.callback;

/**
 * Stand-in for the union SDK's API: the game's init parameters.
 */
public class InitParams {
    private final int appType;

    public InitParams(int appType) {
        this.appType = appType;
    }

    public int getAppType() {
        return appType;
    }
}
