package com.vivo.unionsdk.client;

/**
 * Stand-in for the union SDK's client of vivo's game-centre plugin app (a host program).
 */
public class SdkClient {
}
