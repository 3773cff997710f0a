package com.meta.metaxsdk.utils;

import a.c.b.c;

import android.util.Log;

import com.meta.metaxsdk.MetaX;

/**
 * 日志
 */
public final class LogUtil {

    public final static LogUtil INSTANCE = new LogUtil();

    private LogUtil() {}

    private static final String TAG = "MetaXSDK";

    public final void d(String content) {
        c.b(content, "content");
        if (MetaX.INSTANCE.isDebug()) {
            Log.d(TAG, content);
        }
    }

    public final void e(String content) {
        c.b(content, "content");
        if (MetaX.INSTANCE.isDebug()) {
            Log.e(TAG, content);
        }
    }

    public final void i(String content) {
        c.b(content, "content");
        if (MetaX.INSTANCE.isDebug()) {
            Log.i(TAG, content);
        }
    }

    public final void w(String content) {
        c.b(content, "content");
        if (MetaX.INSTANCE.isDebug()) {
            Log.w(TAG, content);
        }
    }

}
