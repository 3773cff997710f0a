/*
 * Converts dp to pixels using the screen density, and gives the screen width in pixels.
 */
package com.meta.metaxsdk.utils;

import android.content.Context;

/**
 * 屏幕尺寸相关
 */
public final class DisplayUtil {

    public final static DisplayUtil INSTANCE = new DisplayUtil();

    private DisplayUtil() {}

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest whole pixel: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
