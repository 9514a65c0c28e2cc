package com.ss.berris.market

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.impl.AppSettings
import com.ss.berris.themes.Theme2
import com.ss.common.WrapImageLoader
import indi.shinado.piping.utils.WebsiteUtil

/**
 * Shows the campaigns of the remote-config slots (a card, or a banner in the launcher's view) and
 * the themes kept on the device, a tap on one applying it. Without a campaign in the slot the
 * failure callback runs.
 */
class CampaignManager(private val context: Context, private val settings: AppSettings) {

    /** The slot's first campaign as a card; onSucceed once shown, else onFailed. */
    fun displayCampaign(key: String, from: String, onSucceed: () -> Unit, onFailed: () -> Unit) {
        // return onFailed() leaves the function, so nothing below runs when the slot has no
        // campaign.
        val campaign = Campaign.load(context, key).firstOrNull() ?: return onFailed()
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_campaign_card)
        WrapImageLoader.getInstance().displayImage(campaign.banner, dialog.findViewById<ImageView>(R.id.promotion_banner))
        dialog.findViewById<View>(R.id.promotion_cta).setOnClickListener {
            open(campaign, from)
            // A tap on the call to action both opens the link and closes the card.
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
        // Called right after show(), not after the user acts on the card.
        onSucceed()
    }

    /** The slot's first campaign as a banner in parent. */
    fun displayCampaign(activity: Activity, key: String, parent: ViewGroup, theme: Int, from: String, onSucceed: () -> Unit, onFailed: () -> Unit, onClicked: () -> Unit) {
        val campaign = Campaign.load(activity, key).firstOrNull() ?: return onFailed()
        val banner = ImageView(activity)
        WrapImageLoader.getInstance().displayImage(campaign.banner, banner)
        banner.setOnClickListener {
            open(campaign, from)
            onClicked()
        }
        // The banner is appended to parent, and each call adds another one.
        parent.addView(banner)
        onSucceed()
    }

    /** The themes kept on the device, newest first; a tap applies one (a locked one asks first, the free-theme promo's is free), then then runs. */
    fun displayThemes(list: RecyclerView, from: String, horizontal: Boolean, then: () -> Unit) {
        // Newest first. The same list backs both the adapter and the clicks, so a tapped position
        // indexes the right theme.
        val themes = Select().from(Theme2::class.java).orderBy("lastUpdateTime DESC").execute<Theme2>()
        list.layoutManager = LinearLayoutManager(context, if (horizontal) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL, false)
        list.adapter = themesAdapter(themes)
        list.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The free-theme promo passes premium true, so even a locked theme applies without
                // asking. context must be an Activity, or this cast throws.
                themes[position].apply(context as Activity, from, from == "free_theme" || settings.isPremium)
                then()
            }
        })
    }

    private fun open(campaign: Campaign, from: String) {
        // The event name carries the source: from "home" logs campaign_home_click.
        AnalysisManager.logEvent(context, "campaign_${from}_click")
        WebsiteUtil.start(context, campaign.url)
    }

    companion object {
        const val STYLE_CARD = 1

        /** A list of themes: screenshot and title. */
        fun themesAdapter(themes: List<Theme2>) = object : BaseQuickAdapter<Theme2, BaseViewHolder>(R.layout.item_theme, themes) {
            // A null title or preview shows as "" through title() and previewUrl().
            override fun convert(helper: BaseViewHolder, item: Theme2) {
                helper.setText(R.id.theme_title, item.title())
                WrapImageLoader.getInstance().displayImage(item.previewUrl(), helper.getView<ImageView>(R.id.theme_preview))
            }
        }
    }
}
