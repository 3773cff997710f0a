/*
 * Runs one fingerprint fetch on the manager's executor: it collects device features, hands them to
 * the generator, then requests a fingerprint and reports the result through a FetchCallback bound
 * to this task.
 */
package com.vivo.unionsdk.fingerprint.fetch;

import android.content.Context;

import com.vivo.unionsdk.fingerprint.FingerprintManager;
import com.vivo.unionsdk.identity.dfp.DfpGenerator;
import com.vivo.unionsdk.fingerprint.util.FingerprintProvider;

import java.util.Map;

class FetchTask implements Runnable {
    final Context context;
    final FingerprintProvider.Callback listener;
    final FingerprintFetcher owner;

    FetchTask(FingerprintFetcher owner, Context context, FingerprintProvider.Callback listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        Map<String, String> map = DfpGenerator.getInstance().collectFeatures(this.context);
        DfpGenerator.getInstance().setFeatures(true, map);
        // Passing false for ignoreCache leaves the generator free to answer from its cache.
        FingerprintManager.getInstance().requestFingerprint(new FetchCallback(this), false);
    }
}
