/*
 * Gathers the device values the fingerprint is built from into one map keyed by name. The SIM
 * serial and voicemail number come from inherited helpers, and the IMEI, serial, UDID, OAID, VAID
 * and AAID come from DeviceInfo. Each call collects everything again into a new map.
 */
package com.vivo.unionsdk.device.feature;

import android.content.Context;

import com.vivo.unionsdk.deviceid.DeviceInfo;
import com.vivo.unionsdk.deviceid.MiitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The device features the DFP is generated from
 */
public class FeatureCollection extends DeviceIdentifiers {
    private final Context context;

    public FeatureCollection(Context context) {
        this.context = context;
    }

    public Map<String, String> collectFeatures() {
        Map<String, String> features = new HashMap<>();
        features.put("simSerial", collectSimSerial(context));
        features.put("voiceMailNumber", collectVoiceMailNumber(context));
        features.put("imei", DeviceInfo.getImei(context));
        features.put("serial", DeviceInfo.getSerial());
        features.put("udid", DeviceInfo.getUdid());
        // getIdInfo is called once, and all three ids are read from that same result.
        MiitHelper.IdInfo idInfo = DeviceInfo.getIdInfo(context);
        features.put("oaid", idInfo.getOaid());
        features.put("vaid", idInfo.getVaid());
        features.put("aaid", idInfo.getAaid());
        return features;
    }
}
