/*
 * Abstract widget base that holds an optional PluginPanel and offers subtitle and typeface hooks
 * for subclasses to override; assigning the typeface property forwards each new non-null value to
 * setTypeface.
 */
package com.ss.arison.widget2

import android.graphics.Typeface
import com.ss.arison.plugins.PluginPanel
import com.ss.aris.open.widget.ArisWidget

abstract class BasePluginWidget : ArisWidget() {
    var plugin: PluginPanel? = null
        private set

    fun setPlugin(plugin: PluginPanel) {
        this.plugin = plugin
    }

    open fun getSubtitle(): String {
        return ""
    }

    val subtitle: String
        @JvmName("subtitleText") get() = getSubtitle()

    /** The launcher's form for setTypeface; a new typeface is handed on to it. */
    var typeface: Typeface? = null
        @JvmName("assignTypeface") set(value) {
            // The same instance is ignored, so setTypeface runs only when the value changes.
            if (value === field) return
            field = value
            if (value != null) setTypeface(value)
        }

    open fun setTypeface(typeface: Typeface) {

    }
}
