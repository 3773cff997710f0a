/*
 * Switches a view or window into fullscreen with hidden system bars; the Window form looks up its
 * decor view and reuses the View form, and null arguments are ignored.
 */
package com.meta.h5game.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class SystemUiHelper {


    public static void applySystemUiFlags(View rootView) {
        if (rootView == null) {
            return;
        }
        // When ImmersionSupport.shouldKeepNavigationLayout() is true, LAYOUT_HIDE_NAVIGATION is
        // left out, so content is not laid out under the navigation bar.
        int baseFlags = ImmersionSupport.shouldKeepNavigationLayout() ?
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // IMMERSIVE_STICKY is applied only from KitKat on.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? baseFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : baseFlags;
        rootView.setSystemUiVisibility(flags);
    }


    public static void applySystemUiFlags(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        applySystemUiFlags(decorView);
    }
}
