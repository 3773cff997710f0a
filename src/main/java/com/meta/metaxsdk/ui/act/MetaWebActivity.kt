/*
 * Shows a URL in a plain WebView under a title bar that has a back button. startActivity puts the
 * URL and title into the intent, adding NEW_TASK when the context is not an Activity, and onCreate
 * reads them back. A null URL leaves the WebView empty. Setting a default WebViewClient keeps link
 * loads inside this view instead of handing them to another app.
 */
package com.meta.metaxsdk.ui.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.meta.metaxsdk.R

class MetaWebActivity : Activity() {

    companion object {

        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        fun startActivity(context: Context?, url: String?, title: String?) {
            context?.apply {
                val intent = Intent(this, MetaWebActivity::class.java)
                intent.putExtra(EXTRA_URL, url)
                intent.putExtra(EXTRA_TITLE, title)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.meta_sdk_act_web)

        findViewById<View>(R.id.ibBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(EXTRA_TITLE)
        val webView = findViewById<WebView>(R.id.wvWebView)
        webView.webViewClient = WebViewClient()
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }
}
