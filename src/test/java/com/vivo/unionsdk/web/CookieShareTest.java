/*
 * Tests CookieShareManager. updateShareCookie writes a file named after the account's main open id
 * to external storage and records it as the last account. syncShareCookie reads that file for the
 * account saved in AccountStore and sets the cookies in CookieManager. It also covers what happens
 * with a missing account id and a file that cannot be decrypted.
 */
package com.vivo.unionsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.webkit.CookieManager;

import com.vivo.account.data.AccountInfo;
import com.vivo.account.data.AccountStore;
import com.vivo.unionsdk.deviceid.CookieEncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The login cookie shared between vivo games: an AES file per account, synced into the WebView's cookies. */
@RunWith(RobolectricTestRunner.class)
public class CookieShareTest {

    /**
     * Used both as the main open id of the account and as the name of its file.
     */
    private static final String MAIN_OPEN_ID = "a1b2c3d4e5f6g7h8";

    /**
     * The flag is read as soon as syncShareCookie returns, so this reports true only when the
     * completion callback runs during the call.
     */
    private boolean sync() {
        boolean[] completed = {false};
        CookieShareManager.getInstance().syncShareCookie(() -> completed[0] = true);
        return completed[0];
    }

    @Test
    public void updateWritesTheAccountFileAndSyncSetsTheCookies() throws Exception {
        AccountInfo account = new AccountInfo("player", "open-1", "token-1", MAIN_OPEN_ID);
        // The '=' inside the vivo_token value must survive the whole round trip.
        assertTrue(CookieShareManager.getInstance().updateShareCookie(account, "vivo_token=abc=; openid=open-1"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), MAIN_OPEN_ID).exists());
        assertEquals(MAIN_OPEN_ID, CookieEncryptUtil.readLastAccount());

        // sync only finds the account after it is saved under this package.
        AccountStore.getInstance().saveAccount("com.meta.h5game", account, null);
        assertTrue(sync());
        String cookies = CookieManager.getInstance().getCookie(".account.example");
        assertTrue(cookies, cookies.contains("vivo_token=abc="));
        assertTrue(cookies, cookies.contains("openid=open-1"));
    }

    @Test
    public void noAccountIdOrAnUnreadableFileSetsNoCookie() throws Exception {
        // An empty main open id or a null account writes nothing and returns false.
        assertFalse(CookieShareManager.getInstance().updateShareCookie(new AccountInfo("p", "o", "t", ""), "a=b"));
        assertFalse(CookieShareManager.getInstance().updateShareCookie(null, "a=b"));

        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), MAIN_OPEN_ID))) {
            out.write("not an AES block".getBytes());
        }
        AccountStore.getInstance().saveAccount("com.meta.h5game", new AccountInfo("p", "o", "t", MAIN_OPEN_ID), null);
        // Cookies are cleared first, so a cookie left from another test cannot hide the result.
        // sync still completes, but it sets no cookie from the unreadable file.
        CookieManager.getInstance().removeAllCookies(null);
        assertTrue(sync());
        assertNull(CookieManager.getInstance().getCookie(".account.example"));
    }
}
