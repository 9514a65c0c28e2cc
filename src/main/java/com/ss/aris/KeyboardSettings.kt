/*
 * Each property reads the theme's keyboard resources once, when an instance is made. The button
 * colour and style come from the same resources as KeyboardDefaults.
 */
package com.ss.aris

import aris.hacker.launcher.m1.R

/**
 * The keyboard this app's theme comes with, from its resources.
 */
class KeyboardSettings {
    val keyboardButtonColor = appResources.getColor(R.color.keyboard_button_color, null)
    val keyboardBackground = appResources.getColor(R.color.keyboard_background, null)
    val keyboardTextColor = appResources.getColor(R.color.keyboard_text_color, null)
    val inputMethod = appResources.getInteger(R.integer.keyboard_input_method)
    val keyboardStyle = appResources.getInteger(R.integer.keyboard_style)
    val displaySymbols = appResources.getBoolean(R.bool.keyboard_display_symbols)
}
