/*
 * Holds static checks used by the fingerprint code: a permission audit that only logs, and three
 * validators for cached fingerprint fields covering expiry, presence and version.
 * verifyPermissions looks up ten permissions for the calling package and logs a warning for each
 * one not granted; it neither throws nor returns a result. isNotExpired and isDfpPresent return
 * false rather than throwing on missing input. DfpGenerator.getCachedDfp requires all three
 * validators to pass.
 */
package com.vivo.unionsdk.identity.dfp;

import android.Manifest;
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
        boolean internet = pm.checkPermission(Manifest.permission.INTERNET, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!internet) {
            FeatureLogger.warn("ValidateManager", "Lack necessary permission : android.permission.INTERNET");
        }
        boolean networkState = pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!networkState) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.ACCESS_NETWORK_STATE");
        }
        boolean wifiState = pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!wifiState) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.ACCESS_WIFI_STATE");
        }
        boolean bluetooth = pm.checkPermission(Manifest.permission.BLUETOOTH, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!bluetooth) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.BLUETOOTH");
        }
        boolean bluetoothAdmin = pm.checkPermission(Manifest.permission.BLUETOOTH_ADMIN, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!bluetoothAdmin) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.BLUETOOTH_ADMIN");
        }
        boolean phoneState = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!phoneState) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.READ_PHONE_STATE");
        }
        boolean writeStorage = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!writeStorage) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.WRITE_EXTERNAL_STORAGE");
        }
        boolean readStorage = pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!readStorage) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.READ_EXTERNAL_STORAGE");
        }

        boolean wifiChangeState = pm.checkPermission(Manifest.permission.CHANGE_WIFI_STATE, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!wifiChangeState) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.CHANGE_WIFI_STATE");
        }
        boolean coarseLocation = pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!coarseLocation) {
            FeatureLogger.warn("ValidateManager", "Lack permission : android.permission.ACCESS_COARSE_LOCATION");
        }
    }

    /**
     * 校验是否是有效期内
     */
    public static boolean isNotExpired(String expiredDateStr) {
        boolean isNotExpired = false;
        try {
            // A null or non-numeric value throws inside the try and leaves the result false.
            long expiredDate = Long.parseLong(expiredDateStr);
            // More than 900000 ms (15 minutes) must remain. With now = 1,000,000, an expiry of
            // 2,000,000 passes (1,100,000 > 1,000,000) while 1,800,000 fails (900,000). Zero or
            // negative values always fail.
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
        // This is an exact string match against one version; any other value makes the cached
        // entry unusable.
        if (sdkVersion.equals("4.6.0"))
            return true;
        return false;
    }

    //判断dfp字符串，是否为空
    public static boolean isDfpPresent(String dfp) {
        // Null and empty are logged with different messages but both yield false; a blank string
        // such as " " passes.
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
