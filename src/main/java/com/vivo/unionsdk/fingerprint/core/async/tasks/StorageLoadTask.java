/*
 * Reads the stored fingerprint on the AsyncTask worker thread and returns it as the task result.
 * No onPostExecute is defined, so the value is reached through get() or a subclass.
 */
package com.vivo.unionsdk.fingerprint.core.async.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.vivo.unionsdk.fingerprint.storage.FingerprintStorage;

/**
 * Loads the stored fingerprint in the background
 */
public class StorageLoadTask extends AsyncTask<Void, Void, String> {
    private final Context context;

    public StorageLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return FingerprintStorage.getInstance().readFingerprint(context);
    }
}
