package com.vivo.unionsdk.client;

/**
 * Stand-in for the union SDK's client of vivo's game-centre plugin app (a host program):
 * keeps the request mode older plugins are told.
 */
public class PluginSdkClient extends SdkClient {
    private int requestMode = -1;

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public int getRequestMode() {
        return requestMode;
    }
}
