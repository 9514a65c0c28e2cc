package com.ss.berris

import android.view.View

/**
 * A launcher with views for a wallpaper being previewed and for one being loaded.
 */
interface IWallpaperHost {
    /**
     * One view shows the previewed wallpaper, the other shows while one loads.
     */
    fun getWallpaperPreview(): View
    fun getLoadingWallpaperView(): View
}
