/*
 * Offers a user ways to unlock content (a rewarded ad, a purchase, or a free application) and
 * reports a Status to a caller-supplied callback. Callers set the callback with showThen, which
 * runs showDialog. showDialog either hands off straight to ApplyForFreeDialog, or picks a layout
 * from getFrom(), fills in its views, wires the buttons and displays it. The overridden
 * RewardedAdDialog hooks and the button handlers write the shared status field, and onDismissed
 * reads it to decide what to report or whether to chain into applyForFree or an interstitial. That
 * interstitial is loaded in the background once the rewarded ad has loaded.
 */
package com.ss.berris.store

import android.app.Activity
import android.app.Dialog
import android.text.Html
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import aris.hacker.launcher.m1.R

import billing.RewardedAdDialog
import billing.EventTracker
import billing.PurchaseInfo
import billing.PurchaseHelper

import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.accounts.DismissClickListener
import com.ss.berris.ads.AdConfig
import com.ss.berris.ads.AdPolicy
import com.ss.berris.PurchaseHost
import com.ss.berris.analysis.SlotRecorder
import com.ss.common.WrapImageLoader
import com.ss.common.ads.AdManager
import com.ss.common.ads.InterstitialAd
import com.ss.views.CodingTextView

import app.remoteconfig.RemoteConfigManager
import indi.shinado.piping.bridge.IConfigBridge.Status
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.DisplayUtil

/**
 * previewUrl feeds both the screenshot views and the purchase flow. canDismiss is passed unchanged
 * to RewardedAdDialog.
 */
