/*
 * Turns every failure or missing value into an empty string instead of null or an exception, and
 * logs a warning whenever a call throws.
 */
package com.vivo.unionsdk.deviceid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's ids: IMEI and serial where the platform gives them, else empty; OAID, VAID and AAID through MiitHelper
 */
public class IdFetcher {
    private static final String TAG = "IdFetcher";

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Throwable is caught so that a method missing on older platforms and a permission
            // refusal both end as an empty string.
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            LogUtil.warn(TAG, "getImei failed " + e);
            return "";
        }
    }

    public static String getSerial() {
        try {
            String serial = Build.getSerial();
            // Build.UNKNOWN, which comes back when the serial is withheld, is treated as empty
            // too.
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (Throwable e) {
            LogUtil.warn(TAG, "getSerial failed " + e);
            return "";
        }
    }

    public static MiitHelper.IdInfo getIdInfo(Context context) {
        // The one-element array lets the callback store a result that the method can return. The
        // callback's value is returned only if requestIds calls it before returning; otherwise an
        // empty IdInfo comes back.
        final MiitHelper.IdInfo[] result = {new MiitHelper.IdInfo()};
        MiitHelper.initLibrary(context);
        new MiitHelper(new MiitHelper.IdCallback() {
            @Override
            public void onResult(MiitHelper.IdInfo idInfo) {
                result[0] = idInfo;
            }
        }).requestIds(context);
        return result[0];
    }
}
