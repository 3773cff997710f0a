/*
 * Saves and restores a shared cookie for the signed-in account. updateShareCookie stores it
 * encrypted under the account's main open id. syncShareCookie reads it back, splits it into
 * name=value pairs and writes them into the WebView CookieManager, then always reports back
 * through a CompletionCallback.
 */
package com.vivo.unionsdk.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.account.data.AccountInfo;
import com.vivo.unionsdk.deviceid.CookieEncryptUtil;
import com.vivo.unionsdk.deviceid.LogUtil;
import com.vivo.unionsdk.login.AccountCache;

import java.util.HashMap;
import java.util.Map;

public class CookieShareManager {

    private CookieShareManager() {

    }

    /**
     * The holder class is loaded on first call, so the single instance is created lazily without
     * locking.
     */
    public static CookieShareManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final CookieShareManager instance = new CookieShareManager();
    }

    /**
     * Splits on ';' and then on the first '=' only; keys are trimmed but values are not, pieces
     * without '=' are dropped, and a repeated key keeps its last value. Example: "a=1; b=x=y;c"
     * gives {a="1", b="x=y"}, since " b=x=y" splits into " b" and "x=y" and "c" has no '='.
     */
    private static Map<String, String> parseCookieString(String cookieStr) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(cookieStr)) return result;
        String[] array = cookieStr.split(";");
        for (String item : array) {
            if (!TextUtils.isEmpty(item)) {
                String[] strings = item.split("=", 2);
                if (strings.length == 2) {
                    result.put(strings[0].trim(), strings[1]);
                }
            }
        }
        return result;
    }

    /**
     * With a null callback nothing runs at all. Otherwise onComplete is called exactly once,
     * whether the id is missing, the cookie is empty or an exception is thrown.
     */
    public void syncShareCookie(CompletionCallback callback) {
        if (callback == null) return;
        String mainOpenId = null;
        AccountInfo account = AccountCache.getAccount(".account.example");
        if (account != null) {
            mainOpenId = account.getMainOpenId();
            // The last-account fallback and the status report run only when a cached account
            // exists but has no main open id; with no cached account, mainOpenId stays null and
            // the method ends below.
            if(TextUtils.isEmpty(mainOpenId)) {
                mainOpenId = CookieEncryptUtil.readLastAccount();
                LogUtil.info("CookieShareManager", "syncShareCookie other mainOpenId = " + mainOpenId);
                WebManager.getInstance().reportStatus(mainOpenId);
            }
        }
        if(TextUtils.isEmpty(mainOpenId)) {
            LogUtil.info("CookieShareManager", "syncShareCookie mainOpenId is empty !");
            callback.onComplete();
            return;
        }
        try {
            String cookie = CookieEncryptUtil.decryptFromFile(mainOpenId);
            if (!TextUtils.isEmpty(cookie)) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                Map<String, String> cookies = parseCookieString(cookie);
                for (Map.Entry<String, String> next : cookies.entrySet()) {
                    String cookieKey = next.getKey();
                    String cookieValue = next.getValue();
                    // Each pair is set on its own, because setCookie takes one cookie string per
                    // call.
                    CookieManager.getInstance().setCookie(".account.example", cookieKey + "=" + cookieValue);
                }
                // flush() exists from API 21 on and writes the cookie store to persistent storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                }
            }
        } catch (Exception e) {
            LogUtil.error("CookieShareManager", "set cookie error = " + e.toString());
        } finally {
            callback.onComplete();
        }
    }

    /**
     * Returns false when there is no account, no main open id or no cookie, and when either
     * storage call throws.
     */
    public boolean updateShareCookie(AccountInfo account, String cookie) {
        String mainOpenId = null;
        boolean result = false;
        if(account != null) {
            mainOpenId = account.getMainOpenId();
        }
        if(TextUtils.isEmpty(mainOpenId) || TextUtils.isEmpty(cookie)) {
            return result;
        }
        try {
            result = CookieEncryptUtil.encryptToFile(mainOpenId, cookie);
            // The id is recorded as the last account whenever encryptToFile returns, even when it
            // returned false.
            CookieEncryptUtil.writeLastAccount(mainOpenId);
        } catch (Exception e) {
            LogUtil.info("CookieShareManager", "updateShareCookie failed error = " + e.toString());
            result = false;
        }
        return result;
    }
}
