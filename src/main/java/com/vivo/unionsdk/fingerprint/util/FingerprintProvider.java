/*
 * Contract for a device fingerprint source, with a success-or-failure callback.
 */
package com.vivo.unionsdk.fingerprint.util;

public interface FingerprintProvider {
    String fetchFingerprint();

    boolean isFingerprintAvailable();

    String getCachedFingerprint();

    interface Callback {
        void onSuccess(String fingerprint);

        void onFailure();
    }
}
