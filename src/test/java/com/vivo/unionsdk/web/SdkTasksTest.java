package com.vivo.unionsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vivo.account.data.AccountInfo;
import com.vivo.account.data.AccountStore;
import com.vivo.unionsdk.callback.AccountCallback;
import com.vivo.unionsdk.callback.RequestListener;
import com.vivo.unionsdk.callback.RequestParams;
import com.vivo.unionsdk.client.PluginSdkClient;
import com.vivo.unionsdk.cmd.CommandSender;
import com.vivo.unionsdk.cmd.LoginCommand;
import com.vivo.unionsdk.cmd.RequestCommand;
import com.vivo.unionsdk.report.Reporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The union SDK's tasks as its core runs them: callback registration, login, and requests to the plugin. */
@RunWith(RobolectricTestRunner.class)
public class SdkTasksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * It has no methods, but it is needed: RequestChecker.checkRequest refuses a request whose
     * listener is null.
     */
    private final RequestListener listener = new RequestListener() {
    };
    private Activity activity;
    private SdkManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new SdkManager(app, false);
        // CommandSender is a process-wide singleton, so commands sent by an earlier test would
        // otherwise still be in its log.
        CommandSender.getInstance().sent.clear();
    }

    /**
     * Idles the main looper first, because SdkManager posts every task to a main-looper Handler
     * and none of them run until then. Entry [0] is the sending package and [1] is the command.
     */
    private Object lastSent() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Object[]> sent = CommandSender.getInstance().sent;
        return sent.isEmpty() ? null : sent.get(sent.size() - 1)[1];
    }

    /**
     * Clears the log, so the result belongs to this request alone. This throws if nothing was sent
     * or if the last command is not a RequestCommand.
     */
    private int commandFor(RequestParams request) {
        CommandSender.getInstance().sent.clear();
        manager.sendRequest(activity, request, listener);
        return ((RequestCommand) lastSent()).getCommandId();
    }

    private static RequestParams request(String signature, boolean extended) {
        // The key is always "pay-1", the access key is null and the activity check is on. Only the
        // signature and the extended flag vary.
        return new RequestParams("pay-1", Map.of("amount", "6"), signature, null, extended, true);
    }

    /**
     * The test below expects the installed plugin's version code to change the command numbers.
     */
    private void installPlugin(int versionCode) {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.vivo.sdkplugin";
        plugin.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(plugin);
    }

    @Test
    public void registeredCallbackHearsTheLogin() {
        List<String> calls = new ArrayList<>();
        AccountCallback callback = new AccountCallback() {
            public void onLoginSuccess(String userName, String openId, String authToken) {
                calls.add(userName + " " + openId + " " + authToken);
            }

            public void onLoginFailed(int errorCode) {
            }

            public void onLoginCancel() {
            }
        };
        manager.registerAccountCallback(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Callbacks are kept per activity class, under its canonical name.
        assertTrue(((HashSet) manager.activityCallbacks.get(activity.getClass().getCanonicalName())).contains(callback));

        AccountInfo account = new AccountInfo("player", "open-1", "token-1", "main-1");
        manager.onAccountLogin(account, "open-1", "access-1", "refresh-1", "base", activity);
        LoginCommand login = (LoginCommand) lastSent();
        assertEquals("access-1", login.getParams().get("accessToken"));
        // Entry [0] of a sent command is the package it went out from.
        assertEquals(app.getPackageName(), CommandSender.getInstance().sent.get(0)[0]);
        assertSame(account, AccountStore.getInstance().getAccount(app.getPackageName()));
        assertTrue(manager.loggedIn);
        assertSame(activity, manager.loginActivity);
        assertEquals(List.of("player open-1 token-1"), calls);
    }

    @Test
    public void notReadyKeepsTheRequestAndSendsItOnceConnected() {
        RequestParams pay = request("sig", false);
        // Runs the task directly rather than posting it. The manager is not connected yet, so the
        // request is kept rather than sent; pendingAction 1 marks it as kept.
        new LoginCheckTask(manager, pay, activity, listener).run();
        assertEquals(1, manager.pendingAction);
        assertSame(pay, manager.pendingRequest);
        assertTrue(CommandSender.getInstance().sent.isEmpty());

        // Nothing here calls connectService. The test expects that idling the looper connects the
        // service and resends the kept request, after which pendingAction is back to -1.
        RequestCommand command = (RequestCommand) lastSent();
        assertEquals(3, command.getCommandId());
        assertEquals("sig", command.getParams().get("signature"));
        assertEquals(-1, manager.pendingAction);
        assertSame(listener, manager.pendingListeners.get("pay-1"));
        assertSame(pay, manager.lastRequest);
        assertEquals("pay-1", Reporter.reports.get(Reporter.reports.size() - 1).get("requestKey"));
    }

    @Test
    public void commandNumberFollowsRequestKindAndPluginVersion() {
        // Connecting first makes isReady true, so each request below is sent as soon as the looper
        // idles.
        manager.connectService(activity);
        PluginSdkClient client = (PluginSdkClient) manager.clientHolder.getClient();
        // Worked numbers with no plugin installed: an extended request gives 45, an unsigned one
        // gives 27 with request mode 0, and a signed one gives 3 with request mode 1.
        assertEquals(45, commandFor(request(null, true)));
        assertEquals(27, commandFor(request(null, false)));
        assertEquals(0, client.getRequestMode());
        assertEquals(3, commandFor(request("sig", false)));
        assertEquals(1, client.getRequestMode());

        // With the plugin at version 1600, an unsigned request gives 39, while a signed one still
        // gives 3.
        installPlugin(1600);
        assertEquals(39, commandFor(request(null, false)));
        assertEquals(3, commandFor(request("sig", false)));

        CommandSender.getInstance().sent.clear();
        // A finishing activity fails checkActivity, and a null listener fails checkRequest; in
        // both cases nothing is sent.
        activity.finish();
        manager.sendRequest(activity, request("sig", false), listener);
        assertEquals(null, lastSent());
        manager.sendRequest(Robolectric.buildActivity(Activity.class).setup().get(), request("sig", false), null);
        assertEquals(null, lastSent());
    }
}
