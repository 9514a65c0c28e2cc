/*
 * Manages interstitial ads for a home activity. It preloads one ad at creation. It then decides
 * which ad slot to show on each resume after the first, on quit, or when a caller requests one.
 * loadInterstitialAd stores a ready ad in interstitialAd, and displayAd checks the policy before
 * passing that ad to showAdInternal. showAdInternal waits while the activity is paused and falls
 * back to a campaign when the ad errors, is not ready or is missing. Flags such as paused,
 * pendingDisplay, pendingAdType and campaignDisplayed carry state between the display path and
 * onResume, which checks them in a fixed order.
 */
package com.ss.berris.ads

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.View
import aris.hacker.launcher.m1.R
import billing.BillingLauncher
import billing.PurchaseInfo
import com.ss.arison.multiple.BaseThemePreviewLauncher
import com.ss.arison.payload.ThemeAppliedEvent
import com.ss.berris.IAds
import com.ss.berris.IPreview
import com.ss.berris.OnRequestListener
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.analysis.SlotRecorder
import com.ss.berris.configs.AdLogger
import com.ss.berris.home.BaseHome
import com.ss.berris.market.CampaignManager
import com.ss.berris.themes.ThemeApplier
import com.ss.common.DefaultApplication
import com.ss.common.ads.AdManager
import com.ss.common.ads.InterstitialAd
import indi.shinado.piping.bill.SkuItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.remoteconfig.RemoteConfigManager

abstract class BaseInterstitialHome : BaseHome(), OnRequestListener {

    protected var marketHelper: CampaignManager? = null
        private set
    val skuItems = HashMap<String, SkuItem>()

    /**
     * Set by onRequest(19) and cleared by onThemeApplied; if it is still true at a normal resume,
     * the resume ad uses the THEME_APPLIED slot instead of RESUME.
     */
    var themeChanged = false
    /**
     * Set when show reports it is already displaying, and cleared again in onShown.
     */
    var displaying = false

    lateinit var adAnalytic: SlotRecorder
    private var adShown = false
    private var loadedAdType = 0
    private var interstitialAd: InterstitialAd? = null

    private var firstResume = true
    private var paused = false
    private var campaignDisplayed = false
    private var waitingToDisplay = false
    /**
     * Holds the caller's callback for an ad that was not ready when forceDisplayWhenNotReady was
     * on; onLoaded passes it to showAdInternal along with the freshly loaded ad.
     */
    private var pendingCallback = {_: AdResult -> }
    private var pendingDisplay = false
    /**
     * Set by showAdThenClose; the next resume shows resumeAdType, runs onAdClosed once and then
     * resets it to a no-op.
     */
    private var pendingAdType = false
    private var resumeAdType = -1
    private var resumeCallback: () -> Unit = {}
    private var onAdClosed: () -> Unit = {}
    private var adLoaded = false
    private var adLoading = false
    private var loadFailed = false

    private val handler = Handler()
    /**
     * Runs only if an ad finishes loading within adWaitMillis of lastAdLoadTime; it is reset to a
     * no-op after every stored load.
     */
    private var waitUntilAdAvailable : () -> Unit = {}
    private var lastAdLoadTime : Long = 0
    private var adWaitMillis: Int = 5000

    enum class AdResult {
        SUCCEED,
        NOT_AVAILABLE,
        NOT_READY,
        INSTANCE_IS_NULL,
        ERROR,
        CAMPAIGN
    }

    open fun onFirstResume() {

    }

    open fun onAdNotDisplayed() {

    }

    fun setCampaignPending(pending: Boolean) {

    }

    /**
     * Called from the ad's onClosed listener after the result callback; by default it notifies the
     * remote activity only when that activity implements IAds.
     */
    open fun onAdFlowFinished() {
        when (mRemoteActivity) {
            is IAds -> {
                (mRemoteActivity as IAds).onInterstitialClosed()
            }
        }
    }

    @Subscribe
    fun onThemeApplied(event: ThemeAppliedEvent) {
        // Clearing the flag here means the next plain resume uses the RESUME slot again.
        themeChanged = false
        when (mRemoteActivity) {
            is IPreview -> {
                (mRemoteActivity as IPreview).showPreview(event.method, event.preview)
            }
        }
    }

