package com.vivo.unionsdk.fingerprint.util;

/**
 * DFP settings: the server url, the customer id, and the salt of the storage file names
 */
public class SdkConfig {
    public static final String PREFIX = "vivo_dfp_";
    public static final String SUFFIX = "_union";
    /**
     * Mutable statics, null until configured.
     */
    public static String url;
    public static String custId;

    private SdkConfig() { }
}
