/*
 * Receives the outcome of a fingerprint generation: the fingerprint on success, or a message on
 * failure.
 */
package com.vivo.unionsdk.fingerprint.model.callback;

public interface ResponseCallback {
    void onSuccess(String dfp);

    void onFailure(String msg);
}
