/*
 * Provides one shared entry point for fingerprint work: a lazily built singleton that keeps the
 * caller's Context, starts a StorageLoadTask on its own cached thread pool, and forwards
 * fingerprint, URL and customer-id calls to the DfpGenerator singleton. startup must run before
 * requestFingerprint, because the Context it stores is what generateDfp receives. getExecutor
 * returns null until startup has run on API level 11 or above.
 */
package com.vivo.unionsdk.fingerprint;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.vivo.unionsdk.fingerprint.core.async.tasks.StorageLoadTask;
import com.vivo.unionsdk.identity.dfp.DfpGenerator;
import com.vivo.unionsdk.identity.dfp.PermissionValidator;
import com.vivo.unionsdk.fingerprint.model.callback.ResponseCallback;
import com.vivo.unionsdk.fingerprint.util.FeatureLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FingerprintManager {

    /**
     * This holder class is loaded only on the first getInstance call, so the instance is built
     * lazily and only once, under the JVM's class-initialisation lock.
     */
    private static class FingerprintManagerHolder {
        public static final FingerprintManager instance = new FingerprintManager();
    }

    private Context context;
    private ExecutorService executor;
    private StorageLoadTask storage;

    public static FingerprintManager getInstance() {
        return FingerprintManagerHolder.instance;
    }

    // Start the fingerprint manager. Can be called multiple times.
    public void startup(Context context) {
        FeatureLogger.info("FRMS", "startup");
        this.context = context;
        PermissionValidator.verifyPermissions(this.context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A new task and a new pool are made only when there is no load task or the last one
            // is not running. A call made while a load is running keeps both.
            if (storage == null || storage.getStatus() != AsyncTask.Status.RUNNING) {
                storage = new StorageLoadTask(this.context);
                executor = Executors.newCachedThreadPool();
                storage.executeOnExecutor(executor);
            }
        }
    }

    /**
     * Generation starts only with a non-null callback. With a null callback the call just logs and
     * returns.
     */
    public void requestFingerprint(ResponseCallback callback, boolean ignoreCache) {
        if (callback != null) {
            DfpGenerator.getInstance().generateDfp(context, ignoreCache, callback);
        } else {
            FeatureLogger.error("FRMS", "getFingerPrint----- callback is null");
        }
    }

    public void setUrl(String url) {
        DfpGenerator.getInstance().setUrl(url);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void setCustId(String custId) {
        DfpGenerator.getInstance().setCustId(custId);
    }
}
