/*
 * Hosts a GlobeView as the plugin's whole view and starts loading it as soon as it is created.
 * Each theme colour reaches the globe after the base handles it, and the globe is destroyed after
 * the base's own teardown.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.Plugin
import com.ss.globe.view.GlobeView

/**
 * The turning globe page, drawn in the theme colour.
 */
class GlobePlugin(context: Context, console: Console, parent: ViewGroup?) : Plugin(context, console, parent) {

    private lateinit var globe: GlobeView

    /**
     * The globe reference is kept for the colour and destroy hooks, so both need createView to
     * have run first.
     */
    override fun createView(parent: ViewGroup): View = GlobeView(context, null).also {
        globe = it
        it.loadGlobe()
    }

    override fun setThemeColor(color: Int) {
        super.setThemeColor(color)
        globe.setThemeColor(color)
    }

    override fun onDestroy() {
        super.onDestroy()
        globe.destroy()
    }
}
