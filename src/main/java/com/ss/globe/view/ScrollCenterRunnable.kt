/*
 * Scrolls a WebView so its content is centred: an unspecified measure gives the content's full
 * size, and half its excess over the view's size is the offset, e.g. width 1200 in an 800 view
 * scrolls x to 200.
 */
package com.ss.globe.view

import android.util.Log
import android.view.View
import android.webkit.WebView

internal class ScrollCenterRunnable(private val webView: WebView) : Runnable {

    override fun run() {
        webView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val measuredHeight = webView.measuredHeight
        val winHeight = webView.height
        val measuredWidth = webView.measuredWidth
        val winWidth = webView.width

        webView.scrollTo((measuredWidth - winWidth) / 2, (measuredHeight - winHeight) / 2)
        Log.d("MainActivity", "size: " + measuredWidth + ", " + measuredHeight + "-> " + winWidth + ", " + winHeight)
    }
}
