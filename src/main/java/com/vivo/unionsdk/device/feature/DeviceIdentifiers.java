package com.vivo.unionsdk.device.feature;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.vivo.unionsdk.fingerprint.util.FeatureLogger;

import java.lang.reflect.Method;

public class DeviceIdentifiers {
    /**
     * Sim serial
     *
     * @return 手机SIM卡序列号
     */
    protected static String collectSimSerial(Context context) {
        String sim_serial = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            Method getSubscriberInfo;
            sim_serial = tm.getSimSerialNumber();
            if (sim_serial != null && !sim_serial.equals("")) {
                if (sim_serial.length() != 20) {
                    getSubscriberInfo = tm.getClass().getDeclaredMethod("getSubscriberInfo");
                    try {
                        getSubscriberInfo.setAccessible(true);
                        Object phone = getSubscriberInfo.invoke(tm);
                        Method getPhoneInfo = phone.getClass().getDeclaredMethod("getPhone", int.class);
                        getPhoneInfo.setAccessible(true);
                        Object subscriberInfo = getPhoneInfo.invoke(phone, 0);
                        getSubscriberInfo = subscriberInfo.getClass().getMethod("getFullIccSerialNumber");
                        sim_serial = (String) getSubscriberInfo.invoke(subscriberInfo);
                        if (sim_serial != null) {
                            if (sim_serial.length() == 20) {
                                return stripSeparators(sim_serial);
                            }
                        }
                        return "";
                    } catch (Throwable e) {
                        FeatureLogger.warn("SimulatorRecognition", "SimSerialNumber collect error");
                        return "";
                    }
                }
                return stripSeparators(sim_serial);
            }
        } catch (Throwable e) {
            FeatureLogger.warn("SimulatorRecognition", "SimSerialNumber collect error");
        }
        return "";
    }

    private static String stripSeparators(String siminfo) {
        return siminfo.replace("=", "").replace("&", "");
    }

    /**
     * @return 获取语音信箱
     */
    protected static String collectVoiceMailNumber(Context context) {
        String VoiceMailNumber = "";
        try {
            VoiceMailNumber = ((TelephonyManager) context.getSystemService("phone")).getVoiceMailNumber();
            if (VoiceMailNumber != null && !VoiceMailNumber.equals("")) {
                return stripSeparators(VoiceMailNumber);
            }
        } catch (Throwable e) {
            FeatureLogger.warn("SimulatorRecognition", "VoiceMailNumber collect error");
        }
        return "";
    }
}
