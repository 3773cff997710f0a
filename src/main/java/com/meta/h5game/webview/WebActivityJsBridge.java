package com.meta.h5game.webview;

import a.c.a.b_2;
import a.c.a.c;
import a.e_2;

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

    private String androidID;
    private Application mApp;
    private H5GameWebActivity mActivity;
    private MetaWebView webView;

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
            if (TextUtils.isEmpty(androidID)) {
                ContentResolver context = mActivity.getContentResolver();
                androidID = Settings.System.getString(context, "android_id");
            }
            return androidID;
        }
        return "";
    }

    @JavascriptInterface
    public String getPackageName() {
        if (mActivity != null) {
            String pkgName = mActivity.getPackageName();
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
        MetaX.INSTANCE.isRealName(name, identifyNo,
                new b_2() {
                    public e_2 onResult(final ResultBean result) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getResultCode() == 0) {
                                    if (webView != null) {
                                        // ===【方法名称camelCase格式】
                                        webView.callJsFunction("isRealNameSuccess", result.getResultBool());
                                    }
                                } else {
                                    if (webView != null) {
                                        // ===【方法名称camelCase格式】
                                        webView.callJsFunction("isRealNameFail", result.getResultMsg());
                                    }
                                }
                            }
                        });

                        return e_2.a;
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
        MetaX.INSTANCE.getRealNameAge(name, identifyNo,
                new b_2() {
                    public e_2 onResult(final ResultBean result) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getResultCode() == 0 && result.getResultBool()) {
                                    if (webView == null) {
                                        return;
                                    }
                                    // ===【方法名称camelCase格式】
                                    webView.callJsFunction("getRealNameAgeSuccess", result.getResultInt());
                                } else {
                                    if (webView == null) {
                                        return;
                                    }
                                    // ===【方法名称camelCase格式】
                                    webView.callJsFunction("getRealNameAgeFail", result.getResultMsg());
                                }
                            }
                        });
                        return e_2.a;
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
        MetaX.INSTANCE.showPlayTimeLimitActivityResult(mActivity, playGameBean, new c<Integer, Integer, Integer, e_2>() {
            @Override
            public e_2 a(Integer oldState, Integer newState, Integer reason) {
                if (webView == null) {
                    return e_2.a;
                }
                // ===【方法名称camelCase格式】
                webView.callJsFunction("showPlayTimeLimitActivityResult", oldState, newState, reason);
                return e_2.a;
            }
        });
    }

    /**
     * 通用H5接口 自定义Activity展示SDK的退出确认页面
     */
    @JavascriptInterface
    public void showQuitConfirmActivity(int code, String content) {
        MetaX.INSTANCE.showQuitConfirmActivity(mActivity, code, content);
    }

    /**
     * 退出确认结果
     */
    @JavascriptInterface
    public void showQuitConfirmActivityResult(int code) {
        MetaX.INSTANCE.showQuitConfirmActivityResult(mActivity, code, new c<Integer, Integer, Integer, e_2>() {
            @Override
            public e_2 a(Integer oldS, Integer newS, Integer reason) {
                if (webView == null) {
                    return e_2.a;
                }
                // ===【方法名称camelCase格式】
                webView.callJsFunction("showQuitConfirmActivityResult", oldS, newS, reason);
                return e_2.a;
            }
        });
    }

    /**
     * 通用H5接口 自定义 Activity 展示实名认证页面
     */
    @JavascriptInterface
    public void showRealNameActivityResult(String name, String identifyNo) {
        MetaX.INSTANCE.showRealNameActivityResult(mActivity, name, identifyNo, new b_2() {
            public e_2 onResult(Boolean prohibitionType) {
                if (webView == null) {
                    return e_2.a;
                }
                // ===【方法名称camelCase格式】
                webView.callJsFunction("showRealNameActivityResult", prohibitionType);

                return e_2.a;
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
        MetaX.INSTANCE.showRechargeLimitActivityResult(mActivity, rechargeBean, new c<Integer, Integer, Integer, e_2>() {
            @Override
            public e_2 a(Integer oldS, Integer newS, Integer errorCode) {
                if (webView == null) {
                    return e_2.a;
                }
                // ===【方法名称camelCase格式】
                webView.callJsFunction("showRechargeLimitActivityResult", oldS, newS, errorCode);
                return e_2.a;
            }
        });
    }

}
