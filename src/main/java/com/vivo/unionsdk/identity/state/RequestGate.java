/*
 * Shared static flags; requestAllowed gates starting a new fingerprint request.
 */
package com.vivo.unionsdk.identity.state;

/**
 * Request status
 */
public class RequestGate {
    //请求的状态
    public static boolean requestAllowed = true;
    static boolean verified;
}