open class EarnPointDialog(
    activity: Activity,
    from: String,
    val previewUrl: String,
    canDismiss: Boolean = false
) : RewardedAdDialog(activity, from, canDismiss) {

    /**
     * Holds the latest outcome recorded by the hooks and buttons. It starts at NONE, and
     * onDismissed turns it into the value the callback receives.
     */
    protected var status: Status = Status.NONE
    /**
     * A no-op until showThen replaces it, so outcomes from a dialog opened through showDialog
     * alone are dropped.
     */
    private var statusCallback: (Status) -> Unit = {}
    /**
     * Stays null until an interstitial load succeeds. displayAd treats null as not displayed.
     */
    private var ad: InterstitialAd? = null

    /**
     * Makes sure the reward_not_finish hint is typed at most once per dialog instance.
     */
    private var hintShown: Boolean = false

    /**
     * Stores display counts and times for the "apply_4_free" campaign, which
     * isCampaignLimitReached and applyForFree share.
     */
    private val configs = InternalConfigs(activity)
    private val adTracker = SlotRecorder(activity)

    /**
     * Passes APPLIED through and stamps the campaign time after the callback runs. Every other
     * result from ApplyForFreeDialog is reported as AD_NOT_DISPLAYED.
     */
    private fun applyForFree() {
        log("go apply4free")

        val dialog = ApplyForFreeDialog(getActivity(), getFrom(), previewUrl, )
        dialog.showWithCallback(false) { status ->
            log("apply4free -> $status")
            if (status == Status.APPLIED) {
                statusCallback(Status.APPLIED)

                configs.updateCampaignLastDisplayTime("apply_4_free")
            } else {
                statusCallback(Status.AD_NOT_DISPLAYED)
            }
        }

    }

    /**
     * On close, the callback receives whatever status holds at that moment. When this is reached
     * from onDismissed, that is one of the unmapped states, such as LOADED or WATCHED.
     */
    private fun displayAd() {
        val rs= ad?.show(object : InterstitialAd.InterstitialEventListener {
            override fun onShown(ad: InterstitialAd) {
            }

            override fun onClosed() {
                statusCallback( status)
            }

            override fun onClicked(ad: InterstitialAd) {
            }

        })
       log("displayAd: $rs")
        // A null ad gives a null rs, so the caller hears AD_NOT_DISPLAYED at once and no close
        // callback follows.
        if (rs == null || rs !=InterstitialAd.resultDisplayed()){
            statusCallback( Status.AD_NOT_DISPLAYED)
        }
    }

    /**
     * Cleared by suppressShow. While false, isEligibleForApply returns false.
     */
    private var showEnabled = true

    /**
     * A rawId of -1 means no plugin is set, so the resource default is used. Slot 1 maps to
     * slot1_default_id and any other index to slot2_default_id. For example, (2, -1) gives
     * slot2_default_id, while (1, 7) gives 7.
     */
    private fun getSlotId(slotIndex: Int, rawId: Int): Int {
        return if (rawId == -1) {
            getActivity().resources.getInteger(
                if (slotIndex == 1) R.integer.slot1_default_id
                else R.integer.slot2_default_id
            )
        } else {
            rawId
        }
    }

    /**
     * Returns silently if AdManager cannot create an ad. A failed load only logs, so ad keeps its
     * previous value, which is null the first time.
     */
    private fun loadInterstitialAd() {
        val slotId = AdConfig.getInterstitialSlot()

        val loadingId = AdConfig.getAdUnitId(getActivity(), slotId)
        val ins = AdManager.createInterstitialAd() ?: return
        ins.prepare(getContext(), loadingId)
        adTracker.logLoad(slotId)

        log("loading ad....$slotId, $loadingId")

        ins.load(object : InterstitialAd.InterstitialLoadListener {
            override fun onFailed(msg: String) {
                log("ad error: $msg")
                adTracker.logLoadFailed(slotId, msg)
            }

            override fun onLoaded(ad: InterstitialAd) {
                log("ad loaded")
                adTracker.logLoaded(slotId)
                // Stores the prepared instance ins rather than the listener's argument.
                this@EarnPointDialog.ad = ins
            }
        })
    }

    /**
     * True once the stored count reaches the remote maximum, which defaults to 2. For example, a
     * count of 2 against a maximum of 2 gives true.
     */
    private fun isCampaignLimitReached(): Boolean {
        return configs.getCampaignDisplayTimes("apply_4_free") >=
                RemoteConfigManager().getIntWithSuffix(
                    getActivity(),
                    RemoteConfigManager.applyThemeFreeMax,
                    2
                )
    }

    /**
     * False when suppressShow was called, when getFrom() is one of the five listed sources, or
     * when the remote flag (default true) is off. Subclasses may override it.
     */
    open fun isEligibleForApply(): Boolean {
        var type = getFrom()

        val noEligible = arrayOf(
            "keyboard",
            "unlock1",
            "unlock2",
            "unlock",
            "removeAd"

        ).contains(type)

        return showEnabled && !noEligible && RemoteConfigManager().getBooleanWithSuffix(
            getActivity(),
            RemoteConfigManager.enableApplyThemeFree,
            true
        )
    }

    /**
     * Returns this so it can be chained, as in suppressShow().showThen { }.
     */
    fun suppressShow(): EarnPointDialog {
        showEnabled = false
        return this
    }

    open fun showDialog() {
        EventTracker.logEvent(getContext(), "f_${getFrom()}_show")
        log("doShow")
        // When eligible and the count has reached the limit, this dialog's own layout is never
        // shown and ApplyForFreeDialog takes over.
        if (isEligibleForApply() && isCampaignLimitReached()) {
            applyForFree()
            return
        }

        var type = getFrom()
        // plugin1/plugin2 share one layout and unlock1/unlock2 share another. Any unlisted source
        // falls back to the themes layout.
        var layout = when (type) {
            "unlock" -> R.layout.dialog_earn_point_to_unlock
            "removeAd" -> R.layout.dialog_remove_ad_by_ad
            "plugin1" -> R.layout.dialog_earn_point_4_plugins_v3
            "plugin2" -> R.layout.dialog_earn_point_4_plugins_v3
            "unlock1" -> R.layout.dialog_earn_point_4_the_other_plugin
            "unlock2" -> R.layout.dialog_earn_point_4_the_other_plugin
            "keyboard" -> R.layout.dialog_earn_point_4_keyboard
            "applyKeyboard" -> R.layout.dialog_loading_rewarded_ads
            else -> R.layout.dialog_earn_point_4_themes
        }

        setLayout(layout)

        //-------------- initialize ui -------------------------
        if ("removeAd" == type) {
            findViewById<TextView?>(R.id.watch_ad_tv)?.let {
                it.text = Html.fromHtml(
                    getActivity()
                        .resources
                        .getString(
                            R.string.remove_ads_by_watching_ads,
                            RemoteConfigManager().getIntWithSuffix(
                                getActivity(),
                                RemoteConfigManager.removeAdPeriodHour,
                                RemoteConfigManager.hoursPerDay,
                            )
                        )
                )
            }
        }

        // Only some layouts have this view. It slides in from 100dp left while fading to full
        // opacity over 300ms.
        var themeScreenshot = findViewById<ImageView?>(R.id.theme_screenshot)
        themeScreenshot?.let {
            WrapImageLoader.getInstance().displayImage(this.previewUrl, themeScreenshot)
            themeScreenshot!!.translationX = DisplayUtil.dip2px(getActivity(), -100f).toFloat()
            themeScreenshot!!.animate()
                .alpha(1f)
                .translationX(.0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        if ("unlock" == type) {
            findViewById<TextView?>(R.id.hint_tv)?.let {
                it.text = Html.fromHtml(
                    getActivity().getString(
                        R.string.unlock_widget_watching_ad,
                        PurchaseInfo.getPrice()
                    )
                )
            }
        }

        // These layouts show two slots. The preview goes in the slot named by the source, and the
        // other slot shows the icon of the plugin currently set there. For plugin1, the preview
        // fills plugin1 sliding from the left, and plugin2 shows slot 2's plugin icon. The other
        // sources mirror this from the right.
        if (arrayOf("plugin1", "plugin2", "unlock1", "unlock2").contains(type)) {
            var iconViewId = -1
            var pluginScreenshot: ImageView? = null
            val slideFromDp: Float
            if ("plugin1" == type || "unlock1" == type) {
                slideFromDp = -100f
                iconViewId = R.id.plugin2
                pluginScreenshot = findViewById(R.id.plugin1)
            } else {
                slideFromDp = 100f
                iconViewId = R.id.plugin1
                pluginScreenshot = findViewById(R.id.plugin2)
            }

            val slot = if ("plugin1" == type || "unlock1" == type) 2 else 1
            val settings = PluginSettings(getContext())
            val id = getSlotId(slot, settings.getSlot(slot))

            // set plugin icon
            findViewById<ImageView?>(iconViewId)!!.let {
                it.setImageResource(PluginRegistry.getPluginDrawable(id))
            }
            //set screenshot

            pluginScreenshot!!.let {
                WrapImageLoader.getInstance().displayImage(this.previewUrl, it)
                it.translationX = DisplayUtil.dip2px(getActivity(), slideFromDp).toFloat()
                it.animate()
                    .alpha(1f)
                    .translationX(.0f)
                    .setDuration(300)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }


        // Listeners are attached before display so the buttons work from the first frame.
        setupButtons()
        display()

        // applyKeyboard uses a loading layout, so loading starts without waiting for a button
        // press.
        if ("applyKeyboard" == type) {
            startLoading()
        }

    }

    /**
     * The callback is set first because applyForFree can be reached from inside showDialog.
     */
    fun showThen(then: (Status) -> Unit) {
        statusCallback = then
        showDialog()
    }

    /**
     * Once the label has been typed, the button is re-enabled and its listener swapped. After
     * that, a press records APPLIED and dismisses instead of calling earnPoints again.
     */
    fun enableButton(descRes: Int = R.string.apply) {
        findViewById<CodingTextView?>(R.id.button_ctv)?.let {
            it.typeText(
                getActivity().getString(descRes),
                CodingTextView.defaultSpeed(),
                object : CodingTextView.OnFinishListener {
                    override fun onFinish() {
                        findViewById<View?>(R.id.btn_earn_points)?.let {
                            it.isEnabled = true
                        }

                        findViewById<View?>(R.id.btn_earn_points)?.let { btn ->
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    status = Status.APPLIED
                                    dismiss()
                                }
                            })
                        }
                    }
                })
        }

    }

    /**
     * Only PURCHASED_SINGLE or PURCHASED_VIP closes the dialog. Any other purchase result leaves
     * it open with status unchanged. The cancel button is always hidden.
     */
    fun setupButtons() {

        findViewById<View?>(R.id.btn_earn_points)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    earnPoints()
                }
            })
        }

        findViewById<View?>(R.id.btn_go_premium)?.let { button ->
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    PurchaseHelper.purchase(
                        getContext(),
                        getFrom(),
                        previewUrl
                    ) { rs: PurchaseHost.PurchaseResult ->
                        if (rs == PurchaseHost.PurchaseResult.PURCHASED_SINGLE || rs == PurchaseHost.PurchaseResult.PURCHASED_VIP) {
                            status = Status.PURCHASED
                            dismiss()
                        }
                    }
                }
            })
        }

        findViewById<View?>(R.id.btn_cancel)?.let {
            it.visibility = View.GONE
        }

    }

    /**
     * status is set before delegating, so it already reads LOADING when the base class takes over.
     */
    override fun startLoading() {
        status = Status.LOADING
        super.startLoading()
    }

    override fun onLoadFailed() {
        status = Status.FAILED
        // nothing left to wait for: Back closes it and the caller hears FAILED
        setCancelable(true)
        super.onLoadFailed()
    }

    override fun onCampaignDisplayed() {
        status = Status.CAMPAIGN_DISPLAYED
        super.onCampaignDisplayed()
    }

    /**
     * PURCHASED, APPLIED, FAILED and CAMPAIGN_DISPLAYED are reported as they are. Any other state
     * falls through to applyForFree if eligible, then an interstitial if the remote flag allows,
     * else AD_NOT_DISPLAYED. For example, closing a "keyboard" dialog after LOADED skips
     * applyForFree and may show the interstitial.
     */
    override fun onDismissed() {
        super.onDismissed()
        log("on dismiss -> $status")
        if (status == Status.PURCHASED) {
            statusCallback(status)
        } else {
            log("try display ad: $status")
            // This is read before the branches, even when an earlier branch wins.
            val shouldDisplayAd = RemoteConfigManager().getBoolean(RemoteConfigManager.shouldDisplayAdNotEarningPts)
            if (status == Status.APPLIED) {
                statusCallback(Status.APPLIED)
            } else if (status == Status.FAILED) {
                statusCallback(Status.FAILED)
            } else if (status == Status.CAMPAIGN_DISPLAYED) {
                statusCallback(Status.CAMPAIGN_DISPLAYED)
            } else if (isEligibleForApply()) {
                applyForFree()
            } else if (shouldDisplayAd) {
                displayAd()
            } else {
                statusCallback(Status.AD_NOT_DISPLAYED)
            }
        }

    }

    override fun onAdWatched() {
        super.onAdWatched()
        status = Status.WATCHED
        // This dismisses with WATCHED, so onDismissed routes it through the fallback chain rather
        // than reporting APPLIED.
        if ("applyKeyboard" == getFrom()) {
            dismiss()
        } else if (!hintShown) {
            hintShown = true
            findViewById<CodingTextView?>(R.id.hint_ctv)?.let {
                it.typeText(
                    getActivity().getString(R.string.reward_not_finish),
                    CodingTextView.defaultSpeed(),
                    NoOpFinishListener
                )
            }
        }
    }

    /**
     * For the default path, status stays REWARDED until the re-enabled button is pressed.
     * Dismissing before then goes through onDismissed's fallback chain.
     */
    override fun onRewarded() {
        status = Status.REWARDED
        if ("applyKeyboard" == getFrom()) {
            status = Status.APPLIED
            dismiss()
        } else if ("removeAd" == getFrom()) {
            // The confirmation dialog is independent of this one, so it stays on screen after
            // dismiss below until its OK button closes it.
            val dialog = Dialog(getActivity(), R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_ads_removed_by_ads)
            dialog.show()
            dialog.findViewById<TextView>(R.id.console_ad_removed_tv).text =
                Html.fromHtml(
                    getActivity().getString(
                        R.string.msg_console_ad_removed,
                        RemoteConfigManager().getIntWithSuffix(
                            getActivity(),
                            RemoteConfigManager.removeAdPeriodHour,
                            RemoteConfigManager.hoursPerDay
                        )
                    )
                )

            dialog.findViewById<View>(R.id.btn_ok)
                .setOnClickListener(DismissClickListener(dialog))
            status = Status.APPLIED
            dismiss()
        } else if (RemoteConfigManager().getBoolean(RemoteConfigManager.epAutoApply)) {
            status = Status.APPLIED
            dismiss()

        } else {
            // The button is disabled while the hint types, so earnPoints cannot be pressed again
            // before enableButton swaps the listener.
            findViewById<View?>(R.id.btn_earn_points)?.let {
                it.isEnabled = false
            }
            val hintCTV = findViewById<CodingTextView?>(R.id.hint_ctv)
            if (hintCTV != null) {
                hintCTV.typeText(
                    getActivity().getString(R.string.ready_to_apply),
                    CodingTextView.defaultSpeed(),
                    object : CodingTextView.OnFinishListener {
                        override fun onFinish() {
                            enableButton()
                        }
                    })
            } else {
                enableButton()
            }
        }
    }

    /**
     * A non-premium user gets an interstitial preloaded when the policy allows, so displayAd can
     * have one ready by dismissal.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        status = Status.LOADED
        if (!isPremium() && AdPolicy.shouldLoadInterstitial(
                getAppContext(),
                AdConfig.getInterstitialSlot()
            )
        ) {
            log("load interstitial ad")
            loadInterstitialAd()
        }
    }

    /**
     * A shared listener for typed text that needs no follow-up.
     */
    protected object NoOpFinishListener : CodingTextView.OnFinishListener {
        override fun onFinish() {
        }
    }


}
