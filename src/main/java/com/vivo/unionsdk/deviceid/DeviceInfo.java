/*
 * Caches device identifiers in static fields, fetching each one lazily from IdProvider or
 * IdFetcher until a non-empty value has been stored.
 */
package com.vivo.unionsdk.deviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {
    /**
     * An empty string means "not fetched yet", so an empty result is fetched again on the next
     * call.
     */
    private static String udid = "";
    private static String serial = "";
    private static String imei = "";

    public static String getUdid() {
        if (TextUtils.isEmpty(udid)) {
            udid = IdProvider.getUdid();
        }
        return udid;
    }

    public static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            imei = IdFetcher.getImei(context);
        }
        // Below Android Q a placeholder IMEI is used; from Q on the placeholder is reported as empty
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (TextUtils.isEmpty(imei)) imei = "123456789012345";
        } else {
            // The placeholder stays cached in imei, but callers get an empty string.
            if ("123456789012345".equals(imei)) return "";
        }
        return imei;
    }

    /**
     * Not cached: each call asks IdFetcher again.
     */
    public static MiitHelper.IdInfo getIdInfo(Context context){
        return IdFetcher.getIdInfo(context);
    }
    public static String getSerial() {
        if (TextUtils.isEmpty(serial)) {
            serial = IdFetcher.getSerial();
        }
        return serial;
    }
}
