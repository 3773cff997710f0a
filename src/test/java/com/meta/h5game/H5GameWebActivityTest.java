/*
 * Robolectric tests of the game activity itself. They check what it loads and configures at start,
 * how its WebViewClient splits links, how the bridge's finish and back-interception calls act on
 * it, what the bridge reports about the device, and that a toast can be shown from a worker
 * thread. setUp builds and resumes one activity and finds its MetaWebView as the first child of
 * the content view. bridge() fetches the JS interface by the same resource name the activity used.
 */
package com.meta.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.meta.h5game.util.ToastUtils;
import com.meta.h5game.webview.MetaWebView;
import com.meta.h5game.webview.WebActivityJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H5GameWebActivityTest {

    private ActivityController<H5GameWebActivity> controller;
    private H5GameWebActivity activity;
    private MetaWebView webView;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(H5GameWebActivity.class).setup();
        activity = controller.get();
        webView = (MetaWebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private WebActivityJsBridge bridge() {
        return (WebActivityJsBridge) shadowOf(webView).getJavascriptInterface(activity.getString(R.string.js_bridge_name));
    }

    @Test
    public void opensTheGameFullscreenWithTheBridge() {
        assertEquals(activity.getString(R.string.game_url), shadowOf(webView).getLastLoadedUrl());
        assertTrue(bridge() != null);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The activity sets neither JavaScript nor mixed content, so both settings are expected to
        // come from MetaWebView's own setup.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        int expected = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking with expected checks only that these four flags are set; other flags may be
        // present too.
        assertEquals(expected, flags & expected);
    }

    @Test
    public void webLinksStayAndAppLinksStartTheAppOrItsDownload() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An https link returns false, so the WebView loads it itself and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://h5game.example/level2"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // With no app installed for this scheme, the handler is expected to open a download link
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "kwai://profile/1"));
        Intent download = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://lnk0.com/oY9U1g", download.getDataString());

        // Registering the package with the shadow package manager makes the handler treat the app
        // as present. The link then goes to that app as an ACTION_VIEW intent carrying the same
        // data.
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        shadowOf(activity.getPackageManager()).installPackage(douyin);
        assertTrue(client.shouldOverrideUrlLoading(webView, "snssdk1128://user/2"));
        Intent app = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("snssdk1128://user/2", app.getDataString());

        // A scheme the handler has no rule for still returns true, so the WebView does not load
        // it, yet no activity starts.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void finishWebClosesTheGame() {
        bridge().finishWeb();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheGameUntilThePageInterceptsIt() {
        // The bridge call sets the flag on this activity, after which onBackPressed does nothing.
        bridge().interceptSystemBack();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // A second activity is built because the flag on the first one is never cleared.
        H5GameWebActivity other = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void bridgeGivesAndroidIdAndPackageName() {
        // The bridge is expected to read android_id from the same settings store the test writes
        // to.
        Settings.System.putString(activity.getContentResolver(), "android_id", "a1b2c3");
        assertEquals("a1b2c3", bridge().getAndroidID());
        assertEquals("com.meta.h5game", bridge().getPackageName());
    }

    @Test
    public void toastFromAnyThread() throws Exception {
        // ToastUtils is called from a plain thread that has no looper. The toast appears only once
        // its work reaches the main looper, which the wait loop below polls for.
        Thread worker = new Thread(() -> ToastUtils.showToast("from worker"));
        worker.start();
        worker.join();
        Looping.until(() -> "from worker".equals(ShadowToast.getTextOfLatestToast()));
        // appContext is expected to be the same application object that Robolectric created, set
        // in H5GameApplication.onCreate.
        assertSame(RuntimeEnvironment.getApplication(), H5GameApplication.appContext);
    }
}
