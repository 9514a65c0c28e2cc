package com.ss.berris.market

import android.app.Activity
import android.widget.ImageView
import androidx.cardview.widget.CardView
import app.remoteconfig.RemoteConfigManager
import com.ss.berris.impl.AppSettings
import com.ss.berris.web.WebUtils
import com.ss.common.WrapImageLoader
import org.json.JSONObject

/**
 * Fills a card with the campaign that remote config holds under a key, a JSON with its "image"
 * and the "url" a tap opens. With no campaign there (as the app's defaults have it) nothing shows
 * and onFailed runs.
 */
class CampaignLoader(activity: Activity, private val prefs: AppSettings, private val listener: Any?) {

    fun load(activity: Activity, key: String, card: CardView, style: Int, from: String, onLoaded: () -> Unit, onFailed: () -> Unit) {
        val campaign = RemoteConfigManager().getString2(key)
        if (campaign.isEmpty()) return onFailed()
        val json = JSONObject(campaign)
        val image = ImageView(activity)
        card.addView(image)
        WrapImageLoader.getInstance().displayImage(json.optString("image"), image)
        card.setOnClickListener { WebUtils.openUrl(activity, json.optString("url")) }
        onLoaded()
    }

    companion object {
        const val STYLE_CARD = 1
    }
}
