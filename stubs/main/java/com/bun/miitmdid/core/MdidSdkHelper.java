package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK (a device service). Answers at once with ids derived from this
 * device: the OAID from its Android ID, the VAID from the Android ID and the app's package
 * (one per vendor app), the AAID from the package and the app's install time.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isSetDebug, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String pkg = context.getPackageName();
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(pkg, 0).firstInstallTime;
        } catch (Exception e) {
            installed = 0;
        }
        final String oaid = id("oaid:" + androidId);
        final String vaid = id("vaid:" + androidId + ":" + pkg);
        final String aaid = id("aaid:" + pkg + ":" + installed);
        listener.OnSupport(androidId != null, new IdSupplier() {
            public String getOAID() {
                return oaid;
            }

            public String getVAID() {
                return vaid;
            }

            public String getAAID() {
                return aaid;
            }
        });
        return 0;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
