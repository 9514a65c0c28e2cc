package com.ss.berris

/**
 * A launcher with its own keyboard, which the host sets up as the settings change.
 */
interface IKeyboard {
    fun setKeyboardBackgroundColor(color: Int)
    fun setKeyboardHeight(height: Int)
    fun setKeyboardStyle(style: Int)
    fun setKeyboardTextColor(color: Int)
    fun setKeyboardSoundEffectEnabled(enabled: Boolean)
    /**
     * vibrate is an Int, not an on/off flag like the sound effect.
     */
    fun setKeyboardVibrate(vibrate: Int)
    fun displaySymbols(display: Boolean)
}
