package com.ss.aris

import aris.hacker.launcher.m1.R
import com.ss.common.DefaultApplication

/**
 * A getter, so each use asks the application instance for its resources again.
 */
internal val appResources get() = DefaultApplication.getInstance().resources

/**
 * The theme this app ships, from its resources: the terminal font (an asset), the text typed at
 * start (null for none), a JSON of icon-pack settings, the widgets shown at start (e.g. "3;7;")
 * and the colour of each kind of text.
 */
class ThemeSettings {
    val typeface: String = appResources.getString(R.string.theme_typeface)
    /**
     * An empty resource string means no init text, so callers only need to test for null.
     */
    val initText: String? = appResources.getString(R.string.theme_init_text).ifEmpty { null }
    val json: String = appResources.getString(R.string.theme_json)
    val startUpItems: String = appResources.getString(R.string.theme_start_up_items)
    val baseColor = appResources.getColor(R.color.theme_base_color, null)
    val themeColor = appResources.getColor(R.color.theme_theme_color, null)
    val pipeColor = appResources.getColor(R.color.theme_pipe_color, null)
    val appColor = appResources.getColor(R.color.theme_app_color, null)
    val contactColor = appResources.getColor(R.color.theme_contact_color, null)
}
