/*
 * Drives fingerprint fetching from the app side. configure sets up the HTTP client and the shared
 * listener and marks the fetcher ready. start then boots the manager, sets the endpoint and
 * customer id, installs a SyncFingerprintProvider if none is set, and queues a first fetch. Each
 * fetch runs as a FetchTask on the manager's executor.
 */
package com.vivo.unionsdk.fingerprint.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.fingerprint.FingerprintManager;
import com.vivo.unionsdk.identity.dfp.DfpGenerator;
import com.vivo.unionsdk.fingerprint.sync.SyncFingerprintProvider;
import com.vivo.unionsdk.fingerprint.util.DataReporter;
import com.vivo.unionsdk.fingerprint.util.FingerprintProvider;
import com.vivo.unionsdk.fingerprint.util.HttpClient;

public class FingerprintFetcher {

    /**
     * Shared listener, set by configure, that FetchCallback notifies on every fetch in addition to
     * the per-request one.
     */
    FingerprintProvider.Callback listener;
    private boolean initialized = false;

    private static class FingerprintFetcherHolder {
        static FingerprintFetcher instance = new FingerprintFetcher();
    }

    public static FingerprintFetcher getInstance() {
        return FingerprintFetcherHolder.instance;
    }

    public void start(Context context) {
        // start does nothing until configure has run, so calling start first leaves the manager
        // unstarted and queues no fetch.
        if (!initialized) {
            return;
        }

        FingerprintManager.getInstance().startup(context);
        FingerprintManager.getInstance().setUrl("https://dfp.service.example/public/generate/post");
        FingerprintManager.getInstance().setCustId("union");

        if (DataReporter.fingerprintProvider == null) {
            DataReporter.fingerprintProvider = new SyncFingerprintProvider();
        }

        fetch(context, null);
    }

    public void fetch(Context context, FingerprintProvider.Callback listener) {
        // A fetch is dropped without notice when the context is null or startup has not made an
        // executor, and the listener is then never called.
        if (context != null && FingerprintManager.getInstance().getExecutor() != null) {
            FingerprintManager.getInstance().getExecutor().execute(new FetchTask(this, context, listener));
        }
    }

    public boolean hasCachedFingerprint() {
        // Null and empty both count as no cached fingerprint here.
        return !TextUtils.isEmpty(DfpGenerator.getInstance().getCachedDfp(HttpClient.getContext()));
    }

    public void configure(Context context, HttpClient.Callback callback) {
        HttpClient.init(context, callback);//init HttpClient
        listener = callback;
        initialized = true;
    }
}
