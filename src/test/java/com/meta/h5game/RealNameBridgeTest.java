/*
 * Drives the real-name flow the way the game page does, by calling the JavaScript bridge object
 * directly and reading back the javascript: URL that the bridge loads into the WebView. A
 * RealNameStubServer is started before each test and MetaX is pointed at its base URL. Each answer
 * arrives on a worker thread and is posted to the main looper, so pageCall keeps idling that
 * looper until the expected URL appears. One test checks the registered and the unregistered
 * answers plus the age; the other checks that failure messages reach the page.
 */
package com.meta.h5game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.meta.h5game.webview.MetaWebView;
import com.meta.h5game.webview.WebActivityJsBridge;
import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.server.RealNameStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page asks through the bridge; MetaX asks the real-name server over HTTP; the page gets the answer. */
@RunWith(RobolectricTestRunner.class)
public class RealNameBridgeTest {

    private RealNameStubServer server;
    private MetaWebView webView;
    private WebActivityJsBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = new RealNameStubServer();
        H5GameWebActivity activity = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        // MetaX has to be initialised after the activity exists, because it takes the application
        // from it, and before any bridge call, so that requests go to this test's server.
        MetaX.INSTANCE.init(activity.getApplication(), true, server.baseUrl());
        // Takes the first child of the content view as the MetaWebView, so this relies on the
        // activity placing the WebView there.
        webView = (MetaWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Looks up the object registered under the js_bridge_name string; calling its methods
        // stands in for the page's script.
        bridge = (WebActivityJsBridge) shadowOf(webView).getJavascriptInterface(activity.getString(R.string.js_bridge_name));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String pageCall(String prefix) throws InterruptedException {
        // String.valueOf turns a null last URL into "null", so the check simply stays false until
        // the WebView has loaded something.
        Looping.until(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:" + prefix));
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void isRealNameAndAgeReachThePage() throws Exception {
        bridge.isRealName("user-1", "com.game.one");
        // The prefix "isRealName" matches both the Success and the Fail callbacks, so a wrong
        // outcome fails on the value and does not time out.
        assertEquals("javascript:isRealNameSuccess('false')", pageCall("isRealName"));

        java.util.concurrent.atomic.AtomicBoolean saved = new java.util.concurrent.atomic.AtomicBoolean();
        // Registers the user directly through MetaX and waits for its callback, so the next
        // isRealName sees the saved registration.
        MetaX.INSTANCE.startRealName("user-1", "com.game.one", "张三", "110101200001011234", r -> {
            saved.set(r.getResultBool());
            return null;
        });
        Looping.until(saved::get);
        bridge.isRealName("user-1", "com.game.one");
        // The prefix includes 'true', because the earlier 'false' URL is still the last loaded one
        // and a shorter prefix would return it at once.
        assertEquals("javascript:isRealNameSuccess('true')", pageCall("isRealNameSuccess('true"));

        bridge.getRealNameAge("user-1", "com.game.one");
        // Whole years from 1 January 2000 up to today are computed at run time, so the expected
        // age stays right as the date moves on.
        int age = java.time.Period.between(java.time.LocalDate.of(2000, 1, 1), java.time.LocalDate.now()).getYears();
        assertEquals("javascript:getRealNameAgeSuccess('" + age + "')", pageCall("getRealNameAge"));
    }

    @Test
    public void failuresReachThePage() throws Exception {
        bridge.getRealNameAge("nobody", "com.game.one");
        assertEquals("javascript:getRealNameAgeFail('not registered')", pageCall("getRealNameAge"));

        // A single space counts as a blank id, and the bridge reports it through the Fail callback
        // with the message shown.
        bridge.isRealName(" ", "com.game.one");
        assertEquals("javascript:isRealNameFail('id is null or blank')", pageCall("isRealName"));
    }
}
