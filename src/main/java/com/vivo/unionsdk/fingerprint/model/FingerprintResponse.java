/*
 * Holds one fingerprint result from the service: the fingerprint text, its expiration as a long,
 * and an optional UDID. It is built directly or parsed from a JSON object.
 */
package com.vivo.unionsdk.fingerprint.model;

import com.vivo.unionsdk.fingerprint.util.FeatureLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintResponse {
    private String fingerprint;
    private long expiration;
    private String udid = null;

    public FingerprintResponse(String fingerPrint, long expiration) {
        this.fingerprint = fingerPrint;
        this.expiration = expiration;
    }

    public FingerprintResponse(String fingerPrint, long expiration, String udid) {
        this.fingerprint = fingerPrint;
        this.expiration = expiration;
        this.udid = udid;
    }

    /**
     * Reads dfp and exp as strings and parses exp as a long. A UDID key with an empty value counts
     * as absent, so {dfp:"a", exp:"60", UDID:""} gives udid null. A missing dfp or exp throws
     * JSONException, which is logged and gives null.
     */
    public static FingerprintResponse parse(JSONObject jRoot) {
        try {
            String dfp = jRoot.getString("dfp");
            String exp = jRoot.getString("exp");
            if (jRoot.has("UDID")) {
                String udid = jRoot.getString("UDID");
                if (udid != null && !udid.isEmpty()) {
                    return new FingerprintResponse(dfp, Long.parseLong(exp), udid);
                } else {
                    return new FingerprintResponse(dfp, Long.parseLong(exp));
                }
            } else {
                return new FingerprintResponse(dfp, Long.parseLong(exp));
            }
        } catch (JSONException e) {
            FeatureLogger.error("DFPResponse", "JSON_TO_UD Catch JSONException");
        }

        return null;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getUdid() {
        return udid;
    }

}
