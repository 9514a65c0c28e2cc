package com.ss.aris

import aris.hacker.launcher.m1.R

/**
 * The app's default terminal font (an asset name) and wallpaper, from its resources.
 */
class DefaultTheme {
    /**
     * Read once, when the object is built, through appResources.
     */
    val typeface: String = appResources.getString(R.string.theme_typeface)
    val wallpaper: String = appResources.getString(R.string.theme_wallpaper)
}
