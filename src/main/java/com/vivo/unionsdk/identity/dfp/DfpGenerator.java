/*
 * Produces a device fingerprint string, returning a cached value while it is still valid and
 * otherwise building an encrypted request from device features and posting it. The features are
 * hashed with MD5 and then SHA-256 over the MD5 bytes, and the hash is added to the feature JSON.
 * That JSON is encrypted with two random symmetric keys, which are themselves encrypted with an
 * embedded RSA public key. RequestGate.requestAllowed is cleared before sending and set again by
 * DfpCallback, by a cache hit or by an exception, so a second call while a request is pending gets
 * "Request on wait". The URL and customer id are written to shared SdkConfig fields.
 */
package com.vivo.unionsdk.identity.dfp;

import android.content.Context;

import com.vivo.unionsdk.device.feature.FeatureCollection;
import com.vivo.unionsdk.fingerprint.model.callback.ResponseCallback;
import com.vivo.unionsdk.fingerprint.storage.FingerprintStorage;
import com.vivo.unionsdk.fingerprint.util.CryptoUtils;
import com.vivo.unionsdk.fingerprint.util.FeatureLogger;
import com.vivo.unionsdk.fingerprint.util.HttpClient;
import com.vivo.unionsdk.fingerprint.util.SdkConfig;
import com.vivo.unionsdk.identity.state.RequestGate;

