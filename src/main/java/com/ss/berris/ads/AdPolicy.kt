package com.ss.berris.ads

import android.content.Context
import com.ss.berris.impl.AppSettings

/**
 * Whether an interstitial is worth loading: premium users see no ads.
 */
object AdPolicy {
    /**
     * A new AppSettings is made on each call to read isPremium.
     */
    fun shouldLoadInterstitial(context: Context, slot: Int) = !AppSettings(context).isPremium()
}
