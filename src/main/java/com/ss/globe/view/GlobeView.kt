package com.ss.globe.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class GlobeView @SuppressLint("SetJavaScriptEnabled")
constructor(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    private var pageLoaded = false
    /**
     * Scripts queued while the page is still loading; onPageFinished runs them in the order they
     * were added and then empties the list.
     */
    private val pendingUrls = ArrayList<String>()

    init {
        setWebChromeClient(GlobeChromeClient())
        setBackgroundColor(0x00000000)
        val settings = settings
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = true
        settings.domStorageEnabled = true
        settings.displayZoomControls = false
        settings.allowUniversalAccessFromFileURLs = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Always reports touches as unhandled and never passes them on to the WebView, so the page
        // itself gets no touch input.
        return false
    }

    fun loadGlobe() {
        loadUrl("file:///android_asset/globe/globe.html")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                pageLoaded = true
                // Centering runs 1500 ms after the page finishes; pending scripts are sent right
                // away without waiting for it.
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
        // Example: 0xFF336699 gives "ff336699", and substring(2, 8) gives "336699", which drops
        // the alpha. Alpha below 0x10 gives fewer than 8 hex digits, and substring then throws.
        val url = "javascript:changeGlobeBackgroundColor('0x" + Integer.toHexString(color).substring(2, 8) + "')"
        // Before onPageFinished the script is only queued; it is flushed there.
        if (pageLoaded) {
            loadUrl(url)
        } else {
            pendingUrls.add(url)
        }
    }

    fun setThemeColor(color: Int) {
        try {
            // Same hex slicing as the background color, with a '#' prefix; a too-short hex string
            // throws and is swallowed, so nothing is applied or queued.
            val url = "javascript:changeGlobeThemeColor('#" + Integer.toHexString(color).substring(2, 8) + "')"
            if (pageLoaded) {
                loadUrl(url)
            } else {
                pendingUrls.add(url)
            }
        } catch (ignored: Exception) {
        }
    }
}
