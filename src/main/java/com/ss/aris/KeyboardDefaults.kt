package com.ss.aris

import aris.hacker.launcher.m1.R

/**
 * The app's default keyboard button colour and style, from its resources.
 */
class KeyboardDefaults {
    /**
     * These read the same resources as KeyboardSettings, so the defaults and the shipped settings
     * agree.
     */
    val buttonColor = appResources.getColor(R.color.keyboard_button_color, null)
    val style = appResources.getInteger(R.integer.keyboard_style)
}
