package com.meta.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.meta.h5game.webview.MetaWebView;
import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.server.RealNameStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way Android does, under Robolectric: the manifest's application, then its
 * launcher activity, with MetaX pointed at the real-name stand-in. Prints what the screen holds.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RealNameStubServer server = new RealNameStubServer();
        H5GameWebActivity activity = Robolectric.buildActivity(H5GameWebActivity.class).setup().get();
        MetaX.INSTANCE.init(activity.getApplication(), true, server.baseUrl());

        // Expects the web view to be the first child of the content view; the cast fails
        // otherwise.
        MetaWebView webView = (MetaWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String jsName = activity.getString(R.string.js_bridge_name);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        System.out.println("application:   " + activity.getApplication().getClass().getName());
        System.out.println("activity:      " + activity.getClass().getName());
        System.out.println("page loaded:   " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("JS bridge:     window." + jsName + " -> "
                + shadowOf(webView).getJavascriptInterface(jsName).getClass().getName());
        System.out.println("fullscreen:    " + ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
                + ", hide navigation: " + ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)
                + ", immersive sticky: " + ((flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0));
        System.out.println("real-name server: " + server.baseUrl());
        server.stop();
    }
}
