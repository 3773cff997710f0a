/*
 * Robolectric tests that drive the JS bridge the way the page would, then follow the screen it
 * opens back to the page. setUp builds the game activity, takes its MetaWebView as the first child
 * of the content view and looks up the bridge under the resource name the activity registered it
 * with. openedScreen asserts that the next started activity is MetaDialogActivity and builds that
 * screen from the same intent, so the checks run against its real layout. Each button click is
 * then checked either as a javascript: call loaded into the game WebView or as a broadcast sent
 * through the application.
 */
package com.meta.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meta.h5game.webview.MetaWebView;
import com.meta.h5game.webview.WebActivityJsBridge;
import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.R;
import com.meta.metaxsdk.ui.act.MetaDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The page opens MetaX's limit and quit screens; the button pressed comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeScreensTest {

    private H5GameWebActivity game;
    private MetaWebView webView;
    private WebActivityJsBridge bridge;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        webView = (MetaWebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // This gives back the bridge object registered with the WebView under that name, so the
        // test calls the same instance the page would.
        bridge = (WebActivityJsBridge) shadowOf(webView).getJavascriptInterface(game.getString(com.meta.h5game.R.string.js_bridge_name));
    }

    private Activity openedScreen() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // in launch order.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MetaDialogActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's views exist before the test reads
        // them.
        return Robolectric.buildActivity(MetaDialogActivity.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void playTimeLimitAnswersThePage() {
        // The canNotPlayReason of 2 in this JSON is expected to come back as the last argument of
        // the javascript reply after the click.
        bridge.showPlayTimeLimitActivityResult("{\"canPlayGame\":false,\"canNotPlayReason\":2}");
        Activity screen = openedScreen();
        assertEquals(screen.getString(R.string.meta_sdk_title_not_real_name), text(screen, R.id.tvRealNameContent));
        assertEquals(screen.getString(R.string.meta_sdk_btn_auth), text(screen, R.id.tvRealNameNext));
        screen.findViewById(R.id.tvRealNameNext).performClick();
        assertEquals("javascript:showPlayTimeLimitActivityResult('1','2','2')", shadowOf(webView).getLastLoadedUrl());
        // Clicking the next button also closes the dialog screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void quitConfirmAnswersThePage() {
        // The argument 1 is expected to reappear as the last two arguments of the reply, while
        // pressing cancel gives 3 as the first argument.
        bridge.showQuitConfirmActivityResult(1);
        Activity screen = openedScreen();
        assertEquals(screen.getString(R.string.meta_sdk_title_quit_confirm), text(screen, R.id.tvRealNameContent));
        assertEquals(screen.getString(R.string.meta_sdk_btn_login), text(screen, R.id.tvRealNameNext));
        assertEquals(View.GONE, screen.findViewById(R.id.tvRealNameDetail).getVisibility());
        screen.findViewById(R.id.tvRealNameCancel).performClick();
        assertEquals("javascript:showQuitConfirmActivityResult('3','1','1')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void rechargeLimitAnswersThePage() {
        // canNotRechargeReason 103 should come back as the last argument. This screen hides the
        // cancel button, so only the next button can answer.
        bridge.showRechargeLimitActivityResult("{\"canRecharge\":false,\"canNotRechargeReason\":103}");
        Activity screen = openedScreen();
        assertEquals(screen.getString(R.string.meta_sdk_title_prohibited_continue_charge_money), text(screen, R.id.tvRealNameContent));
        assertEquals(View.GONE, screen.findViewById(R.id.tvRealNameCancel).getVisibility());
        screen.findViewById(R.id.tvRealNameNext).performClick();
        assertEquals("javascript:showRechargeLimitActivityResult('2','2','103')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutCallbackTheButtonIsBroadcast() {
        // The quit screen is answered first. Only the last broadcast, which comes from the
        // recharge screen below, is checked.
        bridge.showQuitConfirmActivityResult(2);
        openedScreen().findViewById(R.id.tvRealNameNext).performClick();

        // The package name passed here is expected in EXTRA_STRING_PKG_NAME, next to the game's
        // own package in EXTRA_STRING_CURRENT_PKG.
        bridge.showRechargeLimitActivity("{\"canRecharge\":false,\"canNotRechargeReason\":101}", "com.other.game");
        Activity screen = openedScreen();
        assertEquals(screen.getString(R.string.meta_sdk_title_prohibited_not_identify), text(screen, R.id.tvRealNameContent));
        screen.findViewById(R.id.tvRealNameCancel).performClick();

        // getBroadcastIntents keeps every broadcast sent through the application, so the newest
        // one is at the end of the list.
        List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
        Intent click = sent.get(sent.size() - 1);
        assertEquals(MetaX.ACTION_META_SDK_BUTTON_CLICK, click.getAction());
        // getIntExtra defaults to 0, so a missing extra fails these checks unless the expected
        // constant is itself 0.
        assertEquals(MetaX.TYPE_RECHARGE, click.getIntExtra(MetaX.EXTRA_INT_TYPE, 0));
        assertEquals(MetaX.BTN_POS_LEFT, click.getIntExtra(MetaX.EXTRA_INT_BTN_POS, 0));
        assertEquals(101, click.getIntExtra(MetaX.EXTRA_INT_REASON, 0));
        assertEquals("com.other.game", click.getStringExtra(MetaX.EXTRA_STRING_PKG_NAME));
        assertEquals("com.meta.h5game", click.getStringExtra(MetaX.EXTRA_STRING_CURRENT_PKG));
    }
}
