/*
 * Tests the real-name form from start to finish: the page asks the bridge to open the form, the
 * started intent is used to build MetaRealNameActivity, and fields are filled and buttons clicked
 * on it directly. Registration goes to a RealNameStubServer over HTTP, and its outcome reaches the
 * page as a javascript:showRealNameActivityResult URL loaded into the game's WebView. Dialogs are
 * looked up through the fragment manager under the tag "simple dialog", after idling the main
 * looper so that pending transactions are committed. Input checks, server refusal, leaving with
 * the confirm dialog and the notice link are each covered.
 */
package com.meta.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.h5game.webview.MetaWebView;
import com.meta.h5game.webview.WebActivityJsBridge;
import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.R;
import com.meta.metaxsdk.net.UrlConstants;
import com.meta.metaxsdk.server.RealNameStubServer;
import com.meta.metaxsdk.ui.act.MetaRealNameActivity;
import com.meta.metaxsdk.ui.act.MetaWebActivity;
import com.meta.metaxsdk.ui.dialog.SimpleDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page opens MetaX's real-name form; the form registers with the server; the page learns the outcome. */
@RunWith(RobolectricTestRunner.class)
public class RealNameFormTest {

    private RealNameStubServer server;
    private H5GameWebActivity game;
    private MetaWebView webView;
    private Activity form;

    @Before
    public void setUp() throws Exception {
        server = new RealNameStubServer();
        game = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        // Unlike the bridge test, init gets false as its second argument here.
        MetaX.INSTANCE.init(game.getApplication(), false, server.baseUrl());
        webView = (MetaWebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        WebActivityJsBridge bridge = (WebActivityJsBridge) shadowOf(webView)
                .getJavascriptInterface(game.getString(com.meta.h5game.R.string.js_bridge_name));
        // Robolectric records the activity the bridge starts but does not launch it, so the intent
        // is taken from the game activity and built by hand.
        bridge.showRealNameActivityResult("user-7", "com.game.seven");
        Intent intent = shadowOf(game).getNextStartedActivity();
        form = Robolectric.buildActivity(MetaRealNameActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Validation runs on the click, so every call gives a new toast or starts a new request.
     */
    private void submit(String name, String number) {
        ((EditText) form.findViewById(R.id.etIdentifyRealName)).setText(name);
        ((EditText) form.findViewById(R.id.etIdentifyNumber)).setText(number);
        form.findViewById(R.id.tvStartIdentifyCertification).performClick();
    }

    private DialogFragment dialog() {
        // Without idling first, a dialog shown with a fragment transaction would not be found yet.
        // null means no dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) form.getFragmentManager().findFragmentByTag("simple dialog");
    }

    @Test
    public void registrationSucceedsAndThePageGetsTrue() throws Exception {
        submit("李四", "440301199912315678");
        // The success dialog only appears once the HTTP answer has come back, so the test polls
        // for it.
        Looping.until(() -> dialog() != null);
        // Clicking finish both sends 'true' to the page and finishes the form.
        dialog().getDialog().findViewById(R.id.tvRealNameFinish).performClick();
        assertEquals("javascript:showRealNameActivityResult('true')", shadowOf(webView).getLastLoadedUrl());
        assertTrue(form.isFinishing());
    }

    @Test
    public void leavingAfterConfirmGivesFalseAndContinueStays() {
        // Pressing back opens the confirm dialog instead of leaving; "continue" must dismiss it
        // and keep the form open.
        form.onBackPressed();
        dialog().getDialog().findViewById(R.id.tvContinueAgree).performClick();
        assertFalse(form.isFinishing());
        assertNull(dialog());

        // Builds a SimpleDialogFragment directly to check that putText sets the button label and
        // that putClickDismiss makes the button close the dialog.
        SimpleDialogFragment.newInstance().setLayoutId(R.layout.meta_sdk_dialog_real_name_confirm)
                .putClickDismiss(R.id.tvContinueAgree).putText(R.id.tvContinueAgree, R.string.meta_sdk_real_name_continue)
                .show(form.getFragmentManager());
        TextView continueAgree = dialog().getDialog().findViewById(R.id.tvContinueAgree);
        assertEquals(form.getString(R.string.meta_sdk_real_name_continue), continueAgree.getText().toString());
        continueAgree.performClick();

        // The second back press confirms leaving, so the page gets 'false' and the form finishes.
        form.onBackPressed();
        dialog().getDialog().findViewById(R.id.tvRealNameConfirm).performClick();
        assertEquals("javascript:showRealNameActivityResult('false')", shadowOf(webView).getLastLoadedUrl());
        assertTrue(form.isFinishing());
    }

    @Test
    public void inputChecksAndServerRefusal() throws Exception {
        // Each of these checks runs before any request, so the toast can be asserted at once. A
        // blank name is checked first, then a one-character name, then a number shorter than 18
        // characters.
        submit(" ", "440301199912315678");
        assertEquals(form.getString(R.string.meta_sdk_error_name_no_input), ShadowToast.getTextOfLatestToast());
        submit("李", "440301199912315678");
        assertEquals(form.getString(R.string.meta_sdk_error_name_too_short), ShadowToast.getTextOfLatestToast());
        submit("李四", "44030119991231");
        assertEquals(form.getString(R.string.meta_sdk_error_no_too_short), ShadowToast.getTextOfLatestToast());

        // This input passes the local checks but the server refuses it. The toast wraps the
        // server's message in meta_sdk_auth_failed, and no success dialog appears.
        submit("李四", "440301199902305678");
        String refused = form.getString(R.string.meta_sdk_auth_failed, "invalid real name or ID number");
        Looping.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog());
    }

    @Test
    public void noticeLinkOpensTheNoticePage() {
        android.text.Spanned text = (android.text.Spanned) ((android.widget.TextView)
                form.findViewById(R.id.tvIdentifyNeedKnowledge)).getText();
        // The notice text holds at least one ClickableSpan; clicking the first one starts
        // MetaWebActivity.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(form.findViewById(R.id.tvIdentifyNeedKnowledge));
        Intent web = shadowOf(form).getNextStartedActivity();
        assertEquals(MetaWebActivity.class.getName(), web.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MetaWebActivity.class, web).setup().get();
        // The page loads UrlConstants.URL_REAL_NAME_NOTICE into its wvWebView.
        assertEquals(UrlConstants.URL_REAL_NAME_NOTICE, shadowOf((android.webkit.WebView) page.findViewById(R.id.wvWebView)).getLastLoadedUrl());
    }
}
