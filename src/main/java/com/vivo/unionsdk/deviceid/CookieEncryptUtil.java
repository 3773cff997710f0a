/*
 * Stores small strings in the root of external storage: a plain account id in a file named "last",
 * and AES-encrypted text in a file whose name is the key string itself. The same string therefore
 * both names the file and keys AesCipher. decryptFromFile only finds data after encryptToFile has
 * run with the same key. Most failures are logged and reported as false or null, but errors from
 * opening or closing streams on the encrypt and decrypt paths can escape as IOException.
 */
package com.vivo.unionsdk.deviceid;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CookieEncryptUtil {
    private static final String TAG = "CookieEncryptUtil";

    /**
     * Returns the whole "last" file as a default-charset string, or null if the file is missing or
     * any exception occurs.
     */
    public static String readLastAccount() {
        FileInputStream lastFile = null;
        File file;
        try {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "last");
            if (!file.exists()) return null;
            lastFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            lastFile.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (lastFile != null) lastFile.close();
            } catch (IOException ex) {
                LogUtil.error(TAG, "updateLastAccount failed");
            }
        }
    }

    /**
     * Writes userId in the default charset over any previous content; null or empty input returns
     * false without touching the file.
     */
    public static boolean writeLastAccount(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        } else {
            FileOutputStream lastFile = null;

            boolean result;
            try {
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "last");
                if (!file.exists()) {
                    file.createNewFile();
                }

                lastFile = new FileOutputStream(file);
                lastFile.write(userId.getBytes());
                lastFile.flush();
                // The finally block still runs after this return; if close throws, its return
                // false replaces this true.
                return true;
            } catch (Exception e) {
                LogUtil.error(TAG, "updateLastAccount failed");
                result = false;
            } finally {
                try {
                    if (lastFile != null) {
                        lastFile.close();
                    }
                } catch (IOException e) {
                    LogUtil.error(TAG, "updateLastAccount failed");
                    return false;
                }

            }

            return result;
        }
    }

    /**
     * Encrypts originStr with strKey and writes the ciphertext to a file named strKey under
     * external storage. Returns false for empty arguments, a file that cannot be created, or a
     * cipher or write failure.
     */
    public static boolean encryptToFile(String strKey, String originStr) throws IOException {
        LogUtil.debug(TAG, "encrypt start");
        if (!TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(originStr)) {
            File destFile = openOrCreateFile(strKey);
            if (destFile == null) {
                LogUtil.error(TAG, "encrypt failed destFile is null!");
                return false;
            } else {
                byte[] encrypted = null;

                try {
                    encrypted = AesCipher.encrypt(strKey, originStr);
                } catch (Exception e) {
                    LogUtil.error(TAG, "encrypt failed!");
                    return false;
                }

                ByteArrayInputStream in = new ByteArrayInputStream(encrypted);
                // Opening a FileOutputStream truncates any earlier ciphertext, so the file holds
                // only this call's output; an exception from this constructor propagates as
                // IOException.
                OutputStream out = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];

                try {
                    int number;
                    // Copies the ciphertext in chunks of up to 1024 bytes; for example, 2064 bytes
                    // go out as 1024, 1024 and 16.
                    while ((number = in.read(buffer)) > 0) {
                        out.write(buffer, 0, number);
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "encrypt failed write file error!");
                    return false;
                } finally {
                    out.close();
                    in.close();
                }

                LogUtil.debug(TAG, "encrypt success!");
                return true;
            }
        } else {
            LogUtil.error(TAG, "encrypt failed strKey or originStr is null!");
            return false;
        }
    }

    /**
     * Reads the whole file named strKey, decrypts it with the same string and decodes the result
     * as UTF-8. Returns null if the file does not exist, or if reading or decryption fails,
     * because the catch leaves decrypted as null.
     */
    public static String decryptFromFile(String strKey) throws IOException {
        LogUtil.debug(TAG, "decrypt start");
        File destFile = getExistingFile(strKey);
        if (destFile == null) {
            LogUtil.error(TAG, "decrypt failed destFile is null!");
            return null;
        } else {
            FileInputStream in = new FileInputStream(destFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            String decrypted = null;

            try {
                int number;
                while ((number = in.read(buffer)) != -1) {
                    out.write(buffer, 0, number);
                }

                byte[] ret = AesCipher.decrypt(strKey, out.toByteArray());
                if (null != ret) {
                    decrypted = new String(ret, "UTF-8");
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "decrypt failed read file error! e = " + e.toString());
            } finally {
                in.close();
                out.close();
            }

            LogUtil.debug(TAG, "decrypt success");
            return decrypted;
        }
    }

    /**
     * Resolves destFileName under the external storage root and returns it, first creating it
     * empty if it is absent; returns null when creation reports false or throws.
     */
    private static File openOrCreateFile(String destFileName) {
        File destFile = new File(Environment.getExternalStorageDirectory(), destFileName);
        LogUtil.info(TAG, "file.exists():" + destFile.exists() + " file.getAbsolutePath():" + destFile.getAbsolutePath());

        try {
            return !destFile.exists() ? (destFile.createNewFile() ? destFile : null) : destFile;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same lookup as openOrCreateFile but creates nothing, returning null when the file is absent.
     */
    private static File getExistingFile(String destFileName) {
        File destFile = new File(Environment.getExternalStorageDirectory(), destFileName);
        LogUtil.info(TAG, "file.exists():" + destFile.exists() + " file.getAbsolutePath():" + destFile.getAbsolutePath());
        return destFile.exists() ? destFile : null;
    }
}
