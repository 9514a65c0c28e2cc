/*
 * Shows one drawable resource, fixed at construction, in a plain ImageView scaled with FIT_CENTER,
 * which keeps the picture's aspect ratio. The class is open so subclasses can bind it to their own
 * picture.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.Plugin

/**
 * Shows the picture it is given, fitted to its tile.
 */
open class ImagePlugin(context: Context, console: Console, parent: ViewGroup?, private val drawableRes: Int) :
    Plugin(context, console, parent) {

    override fun createView(parent: ViewGroup): View = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(drawableRes)
    }
}
