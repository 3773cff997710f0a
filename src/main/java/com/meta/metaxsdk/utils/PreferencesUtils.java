/*
 * Stores one boolean per user id and game package in a private shared-preferences file, under the
 * key id#pkgName. Unknown keys and a null context both read as false, and a write with a null
 * context does nothing.
 */
package com.meta.metaxsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存实名认证结果，按用户 id 和游戏包名区分
 */
public final class PreferencesUtils {

    public final static PreferencesUtils INSTANCE = new PreferencesUtils();

    private static final String PREFS_NAME = "meta_sdk_real_name";

    private PreferencesUtils() {}

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public final void addRealNameResult(Context context, String id, String pkgName, boolean result) {
        if (context != null) {
            // A null id or pkgName becomes the text null inside the key, for example null#game.
            // apply updates memory at once, so a read right after sees the new value.
            prefs(context).edit().putBoolean(id + "#" + pkgName, result).apply();
        }
    }

    public final boolean getRealNameResult(Context context, String id, String pkgName) {
        return context != null && prefs(context).getBoolean(id + "#" + pkgName, false);
    }
}
