/*
 * Receives the HTTP result of a fingerprint request, reopens the shared request gate and passes
 * the outcome to the caller's callback. On success the body is parsed as JSON into a
 * FingerprintResponse. Its fingerprint goes to the caller, and the whole response is stored for
 * later cache reads.
 */
package com.vivo.unionsdk.identity.dfp;

import android.text.TextUtils;

import com.vivo.unionsdk.fingerprint.model.FingerprintResponse;
import com.vivo.unionsdk.fingerprint.model.callback.ResponseCallback;
import com.vivo.unionsdk.fingerprint.storage.FingerprintStorage;
import com.vivo.unionsdk.fingerprint.util.HttpClient;
import com.vivo.unionsdk.identity.state.RequestGate;

import org.json.JSONException;
import org.json.JSONObject;

class DfpCallback implements HttpClient.HttpCallback {
    final DfpGenerator generator;
    final ResponseCallback callback;
    DfpCallback(DfpGenerator dfpGenerator, ResponseCallback callback) {
        this.generator = dfpGenerator;
        this.callback = callback;
    }
    @Override
    public void onSuccess(String body) {
        // The gate is reopened first, so a bad body or a throwing callback cannot leave later
        // calls stuck on "Request on wait".
        RequestGate.requestAllowed = true;
        if (!TextUtils.isEmpty(body)) {
            JSONObject json = null;
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty body, unparsable JSON or a null parse result all fall through to the single
            // "Response Invalid" failure.
            if (json != null) {
                FingerprintResponse response = FingerprintResponse.parse(json);
                if (response != null) {
                    // The caller is notified before the response is stored.
                    this.callback.onSuccess(response.getFingerprint());
                    FingerprintStorage.getInstance().storeResponse(HttpClient.getContext(), response);
                    return;
                }
            }
        }
        this.callback.onFailure("Response Invalid");
    }
    @Override
    public void onFailure(String msg) {
        RequestGate.requestAllowed = true;
        this.callback.onFailure(msg);
    }
}
