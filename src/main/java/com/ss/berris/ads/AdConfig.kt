package com.ss.berris.ads

import android.content.Context

/**
 * Ad configuration: the app's ad slots and the ad unit id each slot loads. No ad settings are set
 * in this build, so the value reported with unlocks is empty.
 */
object AdConfig {
    val settings = Settings()

    class Settings {
        fun getReportValue() = ""
    }

    /**
     * Slot numbers run from 1 to 10 and appear in ad unit ids and in "slot<n>" events.
     */
    const val RESUME = 1
    const val PREMIUM_PAGE = 2
    const val QUIT = 3
    const val THEME_APPLIED = 4
    const val CONFIG_CHANGED = 5
    const val COLOR_TEMPLATE = 6
    const val UNLOCK = 7
    const val RATE = 8
    const val THEMES = 9
    const val REWARD = 10

    /** The interstitial shown when an unlock ends without a reward. */
    fun getInterstitialSlot() = UNLOCK

    fun getRewardSlotId() = REWARD

    /**
     * Built from the package name and the slot: package "x.y" with UNLOCK gives "x.y.slot7".
     */
    fun getAdUnitId(context: Context, slot: Int) = "${context.packageName}.slot$slot"
}
