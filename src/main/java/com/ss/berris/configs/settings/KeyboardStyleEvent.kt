package com.ss.berris.configs.settings

/**
 * Posted when the keyboard's style was set (or previewed).
 */
class KeyboardStyleEvent(private val style: Int) {
    /**
     * May come from a preview, not only from a saved choice.
     */
    fun style() = style
}
