package com.vivo.unionsdk.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the union SDK's API (billing and sign-in requests): a request the game sends
 * to the plugin, with its parameters.
 */
public class RequestParams {
    private final String requestKey;
    private final Map<String, String> params;
    private final String signature;
    private final String accessKey;
    private final boolean extended;
    private final boolean activityCheck;
    private Map<String, String> legacyParams;

    public RequestParams(String requestKey, Map<String, String> params, String signature, String accessKey,
                         boolean extended, boolean activityCheck) {
        this.requestKey = requestKey;
        this.params = params;
        this.signature = signature;
        this.accessKey = accessKey;
        this.extended = extended;
        this.activityCheck = activityCheck;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSignature() {
        return signature;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public boolean isExtendedRequest() {
        return extended;
    }

    public boolean requiresActivityCheck() {
        return activityCheck;
    }

    /** The parameters in the form older plugins read: the same ones, marked legacy. */
    public void prepareLegacyParams() {
        legacyParams = new HashMap<>(params);
        legacyParams.put("legacy", "true");
    }

    public Map<String, String> getLegacyParams() {
        return legacyParams != null ? legacyParams : params;
    }
}
