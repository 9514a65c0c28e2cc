/*
 * Opens a single URL, passed as the "url" extra, in a WebView that keeps navigation inside this
 * activity.
 */
package com.ss.berris.news

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The in-app browser: shows one web page, and follows its links in place.
 */
class WebviewActivity : Activity() {

    companion object {
        fun launch(context: Context, url: String) {
            // FLAG_ACTIVITY_NEW_TASK lets launch be called from any Context, not only an activity.
            context.startActivity(Intent(context, WebviewActivity::class.java).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        // Setting a plain WebViewClient makes clicked links load in this view instead of an
        // external browser.
        web.webViewClient = WebViewClient()
        setContentView(web)
        web.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
