/*
 * Static logging helpers that write to Android's log under one fixed tag, but only while MetaX
 * reports debug mode, so release builds produce no output. Each method rejects null content with
 * an exception through Kotlin's parameter check before the debug check, so null fails even when
 * logging is off.
 */
package com.meta.metaxsdk.utils;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import com.meta.metaxsdk.MetaX;

/**
 * 日志
 */
public final class LogUtil {

    public final static LogUtil INSTANCE = new LogUtil();

    private LogUtil() {}

    private static final String TAG = "MetaXSDK";

    public static void d(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        if (MetaX.INSTANCE.isDebug()) {
            Log.d(TAG, content);
        }
    }

    public static void e(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        if (MetaX.INSTANCE.isDebug()) {
            Log.e(TAG, content);
        }
    }

    public static void i(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        if (MetaX.INSTANCE.isDebug()) {
            Log.i(TAG, content);
        }
    }

    public static void w(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        if (MetaX.INSTANCE.isDebug()) {
            Log.w(TAG, content);
        }
    }

}
