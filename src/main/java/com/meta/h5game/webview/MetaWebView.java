/*
 * WebView subclass that applies fixed settings at construction and installs an internal client.
 * That client relays each WebViewClient callback to an optional caller client, then to private
 * page listeners, then to the default behaviour. The page listener tracks load state: on finish it
 * restores a pending scroll offset and, while the page shows no horizontal scroll range, posts a
 * 200 ms task that nudges the vertical scroll between 1 and 0. onScrollChanged turns that nudging
 * off and reports direction and edge events to a ScrollListener. Helpers build javascript: URLs to
 * call page functions, and destroy cancels the posted task and detaches the client before the base
 * destroy.
 */
package com.meta.h5game.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

public class MetaWebView extends WebView {
    /**
     * True from each page start until onScrollChanged sees a positive horizontal scroll range;
     * while it is true, each page finish schedules another scroll nudge.
     */
    private boolean autoScrollEnabled = true;

    private WebSettings webSettings;

    private ParamsCallback paramsCallback;

    private boolean pageFinished;

    /**
     * When true, the next page finish scrolls once to savedScrollY and clears this flag.
     */
    private boolean pendingScrollRestore;

    private int savedScrollY;

    private ScrollListener scrollListener;

    /**
     * Y offset the next nudge scrolls to; it alternates 1, 0, 1 on successive runs.
     */
    private int scrollPosition = 1;

    /**
     * Created once and reused, so destroy can cancel the same Runnable that postDelayed queued.
     */
    private Runnable scrollToggle;

    /**
     * Installed as the real WebViewClient; clients passed in by callers only become its delegate.
     */
    private DelegatingWebViewClient clientProxy;

    private long loadStartTime;

    public MetaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    /**
     * setupClientProxy must run before any caller client is set, because setWebViewClient drops
     * clients while clientProxy is still null.
     */
    private void initWebView() {
        this.configureSettings();
        this.disableOverScroll();
        this.setupClientProxy();
    }

