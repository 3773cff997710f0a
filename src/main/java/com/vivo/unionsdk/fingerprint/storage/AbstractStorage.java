/*
 * Reads and writes string values in one of two places chosen by a flag: a private
 * SharedPreferences file, or a file on external storage whose name is a digest of the key, the
 * package name and fixed config parts. The external file is used only below API level 23 and only
 * when storage is mounted; otherwise reads return null and writes are skipped. Any other flag
 * value is logged and ignored. Read failures give null, and write IOExceptions are only logged.
 */
package com.vivo.unionsdk.fingerprint.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.vivo.unionsdk.fingerprint.util.CryptoUtils;
import com.vivo.unionsdk.fingerprint.util.FeatureLogger;
import com.vivo.unionsdk.fingerprint.util.SdkConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import static com.vivo.unionsdk.fingerprint.storage.StorageFlags.PREFER;
import static com.vivo.unionsdk.fingerprint.storage.StorageFlags.STORAGE;

public abstract class AbstractStorage {
    /**
     * Digests the key joined with the package name (with = and & removed), the config prefix, the
     * literal 4.6.0 and the config suffix. If that throws, it falls back to a digest without the
     * key or package name, so every key then maps to the same file.
     */
    private String buildFileName(Context context, String name){
        String SDK_NAME = "4.6.0";
        String str ;
        try {
            str = CryptoUtils.digest(name + context.getPackageName().replace("=", "").replace("&", "") + SdkConfig.PREFIX + SDK_NAME + SdkConfig.SUFFIX);
        } catch (Exception e) {
            str = CryptoUtils.digest(SdkConfig.PREFIX + SDK_NAME + SdkConfig.SUFFIX);
        }
        return str;
    }
    protected String readStorage(Context context, String key, int flag) {
        if (flag == PREFER) {
            // The read goes through the application context, and a missing key gives null.
            return context.getApplicationContext().getSharedPreferences("9eb50bc4924533ef", Context.MODE_PRIVATE).getString(key, null);
        }
        if (flag == STORAGE) {
            // External files are not used from API 23 on, so such reads return null without
            // touching storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FeatureLogger.debug("StorageManager", "the sdk version more than 23");
                return null;
            }
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                BufferedReader bufferedReader = null;
                String str = "";
                FileInputStream fileInputStream= null;
                try {
                    try{
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        // The file sits at the root of the external storage directory, named by
                        // the digest of the key.
                        File file = new File(externalStorageDirectory.getAbsolutePath(), buildFileName(context, key));
                        if (!file.exists()) {
                            FeatureLogger.debug("StorageManager", "storage manager cache file is exist");
                            return null;
                        }
                        fileInputStream = new FileInputStream(file);

                        bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                        StringBuilder sb = new StringBuilder(str);
                        // Lines are joined with no separator, so line breaks in a stored value are
                        // lost: a value written as "a\nb" reads back as "ab".
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            sb.append(readLine);
                        }
                        String content = sb.toString();
                        bufferedReader.close();
                        fileInputStream.close();
                        return content;
                    }catch (IOException e) {
                        FeatureLogger.debug("StorageManager", "storage manager can not be able to read");
                    }
                    // This return is reached only after an IOException was caught and logged.
                    return null;
                } finally {
                    // The finally block closes both streams on every path. On the early return for
                    // a missing file both are still null and are skipped.
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch (Exception e) {
                        FeatureLogger.debug("StorageManager", "storage manager can not be able to read");
                    }
                }
            } else {
                FeatureLogger.debug("StorageManager", "storage manager no sdcard");
            }
        } else {
            FeatureLogger.debug("StorageManager", "unknown storage mode may be hacked");
        }
        return null;
    }

    protected void writeStorage(Context context, String key, String value, int flag) {
        if (flag == PREFER) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after sees the new value.
            SharedPreferences.Editor edit = context.getSharedPreferences("9eb50bc4924533ef", Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            edit.apply();
        } else if (flag == STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FeatureLogger.debug("StorageManager", "sdk version more than 23, don't support");
                return;
            }
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                FileOutputStream fileOutputStream = null;
                try {
                    File file = new File(externalStorageDirectory, buildFileName(context, key));
                    if (!file.exists()) {
                        // FileOutputStream truncates any existing content, so each write replaces
                        // the whole value.
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream2 = new FileOutputStream(file);
                    try {
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        fileOutputStream2.write(value.getBytes());
                        fileOutputStream2.flush();
                        fileOutputStream2.close();
                        // On success the stream is already closed here, and the flush and close
                        // that follow run on a closed FileOutputStream, where they do nothing.
                        fileOutputStream = fileOutputStream2;
                    } catch (IOException e) {
                        fileOutputStream = fileOutputStream2;
                        FeatureLogger.debug("StorageManager", "storage manager can not be able to write");
                        closeOutput(fileOutputStream);
                        return;
                    } catch (Throwable th) {
                        fileOutputStream = fileOutputStream2;
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (IOException e) {
                                FeatureLogger.debug("StorageManager", "storage manager can not be able to write");
                            }
                        }
                        throw th;
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    FeatureLogger.debug("StorageManager", "storage manager can not be able to write");
                }
            } else {
                FeatureLogger.debug("StorageManager", "storage manager no sdcard");
            }
        }  else {
            FeatureLogger.debug("StorageManager", "unknown storage mode may be hacked");
        }
    }


    /**
     * Flushes and closes the stream, logging an IOException instead of throwing it. A null stream
     * is ignored.
     */
    private static void closeOutput(FileOutputStream fileOutputStream) {
        if (fileOutputStream != null) {
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                FeatureLogger.debug("StorageManager", "storage manager can not be able to write");
            }
        }
    }

}
