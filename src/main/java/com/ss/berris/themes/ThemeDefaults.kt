package com.ss.berris.themes

import android.content.Context
import com.ss.aris.open.util.FileUtil
import org.json.JSONObject

/**
 * Theme JSONs the app may ship as assets: the one applied when the set-up ends (launch.json) and
 * the one applied on the first start (default.json); null when there is none.
 */
object ThemeDefaults {

    fun loadLaunchJson(context: Context): JSONObject? = load(context, "launch.json")

    fun loadDefaultJson(context: Context): JSONObject? = load(context, "default.json")

    /**
     * Gives null when there is no such asset. An asset that is not a JSON object throws
     * JSONException.
     */
    private fun load(context: Context, name: String) = FileUtil.getStringFromAssets(context, name)?.let { JSONObject(it) }
}
