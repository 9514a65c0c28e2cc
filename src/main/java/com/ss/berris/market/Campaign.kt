package com.ss.berris.market

import android.content.Context
import app.remoteconfig.RemoteConfigManager
import org.json.JSONObject

/**
 * The campaign a remote-config key holds: a JSON with its banner "image" and the "url" a tap opens.
 * The defaults hold none.
 */
class Campaign(val banner: String, val url: String) {

    companion object {
        /** The key's campaign, if it holds one. */
        fun load(context: Context, field: String): List<Campaign> {
            val json = RemoteConfigManager().getString(field)
            // An empty value means the slot holds no campaign.
            if (json.isEmpty()) return emptyList()
            // A non-empty value that is not a JSON object throws JSONException. A missing "image"
            // or "url" becomes "".
            val campaign = JSONObject(json)
            return listOf(Campaign(campaign.optString("image"), campaign.optString("url")))
        }
    }
}