    override fun onRequest(code: Int) {
        if (code == 19) {
            themeChanged = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)


        marketHelper = CampaignManager(this, settings)
        adAnalytic = SlotRecorder(this)

        // Preloads a single ad for the first slot the policy allows, checked in the order RESUME,
        // PREMIUM_PAGE, QUIT; if none is allowed, nothing loads and displayAd takes the
        // INSTANCE_IS_NULL fallback.
        if(canShowAd(AdConfig.RESUME))
            loadInterstitialAd(AdConfig.RESUME)
        else if(canShowAd(AdConfig.PREMIUM_PAGE))
            loadInterstitialAd(AdConfig.PREMIUM_PAGE)
        else if(canShowAd(AdConfig.QUIT))
            loadInterstitialAd(AdConfig.QUIT)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        interstitialAd?.destroy()
        interstitialAd = null
        // Drops any queued 500 ms load retries so they cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // While this is true, showAdInternal stores the show in resumeCallback instead of
        // displaying it.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // The first resume after creation never shows an ad; only the onFirstResume hook runs.
        if (firstResume) {
            firstResume = false
            onFirstResume()
        } else {
            // Only one branch runs per resume, in this priority: a deferred show, the skip after a
            // premium-page ad, a showAdThenClose request, then the default resume ad.
            if (pendingDisplay) {
                pendingDisplay = false
                resumeCallback()
            } else if (campaignDisplayed) {
                campaignDisplayed = false
                log("do not display because premium has displayed")
            } else if (pendingAdType) {
                pendingAdType = false
                log("displayAd2")
                displayAd(resumeAdType) {
                    onAdClosed()
                    onAdClosed = {}
                }
            } else {
                var type = AdConfig.RESUME
                if (themeChanged) {
                    //theme changed
                    type = AdConfig.THEME_APPLIED
                }
                //CONFIG CHANGED
                if (configurations.hasConfigChanged() && mRemoteActivity is BaseThemePreviewLauncher) {
                    (mRemoteActivity as BaseThemePreviewLauncher).handleConfigChanged({
                        // First path of the config-change handling: it shows the CONFIG_CHANGED
                        // slot, ignoring the RESUME/THEME_APPLIED choice made above.
                        log("displayAd3")
                        displayAd(AdConfig.CONFIG_CHANGED)
                    }, {
                        // Second path: it reapplies the restored theme string instead of showing
                        // an ad.
                        ThemeApplier.applyThemeString(this, configurations.restoredTheme, "")
                    })
                } else {
                    log("displayAd4")
                    // SUCCEED arrives only after the ad is closed and may lead to the premium
                    // offer. NOT_AVAILABLE means the policy refused the slot. CAMPAIGN, ERROR,
                    // NOT_READY and INSTANCE_IS_NULL all go to onAdNotDisplayed.
                    displayAd(type) {
                        log("display resume type $type: $it")
                        when (it) {
                            AdResult.SUCCEED -> {
                                log("showGoPremiumAfterAds1")
                                showGoPremiumAfterAds()
                            }
                            AdResult.NOT_AVAILABLE -> {
                                log("adNotAvailableOnResume")
                                retryAdDisplay()
                            }
                            else -> {
                                log("adNotDisplayedOnResume")
                                onAdNotDisplayed()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards to onAdNotDisplayed; nothing is reloaded here.
     */
    private fun retryAdDisplay() {
        onAdNotDisplayed()
    }

    private fun showAdInternal(interstitialAd : InterstitialAd, slot: Int, callback: (AdResult) -> Unit) {
        // The deferred show re-enters this method with the same ad, slot and callback when
        // onResume sees pendingDisplay; only the most recent deferred show is kept, because
        // resumeCallback is overwritten.
        if (paused) {
            log("paused")
            adAnalytic.logPaused(slot)
            pendingDisplay = true
            resumeCallback = {
                log("displayAd3")
                adAnalytic.logResumeDisplay(slot)
                showAdInternal(interstitialAd, slot, callback)
            }
            return
        }

        adAnalytic.logShowCalled(slot)
        // show returns a status that is compared below with resultError, resultNotReady and
        // resultDisplaying; the listener events arrive later.
        val adShowResult = interstitialAd.show(
            object : InterstitialAd.InterstitialEventListener {
                override fun onClicked(ad: InterstitialAd) {
                    log("adClicked")
                    adAnalytic.logClicked(slot)
                }

                override fun onClosed() {
                    log("adClosed")
                    // SUCCEED is reported on close rather than on shown, so callers act only after
                    // the user dismisses the ad.
                    callback(AdResult.SUCCEED)
                    onAdFlowFinished()
                }

                override fun onShown(ad: InterstitialAd) {
                    log("adShow")
                    adShown = true
                    displaying = false
                    // Stores the display time for this slot in settings.
                    settings.setAdDisplayTime(slot, System.currentTimeMillis())
                    adAnalytic.logShown(slot)

                    if(slot == AdConfig.THEME_APPLIED){
                        AdLogger.logAd(this@BaseInterstitialHome,"show_iad")
                    }
                    // When the remote flag is on, the next ad for this slot is loaded as soon as
                    // this one shows, except for QUIT.
                    if(slot != AdConfig.QUIT && configManager.getBoolean(RemoteConfigManager.alwaysReloadInterstitialAd)) {
                        log("reload on show")
                        loadInterstitialAd(slot)
                    }
                }
            }
        )

        log("callshow: $adShowResult")
        // On error, the callback receives CAMPAIGN if the campaign displays and ERROR otherwise.
        if (adShowResult == InterstitialAd.resultError()) {
            //error
            displayCampaignFallback(slot, AdResult.ERROR, callback)
            if(slot != AdConfig.QUIT && configManager.getBoolean(RemoteConfigManager.alwaysReloadInterstitialAd)) {
                log("reload on error")
                loadInterstitialAd(slot)
            }
        } else if (adShowResult == InterstitialAd.resultNotReady()) {
            //not ready, wait
            displayCampaignFallback(slot, AdResult.NOT_READY, callback)
            // The campaign fallback has already run for NOT_READY. With the force flag on, the
            // next onLoaded also shows the ad and reuses this same callback.
            if(configManager.getBoolean(RemoteConfigManager.forceDisplayWhenNotReady)){
                adAnalytic.logWaitToDisplay(slot)
                waitingToDisplay = true
                pendingCallback = callback
            }
        } else if (adShowResult == InterstitialAd.resultDisplaying()) {
            //displaying
            displaying = true
        }
    }

    private fun displayCampaignFallback(slot: Int, result: AdResult, callback: (AdResult) -> Unit) {
        log("displayInterstitialCampaign")
        // Without a CampaignManager the callback always gets ERROR. Otherwise a shown campaign
        // yields CAMPAIGN and a failed one passes the original result through unchanged.
        if(marketHelper == null) callback(AdResult.ERROR) else marketHelper?.displayCampaign(RemoteConfigManager.campaignInterstitial2, "adi", {
            adAnalytic.logFallback(slot, "CAMPAIGN")
            callback(AdResult.CAMPAIGN)
        }, {
            log("fail again: $result")
            adAnalytic.logFallback(slot, result.toString())
            callback(result)
        })
    }

    private fun canShowAd(s: Int): Boolean {
        // The same policy check chooses which slot to preload in onCreate and gates every
        // displayAd call.
        return AdPolicy.shouldLoadInterstitial(this, s)
    }

    /**
     * Loading waits for ad SDK initialisation by retrying every 500 ms. There is no retry limit
     * until the activity is destroyed, and each retry keeps the same slot and callback.
     */
    private fun loadInterstitialAd(slot: Int, then: (AdResult) -> Unit = {}){
        val mopub = DefaultApplication.getInstance()
        if(!mopub.isInitiated()){
            log("mopub not initiated yet")
            handler.postDelayed({loadInterstitialAd(slot, then)}, 500)
            return
        }

        val adUnitId = AdConfig.getAdUnitId(this, slot)
        log("load interstitial, $slot, $adUnitId")
        // If createInterstitialAd returns null, nothing loads and no retry is scheduled.
        AdManager.createInterstitialAd()?.let { interstitialAd ->
            interstitialAd.prepare(this, adUnitId)
            System.currentTimeMillis()
            adAnalytic.logLoad(slot)
            // Reset on each attempt; displayAd reads it to decide whether a missing ad should
            // trigger a reload.
            loadFailed = false
            log("loading ad...." + slot + ", " + adUnitId)
            interstitialAd.load(object : InterstitialAd.InterstitialLoadListener {

                override fun onFailed(msg : String) {
                    adAnalytic.logLoadFailed(slot, msg)
                    loadFailed = true
                }

                override fun onLoaded(ad: InterstitialAd) {
                    log("ad loaded")
                    adAnalytic.logLoaded(slot)
                    adLoading = false
                    adLoaded = true

                    // A waiting not-ready show takes this ad at once, and the ad is not stored in
                    // interstitialAd.
                    if(waitingToDisplay){
                        waitingToDisplay = false
                        adAnalytic.logDisplayAfterLoad(slot)
                        log("displayAd1")
                        showAdInternal(ad, slot, pendingCallback)
                    }
                    else {
                        loadedAdType = slot
                        // Each later load replaces this field, so displayAd uses the most recently
                        // loaded instance.
                        this@BaseInterstitialHome.interstitialAd = interstitialAd
                        // Example: with adWaitMillis 5000, a load finishing 3000 ms after
                        // lastAdLoadTime runs the waiter; one finishing after 6000 ms skips it.
                        // The waiter is cleared in both cases.
                        if(System.currentTimeMillis() - lastAdLoadTime < adWaitMillis){
                            log("NIJM: ad waitUntilAdAvailable called")
                            waitUntilAdAvailable()
                        }
                        waitUntilAdAvailable = {}
                    }
                }
            })
        }
    }

    fun displayAd(slot: Int, then: (adDisplayResult: AdResult) -> Unit = {}) {
        // Example: a QUIT slot that the policy allows but that has no stored ad gets the campaign
        // fallback with INSTANCE_IS_NULL, and no reload follows because QUIT is excluded.
        if (canShowAd(slot)) {
            val instance = interstitialAd
            if (instance != null) {
                showAdInternal(instance, slot, then)

                // Marks that a premium-page ad was shown, so the next onResume shows nothing.
                if(slot == AdConfig.PREMIUM_PAGE){
                    campaignDisplayed = true
                }
            } else {
                log("instance null")
                displayCampaignFallback(slot, AdResult.INSTANCE_IS_NULL, then)

                // A reload happens only when the last load failed; a load still in progress is
                // left alone.
                if(loadFailed){
                    if(slot != AdConfig.QUIT && configManager.getBoolean(RemoteConfigManager.alwaysReloadInterstitialAd)) {
                        log("reload on error")
                        loadInterstitialAd(slot)
                    }
                }
            }
        } else {
            adAnalytic.logNotAvailable(slot)
            then(AdResult.NOT_AVAILABLE)
        }
    }

    /**
     * Shows nothing now and only records the request for the next resume. There onAdClosed runs
     * after displayAd reports any result, not only SUCCEED.
     */
    fun showAdThenClose(type: Int, onAdClosed: () -> Unit) {
        pendingAdType = true
        resumeAdType = type
        this.onAdClosed = onAdClosed
    }

    /**
     * Returns true whenever the remote rule applies, even if billing was not launched this time;
     * it returns false for premium users or when the rule does not apply.
     */
    fun showGoPremiumAfterAds() : Boolean {
        if(settings.isPremium())
            return false

        //have i tried too many times times
        var tooManyAds = false
        // The price is empty when the premium SKU is missing from skuItems.
        val iPrice = skuItems.get(PurchaseInfo.premiumSku())?.price ?: ""
        val rule = configManager.getString(RemoteConfigManager.toManyAdsCurrencies)
        val parts = rule.split(";")
        // Example: with rule "€;£" and price "€4.99", the first part matches and tooManyAds
        // becomes true. An empty rule splits into one empty part, which every price starts with.
        for(part in parts) {
            if (iPrice.startsWith(part)) {
                tooManyAds = true
                break
            }
        }

        log("$rule, $iPrice, $tooManyAds")

        if(configManager.getBoolean(RemoteConfigManager.goPremiumAfterArisPageAd) && (rule.isEmpty() || iPrice.isEmpty() || tooManyAds)){
            val offset = configManager.getInt(RemoteConfigManager.gpaaOffset)
            var ads = configurations.getCampaignDisplayTimes("go_premium_after_ads")
            //add offset
            ads += offset

            val gap = configManager.getInt(RemoteConfigManager.goPremiumAfterAdsGap)
            log("goPremium: $rule, $iPrice, $tooManyAds -> $ads, $gap, $offset")
            // Example: 7 recorded displays, offset 1 and gap 4 give 8 % 4 == 0, so billing
            // launches; with 6 displays, 7 % 4 is 3 and it does not launch.
            if(ads % gap == 0) {
                BillingLauncher.launch(this, "Ads") {
                }
            }
            // Records this pass under the same key that getCampaignDisplayTimes read above,
            // whether or not billing launched.
            configurations.updateCampaignLastDisplayTime("go_premium_after_ads")
            return true
        }
        return false
    }

    override fun onQuit() {
        super.onQuit()

        AnalysisManager.logEvent(this, "try_quit")

        // In dialog mode the QUIT ad is shown alongside the dialog and does not finish the
        // activity. Only OK finishes; cancelling by button or by back press reloads a QUIT ad for
        // the next attempt.
        if (configManager.getBoolean(RemoteConfigManager.showQuitDialog)) {
            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_exit)
            dialog.show()
            dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
                dialog.dismiss()
                AnalysisManager.logEvent(this, "do_quit")
                finish()
            }
            dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                dialog.dismiss()
                log("reload")
                loadInterstitialAd(AdConfig.QUIT)
            }
            dialog.setOnCancelListener {
                log("reload")
                loadInterstitialAd(AdConfig.QUIT)
            }

            if(canShowAd(AdConfig.QUIT)){
                log("displayAd5")
                displayAd(AdConfig.QUIT)
            }
        } else {
            log("displayAd6")
            // Without the dialog, finish runs on any result, including NOT_AVAILABLE and the
            // fallback results, so quitting waits only when an ad or campaign is actually shown.
            displayAd(AdConfig.QUIT) {
                finish()
            }
        }
    }
}
