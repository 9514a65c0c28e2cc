package com.ss.berris

/**
 * A launcher told when a full-screen ad has closed.
 */
interface IAds {
    /**
     * Called on the launcher after a full-screen ad has closed.
     */
    fun onInterstitialClosed()
}
