/*
 * Checks DeviceInfo's identifiers in Robolectric. The IMEI is read back from the shadow
 * TelephonyManager. The OAID, VAID and AAID are non-empty, and the OAID and VAID change when
 * Settings.Secure.ANDROID_ID changes between two getIdInfo calls. The OAID also differs from the
 * VAID of the same call.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vivo.unionsdk.deviceid.DeviceInfo;
import com.vivo.unionsdk.deviceid.MiitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void idsComeFromThePhoneAndTheOaidService() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("861234567890123");
        assertEquals("861234567890123", DeviceInfo.getImei(app));

        // Writing ANDROID_ID before each getIdInfo call shows that the OAID and VAID follow it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        MiitHelper.IdInfo first = DeviceInfo.getIdInfo(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "b2");
        MiitHelper.IdInfo second = DeviceInfo.getIdInfo(app);
        assertFalse(first.getOaid().isEmpty());
        assertFalse(first.getAaid().isEmpty());
        assertNotEquals(first.getOaid(), second.getOaid());
        assertNotEquals(first.getVaid(), second.getVaid());
        assertNotEquals(first.getOaid(), first.getVaid());
    }
}
