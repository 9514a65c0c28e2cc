package com.ss.berris.market

import android.content.Context
import app.remoteconfig.RemoteConfigManager
import org.json.JSONArray

/**
 * A campaign of a remote-config slot: its banner image, title, text and the address it opens.
 * A slot holds a JSON array of them; the defaults hold none.
 */
class Campaign(val banner: String, val title: String, val content: String, val url: String) {

    companion object {
        fun load(context: Context, field: String): List<Campaign> {
            val json = RemoteConfigManager().getString2(field)
            if (json.isEmpty()) return emptyList()
            val array = JSONArray(json)
            return (0 until array.length()).map { array.getJSONObject(it) }.map {
                Campaign(it.optString("banner"), it.optString("title"), it.optString("content"), it.optString("url"))
            }
        }
    }
}
