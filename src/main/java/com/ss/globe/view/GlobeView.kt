/*
 * Shows a globe page from the app's assets in a transparent WebView and recolours it by running
 * JavaScript calls. Calls made before the page has finished loading are queued in pendingUrls and
 * run once onPageFinished fires, which also schedules a scroll that centres the page. That client
 * is set only by loadGlobe, so queued calls run only after loadGlobe has been called and its page
 * has loaded.
 */
package com.ss.globe.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class GlobeView @SuppressLint("SetJavaScriptEnabled")
constructor(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    /**
     * Set true only in onPageFinished; until then both colour setters queue their scripts instead
     * of running them.
     */
    private var pageLoaded = false
    private val pendingUrls = ArrayList<String>()

    init {
        setWebChromeClient(GlobeChromeClient())
        setBackgroundColor(Color.TRANSPARENT)
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = true
        settings.domStorageEnabled = true
        settings.displayZoomControls = false
        settings.allowUniversalAccessFromFileURLs = true
    }

    /**
     * Returning false without calling super means this view never handles touch events itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    fun loadGlobe() {
        loadUrl("file:///android_asset/globe/globe.html")
        // The client is assigned after loadUrl starts, and the queue is drained in the order
        // scripts were added, then emptied so no script runs twice.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                pageLoaded = true
                // The centring scroll runs 1.5 seconds after the page reports it has finished
                // loading.
                view?.postDelayed(ScrollCenterRunnable(view), 1500)
                // scripts requested before the page was ready are run now
                if (pendingUrls.isNotEmpty()) {
                    for (pendingUrl in pendingUrls) {
                        loadUrl(pendingUrl)
                    }
                    pendingUrls.clear()
                }
            }
        }
    }

    override fun destroy() {
        clearHistory()
        clearCache(true)
        loadUrl("about:blank")
        onPause()
        removeAllViews()
        destroyDrawingCache()
        pauseTimers()
        super.destroy()
    }

    fun setGlobeBackgroundColor(color: Int) {
        // Example: 0xFF336699 gives "336699": the six hex digits of the colour, without its alpha.
        val url = "javascript:changeGlobeBackgroundColor('0x" + String.format("%06x", color and 0xFFFFFF) + "')"
        if (pageLoaded) {
            loadUrl(url)
        } else {
            pendingUrls.add(url)
        }
    }

    fun setThemeColor(color: Int) {
        try {
            // The same six hex digits as the background color, with a '#' prefix.
            val url = "javascript:changeGlobeThemeColor('#" + String.format("%06x", color and 0xFFFFFF) + "')"
            if (pageLoaded) {
                loadUrl(url)
            } else {
                pendingUrls.add(url)
            }
        } catch (ignored: Exception) {
        }
    }
}
