/*
 * Wraps android.util.Log at four levels and prefixes each tag with UnionSDK. so these lines can be
 * filtered together. For example, tag IdFetcher is logged as UnionSDK.IdFetcher.
 */
package com.vivo.unionsdk.deviceid;

import android.util.Log;

public class LogUtil {
    private static final String PREFIX = "UnionSDK.";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
