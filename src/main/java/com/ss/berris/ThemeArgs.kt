package com.ss.berris

/**
 * Keys of the settings screen's arguments: the theme's own values, shown where nothing is stored
 * yet (text colours by ColorType after KEY_TEXT_COLOR).
 */
object ThemeArgs {
    /**
     * Used as a prefix with the ColorType appended, giving one text colour key per type.
     */
    const val KEY_TEXT_COLOR = "textColor"
    const val KEY_TEXT_SIZE = "textSize"
    const val KEY_INPUT_METHOD = "inputMethod"
    const val KEY_KEYBOARD_BACKGROUND = "keyboardBackground"
    const val KEY_KEYBOARD_BUTTON_COLOR = "keyboardButtonColor"
    const val KEY_KEYBOARD_STYLE = "keyboardStyle"
    const val KEY_KEYBOARD_TEXT_COLOR = "keyboardTextColor"
}
