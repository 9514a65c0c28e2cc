package com.ss.berris.configs.settings

/**
 * Posted when the keyboard's text colour was set (or previewed).
 */
class KeyboardTextColorEvent(private val color: Int) {
    /**
     * Posted for previews too, not only for saved colours.
     */
    fun color() = color
}
