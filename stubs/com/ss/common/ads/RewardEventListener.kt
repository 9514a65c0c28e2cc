/*
 * Stand-in for the ad network's SDK (see AdManager): what a rewarded video reports.
 */
package com.ss.common.ads

interface RewardEventListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoStarted()
    fun onRewardedVideoCompleted()
    fun onRewarded(currencyAmount: Int)
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
}
