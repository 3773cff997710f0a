/*
 * Adds, updates or removes a View directly in a WindowManager, using the view's attached state to
 * decide which call applies. Null arguments make either method do nothing. Removal of a detached
 * view is skipped, and add failures are printed rather than thrown, so repeated show or remove
 * calls do not crash.
 */
package com.meta.metaxsdk.utils;

import android.view.View;
import android.view.WindowManager;

/**
 * WindowManager展示View
 */
public final class WindowViewManager {

    public final static WindowViewManager INSTANCE = new WindowViewManager();

    private WindowViewManager() {}

    public static void removeView(WindowManager wm, View view) {
        if (wm != null && view != null && view.isAttachedToWindow()) {
            wm.removeView(view);
        }
    }

    /**
     * 展示View
     */
    public static void showView(WindowManager wm, View view, WindowManager.LayoutParams params) {
        if (wm != null && view != null && params != null) {
            // An attached view only gets its layout params replaced; adding it a second time is
            // avoided.
            if (view.isAttachedToWindow()) {
                wm.updateViewLayout(view, params);
            } else {
                try {
                    wm.addView(view, params);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

}
