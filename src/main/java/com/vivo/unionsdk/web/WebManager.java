/*
 * Singleton that holds per-activity login callbacks and sends login results and statistics for web
 * pages. init stores the application context and package name once and registers
 * WebLifecycleCallbacks, which update currentActivity, foreground and callbacks. dispatchResult
 * sends one result to every registered callback, and openUrl starts a web page on the tracked web
 * activity when one exists.
 */
package com.vivo.unionsdk.web;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.account.data.AccountInfo;
import com.vivo.unionsdk.callback.AccountCallback;
import com.vivo.unionsdk.callback.InitParams;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.deviceid.LogUtil;
import com.vivo.unionsdk.report.Reporter;

import java.util.HashMap;
import java.util.Map;

public class WebManager {

    private static WebManager instance;
    private Context context;
    private String packageName;
    private int appType;

    /**
     * One callback per activity class, keyed by canonical name; registering again for the same
     * class replaces the earlier one.
     */
    HashMap<String, AccountCallback> callbacks;
    private AccountInfo account;
    Activity currentActivity = null;
    boolean foreground = false;

    public static synchronized WebManager getInstance() {
        if (instance == null) {
            instance = new WebManager();
        }
        return instance;
    }

    /**
     * result 0 maps custom1 to "0" and any other value except 2 maps it to "1". Example: the
     * cancel path passes 1, which gives "1".
     */
    private void reportEvent(int result, String token, String accountId) {
        // custom1 stays null for result 2
        String custom1 = null;
        if (result == 0) {
            custom1 = "0";
        } else if (result != 2) {
            custom1 = "1";
        }
        HashMap statisOpenIdMap = new HashMap();

        statisOpenIdMap.put("key", "197");
        statisOpenIdMap.put("custom1", custom1);
        statisOpenIdMap.put("custom2", "5");
        Reporter.reportEvent(statisOpenIdMap, context, appType, packageName, token, accountId);
    }

    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new WebLifecycleCallbacks(this));
    }

    /**
     * Success needs both result 0 and a non-null account; result 0 with a null account goes to the
     * cancel branch. Example: dispatchResult(0, null, 5) calls onLoginCancel and reports custom1
     * "1".
     */
    public void dispatchResult(int result, AccountInfo account, int errorCode) {
        if (callbacks != null) {
            for (Map.Entry<String, AccountCallback> entry : callbacks.entrySet()) {
                AccountCallback callback = entry.getValue();
                if (callback == null) {
                    continue;
                }
                if (entry.getKey() != null) {
                    LogUtil.debug("WebManager", "callbackKey = " + entry.getKey());
                }
                LogUtil.debug("WebManager", "callback = " + callback.toString());
                if (result == 0 && account != null) {
                    callback.onLoginSuccess(account.getUserName(), account.getOpenId(), account.getAuthToken());

                    // One event is reported for each registered callback, using the main open id
                    // as the token and the open id as the account id.
                    reportEvent(result, account.getMainOpenId(), account.getOpenId());
                } else if (result == 2) {
                    // The failure branch passes errorCode on but reports no event.
                    callback.onLoginFailed(errorCode);
                } else {
                    callback.onLoginCancel();

                    reportEvent(1, null, null);
                }
            }
        }
    }

    public void registerCallback(Activity activity, AccountCallback callback) {
        // A null activity is ignored; a null callback is stored but skipped by dispatchResult.
        if (activity == null) return;
         if(callbacks == null) {
             callbacks = new HashMap<>();
         }
         callbacks.put(activity.getClass().getCanonicalName(), callback);
    }

    public void openUrl(Activity activity, String uri, int pageType) {
        // URLUtil.isNetworkUrl accepts only http and https URLs; other URLs are ignored without a
        // jump.
        if (!URLUtil.isNetworkUrl(uri)) return;
        HashMap params = new HashMap();
        params.put("j_type", String.valueOf(1001));
        params.put("webUrl", uri);
        params.put("pageType", String.valueOf(pageType));
        // The tracked web activity is preferred as the jump target, but the package name still
        // comes from the activity passed in.
        Activity target = activity;
        if (currentActivity != null) {
            target = currentActivity;
        }
        JumpUtils.jump(target, "appscheme://jump.example/openjump", activity.getPackageName(), params);
    }

    public void init(Context context, String appKey, boolean debug, InitParams params) {
        // Only the first call takes effect; later calls keep the first context and log a warning.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            packageName = this.context.getPackageName();
            appType = params.getAppType();
            LogUtil.info("WebManager", "CP invoke init, pkg = " + packageName + "  appType = " + appType);
            // The application context is cast to Application to register the lifecycle callbacks.
            registerLifecycle((Application) this.context);
        } else {
            LogUtil.warn("WebManager", "Acme sdk has initailed!");
        }
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public void reportStatus(String openId) {
        // "0" means an open id was given and "1" means it was null or empty.
        String readAccount = "0";
        if (TextUtils.isEmpty(openId)) {
            readAccount = "1";
        }
        Reporter.reportStatus(context, "9034", readAccount);
    }
}
