package com.ss.berris

/**
 * What the host tells the launcher: a screen it showed over the launcher was dismissed.
 */
interface IHomeCallback {
    /**
     * Called when a screen the host showed over the launcher closes.
     */
    fun onDismiss()
}
