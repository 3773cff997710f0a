/*
 * Turns the asynchronous fetch into a blocking call. Each fetchFingerprint queues a fetch with a
 * SyncCallback, may wait on a fresh one-count latch, then returns whatever the fingerprint field
 * holds. Availability and the cached value come straight from the fetcher and the generator.
 */
package com.vivo.unionsdk.fingerprint.sync;

import com.vivo.unionsdk.identity.dfp.DfpGenerator;
import com.vivo.unionsdk.fingerprint.fetch.FingerprintFetcher;
import com.vivo.unionsdk.fingerprint.util.FingerprintProvider;
import com.vivo.unionsdk.fingerprint.util.HttpClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncFingerprintProvider implements FingerprintProvider {

    /**
     * Written by SyncCallback on the executor thread and read by the calling thread, so volatile
     * makes the write visible.
     */
    volatile String fingerprint;
    volatile CountDownLatch latch;
    private AtomicInteger retryCount = new AtomicInteger(0);

    @Override
    public String fetchFingerprint() {
        // A new latch is made on each call because a CountDownLatch cannot be reset.
        latch = new CountDownLatch(1);
        FingerprintFetcher.getInstance().fetch(HttpClient.getContext(), new SyncCallback(this));
        try {
            // Only the first two calls wait (up to one second) for the result
            if (retryCount.get() < 2) {
                // On timeout, and on every call from the third on, the value returned is whatever
                // an earlier fetch left, which may be null.
                latch.await(1000, TimeUnit.MILLISECONDS);
                retryCount.getAndIncrement();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }

    @Override
    public boolean isFingerprintAvailable() {
        return FingerprintFetcher.getInstance().hasCachedFingerprint();
    }

    @Override
    public String getCachedFingerprint() {
        return DfpGenerator.getInstance().getCachedDfp(HttpClient.getContext());
    }
}
