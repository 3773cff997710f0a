/*
 * Exposes native methods to the page's JavaScript through @JavascriptInterface and forwards each
 * call to the owning activity or to the MetaX SDK singleton. Simple calls delegate straight to
 * H5GameWebActivity: closing the page, intercepting the back key, reading the device ID or the
 * package name. Real-name, anti-addiction, quit and recharge calls pass their strings to MetaX,
 * some of them first parsed as JSON by Gson into RealNameResult beans. Where a callback is given,
 * the result returns to the page by invoking a named JavaScript function through invokeJsWithArgs.
 */
package com.meta.h5game.webview;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.meta.h5game.H5GameWebActivity;
import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.bean.RealNameResult;
import com.meta.metaxsdk.bean.ResultBean;

/**
 * web容器使用的JsBridge，提供sdk接口方法
 */
public class WebActivityJsBridge extends WebBridgeBase<H5GameWebActivity> {

    private static final String TAG = "JsBridge";

    /**
     * Caches the Android ID after the first non-empty lookup, so later calls skip the settings
     * query.
     */
    private String androidID;
    private Application mApp;
    /**
     * Every method that reads this checks it for null first; with no activity, getAndroidID
     * returns an empty string and getPackageName returns null.
     */
    private H5GameWebActivity mActivity;
    private MetaWebView webView;

