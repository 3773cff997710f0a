/*
 * Generic bridge base typed by activity; its constructor ignores both arguments.
 */
package com.meta.h5game.webview;

import android.app.Activity;
import android.webkit.WebView;

public class WebBridgeBase<T extends Activity> {

    public WebBridgeBase(T activity, WebView webView) {
    }

}
