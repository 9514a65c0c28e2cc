package com.ss.berris.configs.settings

/**
 * Posted when the keyboard's symbol row was shown or hidden.
 */
class DisplaySymbolsEvent(private val display: Boolean) {
    /**
     * true shows the symbol row and false hides it.
     */
    fun display() = display
}
