/*
 * Sends a request through SdkManager once the manager is ready, or parks it and starts a
 * connection first. On the ready path, it checks the activity and request, stores the listener
 * under the request key, and picks one of four command codes. The choice depends on the request
 * kind, on whether a signature or access key is set, and on the installed plugin's version code.
 * It then records, sends and reports the request.
 */
package com.vivo.unionsdk.web;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.StringDecoder;
import com.vivo.unionsdk.callback.RequestListener;
import com.vivo.unionsdk.callback.RequestParams;
import com.vivo.unionsdk.client.PluginSdkClient;
import com.vivo.unionsdk.client.SdkClient;
import com.vivo.unionsdk.cmd.CommandSender;
import com.vivo.unionsdk.cmd.RequestCommand;
import com.vivo.unionsdk.deviceid.PackageUtil;
import com.vivo.unionsdk.report.Reporter;

import java.util.Map;

class LoginCheckTask implements Runnable {

    final SdkManager manager;
    final RequestParams request;
    final Activity activity;
    final RequestListener listener;

    LoginCheckTask(SdkManager manager, RequestParams request, Activity activity, RequestListener listener) {
        this.manager = manager;
        this.request = request;
        this.activity = activity;
        this.listener = listener;
    }

    public void run() {
        if (this.manager.isReady()) {
            // -1 clears the pending-action marker, because this request is handled now rather than
            // parked.
            this.manager.pendingAction = -1;
            if (this.manager.debug) {
                // Shown only when the manager's debug flag is on; the text comes from
                // StringDecoder.
                Toast.makeText(this.manager.context, StringDecoder.decode("vivosdk+debug%e5%bc%80%e5%85%b3%e5%b7%b2%e6%89%93%e5%bc%80%ef%bc%8c%e8%af%b7%e5%9c%a8release%e7%89%88%e6%9c%ac%e5%85%b3%e9%97%ad%ef%bc%88initSdk%e6%96%b9%e6%b3%95%e4%b8%ad%e7%9a%84debug%e5%8f%82%e6%95%b0%e8%ae%be%e7%bd%ae%e4%b8%bafalse%ef%bc%89"), Toast.LENGTH_LONG).show();
            }

            // The activity check runs only for requests that ask for it, and it comes before the
            // general request check.
            if (this.request.requiresActivityCheck() && !this.manager.requestChecker.checkActivity(this.activity)) {
                return;
            }

            if (!this.manager.requestChecker.checkRequest(this.activity, this.request, this.listener, this.manager.requestMode)) {
                return;
            }

            this.manager.prepareRequest();
            // The listener is stored before the command is sent, keyed by the request key.
            this.manager.pendingListeners.put(this.request.getRequestKey(), this.listener);
            RequestCommand command = null;
            // The version code of the plugin package picks the command path below; 1500 is the
            // cut-off.
            int pluginVersion = PackageUtil.getVersionCode(this.manager.context, "com.vivo.sdkplugin");
            if (this.request.isExtendedRequest()) {
                command = new RequestCommand(this.activity, 45, this.manager.buildParams(this.request));
            } else if (TextUtils.isEmpty(this.request.getSignature()) && TextUtils.isEmpty(this.request.getAccessKey())) {
                if (pluginVersion < 1500) {
                    this.request.prepareLegacyParams();
                    SdkClient client = this.manager.clientHolder.getClient();
                    // On old plugins, the client is switched to mode 0 and command 27 is built
                    // only when it is a PluginSdkClient.
                    if (client instanceof PluginSdkClient) {
                        ((PluginSdkClient)client).setRequestMode(0);
                        command = new RequestCommand(this.activity, 27, this.request.getLegacyParams());
                    }
                } else {
                    command = new RequestCommand(this.activity, 39, this.request.getLegacyParams());
                }
            } else {
                if (pluginVersion < 1500) {
                    // A requestMode of -1 falls back to 1; any other value is passed through, so
                    // -1 gives 1 and 2 gives 2.
                    int mode = this.manager.requestMode != -1 ? this.manager.requestMode : 1;
                    SdkClient pluginClient = this.manager.clientHolder.getClient();
                    if (pluginClient instanceof PluginSdkClient) {
                        ((PluginSdkClient)pluginClient).setRequestMode(mode);
                    }
                }

                Map params = this.manager.buildParams(this.request);
                command = new RequestCommand(this.activity, 3, params);
            }

            // Recording, sending and reporting happen in this order, after the command is chosen.
            this.manager.recordRequest(this.request);
            CommandSender.getInstance().send(this.activity.getPackageName(), command);
            Reporter.reportRequest(this.activity, this.request);
        } else {
            // Not ready yet: keep the request and connect first
            this.manager.pendingAction = 1;
            // The activity, request and listener are kept on the manager with pendingAction 1;
            // nothing is sent on this path.
            this.manager.pendingActivity = this.activity;
            this.manager.pendingRequest = this.request;
            this.manager.pendingListener = this.listener;
            this.manager.connectService(this.activity);
        }

    }
}