    private void disableOverScroll() {
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * configureAppCache runs first and picks the cache mode from the network state at construction
     * time.
     */
    private void configureSettings() {
        WebSettings settings = this.getWebSettings();
        this.configureAppCache();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        // Pins text zoom at 100 percent so page text keeps its designed size.
        settings.setTextZoom(100);
        this.configureStorage();
        this.setDomStorageEnabled(true);
    }

    private void setupClientProxy() {
        this.loadStartTime = System.currentTimeMillis();
        this.clientProxy = new DelegatingWebViewClient();
        this.clientProxy.addPageListener(new PageListener() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                MetaWebView.this.pageFinished = true;
                // The restore is consumed once: the flag is cleared before scrolling, so later
                // loads do not jump back again.
                if (MetaWebView.this.pendingScrollRestore) {
                    MetaWebView.this.pendingScrollRestore = false;
                    webView.scrollTo(0, MetaWebView.this.savedScrollY);
                }

                if (MetaWebView.this.autoScrollEnabled) {
                    if (MetaWebView.this.scrollToggle == null) {
                        // Here this is the anonymous listener, which owns toggleScrollPosition;
                        // the Runnable is built only on the first finished page.
                        MetaWebView.this.scrollToggle = this::toggleScrollPosition;
                    }
                    // Each finished page posts one more nudge 200 ms later while the page still
                    // has no horizontal range.
                    MetaWebView.this.postDelayed(MetaWebView.this.scrollToggle, 200L);
                }

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap icon) {
                MetaWebView.this.pageFinished = false;
                // Re-arms the nudge for every new page, even if the previous page turned it off.
                MetaWebView.this.autoScrollEnabled = true;
            }

            // With scrollPosition 1, this scrolls to y=1 and stores 0; the next run scrolls to y=0
            // and stores 1.
            private void toggleScrollPosition() {
                MetaWebView.this.scrollTo(0, MetaWebView.this.scrollPosition);
                MetaWebView.this.scrollPosition =
                        MetaWebView.this.scrollPosition != 1 ? 1 : 0;
            }
        });
        // super is used because the override below only stores a delegate and would never install
        // the proxy itself.
        super.setWebViewClient(this.clientProxy);
    }

    /**
     * Returns false when the service is missing or there is no active network; otherwise it needs
     * both isConnected and a CONNECTED state.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected()
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        } else {
            return false;
        }
    }

    /**
     * Caches the settings object on first use, so all the setters below share one reference.
     */
    public WebSettings getWebSettings() {
        if (this.webSettings == null) {
            this.webSettings = this.getSettings();
        }

        return this.webSettings;
    }

    /**
     * Appends "()" when the call text does not already end in ")": "refresh" loads
     * "javascript:refresh()", while "refresh(1)" loads as given.
     */
    public void invokeJs(String function) {
        StringBuilder jsUrl = new StringBuilder("javascript:");
        if (!function.endsWith(")")) {
            function = function + "()";
        }

        jsUrl.append(function);
        this.loadUrl(jsUrl.toString());
    }

    /**
     * Each argument becomes a single-quoted JS string through String.valueOf, so numbers and null
     * reach the page as text. Examples: ("show", 5, "a'b") loads javascript:show('5','a\'b'), and
     * ("show") with no arguments loads javascript:show().
     */
    public void invokeJsWithArgs(String function, Object... args) {
        StringBuilder jsUrl = new StringBuilder();
        jsUrl.append("javascript:");
        String jsName;
        if (function.contains("(")) {
            // Keeps the name up to and including the first "(" and drops the rest, so ("show(x)",
            // 5) loads javascript:show('5').
            jsName = function.substring(0, function.indexOf("(") + 1);
        } else {
            jsUrl.append(function);
            jsName = "(";
        }

        jsUrl.append(jsName);

        for (int i = 0; i < args.length; ++i) {
            Object arg = args[i];
            jsUrl.append("'");
            // escape so an argument cannot leave its quoted JS string
            jsUrl.append(String.valueOf(arg).replace("\\", "\\\\").replace("'", "\\'"));
            jsUrl.append("'");
            // Commas go only between arguments, never after the last one.
            if (i != args.length - 1) {
                jsUrl.append(",");
            }
        }

        jsUrl.append(")");
        this.loadUrl(jsUrl.toString());
    }

    /**
     * JavaScript is switched on or off by isAddJs, but the bridge is registered under jsName
     * either way.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public <T extends Activity> void addJsBridge(boolean isAddJs,
                                                 WebBridgeBase<T> jsBridge, String jsName) {
        this.getWebSettings().setJavaScriptEnabled(isAddJs);
        this.addJavascriptInterface(jsBridge, jsName);
    }

    /**
     * From Lollipop on, insecure content is never loaded inside secure pages; database and DOM
     * storage are switched on for all versions.
     */
    public void configureStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWebSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        this.getWebSettings().setDatabaseEnabled(true);
        this.getWebSettings().setDatabasePath("/data/data");
        this.getWebSettings().setDomStorageEnabled(true);
    }

    /**
     * Uses a webcache folder inside the app's files directory, and only when that folder exists or
     * can be created. The cache mode is set once here: online gives LOAD_NO_CACHE, which fetches
     * from the network each time, and offline gives LOAD_CACHE_ONLY, so only cached content loads.
     */
    public void configureAppCache() {
        File appCacheDir =
                new File(this.getContext().getFilesDir().getAbsolutePath() + "/webcache/");
        if (appCacheDir.exists() || appCacheDir.mkdirs()) {
            this.getWebSettings().setAppCachePath(appCacheDir.getAbsolutePath());
            this.getWebSettings().setAppCacheEnabled(true);
            if (this.isNetworkConnected()) {
                this.getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                this.getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        }

    }

    /**
     * Order matters: the pending nudge is cancelled first so it cannot run on a destroyed view,
     * and clearListeners drops the delegate and page listeners before the base destroy runs.
     */
    @Override
    public void destroy() {
        this.removeCallbacks(this.scrollToggle);
        this.stopLoading();
        this.getSettings().setJavaScriptEnabled(false);
        this.removeAllViews();
        this.clientProxy.clearListeners();
        super.destroy();
    }

    @Override
    protected void onScrollChanged(int newLeft, int newTop, int oldLeft, int oldTop) {
        if (this.autoScrollEnabled) {
            int range = this.computeHorizontalScrollRange();
            // A positive range turns the nudge off until the next page start, while a range of 0
            // keeps it on; the callback sees the range on each scroll while the flag was still
            // true.
            this.autoScrollEnabled = range <= 0;
            if (this.paramsCallback != null) {
                this.paramsCallback.onHorizontalRangeChanged(range);
            }
        }

        if (this.scrollListener != null) {
            this.scrollListener.onScrollChanged(newLeft, newTop, oldLeft, oldTop);
            // Up and down compare the old and new top, so a purely horizontal scroll fires
            // neither.
            if (oldTop > newTop) {
                this.scrollListener.onScrollUp();
            }

            if (newTop > oldTop) {
                this.scrollListener.onScrollDown();
            }

            if (newTop == 0) {
                this.scrollListener.onScrollToTop();
            }

            // Bottom needs the exact sum, so it fires only when the scroll offset equals the range
            // minus the extent.
            if (this.computeVerticalScrollOffset() + this.computeVerticalScrollExtent()
                    == this.computeVerticalScrollRange()) {
                this.scrollListener.onScrollToBottom();
            }
        }

    }

    public void setDomStorageEnabled(boolean enabled) {
        this.getWebSettings().setDomStorageEnabled(enabled);
    }

    public void setJsEnable(boolean enabled) {
        this.getWebSettings().setJavaScriptEnabled(enabled);
    }

    public void setOnMetaWebViewParamsCallback(ParamsCallback callback) {
        this.paramsCallback = callback;
    }

    public void setOnMetaWebViewScroll(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Does not install the client: it becomes the delegate that the proxy forwards to, null
     * removes the delegate, and calls made before the proxy exists are ignored.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (this.clientProxy != null) {
            this.clientProxy.setDelegate(client);
        }

    }

    /**
     * Internal hook for page start and finish, run by the proxy after the delegate and before the
     * base class.
     */
    private interface PageListener {
        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    /**
     * Receives the horizontal scroll range while the nudge is still armed.
     */
    public interface ParamsCallback {
        void onHorizontalRangeChanged(int range);
    }

    /**
     * onScrollChanged runs on every scroll, before the direction and edge events derived from the
     * same offsets.
     */
    public interface ScrollListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);

        void onScrollDown();

        void onScrollToBottom();

        void onScrollToTop();

        void onScrollUp();
    }

    /**
     * Each override forwards to the delegate first when one is set; page start and finish then run
     * the page listeners, and the base class runs last. Callbacks added in newer API levels skip
     * the delegate on older devices and fall back to the base class.
     */
    private class DelegatingWebViewClient extends WebViewClient {
        private ArrayList<PageListener> pageListeners;
        private WebViewClient delegate;

        /**
         * One-byte image/png stream answered locally in place of favicon requests, so the WebView
         * uses it instead of fetching the file.
         */
        private WebResourceResponse createBlankResponse() {
            byte[] emptyBytes = new byte[]{0};
            return new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(emptyBytes));
        }

        /**
         * Empties the listener list rather than setting it to null, so onPageStarted and
         * onPageFinished can still loop over it after destroy.
         */
        void clearListeners() {
            this.delegate = null;
            if (this.pageListeners != null) {
                this.pageListeners.clear();
            }

        }

        void setDelegate(WebViewClient client) {
            this.delegate = client;
        }

        /**
         * Creates the list on first use; a listener already present, judged by equals, is not
         * added twice.
         */
        void addPageListener(PageListener listener) {
            if (this.pageListeners == null) {
                this.pageListeners = new ArrayList<>();
            }

            if (!this.pageListeners.contains(listener)) {
                this.pageListeners.add(listener);
            }

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (this.delegate != null) {
                this.delegate.doUpdateVisitedHistory(view, url, isReload);
            }

            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (this.delegate != null) {
                this.delegate.onFormResubmission(view, dontResend, resend);
            }

            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (this.delegate != null) {
                this.delegate.onLoadResource(view, url);
            }

            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            if (this.delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.delegate.onPageCommitVisible(view, url);
            }

            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (this.delegate != null) {
                this.delegate.onPageFinished(view, url);
            }

            // The list exists here because setupClientProxy adds a listener before this client is
            // installed.
            for (PageListener listener : this.pageListeners) {
                listener.onPageFinished(view, url);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (this.delegate != null) {
                this.delegate.onPageStarted(view, url, favicon);
            }

            for (PageListener listener : this.pageListeners) {
                listener.onPageStarted(view, url, favicon);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            if (this.delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.delegate.onReceivedClientCertRequest(view, request);
            }

            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            if (this.delegate != null) {
                this.delegate.onReceivedError(view, errorCode, description, failingUrl);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            if (this.delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.delegate.onReceivedError(view, request, error);
            }

            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            if (this.delegate != null) {
                this.delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            if (this.delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.delegate.onReceivedHttpError(view, request, errorResponse);
            }

            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account,
                                           String args) {
            if (this.delegate != null) {
                this.delegate.onReceivedLoginRequest(view, realm, account, args);
            }

            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (this.delegate != null) {
                this.delegate.onReceivedSslError(view, handler, error);
            }

            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (this.delegate != null) {
                this.delegate.onScaleChanged(view, oldScale, newScale);
            }

            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            if (this.delegate != null) {
                this.delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
            }

            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (this.delegate != null) {
                this.delegate.onUnhandledKeyEvent(view, event);
            }

            super.onUnhandledKeyEvent(view, event);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Any URL containing "favicon.ico" anywhere gets the blank image; other requests go to
            // the delegate from Lollipop on, and to the base class otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.getUrl().toString().contains("favicon.ico")) {
                return this.createBlankResponse();
            } else {
                return this.delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        this.delegate.shouldInterceptRequest(view, request) :
                        super.shouldInterceptRequest(view, request);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Same favicon rule for the string form; url must not be null.
            if (url.contains("favicon.ico")) {
                return this.createBlankResponse();
            } else {
                return this.delegate != null ? this.delegate.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return this.delegate != null ?
                    this.delegate.shouldOverrideKeyEvent(view, event) :
                    super.shouldOverrideKeyEvent(view, event);
        }

        /**
         * The request form reaches the delegate only from Nougat on; older devices get the base
         * result.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return this.delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    this.delegate.shouldOverrideUrlLoading(view, request) :
                    super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the delegate's decision when a delegate is set, and the base default
            // otherwise.
            return this.delegate != null ?
                    this.delegate.shouldOverrideUrlLoading(view, url) :
                    super.shouldOverrideUrlLoading(view, url);
        }
    }
}
