package com.ss.aris

import aris.hacker.launcher.m1.R

/**
 * The app's default terminal font (an asset name) and style, from its resources.
 */
class TerminalDefaults {
    /**
     * This is the same font resource that DefaultTheme and ThemeSettings read, so all three agree.
     */
    val typeface: String = appResources.getString(R.string.theme_typeface)
    val style = appResources.getInteger(R.integer.terminal_style)
}
