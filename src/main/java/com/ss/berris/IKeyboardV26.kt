package com.ss.berris

/**
 * A launcher that switches between its input methods.
 */
interface IKeyboardV26 {
    /**
     * Called with the input method just chosen, as an Int.
     */
    fun onInputMethodChanged(inputMethod: Int)
}
