package com.ss.berris.configs.settings

/**
 * Posted when the keyboard's vibration (an index of the keyboard_vibration array) was set.
 */
class KeyboardVibrateEvent(private val vibrate: Int) {
    /**
     * An index into keyboard_vibration, not a duration.
     */
    fun vibrate() = vibrate
}
