/*
 * Hosts the game page in a MetaWebView that fills the window, with the system UI flags applied
 * before the view is set. A JS bridge is registered under the name taken from resources, and it is
 * given this activity so the page can call finishWeb or interceptSystemBack. Every link the page
 * navigates to first goes through ExternalLinkHandler: web URLs stay in the view, and any other
 * URL is handled outside it.
 */
package com.meta.h5game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meta.h5game.util.ExternalLinkHandler;
import com.meta.h5game.util.SystemUiHelper;
import com.meta.h5game.webview.MetaWebView;
import com.meta.h5game.webview.WebActivityJsBridge;

/**
 * 游戏页面容器：全屏的 MetaWebView，页面通过 JsBridge 调用 sdk
 */
public class H5GameWebActivity extends Activity {

    private final ExternalLinkHandler linkHandler = new ExternalLinkHandler();
    private MetaWebView webView;
    /**
     * The page sets this through the bridge and nothing resets it, so from then on the back key
     * does nothing in this activity. It is volatile because the bridge writes it and onBackPressed
     * reads it.
     */
    private volatile boolean interceptBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUiHelper.applySystemUiFlags(getWindow());
        webView = new MetaWebView(this, null);
        setContentView(webView);
        webView.addJsBridge(true, new WebActivityJsBridge(getApplication(), this, webView),
                getString(R.string.js_bridge_name));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                linkHandler.handleUrl(H5GameWebActivity.this, url);
                // Order matters: isWebUrl is read after handleUrl has seen this url. Returning
                // true stops the WebView from loading the url, and returning false lets it load.
                return !linkHandler.isWebUrl();
            }
        });
        webView.loadUrl(getString(R.string.game_url));
    }

    public void finishWeb() {
        finish();
    }

    public void interceptSystemBack() {
        interceptBack = true;
    }

    @Override
    public void onBackPressed() {
        if (!interceptBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
