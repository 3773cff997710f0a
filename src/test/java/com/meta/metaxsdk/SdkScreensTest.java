/*
 * Checks the SDK's own screens. MetaWebActivity is built from the intent that showWebActivity
 * starts, and its title, loaded URL and back button are checked. The two limit dialogs are views
 * added to the host's window manager and not activities, so the test reads them from
 * ShadowWindowManagerImpl, takes the newest view as the overlay, and clicks its buttons. A
 * three-int callback records the type, position and reason each button reports.
 */
package com.meta.metaxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerImpl;
import android.webkit.WebView;
import android.widget.TextView;

import com.meta.metaxsdk.bean.RealNameResult;
import com.meta.metaxsdk.ui.UIShowImpl;
import com.meta.metaxsdk.ui.act.MetaWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {

    @Test
    public void webActivityShowsTitleAndUrlAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only records a start on the host; the activity is built from the captured intent to
        // check what it receives.
        MetaX.INSTANCE.showWebActivity(host, "https://sdk-vendor.example/help.html", "帮助");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(MetaWebActivity.class, intent).setup().get();
        assertEquals("帮助", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("https://sdk-vendor.example/help.html",
                shadowOf((WebView) page.findViewById(R.id.wvWebView)).getLastLoadedUrl());
        page.findViewById(R.id.ibBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void overlayDialogsShowTheReasonAndAnswerTheButton() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) host.getWindowManager());
        // The view count before showing is kept, so the test can check that the click removes the
        // overlay.
        int before = windows.getViews().size();
        int[] answer = new int[3];
        kotlin.jvm.functions.Function3<Integer, Integer, Integer, kotlin.Unit> callback = (type, pos, reason) -> {
            answer[0] = type;
            answer[1] = pos;
            answer[2] = reason;
            return null;
        };

        // With this bean the dialog shows the youth-time-end text and hides the cancel button.
        new UIShowImpl().showPlayTimeLimitDialog(host, new RealNameResult.PlayGameBean(false, 3, 8, 22, 0), callback);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = windows.getViews();
        // The overlay is added last, so it is the final view in the list.
        View overlay = views.get(views.size() - 1);
        assertEquals(host.getString(R.string.meta_sdk_title_youth_time_end),
                ((TextView) overlay.findViewById(R.id.tvRealNameContent)).getText().toString());
        assertEquals(View.GONE, overlay.findViewById(R.id.tvRealNameCancel).getVisibility());
        overlay.findViewById(R.id.tvRealNameNext).performClick();
        // Clicking next removes the overlay and reports 1,2,3 through the callback.
        assertEquals(before, windows.getViews().size());
        assertEquals("1,2,3", answer[0] + "," + answer[1] + "," + answer[2]);

        new UIShowImpl().showRechargeLimitDialog(host, new RealNameResult.RechargeBean(false, 100), callback);
        shadowOf(Looper.getMainLooper()).idle();
        views = windows.getViews();
        overlay = views.get(views.size() - 1);
        assertEquals(host.getString(R.string.meta_sdk_btn_login),
                ((TextView) overlay.findViewById(R.id.tvRealNameNext)).getText().toString());
        overlay.findViewById(R.id.tvRealNameCancel).performClick();
        // Cancel reports type 2 and position 1; the reason equals the 100 given to RechargeBean.
        assertEquals("2,1,100", answer[0] + "," + answer[1] + "," + answer[2]);
    }
}
