/*
 * Stand-in for the ad network's SDK, which is not rebuilt here. No ad is ever served: every load
 * ends in its error callback, unless a test's own call to fillNext() makes the next load fill; that
 * ad then shows and closes, and a rewarded one rewards when asked to.
 */
package com.ss.common.ads

import android.os.Handler
import android.os.Looper

object AdManager {

    /** The fill waiting for the next load: null for none, else whether a rewarded ad rewards. */
    private var fill: Boolean? = null

    /** A test's call: the next ad loaded fills, shows and closes, rewarding if [reward]. */
    @JvmStatic
    fun fillNext(reward: Boolean) {
        fill = reward
    }

    internal fun takeFill(): Boolean? = fill.also { fill = null }

    /** The SDK answers on the main thread, as a network's callbacks arrive. */
    internal fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    @JvmStatic
    fun getRewardedAd(): RewardedAd? = RewardedAd()

    @JvmStatic
    fun createInterstitialAd(): InterstitialAd? = InterstitialAd()
}
