package com.ss.berris

/**
 * Asks the host to show a full-screen ad for the slot, and with goPremium the premium page after it.
 */
class StartInterstitialAdEvent(private val placement: Int, private val from: String, private val goPremium: Boolean) {
    /**
     * placement is an AdConfig slot, such as UNLOCK or REWARD.
     */
    fun placement() = placement
    fun from() = from
    fun goPremium() = goPremium
}
