package com.vivo.unionsdk.deviceid;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * The installed version code of the package, or -1 when it is not installed
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Only a missing package gives -1; other exceptions reach the caller.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
