package com.ss.berris.configs.settings

/**
 * Posted when the keyboard's height (an index of the keyboard_heights array) was set.
 */
class KeyboardHeightEvent(private val height: Int) {
    /**
     * An index into keyboard_heights, not a height in pixels.
     */
    fun height() = height
}
