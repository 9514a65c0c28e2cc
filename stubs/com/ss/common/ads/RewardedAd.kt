/*
 * Stand-in for the ad network's SDK (see AdManager): a rewarded video. A load with no fill fails
 * with NO_FILL; a filled one plays through when shown.
 */
package com.ss.common.ads

import android.app.Activity

class RewardedAd {

    private var listener: RewardEventListener? = null
    /** Whether the loaded video rewards; null while none is loaded. */
    private var reward: Boolean? = null

    fun load(activity: Activity, adId: String, listener: RewardEventListener) {
        this.listener = listener
        reward = AdManager.takeFill()
        AdManager.post {
            if (reward == null) listener.onRewardedVideoAdFailedToLoad(NO_FILL) else listener.onRewardedVideoAdLoaded()
        }
    }

    fun show() {
        val listener = listener ?: return
        val rewards = reward ?: return
        reward = null
        AdManager.post {
            listener.onRewardedVideoStarted()
            if (rewards) {
                listener.onRewardedVideoCompleted()
                listener.onRewarded(1)
            }
            listener.onRewardedVideoAdClosed()
        }
    }

    companion object {
        const val NO_FILL = 3
    }
}