    /**
     * The shown base constructor stores nothing, so this class keeps its own references to the
     * activity and the web view.
     */
    public WebActivityJsBridge(Application application, H5GameWebActivity activity, MetaWebView webView) {
        super(activity, webView);
        this.mApp = application;
        this.mActivity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void login(final String accessToken) {
    }

    @JavascriptInterface
    public void finishWeb() {
        // With no activity supplied, finishWeb and interceptSystemBack return without doing
        // anything.
        if (mActivity != null) {
            mActivity.finishWeb();
        }
    }

    @JavascriptInterface
    public void interceptSystemBack() {
        if (mActivity != null) {
            mActivity.interceptSystemBack();
        }
    }

    @JavascriptInterface
    public String getAndroidID() {
        if (mActivity != null) {
            // isEmpty is true for both null and "", so a lookup that yields nothing is tried again
            // on the next call instead of being cached.
            if (TextUtils.isEmpty(androidID)) {
                ContentResolver resolver = mActivity.getContentResolver();
                androidID = Settings.System.getString(resolver, Settings.System.ANDROID_ID);
            }
            return androidID;
        }
        return "";
    }

    @JavascriptInterface
    public String getPackageName() {
        if (mActivity != null) {
            String pkgName = mActivity.getPackageName();
            // An empty package name falls through to the same null result as a missing activity.
            if (!TextUtils.isEmpty(pkgName)) {
                return pkgName;
            }
        }
        return null;
    }

    /**
     * 实名注册
     *
     * @param name       姓名
     * @param identifyNo 身份证号码
     */
    @JavascriptInterface
    public void isRealName(String name, String identifyNo) {
        // The SDK reports asynchronously: on RESULT_CODE_SUCCESS the page gets isRealNameSuccess
        // with the boolean result, otherwise isRealNameFail with the result message.
        MetaX.INSTANCE.isRealName(name, identifyNo,
                new Function1() {
                    // Typed helper behind the raw Function1: invoke below casts the value to
                    // ResultBean, delegates here and returns Unit as the Kotlin function type
                    // expects.
                    public Unit onResult(final ResultBean result) {
                        // The result is posted to the main looper so that the web view is touched
                        // on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getResultCode() == ResultBean.RESULT_CODE_SUCCESS) {
                                    if (webView != null) {
                                        // ===【方法名称camelCase格式】
                                        webView.invokeJsWithArgs("isRealNameSuccess", result.getResultBool());
                                    }
                                } else {
                                    if (webView != null) {
                                        // ===【方法名称camelCase格式】
                                        webView.invokeJsWithArgs("isRealNameFail", result.getResultMsg());
                                    }
                                }
                            }
                        });

                        return Unit.INSTANCE;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return onResult((ResultBean) value);
                    }
                });
    }

    /**
     * 获取实名认证的年龄信息
     *
     * @param name       姓名
     * @param identifyNo 身份证号码
     */
    @JavascriptInterface
    public void getRealNameAge(String name, String identifyNo) {
        // Same flow as isRealName, except that a success sends the age from getResultInt to
        // getRealNameAgeSuccess.
        MetaX.INSTANCE.getRealNameAge(name, identifyNo,
                new Function1() {
                    public Unit onResult(final ResultBean result) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getResultCode() == ResultBean.RESULT_CODE_SUCCESS) {
                                    if (webView == null) {
                                        return;
                                    }
                                    // ===【方法名称camelCase格式】
                                    webView.invokeJsWithArgs("getRealNameAgeSuccess", result.getResultInt());
                                } else {
                                    if (webView == null) {
                                        return;
                                    }
                                    // ===【方法名称camelCase格式】
                                    webView.invokeJsWithArgs("getRealNameAgeFail", result.getResultMsg());
                                }
                            }
                        });
                        return Unit.INSTANCE;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return onResult((ResultBean) value);
                    }
                });
    }

    /**
     * 通用H5接口 防沉迷页面
     */
    @JavascriptInterface
    public void showPlayTimeLimitActivity(String state, String week) {
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, and a null bean is passed on to the SDK;
        // malformed JSON throws JsonSyntaxException, so the SDK is never reached.
        RealNameResult.PlayGameBean playGameBean = gson.fromJson(state, RealNameResult.PlayGameBean.class);
        MetaX.INSTANCE.showPlayTimeLimitActivity(mActivity, playGameBean, week);
    }

    /**
     * 防沉迷弹窗结果
     */
    @JavascriptInterface
    public void showPlayTimeLimitActivityResult(String state) {
        Gson gson = new Gson();
        RealNameResult.PlayGameBean playGameBean = gson.fromJson(state, RealNameResult.PlayGameBean.class);
        // The SDK calls back with three integers, from, btnPos and reason, which are passed in
        // that order to a JavaScript function with the same name as this method.
        MetaX.INSTANCE.showPlayTimeLimitActivityResult(mActivity, playGameBean, new Function3<Integer, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(Integer from, Integer btnPos, Integer reason) {
                // With no web view the result is dropped, but Unit is still returned to satisfy
                // the Kotlin callback.
                if (webView == null) {
                    return Unit.INSTANCE;
                }
                // ===【方法名称camelCase格式】
                webView.invokeJsWithArgs("showPlayTimeLimitActivityResult", from, btnPos, reason);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * 通用H5接口 自定义Activity展示SDK的退出确认页面
     */
    @JavascriptInterface
    public void showQuitConfirmActivity(int code, String content) {
        // code and content go to the SDK unchanged; the page receives no callback from this call.
        MetaX.INSTANCE.showQuitConfirmActivity(mActivity, code, content);
    }

    /**
     * 退出确认结果
     */
    @JavascriptInterface
    public void showQuitConfirmActivityResult(int code) {
        // The result returns the same way as in showPlayTimeLimitActivityResult: the three
        // integers reach the page's showQuitConfirmActivityResult.
        MetaX.INSTANCE.showQuitConfirmActivityResult(mActivity, code, new Function3<Integer, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(Integer from, Integer btnPos, Integer reason) {
                if (webView == null) {
                    return Unit.INSTANCE;
                }
                // ===【方法名称camelCase格式】
                webView.invokeJsWithArgs("showQuitConfirmActivityResult", from, btnPos, reason);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * 通用H5接口 自定义 Activity 展示实名认证页面
     */
    @JavascriptInterface
    public void showRealNameActivityResult(String name, String identifyNo) {
        // Raw Function1 again: invoke casts the value to Boolean, and onResult forwards it to the
        // page's showRealNameActivityResult.
        MetaX.INSTANCE.showRealNameActivityResult(mActivity, name, identifyNo, new Function1() {
            public Unit onResult(Boolean result) {
                if (webView == null) {
                    return Unit.INSTANCE;
                }
                // ===【方法名称camelCase格式】
                webView.invokeJsWithArgs("showRealNameActivityResult", result);

                return Unit.INSTANCE;
            }

            @Override
            public Object invoke(Object value) {
                return onResult((Boolean) value);
            }
        });
    }


    @JavascriptInterface
    public void showRechargeLimitActivity(String rechargeSwitch, String rechargeLimit) {
        Gson gson = new Gson();
        // rechargeSwitch is parsed under the same JSON rules as the play-time bean, while
        // rechargeLimit is passed through as a raw string.
        RealNameResult.RechargeBean rechargeBean = gson.fromJson(rechargeSwitch, RealNameResult.RechargeBean.class);
        MetaX.INSTANCE.showRechargeLimitActivity(mActivity, rechargeBean, rechargeLimit);
    }

    /**
     * 防沉迷弹窗结果
     */
    @JavascriptInterface
    public void showRechargeLimitActivityResult(String rechargeSwitch) {
        Gson gson = new Gson();
        RealNameResult.RechargeBean rechargeBean = gson.fromJson(rechargeSwitch, RealNameResult.RechargeBean.class);
        // The three integers from the SDK reach the page's showRechargeLimitActivityResult in the
        // order from, btnPos, reason.
        MetaX.INSTANCE.showRechargeLimitActivityResult(mActivity, rechargeBean, new Function3<Integer, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(Integer from, Integer btnPos, Integer reason) {
                if (webView == null) {
                    return Unit.INSTANCE;
                }
                // ===【方法名称camelCase格式】
                webView.invokeJsWithArgs("showRechargeLimitActivityResult", from, btnPos, reason);
                return Unit.INSTANCE;
            }
        });
    }

}
