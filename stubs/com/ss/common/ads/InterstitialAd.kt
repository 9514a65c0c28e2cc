/*
 * Stand-in for the ad network's SDK (see AdManager): a full-screen ad. A load with no fill fails;
 * a filled one is shown once and then closed.
 */
package com.ss.common.ads

import android.content.Context

class InterstitialAd {

    interface InterstitialLoadListener {
        fun onFailed(msg: String)
        fun onLoaded(ad: InterstitialAd)
    }

    interface InterstitialEventListener {
        fun onShown(ad: InterstitialAd)
        fun onClosed()
        fun onClicked(ad: InterstitialAd)
    }

    private var adUnitId = ""
    private var loaded = false
    private var showing = false

    fun prepare(context: Context, adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun load(listener: InterstitialLoadListener) {
        val fill = AdManager.takeFill()
        AdManager.post {
            if (fill == null) {
                listener.onFailed("no fill: $adUnitId")
            } else {
                loaded = true
                listener.onLoaded(this)
            }
        }
    }

    fun show(listener: InterstitialEventListener): Int {
        if (showing) return resultDisplaying()
        if (!loaded) return resultNotReady()
        loaded = false
        showing = true
        AdManager.post {
            listener.onShown(this)
            showing = false
            listener.onClosed()
        }
        return resultDisplayed()
    }

    fun destroy() {
        loaded = false
    }

    companion object {
        @JvmStatic fun resultDisplayed() = 0
        @JvmStatic fun resultError() = 1
        @JvmStatic fun resultNotReady() = 2
        @JvmStatic fun resultDisplaying() = 3
    }
}
