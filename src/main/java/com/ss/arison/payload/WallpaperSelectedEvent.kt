package com.ss.arison.payload

/**
 * A wallpaper was picked: [value] names it.
 */
class WallpaperSelectedEvent(val value: String)