import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DfpGenerator {
    /**
     * the feature we will send out
     */
    private Map<String, String> features = new HashMap<>();
    /**
     * 是否使用通过setFeatures传入的特征
     */
    private boolean useProvidedFeatures;

    /**
     * 单例模式
     */
    public static DfpGenerator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 通过Post的方式请求服务器
     */
    private void postGenerate(ResponseCallback callback, String inputItems, String ek) {
        // The request carries only the encrypted features and the encrypted key pair; the reply
        // goes to DfpCallback.
        HashMap<String, String> params = new HashMap<>();
        params.put("inputItems", inputItems);
        params.put("ek", ek);
        HttpClient.post(SdkConfig.url, params, new DfpCallback(this, callback));
    }

    /**
     * 解析本地存储的dfp
     */
    public String getCachedDfp(Context context) {
        if (context == null) return null;
        FeatureLogger.debug("GeneratorManager", "getCache-----");
        String storedStr = FingerprintStorage.getInstance().readFingerprint(context);
        if (storedStr == null || storedStr.isEmpty()) {
            return null;
        }
        // The stored format is five '#'-separated fields: field 0 is the fingerprint, field 1 the
        // expiry in epoch milliseconds and field 4 the version; fields 2 and 3 are not read here.
        String[] storedConfig = storedStr.split("#");

        if (storedConfig.length != 5) {
            return null;
        }
        String dfp = storedConfig[0];
        String expiredDateStr = storedConfig[1];
        String version = storedConfig[4];
        // All three checks must pass; an entry within 15 minutes of its expiry already counts as
        // stale.
        if (PermissionValidator.isNotExpired(expiredDateStr) && PermissionValidator.isDfpPresent(dfp) && PermissionValidator.isVersionSupported(version)) {
            FeatureLogger.debug("GeneratorManager", "get Cache Success");
            return dfp;
        }
        return null;
    }

    /**
     * get the dfp
     * DFP generator entrance
     *
     * @param forceNew 是否强制发送请求
     * @param callback 回调函数
     */
    public synchronized void generateDfp(Context context, boolean forceNew, ResponseCallback callback) {
        try {
            if (context == null) {
                FeatureLogger.error("GeneratorManager", "mContext is null");
                callback.onFailure("mContext is null");
                return;
            }
            // With forceNew the cache is skipped and a request is attempted whenever the gate is
            // open.
            if (!forceNew) {
                String dfps = getCachedDfp(context);
                if (dfps != null && !dfps.isEmpty()) {
                    // A cache hit also reopens the gate.
                    RequestGate.requestAllowed = true;
                    callback.onSuccess(dfps);
                    return;
                }
            }
            if (RequestGate.requestAllowed) {
                // The gate is closed here and reopened by DfpCallback or by the catch block below.
                RequestGate.requestAllowed = false;
                Map<String, String> features = new HashMap<>();
                // Collected features are used unless setFeatures enabled provided ones; if those
                // are enabled but empty, an empty map is hashed and sent.
                if (!this.useProvidedFeatures) {
                    features = collectFeatures(context);
                } else if (this.features.size() > 0) {
                    features = this.features;
                }

                JSONObject jsonObject = new JSONObject(features);
                List<String> keyList = new ArrayList<>();
                for (Map.Entry<String, String> entry : features.entrySet()) {
                    keyList.add(entry.getKey());
                }
                // Sorting the keys makes the hash independent of map order: {b=2, a=1} is joined
                // as "a1b2".
                Collections.sort(keyList);
                StringBuilder featureString = new StringBuilder();
                for (String key : keyList) {
                    featureString.append(key + jsonObject.getString(key));
                }
                //拼接特征项后的MD5摘要
                MessageDigest md5Digester = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset.
                byte[] md5Bytes = md5Digester.digest(featureString.toString().getBytes());
                //MD5摘要再做SHA256摘要
                MessageDigest sha256Digester = MessageDigest.getInstance("sha-256");
                // SHA-256 runs over the 16 raw MD5 bytes, not over a hex string.
                byte[] sha256Bytes = sha256Digester.digest(md5Bytes);
                String sha256Code = CryptoUtils.bytesToHex(sha256Bytes);
                FeatureLogger.debug("GeneratorManager", "sha256code " + sha256Code);

                // These two keys are added after hashing, so neither hashCode nor algID is part of
                // the hashed input.
                jsonObject.put("hashCode", sha256Code);
                jsonObject.put("algID", "ANDAlg");
                //对称密钥
                String key1 = CryptoUtils.randomString(16);
                String key2 = CryptoUtils.randomString(16);
                //对称加密特征信息
                String inputItems = CryptoUtils.symmetricEncrypt(jsonObject.toString(),key1,key2);
                FeatureLogger.debug("GeneratorManager", "加密后inputItems " + inputItems);
                //RSA公钥
                String pubKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkwjO+Qi+R1ln07Kc+8KOUuQra+Nrb7fF3+HfzaoT9ClJnOM3jWLey/jjGcPv42FYz1vEe0dj0jILzPpxVy2K2uZDCV4r5HCyf4ol6Q7DISAGN+7tasmRlD0JnkrL5Wr8AkjEpuOc+LaUygQ6iXNyMp3vIz+pmCRWSJD2EoZGRHQIDAQAB";
                PublicKey pubKey = CryptoUtils.parsePublicKey(pubKeyStr);
                // Both 16-character keys are joined into 32 characters and RSA-encrypted, so they
                // travel as ek next to the ciphertext.
                String ekStr = key1 + key2;
                //公钥加密后的对称密钥
                String ek = CryptoUtils.publicKeyEncrypt(ekStr, pubKey);
                FeatureLogger.debug("GeneratorManager", "加密后ek " + ek);
                postGenerate(callback, inputItems, ek);
            } else {
                // The failure is reported at once; the call is not queued or retried.
                callback.onFailure("Request on wait");
                FeatureLogger.warn("GeneratorManager", "Exception-----Request on wait");
            }
        } catch (Throwable e) {
            if (e.getMessage() != null) {
                FeatureLogger.error("GeneratorManager", "Exception-----" + e.getMessage());
            }
            // Any failure while building the request reopens the gate, so later calls are not
            // blocked.
            RequestGate.requestAllowed = true;
            callback.onFailure("Request Exception");
        }
    }

    public void setUrl(String url) {
        // An empty URL is only logged; it is still stored.
        if (url.equals("")) {
            FeatureLogger.error("GeneratorManager", "set the url is empty");
        }
        SdkConfig.url = url;
    }

    public void setFeatures(boolean useProvidedFeatures, Map<String, String> features) {
        this.useProvidedFeatures = useProvidedFeatures;
        // The caller's map itself is kept, so later changes to it affect the next request; when
        // useProvidedFeatures is false, the map is ignored.
        this.features = features;
    }

    /**
     * 收集特征信息
     */
    public Map<String, String> collectFeatures(Context context) {
        FeatureLogger.debug("GeneratorManager", "collectFeature-----");
        // A new FeatureCollection is created on every call, so features are gathered afresh each
        // time.
        return (new FeatureCollection(context)).collectFeatures();
    }

    public void setCustId(String custid) {
        if (custid.equals("")) {
            FeatureLogger.error("GeneratorManager", "setCustID is empty");
        }
        SdkConfig.custId = custid;
    }

    /**
     * 通用单例模式
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call through class initialisation, which the JVM
         * performs once and thread-safely.
         */
        public static final DfpGenerator INSTANCE = new DfpGenerator();
    }
}
