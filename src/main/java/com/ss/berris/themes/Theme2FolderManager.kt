package com.ss.berris.themes

import android.content.Context
import com.ss.arison.plugins.PluginSettings
import indi.shinado.piping.config.InternalConfigs

/**
 * Keeps the current settings of a theme package as a stored theme, so that the settings screen
 * lists it among the recent themes.
 */
object Theme2FolderManager {
    fun storeTheme(context: Context, packageName: String, screenshotUrl: String, asNew: Boolean) {
        val theme = Theme2()
        // The package name's hash is used as the id, so two packages with the same hash share an
        // id.
        theme.themeId = packageName.hashCode()
        theme.screenshotUrl = screenshotUrl
        // The package's restored theme wins. Without one, the current plugin settings are stored.
        theme.config = InternalConfigs(context, packageName).getRestoredTheme().ifEmpty { PluginSettings(context).toJson().toString() }
        theme.lastUpdateTime = System.currentTimeMillis()
        // Saves a fresh model, so each call inserts a new row.
        theme.save()
    }
}
