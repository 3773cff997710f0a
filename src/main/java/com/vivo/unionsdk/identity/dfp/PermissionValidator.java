package com.vivo.unionsdk.identity.dfp;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.unionsdk.fingerprint.util.FeatureLogger;

public class PermissionValidator {
    /**
     * verify the permissions
     */
    public static void verifyPermissions(Context context) {
        FeatureLogger.debug("ValidateManager", "verifyPermission");
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        //check the internet permission
        boolean internet = pm.checkPermission("android.permission.INTERNET", packageName) == 0;
        if (!internet) {
            FeatureLogger.warn("ValidateManager", "Lack necessary permission : android.permission.INTERNET");
        }
        boolean networkState = pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName) == 0;
        if (!networkState) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.ACCESS_NETWORK_STATE");
        }
        boolean wifiState = pm.checkPermission("android.permission.ACCESS_WIFI_STATE", packageName) == 0;
        if (!wifiState) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.ACCESS_WIFI_STATE");
        }
        boolean state = pm.checkPermission("android.permission.BLUETOOTH", packageName) == 0;
        if (!state) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.BLUETOOTH");
        }
        boolean adminPermission = pm.checkPermission("android.permission.BLUETOOTH_ADMIN", packageName) == 0;
        if (!adminPermission) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.BLUETOOTH_ADMIN");
        }
        boolean phoneState = pm.checkPermission("android.permission.READ_PHONE_STATE", packageName) == 0;
        if (!phoneState) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.READ_PHONE_STATE");
        }
        boolean access = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName) == 0;
        if (!access) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.WRITE_EXTERNAL_STORAGE");
        }
        boolean access1 = pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", packageName) == 0;
        if (!access1) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.READ_EXTERNAL_STORAGE");
        }

        boolean wifiChangeState = pm.checkPermission("android.permission.CHANGE_WIFI_STATE", packageName) == 0;
        if (!wifiChangeState) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.CHANGE_WIFI_STATE");
        }
        boolean fineState = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", packageName) == 0;
        if (!fineState) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.ACCESS_COARSE_LOCATION");
        }
    }

    /**
     * 校验是否是有效期内
     */
    public static boolean isNotExpired(String expiredDateStr) {
        boolean isNotExpired = false;
        try {
            long expiredDate = Long.parseLong(expiredDateStr);
            if (expiredDate > 0L && expiredDate - 900000L > System.currentTimeMillis()) {
                isNotExpired = true;
            }
        } catch (Exception e) {
        }
        return isNotExpired;
    }

    /**
     * 校验当前sdk版本
     */
    public static boolean isVersionSupported(String sdkVersion) {
        if (sdkVersion.equals("4.6.0"))
            return true;
        return false;
    }

    //判断dfp字符串，是否为空
    public static boolean isDfpPresent(String dfp) {
        String warning = null;
        if (dfp == null) {
            warning = "Validate Warning(Local DFP is null)";
        } else if (dfp.equals("")) {
            warning = "Validate Warning(Local DFP is empty)";
        }

        if (warning != null) {
            FeatureLogger.warn("ValidateManager", warning);
            return false;
        }
        return true;
    }
}
