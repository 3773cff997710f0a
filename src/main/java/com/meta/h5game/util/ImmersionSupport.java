/*
 * Decides from the API level alone whether the page layout must stay clear of the navigation bar.
 */
package com.meta.h5game.util;

import android.os.Build;

public class ImmersionSupport {

    /**
     * 没有沉浸模式（Android 4.4 以下）时，隐藏的导航栏一触即现，页面布局不能延伸到导航栏下面
     */
    public static boolean shouldKeepNavigationLayout() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
