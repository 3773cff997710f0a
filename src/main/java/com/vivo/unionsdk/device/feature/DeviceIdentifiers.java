/*
 * Reads two SIM-related identifiers from the telephony service, the SIM serial and the voicemail
 * number, and returns each with '=' and '&' removed. Each reader catches any failure, logs a
 * warning and returns an empty string, so callers get "" rather than null or an exception. The
 * serial reader accepts only a 20-character value. When the first read has another length, it
 * falls back to a reflective lookup of the full ICC serial.
 */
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
        String simSerial = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getSubscriberInfo;
            simSerial = tm.getSimSerialNumber();
            // A null or empty serial skips both branches and falls through to the empty-string
            // return at the end.
            if (simSerial != null && !simSerial.equals("")) {
                // Only a 20-character serial is used as read; any other length, such as 19
                // characters, goes through the reflective lookup below.
                if (simSerial.length() != 20) {
                    // The reflection chain calls getSubscriberInfo on the manager, then
                    // getPhone(0) on its result, then getFullIccSerialNumber on that; a missing
                    // method or null anywhere along it lands in a catch and yields "".
                    getSubscriberInfo = tm.getClass().getDeclaredMethod("getSubscriberInfo");
                    try {
                        getSubscriberInfo.setAccessible(true);
                        Object phone = getSubscriberInfo.invoke(tm);
                        Method getPhoneInfo = phone.getClass().getDeclaredMethod("getPhone", int.class);
                        getPhoneInfo.setAccessible(true);
                        Object subscriberInfo = getPhoneInfo.invoke(phone, 0);
                        getSubscriberInfo = subscriberInfo.getClass().getMethod("getFullIccSerialNumber");
                        simSerial = (String) getSubscriberInfo.invoke(subscriberInfo);
                        if (simSerial != null) {
                            if (simSerial.length() == 20) {
                                return stripSeparators(simSerial);
                            }
                        }
                        // The reflective value must also be exactly 20 characters; null or any
                        // other length gives "" instead of falling back to the first reading.
                        return "";
                    } catch (Throwable e) {
                        FeatureLogger.warn("SimulatorRecognition", "SimSerialNumber collect error");
                        return "";
                    }
                }
                return stripSeparators(simSerial);
            }
        } catch (Throwable e) {
            FeatureLogger.warn("SimulatorRecognition", "SimSerialNumber collect error");
        }
        return "";
    }

    /**
     * Removes every '=' and '&', so "89=86&01" becomes "898601"; callers pass only non-null
     * strings.
     */
    private static String stripSeparators(String siminfo) {
        return siminfo.replace("=", "").replace("&", "");
    }

    /**
     * @return 获取语音信箱
     */
    protected static String collectVoiceMailNumber(Context context) {
        String voiceMailNumber = "";
        try {
            voiceMailNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getVoiceMailNumber();
            // Null and empty numbers both come back as "".
            if (voiceMailNumber != null && !voiceMailNumber.equals("")) {
                return stripSeparators(voiceMailNumber);
            }
        } catch (Throwable e) {
            FeatureLogger.warn("SimulatorRecognition", "VoiceMailNumber collect error");
        }
        return "";
    }
}
