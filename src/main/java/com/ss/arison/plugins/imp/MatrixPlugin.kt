/*
 * Shows a MatrixEffect as the whole plugin view and hands it each theme colour after the base's
 * own handling. The effect runs its own animation while it is attached.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.Plugin

/**
 * Falling columns of characters in the theme colour.
 */
class MatrixPlugin(context: Context, console: Console, parent: ViewGroup?) : Plugin(context, console, parent) {

    private lateinit var matrix: MatrixEffect

    override fun createView(parent: ViewGroup): View = MatrixEffect(context).also { matrix = it }

    override fun setThemeColor(color: Int) {
        super.setThemeColor(color)
        matrix.setColor(color)
    }
}
