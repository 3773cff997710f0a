package com.vivo.unionsdk.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.account.data.AccountInfo;
import com.vivo.account.data.AccountStore;
import com.vivo.unionsdk.callback.AccountCallback;
import com.vivo.unionsdk.callback.RequestListener;
import com.vivo.unionsdk.callback.RequestParams;
import com.vivo.unionsdk.client.PluginSdkClient;
import com.vivo.unionsdk.client.SdkClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Stand-in for the union SDK core, which talks to vivo's game-centre plugin app (a host program).
 * It runs the tasks of this package on the main thread and holds what they read and write;
 * connectService stands for binding the plugin's service.
 */
public class SdkManager {
    final Context context;
    final boolean debug;
    final Handler handler = new Handler(Looper.getMainLooper());
    final RequestChecker requestChecker = new RequestChecker();
    final ClientHolder clientHolder = new ClientHolder();
    HashMap<String, HashSet<AccountCallback>> activityCallbacks;
    final Map<String, RequestListener> pendingListeners = new HashMap<>();
    int requestMode = -1;
    int pendingAction = -1;
    Activity pendingActivity;
    RequestParams pendingRequest;
    RequestListener pendingListener;
    RequestParams lastRequest;
    Activity loginActivity;
    boolean loggedIn;
    private boolean connected;

    public SdkManager(Context context, boolean debug) {
        this.context = context.getApplicationContext();
        this.debug = debug;
    }

    public void registerAccountCallback(Activity activity, AccountCallback callback) {
        handler.post(new CallbackRegistrar(this, activity, callback));
    }

    public void onAccountLogin(AccountInfo account, String openId, String accessToken, String refreshToken,
                               String scope, Activity activity) {
        handler.post(new LoginTask(this, account, openId, accessToken, refreshToken, scope, activity));
    }

    public void sendRequest(Activity activity, RequestParams request, RequestListener listener) {
        handler.post(new LoginCheckTask(this, request, activity, listener));
    }

    boolean isReady() {
        return connected;
    }

    void connectService(Activity activity) {
        connected = true;
        if (pendingAction == 1) {
            handler.post(new LoginCheckTask(this, pendingRequest, pendingActivity, pendingListener));
        }
    }

    void prepareRequest() {
        pendingActivity = null;
        pendingRequest = null;
        pendingListener = null;
    }

    Map buildParams(RequestParams request) {
        Map<String, String> params = new HashMap<>(request.getParams());
        params.put("requestKey", request.getRequestKey());
        if (request.getSignature() != null) {
            params.put("signature", request.getSignature());
        }
        if (request.getAccessKey() != null) {
            params.put("accessKey", request.getAccessKey());
        }
        return params;
    }

    void recordRequest(RequestParams request) {
        lastRequest = request;
    }

    /** Tells the callbacks registered for the activity of the account just saved. */
    void onLoginComplete(Activity activity) {
        AccountInfo account = AccountStore.getInstance().getAccount(context.getPackageName());
        HashSet<AccountCallback> callbacks = activityCallbacks == null ? null : activityCallbacks.get(activity.getClass().getCanonicalName());
        if (account != null && callbacks != null) {
            for (AccountCallback callback : callbacks) {
                callback.onLoginSuccess(account.getUserName(), account.getOpenId(), account.getAuthToken());
            }
        }
    }

    static class RequestChecker {
        boolean checkActivity(Activity activity) {
            return activity != null && !activity.isFinishing();
        }

        boolean checkRequest(Activity activity, RequestParams request, RequestListener listener, int mode) {
            return request != null && request.getRequestKey() != null && listener != null;
        }
    }

    static class ClientHolder {
        private final PluginSdkClient client = new PluginSdkClient();

        SdkClient getClient() {
            return client;
        }
    }
}
