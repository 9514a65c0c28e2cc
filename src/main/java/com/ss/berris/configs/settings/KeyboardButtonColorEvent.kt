package com.ss.berris.configs.settings

/**
 * Posted when the keyboard's button colour was set (or previewed).
 */
class KeyboardButtonColorEvent(private val color: Int) {
    /**
     * Also posted for a preview, so the colour may not be stored.
     */
    fun color() = color
}
