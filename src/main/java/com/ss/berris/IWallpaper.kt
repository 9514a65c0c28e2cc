package com.ss.berris

import android.widget.ImageView

/**
 * A launcher that shows its own wallpaper in an image view; defaultWallpaper is "drawable://<id>".
 */
interface IWallpaper {
    fun wallpaperImageView(): ImageView
    val defaultWallpaper: String
}
