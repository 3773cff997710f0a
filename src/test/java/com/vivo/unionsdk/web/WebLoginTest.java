package com.vivo.unionsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meta.metaxsdk.ui.act.MetaWebActivity;
import com.vivo.account.data.AccountInfo;
import com.vivo.unionsdk.callback.AccountCallback;
import com.vivo.unionsdk.callback.InitParams;
import com.vivo.unionsdk.report.Reporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Web login: the current web screen, the login callbacks with their reports, and opening pages in the plugin. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

    @Test
    public void initTracksTheResumedWebScreen() {
        WebManager manager = WebManager.getInstance();
        // WebManager is a singleton, so its current screen carries over into the other tests.
        manager.init(RuntimeEnvironment.getApplication(), "app-key", false, new InitParams(1));
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is not tracked. Only the resumed MetaWebActivity becomes the current
        // screen.
        assertNull(manager.currentActivity);
        Activity web = Robolectric.buildActivity(MetaWebActivity.class).setup().get();
        assertSame(web, manager.currentActivity);
        // The plain activity is passed in, but the assertion expects the intent to start from the
        // tracked web screen.
        manager.openUrl(plain, "https://game.example/pay", 2);
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
    }

    @Test
    public void dispatchReachesTheCallbackWithItsReport() {
        List<String> calls = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebManager.getInstance().registerCallback(activity, new AccountCallback() {
            public void onLoginSuccess(String userName, String openId, String authToken) {
                calls.add("success " + userName + " " + openId + " " + authToken);
            }

            public void onLoginFailed(int errorCode) {
                calls.add("failed " + errorCode);
            }

            public void onLoginCancel() {
                calls.add("cancel");
            }
        });
        Reporter.reports.clear();
        // Result codes as this test uses them: 0 is success with the account, 2 is failure with
        // the error code in the third argument, and 1 is cancel.
        WebManager.getInstance().dispatchResult(0, new AccountInfo("player", "open-1", "token-1", "main-1"), 0);
        WebManager.getInstance().dispatchResult(2, null, 7);
        WebManager.getInstance().dispatchResult(1, null, 0);
        assertEquals(List.of("success player open-1 token-1", "failed 7", "cancel"), calls);

        // Only two of the three results are expected to produce a report.
        assertEquals(2, Reporter.reports.size());
        Map<String, String> success = Reporter.reports.get(0);
        assertEquals("197", success.get("key"));
        assertEquals("0", success.get("custom1"));
        // The report's token field carries the main open id, and its accountId carries the open
        // id.
        assertEquals("main-1", success.get("token"));
        assertEquals("open-1", success.get("accountId"));
        assertEquals("1", Reporter.reports.get(1).get("custom1"));
    }

    @Test
    public void openUrlJumpsForNetworkUrlsOnly() {
        // Clears the screen an earlier test may have left tracked, so the jump starts from the
        // activity passed in.
        WebManager.getInstance().currentActivity = null; // no web screen resumed in this test
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A file URL starts no activity; only network URLs are expected to jump.
        WebManager.getInstance().openUrl(activity, "file:///sdcard/page.html", 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        WebManager.getInstance().openUrl(activity, "https://game.example/gift?id=3", 1);
        Uri jump = shadowOf(activity).getNextStartedActivity().getData();
        // The https URL is wrapped in a jump URI with j_type 1001. The original URL goes in as
        // webUrl, and the third argument becomes pageType.
        assertEquals("jump.example", jump.getHost());
        assertEquals("1001", jump.getQueryParameter("j_type"));
        assertEquals("https://game.example/gift?id=3", jump.getQueryParameter("webUrl"));
        assertEquals("1", jump.getQueryParameter("pageType"));
    }
}
