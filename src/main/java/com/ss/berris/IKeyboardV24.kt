package com.ss.berris

/**
 * A launcher keyboard whose buttons take a colour of their own.
 */
interface IKeyboardV24 {
    /**
     * Kept apart from IKeyboard, so only keyboards with coloured buttons implement it.
     */
    fun setKeyboardButtonColor(color: Int)
}
