/*
 * Adapts a ResponseCallback to the two FingerprintProvider callbacks a FetchTask can reach, its
 * own per-request listener and the fetcher's shared listener, and notifies each one that is
 * non-null.
 */
package com.vivo.unionsdk.fingerprint.fetch;

import com.vivo.unionsdk.fingerprint.model.callback.ResponseCallback;

class FetchCallback implements ResponseCallback {
    final FetchTask task;
    FetchCallback(FetchTask task) {
        this.task = task;
    }
    @Override
    public void onSuccess(String dfp) {
        if (task.listener != null) {
            task.listener.onSuccess(dfp);
        }
        if (task.owner.listener != null) {
            task.owner.listener.onSuccess(dfp);
        }
    }
    @Override
    public void onFailure(String msg) {
        if (task.listener != null) {
            task.listener.onFailure();
        }
        if (task.owner.listener != null) {
            task.owner.listener.onFailure();
        }
    }
}
