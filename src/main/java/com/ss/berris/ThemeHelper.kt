package com.ss.berris

import android.content.Context
import com.ryg.dynamicload.DLPlugin
import com.ss.aris.open.console.functionality.ITextureAris
import indi.shinado.piping.config.InternalConfigs

/**
 * Keeps the launcher's own text colours as the settings of its package where none is stored yet,
 * so that the settings screen, opened without the theme's arguments, shows them.
 */
class ThemeHelper {
    fun applyTheme(context: Context, theme: DLPlugin, packageName: String) {
        val texture = theme as? ITextureAris ?: return
        val configs = InternalConfigs(context, packageName)
        // Each colour is read with the default as fallback and written back. Stored colours stay
        // and missing ones get the default.
        ITextureAris.ColorType.values().forEach { configs.setTextColor(it, configs.getTextColor(it, texture.getDefaultTextColor(it))) }
    }
}
