/*
 * Feeds a fetch result back to a waiting SyncFingerprintProvider: success stores the fingerprint,
 * and both outcomes release the latch the provider waits on.
 */
package com.vivo.unionsdk.fingerprint.sync;

import com.vivo.unionsdk.fingerprint.util.FingerprintProvider;

class SyncCallback implements FingerprintProvider.Callback {
    final SyncFingerprintProvider owner;

    SyncCallback(SyncFingerprintProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure() {
        // A failure leaves the provider's last fingerprint unchanged.
        owner.latch.countDown();
    }

    @Override
    public void onSuccess(String fingerprint) {
        owner.fingerprint = fingerprint;
        owner.latch.countDown();
    }
}
