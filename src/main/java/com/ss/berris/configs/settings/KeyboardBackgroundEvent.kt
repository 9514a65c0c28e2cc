package com.ss.berris.configs.settings

/**
 * Posted when the keyboard's background colour was set.
 */
class KeyboardBackgroundEvent(private val color: Int) {
    /**
     * The colour is a plain Int, passed on as given.
     */
    fun color() = color
}
