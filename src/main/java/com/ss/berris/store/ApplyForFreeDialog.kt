/*
 * Runs an unlock-for-free flow: the constructor picks a layout by `from` and wires the cancel and
 * earn buttons, and pressing earn (or calling showWithCallback with applyNow) puts the button in a
 * busy state and loads a rewarded video. A video that loads is shown at once, and closing it marks
 * the item applied. If the video fails, an interstitial is loaded and shown as soon as it arrives,
 * and closing it after it was displayed marks the item applied. A remote flag can also treat a
 * failed interstitial load as applied. The shared status field stays NONE unless markApplied runs,
 * and the dismiss listener hands it to the caller's callback.
 */
package com.ss.berris.store

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import aris.hacker.launcher.m1.R
import billing.EventTracker
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.ads.AdConfig
import com.ss.berris.analysis.SlotRecorder
import com.ss.berris.home.UpdateHelper
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import com.ss.common.ads.AdManager
import com.ss.common.ads.InterstitialAd
import com.ss.common.ads.RewardEventListener
import com.ss.common.ads.RewardedAd
import indi.shinado.piping.bridge.IConfigBridge
import app.remoteconfig.RemoteConfigManager

/**
 * Dialog that lets the user unlock an item for free by watching a rewarded video,
 * falling back to an interstitial ad when the video fails to load.
 */
