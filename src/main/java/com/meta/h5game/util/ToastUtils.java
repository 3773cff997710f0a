/*
 * Shows a toast from any thread by posting the work through ThreadUtils.runOnUiThread and using
 * the application context; the toast is short unless longDuration is true.
 */
package com.meta.h5game.util;

import android.widget.Toast;

import com.meta.h5game.H5GameApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        showToast(msg, false);
    }

    public static void showToast(String msg, boolean longDuration) {
        ThreadUtils.runOnUiThread(() -> showToastOnUiThread(longDuration, msg));
    }

    private static void showToastOnUiThread(boolean longDuration, String msg) {
        Toast.makeText(H5GameApplication.appContext, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }


}
