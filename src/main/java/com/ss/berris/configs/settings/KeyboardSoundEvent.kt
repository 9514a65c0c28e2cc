package com.ss.berris.configs.settings

/**
 * Posted when the keyboard's sound effect was turned on or off.
 */
class KeyboardSoundEvent(private val enabled: Boolean) {
    /**
     * true turns the keyboard sound effect on and false turns it off.
     */
    fun enabled() = enabled
}
