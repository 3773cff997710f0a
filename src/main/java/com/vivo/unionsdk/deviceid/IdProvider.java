package com.vivo.unionsdk.deviceid;

import android.content.Context;

import com.vivo.unionsdk.fingerprint.storage.FingerprintStorage;
import com.vivo.unionsdk.fingerprint.util.HttpClient;

/**
 * The UDID the DFP server returned, as the fingerprint storage keeps it
 */
public class IdProvider {

    /**
     * Empty when HttpClient has no context yet or no UDID is stored.
     */
    public static String getUdid() {
        Context context = HttpClient.getContext();
        String udid = context == null ? null : FingerprintStorage.getInstance().readUdid(context);
        return udid == null ? "" : udid;
    }
}
