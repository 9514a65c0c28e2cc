package com.ss.arison.widget2

import android.graphics.Typeface
import com.ss.arison.plugins.PluginPanel
import com.ss.aris.open.widget.ArisWidget

/**
 * Base for widgets that may be backed by a PluginPanel; plugin stays null until a caller assigns
 * one.
 */
abstract class BasePluginWidget : ArisWidget() {
    var plugin: PluginPanel? = null

    open fun getSubtitle(): String {
        return ""
    }

    open fun setTypeface(typeface: Typeface) {

    }
}
