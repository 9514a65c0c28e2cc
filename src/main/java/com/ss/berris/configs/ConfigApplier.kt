package com.ss.berris.configs

import android.content.Context
import com.ss.berris.themes.ThemeApplier
import org.json.JSONObject

/**
 * Applies settings exported by the settings screen (its sync JSON) to the launcher's settings,
 * then has the host restart the launcher so that it shows them.
 */
object ConfigApplier {
    /**
     * Delegates to ThemeApplier.applyThemeJson, passing from through unchanged.
     */
    fun apply(context: Context, config: JSONObject, from: String) =
        ThemeApplier.applyThemeJson(context, config, from, true)
}
