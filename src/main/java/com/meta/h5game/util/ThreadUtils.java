/*
 * Runs a task on the main thread: it runs at once when the caller is already on that thread, and
 * otherwise it is posted to a main-looper handler to run later.
 */
package com.meta.h5game.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
