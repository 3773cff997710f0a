/*
 * Singleton fingerprint storage on top of AbstractStorage. Generic keys and the UDID live only in
 * the preferences store, while a full response goes to preferences and also to an external file
 * where the platform allows it. Reading a fingerprint tries preferences first and falls back to
 * the external copy.
 */
package com.vivo.unionsdk.fingerprint.storage;

import android.content.Context;

import com.vivo.unionsdk.fingerprint.model.FingerprintResponse;
import com.vivo.unionsdk.fingerprint.util.FeatureLogger;

import static com.vivo.unionsdk.fingerprint.storage.StorageFlags.PREFER;
import static com.vivo.unionsdk.fingerprint.storage.StorageFlags.STORAGE;

public class FingerprintStorage extends AbstractStorage {

    private static final class FingerprintStorageHolder {
        private static final FingerprintStorage instance = new FingerprintStorage();
    }

    private FingerprintStorage() {

    }

    public static final FingerprintStorage getInstance() {
        return FingerprintStorageHolder.instance;
    }


    public String readValue(String key, Context context) {
        return readStorage(context, key, PREFER);
    }

    public void writeValue(String key, String value, Context context) {
        writeStorage(context, key, value, PREFER);
    }


    public String readUdid(Context context) {
        return readStorage(context, "UDID", PREFER);
    }

    public String readFingerprint(Context context) {
        // A null or empty preferences value falls back to the external file, which itself gives
        // null on API 23 and above.
        String dfp = readStorage(context, "FINGERPRINT", PREFER);
        if (dfp == null || dfp.isEmpty()) {
            dfp = readStorage(context, "FINGERPRINT", STORAGE);
        }

        return dfp;
    }

    /**
     * Nothing is stored when the context, the response or its fingerprint is null or empty. Each
     * case is logged and the method returns.
     */
    public void storeResponse(Context context, FingerprintResponse response) {
        if(context == null){
            FeatureLogger.error("StorageManagerSpec", "context is null dfp store failed");
            return;
        }
        if(response == null){
            FeatureLogger.error("StorageManagerSpec", "response is null dfp store failed");
            return;
        }
        String dfp = response.getFingerprint();
        long exp = response.getExpiration();
        long now = System.currentTimeMillis();
        String udid = response.getUdid();
        if (dfp == null || dfp.isEmpty()) {
            FeatureLogger.error("StorageManagerSpec", "external dfp is null dfp store failed");
            return ;
        }
        if (exp<0) {
            FeatureLogger.error("StorageManagerSpec", "illegal expiration time dfp store failed");
        }
        // Packs five #-separated fields: fingerprint, expiration, udid, store time in milliseconds
        // and the literal 4.6.0. For example dfp abc, exp 3600, no udid and now 1000 give
        // abc#3600#null#1000#4.6.0, because a null udid is written as the text null.
        String stored = dfp + StorageFlags.SEPERATOR + exp + StorageFlags.SEPERATOR + udid + StorageFlags.SEPERATOR + now + StorageFlags.SEPERATOR + "4.6.0";
        writeStorage(context, "FINGERPRINT", stored, PREFER);
        // The UDID key is written only when the response carries one, so otherwise an earlier UDID
        // stays in place.
        if(udid != null){
            writeStorage(context, "UDID", udid, PREFER);
        }
        // The external copy is written only below API 23 and only when storage is mounted.
        writeStorage(context, "FINGERPRINT", stored, STORAGE);
    }

    public String readValue2(String key, Context context) {
        return readStorage(context, key, PREFER);
    }

    public void writeValue2(String key, String value, Context context) {
        writeStorage(context, key, value, PREFER);
    }

}