class ApplyForFreeDialog(
    val activity: Activity,
    val from: String,
    private val preview: String,
) : Dialog(activity, R.style.MGDialog) {

    private var rewardAd: RewardedAd? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set to APPLIED only by markApplied; the dismiss listener registered in showWithCallback
     * reads it and reports it.
     */
    private var status = IConfigBridge.Status.NONE

    init {
        when {
            // Any `from` containing "plugin" gets the two-slot plugin layout, and every other
            // value gets the theme layout with a single preview image.
            from.contains("plugin") -> {
                setContentView(R.layout.dialog_unlock_free_4_plugins_v3)
                setupPluginViews()
            }
            else -> {
                setContentView(R.layout.dialog_free_unlock_theme)
                if ("applyKeyboard" == from) {
                    findViewById<TextView>(R.id.apply_free_message).setText(R.string.free_unlock_keyboard)
                }
                WrapImageLoader.getInstance().displayImage(preview, findViewById<ImageView>(R.id.theme_preview))
            }
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_earn_points).setOnClickListener { showApplying() }
        // Back presses and outside taps cannot close the dialog, so it ends only through the
        // cancel button, an ad path or an explicit dismiss.
        setCancelable(false)
    }

    /**
     * For "plugin1" or "unlock1", slot 2 is the one being replaced: its current item goes in the
     * plugin2 view and the preview in plugin1. Any other value targets slot 1, with its current
     * item in plugin1 and the preview in plugin2.
     */
    private fun setupPluginViews() {
        val pluginSettings = PluginSettings(activity)
        // Determine which slot is being replaced
        var slot = if ("plugin1" == from || "unlock1" == from) 2 else 1
        var slotId = pluginSettings.getSlot(slot)
        // -1 from getSlot means nothing is stored for that slot, so the slot's default id comes
        // from integer resources instead.
        if (slotId == -1) {
            slotId = context.resources.getInteger(
                if (slot == 1) R.integer.slot1_default_id else R.integer.slot2_default_id
            )
        }

        // Show current (default) item on the side matching the slot being changed
        val currentSide = if ("plugin1" == from || "unlock1" == from)
            findViewById<ImageView>(R.id.plugin2)
        else
            findViewById<ImageView>(R.id.plugin1)
        currentSide.setImageResource(PluginRegistry.getPluginDrawable(slotId))

        // Show preview image on the other side
        val previewSide = if ("plugin1" == from || "unlock1" == from)
            findViewById<ImageView>(R.id.plugin1)
        else
            findViewById<ImageView>(R.id.plugin2)
        WrapImageLoader.getInstance().displayImage(preview, previewSide)
    }

    /**
     * The busy state (text, disabled button, spinner) stops repeat taps from starting a second
     * load; resetButtons reverses it once an ad loads or the interstitial fails.
     */
    private fun showApplying() {
        findViewById<TextView>(R.id.button_ctv).setText(R.string.applying)
        findViewById<View>(R.id.btn_earn_points).isEnabled = false
        findViewById<View>(R.id.progress_earn_point).visibility = View.VISIBLE
        loadRewardVideo()
    }

    /**
     * Fallback path, reached only from a failed rewarded video load.
     */
    private fun loadInterstitialAd() {
        log("loadInterstitialAd")
        val slot = AdConfig.getInterstitialSlot()
        val slotRecorder = SlotRecorder(context)
        val adId = AdConfig.getAdUnitId(context, slot)

        interstitialAd = AdManager.createInterstitialAd()
        if (interstitialAd == null) return
        // The ad is prepared with the slot's unit id before load is called, and the load is
        // counted against the same slot.
        interstitialAd!!.prepare(activity, adId)
        slotRecorder.logLoad(slot)
        track("loadIt")
        log("loading ad....")
        interstitialAd!!.load(AdLoadListener(slotRecorder, slot))
    }

    /**
     * Carries the recorder and slot so load, display, show and click stats for one attempt all go
     * to the same slot.
     */
    private inner class AdLoadListener(
        private val slotRecorder: SlotRecorder,
        private val slot: Int,
    ) : InterstitialAd.InterstitialLoadListener {

        override fun onLoaded(ad: InterstitialAd) {
            log("ad loaded")
            resetButtons()
            track("loadedIt")
            slotRecorder.logLoaded(slot)
            slotRecorder.logDisplayAfterLoad(slot)
            // The ad is shown as soon as it loads, so show, click and close are tracked only for
            // loaded ads.
            interstitialAd!!.show(AdEventListener())
        }

        /**
         * If the remote unlockAdNotLoaded flag is on, the failed load still grants the unlock.
         * Otherwise the button is restored and a toast is shown, and if itAdFailToUpdate is on,
         * the dialog closes with status NONE and an update dialog opens.
         */
        override fun onFailed(msg: String) {
            log("ad error")
            track("ItF")
            slotRecorder.logLoadFailed(slot, msg)

            val remote = RemoteConfigManager()
            if (remote.getBoolean(RemoteConfigManager.unlockAdNotLoaded)) {
                markApplied()
            } else {
                resetButtons()
                Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show()

                if (remote.getBoolean(RemoteConfigManager.itAdFailToUpdate)) {
                    dismiss()
                    val updateHelper = UpdateHelper(context)
                    updateHelper.showUpdateFailDialog("update2")
                }
            }
        }

        private inner class AdEventListener : InterstitialAd.InterstitialEventListener {
            /**
             * Set only in onShown, so closing counts as earning the reward only when the ad was
             * actually displayed. It is cleared on use so a repeated close callback cannot log or
             * apply twice.
             */
            private var getReward = false
            override fun onShown(ad: InterstitialAd) {
                log("adShow")
                track("showIt")
                getReward = true
                slotRecorder.logShown(slot)
            }
            override fun onClicked(ad: InterstitialAd) {
                log("adClicked")
                slotRecorder.logClicked(slot)
            }
            override fun onClosed() {
                log("adClosed")
                if (getReward) {
                    getReward = false
                    EventTracker.logEvent(activity, "f_$from" + "_getRewards")
                    markApplied()
                }
            }
        }
    }

    /**
     * onRewarded only logs; closing the video is what marks the item applied.
     */
    private fun loadRewardVideo() {
        log("loadRewardVideo")
        track("loadV")
        rewardAd = AdManager.getRewardedAd()
        // If no rewarded ad is available, the method returns here without trying the interstitial.
        if (rewardAd == null) return
        rewardAd!!.load(activity, AdConfig.getAdUnitId(context, AdConfig.getRewardSlotId()),
            object : RewardEventListener {
            override fun onRewardedVideoStarted() {
                log("onRewardedVideoStarted")
            }
            override fun onRewardedVideoCompleted() {
                log("onRewardedVideoCompleted")
            }
            override fun onRewarded(currencyAmount: Int) {
                log("onRewarded:$currencyAmount")
            }
            override fun onRewardedVideoAdLoaded() {
                log("onRewardedVideoAdLoaded")
                resetButtons()
                track("showV")
                rewardAd!!.show()
            }
            override fun onRewardedVideoAdFailedToLoad(error: Int) {
                log("onRewardedVideoAdFailedToLoad:$error")
                track("reF")
                loadInterstitialAd()
            }
            override fun onRewardedVideoAdClosed() {
                log("onRewardedVideoAdClosed")
                track("getR")
                markApplied()
            }
        })
    }

    /**
     * Status must be set before dismiss, because dismissing fires the listener that reads it.
     */
    private fun markApplied() {
        status = IConfigBridge.Status.APPLIED
        dismiss()
    }

    /**
     * The null-safe lookups tolerate a layout that lacks any of these views.
     */
    private fun resetButtons() {
        findViewById<TextView>(R.id.button_ctv)?.setText(R.string.apply)
        findViewById<View>(R.id.btn_earn_points)?.isEnabled = true
        findViewById<View>(R.id.progress_earn_point)?.visibility = View.GONE
    }

    /**
     * Event names join the parts without separators; for example, from "plugin1" and value "loadV"
     * give "f_plugin14f_loadV".
     */
    private fun track(value: String) {
        EventTracker.logEvent(activity, "f_" + from + "4f_" + value)
    }

    fun log(msg: String) {
        Logger.d("ApplyForFreeDialog", msg)
    }

    /**
     * Exceptions from super.dismiss are swallowed, and the finally block destroys any interstitial
     * whether or not the dismiss succeeded.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ignored: Exception) {
        } finally {
            interstitialAd?.destroy()
        }
    }

    /**
     * If show throws, the callback gets NONE at once and no dismiss listener is registered.
     * Otherwise the dismiss listener logs the status name and passes the status on. applyNow
     * starts loading the ad without waiting for a tap.
     */
    fun showWithCallback(applyNow: Boolean = false, then: (status: IConfigBridge.Status) -> Unit) {
        track("show")
        try {
            show()
        } catch (ignored: Exception) {
            then(IConfigBridge.Status.NONE)
            return
        }

        if (applyNow) {
            showApplying()
        }

        setOnDismissListener {
            track(status.toString())
            then(status)
        }
    }
}
