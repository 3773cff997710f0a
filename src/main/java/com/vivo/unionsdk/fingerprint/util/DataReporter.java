package com.vivo.unionsdk.fingerprint.util;

/**
 * Where the reports get the device fingerprint from
 */
public class DataReporter {
    /**
     * Static and null until something assigns it.
     */
    public static FingerprintProvider fingerprintProvider;

    private DataReporter() { }
}
