/*
 * Hosts a remote launcher activity (mRemoteActivity) and serves it configuration, billing, ads,
 * tutorials, theme sync and wallpaper changes. onCreate preloads campaign banners, checks the
 * install referrer once per install, connects billing and handles the launch intent. The billing
 * connection then queries prices and either follows up a pending purchase attempt or adopts a user
 * from a sibling package. EventBus handlers forward settings events to mRemoteActivity only when
 * it implements the matching interface. Four pieces of state link methods: colorConfig and
 * keyboardStyle link the color-template preview to its apply step, resumeCallback runs once in
 * onResume, and leaveCallback runs once when an ad flow finishes.
 */
package com.ss.berris.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import billing.BillingConnectionListener
import billing.BillingManager
import billing.EventTracker
import billing.FreeMethodDialog
import billing.PremiumDialog
import billing.PurchaseHelper
import billing.PurchaseInfo
import billing.UnlockWidgetsDialog
import com.activeandroid.query.Select
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorChangedListener
import com.shinado.piping.keyboard.KeyboardItem
import com.ss.aris.ConsoleColors
import com.ss.aris.KeyboardDefaults
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.pipes.MarketingHelper
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.a3is.A3isTutorialLauncher
import com.ss.arison.payload.TextColorEvent
import com.ss.arison.payload.TextSizeEvent
import com.ss.arison.payload.InputMethodEvent
import com.ss.arison.payload.NewThemeEvent
import com.ss.arison.payload.ThemeAppliedEvent
import com.ss.arison.payload.WallpaperSelectedEvent
import com.ss.arison.plugins.PurchaseUnlockWidgetsEvent
import com.ss.berris.BaseBerrisLauncher
import com.ss.berris.ConfigBundleBuilder
import com.ss.berris.IContact
import com.ss.berris.IKeyboard
import com.ss.berris.IKeyboardV24
import com.ss.berris.IKeyboardV26
import com.ss.berris.IPremium
import com.ss.berris.ITexture
import com.ss.berris.ITextureSize
import com.ss.berris.IWallpaper
import com.ss.berris.IWallpaperHost
import com.ss.berris.PurchaseHost
import com.ss.berris.DialogHost
import com.ss.berris.LongClickable
import com.ss.berris.StartInterstitialAdEvent
import com.ss.berris.accounts.DismissClickListener
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.accounts.PremiumRedeemer
import com.ss.berris.ads.AdConfig
import com.ss.berris.ads.BaseInterstitialHome
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.configs.ColorTemplate
import com.ss.berris.configs.ColorPresets
import com.ss.berris.configs.ConfigApplier
import com.ss.berris.configs.ConfigsActivity
import com.ss.berris.configs.StartConfigEvent
import com.ss.berris.configs.contacts.DisableContactEvent
import com.ss.berris.configs.contacts.EnableContactEvent
import com.ss.berris.configs.settings.DisplaySymbolsEvent
import com.ss.berris.configs.settings.KeyboardBackgroundEvent
import com.ss.berris.configs.settings.KeyboardButtonColorEvent
import com.ss.berris.configs.settings.KeyboardHeightEvent
import com.ss.berris.configs.settings.KeyboardSoundEvent
import com.ss.berris.configs.settings.KeyboardStyleEvent
import com.ss.berris.configs.settings.KeyboardTextColorEvent
import com.ss.berris.configs.settings.KeyboardVibrateEvent
import com.ss.berris.events.WidgetsUnlockedEvent
import com.ss.berris.impl.DebugConfig
import com.ss.berris.market.Campaign
import com.ss.berris.market.CampaignManager
import com.ss.berris.store.ApplyForFreeDialog
import com.ss.berris.store.EarnPointDialog
import com.ss.berris.store.GoPremiumFreeActivity
import com.ss.berris.themes.ResetEvent
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeDefaults
import com.ss.berris.themes.ThemeQueryTracker
import com.ss.berris.themes.ThemeStoreActivity
import com.ss.berris.themes.UploadThemeActivity
import com.ss.berris.tutorial.ColorTutorial
import com.ss.berris.tutorial.ConsoleTutorial
import com.ss.berris.tutorial.IdeTutorial
import com.ss.berris.tutorial.KeyboardTutorial
import com.ss.berris.tutorial.ConfigPopupDialog
import com.ss.berris.tutorial.ResultTutorial
import com.ss.berris.tutorial.TextSizeTutorial
import com.ss.berris.tutorial.TutorialAnalytics
import com.ss.berris.tutorial.WidgetTutorial
import com.ss.berris.upload.UploadThemePrompt
import com.ss.berris.utils.DefaultLauncherChecker
import com.ss.berris.utils.IntentUtils
import indi.shinado.piping.utils.WebsiteUtil
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import fcm.FcmPayload
import fcm.FirebaseMessageHandleActivity
import fcm.PushNotificationEvent
import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback
import indi.shinado.piping.bridge.ICampaignBridge
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.bridge.IInstantRun
import indi.shinado.piping.bridge.INotification
import indi.shinado.piping.bridge.IPushNotification
import indi.shinado.piping.bridge.IScriptExecutor
import indi.shinado.piping.bridge.ITutorialBridge
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.feed.NotificationLifecycleEvent
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory
import market.StoreLink
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.remoteconfig.RemoteConfigManager
import ui.freetheme.FreeThemeDialog
import ui.graphics.bitmap.BitmapCropper
import java.util.Date
import java.util.HashSet

/**
 * The implemented bridges are how dialogs, tutorials and the hosted launcher call back into this
 * activity, for config, premium checks, ad unlocks, purchases and dialog creation. Most of these
 * calls end in a status callback rather than a return value.
 */
class Home : BaseInterstitialHome(), IConfigBridge, IPremium, ICampaignBridge, ITutorialBridge, PurchaseHost, DialogHost {

    /**
     * A new redeemer replaces this one on every redeem call, so onDestroy unregisters only the
     * latest one.
     */
    private var redeemManager: PremiumRedeemer? = null

    /**
     * Set when showPremium sees a completed purchase. onResume shows the "ads removed" dialog once
     * and clears the flag, so the dialog appears after returning from the purchase flow.
     */
    private var showAdsRemovedDialog = false
    /**
     * Running total of clicks reported by the tutorial steps. It crosses a relaunch as the
     * "extraValues" string extra and is compared against a remote threshold in runTutorialFlow.
     */
    private var clickCount = 0
    /**
     * The template currently previewed in the color dialog. selectColorTemplate resets it to null,
     * so a non-null value on dismiss means a preview was shown but not yet confirmed.
     */
    private var colorConfig: ColorTemplate? = null
    /**
     * Read in selectColorTemplate. Style 3 means keyboard text is forced to white while buttons
     * take the template color.
     */
    private var keyboardStyle: Int = 0
    /**
     * Fallback colors used by postTextColors when no text color has been stored.
     */
    private val defaultColors = ConsoleColors()
    /**
     * One-shot action run and then reset in onResume. showFreeMethodDialog sets it so a result is
     * reported only after the user comes back.
     */
    private var resumeCallback: () -> Unit = NoopAction
    /**
     * Banner URLs already requested by this instance. It stops the same URL being loaded twice
     * when several campaign fields share a banner.
     */
    private val preloadedBanners = HashSet<String>()
    /**
     * One-shot action run by onAdFlowFinished. onRestartEvent stores a deferred restart here while
     * an ad is on screen.
     */
    private var leaveCallback: () -> Unit = NoopAction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters: banners load first, the referrer and billing checks start
        // asynchronously, and the launch intent is handled last, once billing has been set.
        preloadCampaignBanners()

        checkInstallReferrer()
        initBilling()

        handleLaunchIntent(intent)

        // The key joins the remote test field name and the build variant with an underscore, for
        // example field "t" and variant "v" give "t_v". Both values are only logged.
        val testKey = RemoteConfigManager.test + "_" + DebugConfig.getVariant(this)
        log("remote config: test -> ${configManager.getString(RemoteConfigManager.test)}, $testKey -> ${configManager.getString(testKey)}")

    }

    /**
     * Runs from both billing connection callbacks, whether the connection succeeded or dropped, so
     * it can run more than once per session.
     */
    private fun querySkuDetails() {
        val skuList = listOf(PurchaseInfo.vipSku(), PurchaseInfo.premiumSku())
        billing().query(skuList, PurchaseInfo.skuType(), object : SkusQueryCallback {
            override fun onSkuDetailsResponse(result: List<SkuItem>?) {
                // A null result skips the price update, but the purchase-attempt and login checks
                // below still run.
                result?.let {
                    for (item in it) {
                        // Each SKU is cached by its id so later purchase screens can look it up.
                        // Only the premium and VIP prices are also stored in PurchaseInfo.
                        skuItems[item.sku] = item
                        if (item.sku == PurchaseInfo.premiumSku()) {
                            PurchaseInfo.setPremiumPrice(item.price)
                        } else if (item.sku == PurchaseInfo.vipSku()) {
                            PurchaseInfo.setVipPrice(item.price)
                        }
                    }
                }
                // A stored purchase attempt that did not end in premium sends a known user to log
                // in. Without a user, a dialog points to support. The flag is cleared in every
                // branch, so this handling happens once.
                if (settings.hasPurchaseAttempt()) {
                    if (!settings.isPremium()) {
                        val user = UserManager(this@Home).user
                        if (user != null) {
                            LoginActivity.startLogin(this@Home)
                            EventTracker.logEvent(this@Home, "attempt1")
                        } else {
                            EventTracker.logEvent(this@Home, "attempt2")
                            AlertDialog.Builder(this@Home)
                                    .setTitle(R.string.purchase_failed)
                                    .setMessage(R.string.has_purchase_attempt)
                                    .setPositiveButton(R.string.ok) { dialog, _ ->
                                        if (DebugConfig.useSupportUrl()) {
                                            WebsiteUtil.start(this@Home, "https://support.example/a")
                                        } else {
                                            IntentUtils.sendEmail(this@Home, "support@mail.example", "Purchase Has Failed(code 109)", "")
                                        }
                                        dialog.dismiss()
                                    }.show()
                        }
                    }
                    settings.setPurchaseAttempt(false)
                } else {
                    // The sibling-package login check runs only when there was no pending purchase
                    // attempt.
                    if (!DebugConfig.skipLoginCheck()) {
                        checkLoggedInUser()
                    }
                }
            }
        })
    }

    /**
     * Last step of the tutorial chain. The upload prompt appears only once, and only after enough
     * clicks. For example, with a threshold of 5 and clickCount 7 it shows on first use. Every
     * branch ends by finishing the tutorial on mRemoteActivity, which must be an
     * A3isTutorialLauncher.
     */
    private fun runTutorialFlow() {
        if (clickCount >= configManager.getInt(RemoteConfigManager.clicksToUploadTheme)
                && configurations.isFirstTimeUsing("config_to_upload_theme")) {
            // The tutorial finishes only after the user answers the prompt. A yes first opens the
            // upload screen with a bundle built from the remote activity.
            UploadThemePrompt(this, "tutorial").show {
                if (it) {
                    val bundle = ConfigBundleBuilder().build(this, mRemoteActivity!!, pluginPackage() ?: "")
                    startActivity(Intent(this, UploadThemeActivity::class.java).putExtras(bundle))
                }
                (mRemoteActivity as A3isTutorialLauncher).finishTutorial()
            }
        } else {
            (mRemoteActivity as A3isTutorialLauncher).finishTutorial()
        }
    }

    /**
     * Loads only absolute http or https banners, so other values are skipped. A URL is marked as
     * loaded before the load completes, so a failed load is not retried by this instance.
     */
    private fun preloadCampaigns(field: String) {
        Campaign.load(this, field).forEach {
            if ((it.banner.startsWith("https://") || it.banner.startsWith("http://")) && !preloadedBanners.contains(it.banner)) {
                preloadedBanners.add(it.banner)
                log("preloading: $field -> ${it.banner}")
                WrapImageLoader.getInstance().loadImage(it.banner, object : WrapImageLoader.OnImageLoadCallback {
                    override fun onImageLoaded(bitmap: Bitmap?) {
                        log("preloaded: ${it.banner}")
                    }

                    override fun onFailed() {

                    }
                })
            }
        }
    }

    /**
     * Warms the image cache for all seven campaign placements. The shared preloadedBanners set
     * removes duplicates across them.
     */
    private fun preloadCampaignBanners() {
        preloadCampaigns(RemoteConfigManager.campaignAppDrawer)
        preloadCampaigns(RemoteConfigManager.campaignBanner2)
        preloadCampaigns(RemoteConfigManager.campaignConfig2)
        preloadCampaigns(RemoteConfigManager.campaignExit)
        preloadCampaigns(RemoteConfigManager.campaignInterstitial2)
        preloadCampaigns(RemoteConfigManager.campaignRewardFailed)
        preloadCampaigns(RemoteConfigManager.campaignStore)
    }

    /**
     * Throttled by a remote interval in minutes. For example, a last sync 90 minutes ago with an
     * interval of 120 returns early, while a stored time of 0 gives a huge distance and always
     * syncs.
     */
    private fun syncNewThemes() {
        val syncTime = settings.lastThemesSyncTime()
        // minutes since the last sync
        val distant = (System.currentTimeMillis() - syncTime) / 60000
        val interval = configManager.getInt(RemoteConfigManager.checkThemesTimeMin)

        log("preload: $distant, $interval")
        if (distant < interval) {
            log("do not preload themes")
            return
        }

        val time = System.currentTimeMillis()
        // Takes the newest local theme updated before now; its update time is the lower bound for
        // the server query. An empty table gives 0, meaning Date(0), so every server theme is
        // fetched.
        val themes = Select().from(Theme2::class.java).where("lastUpdateTime < ?", time).orderBy("lastUpdateTime DESC").execute<Theme2>()
        val latest = if (themes.isEmpty()) 0L else themes[0].lastUpdateTime()
        val date = Date(latest)
        log("preload themes: $date")

        ThemeQueryTracker.track(this, "home")

        // Asks for themes updated after that date, newest first. This ordering is why the first
        // item is treated as the newest theme.
        SaasFactory.getThemes(this).greaterThan("updatedAt", date).orderByDescending("updatedAt").find(object : IFoundCallback {
            override fun found(list: List<ISObject>?) {
                // The sync time is stamped on every answer, even an empty one. A failed query does
                // not stamp it, so the next onResume tries again.
                settings.updateThemesSyncTime()
                if (list != null && !list.isEmpty()) {
                    log("found ${list.size}")
                    var newestTheme: Theme2? = null
                    var newThemeTitles = ""
                    for (themeObject in list) {
                        val theme = Theme2(themeObject)
                        log("found: ${theme.title()}")
                        if (newestTheme == null) {
                            newestTheme = theme
                        }
                        // Only themes reporting isNew are persisted and collected as titles joined
                        // with semicolons, for example "A;B;".
                        if (theme.isNew()) {
                            theme.persist()
                            newThemeTitles += "${theme.title()};"
                        }
                    }
                    log("has new themes")
                    // on the very first sync nothing is marked as new
                    if (themes.size != 0) {
                        configurations.addNewThemes(newThemeTitles)
                    }
                    // newestTheme is set whenever the list is non-empty, even when none of its
                    // themes was new, so the new-theme flag and event are posted for it anyway.
                    if (newestTheme != null) {
                        configurations.setHasNewThemes(newestTheme.previewUrl())
                        EventBus.getDefault().post(NewThemeEvent(newestTheme.serverId, newestTheme.previewUrl()))
                    }
                } else {
                    log("found zero")
                }
            }

            override fun onFailed() {

            }
        })
    }

    /**
     * Previews a template by posting events to the remote activity without storing anything. The
     * template is kept in colorConfig so applyColorConfig can persist it later. With style 3,
     * buttons take the template color and text goes white; otherwise both take it.
     */
    private fun postColorConfig(config: ColorTemplate) {
        colorConfig = config

        if (keyboardStyle == 3) {
            EventBus.getDefault().post(KeyboardButtonColorEvent(config.keyboardColor))
            EventBus.getDefault().post(KeyboardTextColorEvent(Color.WHITE))
        } else {
            EventBus.getDefault().post(KeyboardTextColorEvent(config.keyboardColor))
            EventBus.getDefault().post(KeyboardButtonColorEvent(config.keyboardColor))
        }
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, config.baseColor))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.THEME, config.themeColor))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.PIPE, config.pipeColor))
    }

    /**
     * Uses a campaign timestamp as an hourly timer. The first call only seeds the time, so the
     * first report comes at least an hour later. For example, seeded at T, a resume at T+30 min
     * does nothing and one at T+61 min logs "APCount_<version>_<count>" and restarts the timer.
     */
    private fun reportAppliedThemesCount() {
        var last = configurations.getCampaignLastDisplayTime("report_applied_themes_count")
        if (last == 0L) {
            configurations.updateCampaignLastDisplayTime("report_applied_themes_count")
            last = System.currentTimeMillis()
        }

        if (System.currentTimeMillis() - last >= 3600_000) {
            configurations.updateCampaignLastDisplayTime("report_applied_themes_count")
            AnalysisManager.logEvent(this, "APCount_" + DebugConfig.getVersionName() + "_" + configurations.getAppliedThemesCount())
        }
    }

    /**
     * Reverts a preview by reposting the stored keyboard button color and the three stored text
     * colors, falling back to the defaults. It does not repost the keyboard text color.
     */
    private fun postTextColors() {
        val keyboardDefaults = KeyboardDefaults()
        EventBus.getDefault().post(KeyboardButtonColorEvent(configurations.getKeyboardButtonColor(keyboardDefaults.buttonColor)))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, configurations.getTextColor(ITextureAris.ColorType.BASE, defaultColors.baseColor())))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.THEME, configurations.getTextColor(ITextureAris.ColorType.THEME, defaultColors.themeColor())))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.PIPE, configurations.getTextColor(ITextureAris.ColorType.PIPE, defaultColors.pipeColor())))
    }

    /**
     * Persists the previewed template with the same style-3 rule as postColorConfig, and shows the
     * color-template ad first. With no preview it does nothing, including no ad.
     */
    private fun applyColorConfig() {
        val config = colorConfig
        if (config != null) {
            log("displayAd13")
            displayAd(AdConfig.COLOR_TEMPLATE)
            if (keyboardStyle == 3) {
                configurations.setKeyboardButtonColor(colorConfig!!.keyboardColor)
                configurations.setKeyboardTextColor(Color.WHITE)
            } else {
                configurations.setKeyboardButtonColor(colorConfig!!.keyboardColor)
                configurations.setKeyboardTextColor(colorConfig!!.keyboardColor)
            }

            configurations.setTextColor(ITextureAris.ColorType.BASE, config.baseColor)
            configurations.setTextColor(ITextureAris.ColorType.THEME, config.themeColor)
            configurations.setTextColor(ITextureAris.ColorType.PIPE, config.pipeColor)
        }
    }

    /**
     * setBitmap runs on a worker thread. The Handler is created on the calling thread so the
     * callback is posted back to that thread's looper, which means the caller must be on a looper
     * thread such as the main thread.
     */
    private fun setWallpaperBitmap(bitmap: Bitmap, callback: (() -> Unit)?) {
        val handler = Handler()
        val thread = object : Thread() {
            override fun run() {
                super.run()
                WallpaperManager.getInstance(this@Home).setBitmap(bitmap)
                callback?.let { handler.post(ActionRunnable(it)) }
            }
        }
        thread.start()
    }

    /**
     * The path is either a decimal color integer or an image location. If the remote activity
     * draws its own wallpaper it is updated in place; otherwise the system wallpaper is replaced.
     */
    private fun applyWallpaper(path: String) {
        if (mRemoteActivity is IWallpaper) {
            val wallpaper = (mRemoteActivity as IWallpaper).wallpaperImageView()
            try {
                // A numeric path such as "-16777216" parses to opaque black and is used as a solid
                // color. Anything non-numeric falls to the image handling below.
                val color = Integer.parseInt(path)
                val parent = wallpaper.parent
                // A wallpaper image hosted in a horizontal scroller gets the color on the scroller
                // instead, so the scrolling area is filled as well.
                if (parent is HorizontalScrollView) {
                    parent.setBackgroundColor(color)
                } else {
                    wallpaper.setImageDrawable(ColorDrawable(color))
                }
            } catch (e: NumberFormatException) {
                if (path.contains((mRemoteActivity as Activity).packageName)) {
                    wallpaper.setImageResource(Integer.parseInt((mRemoteActivity as IWallpaper).defaultWallpaper.replace("drawable://", "")))
                } else {
                    WrapImageLoader.getInstance().displayImage(path, wallpaper)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // The remote activity's loading view, if any, is shown now and hidden by
            // HideViewAction once the system wallpaper has been set.
            var systemWallpaper: View? = null
            if (mRemoteActivity is IWallpaperHost) {
                systemWallpaper = (mRemoteActivity as IWallpaperHost).getLoadingWallpaperView()
            }
            val dms = resources.displayMetrics
            systemWallpaper?.visibility = View.VISIBLE
            try {
                val color = Integer.parseInt(path)
                // A solid color becomes a screen-sized ARGB_8888 bitmap, filled on a canvas,
                // before being set as the system wallpaper.
                val bitmap = Bitmap.createBitmap(dms.widthPixels,
                        dms.heightPixels,
                        Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(color)

                setWallpaperBitmap(bitmap, HideViewAction(systemWallpaper))
            } catch (e: Exception) {
                log("loading: $path")
                val v = systemWallpaper
                WrapImageLoader.getInstance().loadImage(path, object : WrapImageLoader.OnImageLoadCallback {
                    override fun onFailed() {
                        log("failed: $path")
                    }

                    override fun onImageLoaded(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            val bm = BitmapCropper.centerCrop(bitmap, dms.widthPixels, dms.heightPixels)
                            setWallpaperBitmap(bm, HideViewAction(v))
                        }
                    }
                })
            }
        }
    }

    /**
     * Offers a free theme only when at least one theme is stored locally.
     */
    private fun tryDisplayFreeTheme(from: String) {
        if (Select().from(Theme2::class.java).execute<Theme2>().isEmpty()) return // no theme to offer yet
        // The interval is remote hours converted to milliseconds, for example 24 gives 86,400,000.
        val interval = RemoteConfigManager().getInt(RemoteConfigManager.freeThemeIntervalHours) * 3600000L

        val firstRecordedTimeStamp = settings.firstLaunchTime()
        // The period index is the number of whole intervals since first launch. For example, 50
        // hours with a 24-hour interval gives index 2 and key "display_free_theme2", so the dialog
        // shows at most once per period. A missing first-launch time gives -1, which blocks the
        // non-push path.
        val intervalFromFirstTime = if (firstRecordedTimeStamp == 0L) -1 else ((System.currentTimeMillis() - firstRecordedTimeStamp) / interval).toInt()

        log("tryDisplayFreeTheme -> $intervalFromFirstTime")
        // A push request skips the period check and always shows the dialog.
        if (from == "push" || (intervalFromFirstTime >= 0 && configurations.isFirstTimeUsing("display_free_theme$intervalFromFirstTime"))) {
            FreeThemeDialog(this, from).show()
        }
    }

    /**
     * Chooses one of three outcomes in priority order: a set-default prompt, a capped free-method
     * dialog, or nothing. NONE tells the caller that nothing was shown, and showPremium then falls
     * back to an ad.
     */
    private fun showFreeMethodIfNeeded(from: String, callback: (IConfigBridge.Status) -> Unit) {
        if (configManager.getBoolean(RemoteConfigManager.displaySetDefaultHomeDialog)) {
            // A check() result of 1 is treated as already being the default launcher, so no prompt
            // is shown and the caller gets NONE.
            if (DefaultLauncherChecker(this).check() == 1) {
                EventTracker.logEvent(this, "${from}_already_set_default")
                callback.invoke(IConfigBridge.Status.NONE)
            } else {
                FreeMethodDialog(this, from, FreeMethodDialog.MODE_SET_DEFAULT).apply { setCallback(callback) }.show()
            }
        } else if (configManager.getBoolean(RemoteConfigManager.displayFreeMethod)) {
            val maxDisplayTimes = configManager.getInt(RemoteConfigManager.showFreeMethodMax3)

            val displayTimes = configurations.getCampaignDisplayTimes("int_free_method")
            log("display free method: $displayTimes, $maxDisplayTimes")

            // The free-method dialog is capped by a remote maximum. For example, with a maximum of
            // 3 and 3 recorded displays, the caller gets NONE straight away.
            if (displayTimes < maxDisplayTimes) {
                showFreeMethodDialog(from, callback)
                configurations.updateCampaignLastDisplayTime("int_free_method")
            } else {
                callback.invoke(IConfigBridge.Status.NONE)
            }
        } else {
            callback.invoke(IConfigBridge.Status.NONE)
        }
    }

    /**
     * Handles both the first and later intents (from onNewIntent). The action extra is checked
     * before the flag extra, and a missing extra reads as 0. Only the last branch runs when
     * neither is set.
     */
    private fun handleLaunchIntent(intent: Intent) {
        val flag = intent.getIntExtra("flag", 0)
        val action = intent.getIntExtra("action", 0)
        val theme = intent.getIntExtra("themeId", 0)

        log("check action: $flag, $action, $theme")

        if (action == RestartEvent.ACTION_APPLY_THEME) {
            val preview = intent.getStringExtra("preview")
            val method = intent.getStringExtra("method") ?: "free"
            onThemeApplied(ThemeAppliedEvent(method, preview ?: ""))
        } else if (action == RestartEvent.TUTORIAL) {
            try {
                clickCount = Integer.parseInt(intent.getStringExtra("extraValues") ?: "0")
            } catch (e: Exception) {
            }
            startConfigChain(false)
        } else if (flag == FcmPayload.FreeWidgets) {
            unlockWidgets()
        } else if (flag == FcmPayload.FreeThemes3) {
            displayThemes("push3")
        } else if (flag == FcmPayload.FreeThemes7) {
            displayThemes("push7")
        } else if (flag == FcmPayload.PushDisplayScript) {
            executeScript(54)
        } else if (flag == FcmPayload.FreeTheme) {
            if (theme != 0)
                tryDisplayFreeTheme("push")
        } else {
            // A plain launch offers the periodic free theme to users who are not premium.
            if (!isPremium()) {
                tryDisplayFreeTheme("home")
            }
        }
    }

    /**
     * Adopts an account from a sibling package when none is logged in here. Only packages that
     * answer the same start intent and are signed with the same certificate are considered.
     */
    private fun checkLoggedInUser() {
        log("checking logged in user")
        val um = UserManager(this)
        if (um.user != null) {
            return
        }

        var exist = false
        var validUser: UserInfo? = null
        val themes = queryLauncherActivities()
        if (themes != null) {
            log("themes: ${themes.size}")
            // Selection rules: a VIP user is taken at once and ends the scan, a premium user
            // replaces any earlier pick, and otherwise the first non-null user is kept. For
            // example, A free, B premium, C free gives B.
            for (it in themes) {
                val pn = it.activityInfo.packageName
                if (pn != null && pn != packageName && packageManager.checkSignatures(packageName, pn) == PackageManager.SIGNATURE_MATCH) {
                    exist = true
                    val user = UserManager(this, pn).user
                    log("query user-> $pn, ${user?.nickName ?: "nil"}")
                    if (user != null) {
                        log("another user: ${user.packageName}: ${user.isPremium}, ${user.isVIPPremium}")
                        if (user.isVIPPremium) {
                            validUser = user
                            break
                        } else if (user.isPremium || validUser == null) {
                            validUser = user
                        }
                    }
                }
            }
        } else {
            log("get null from themes")
        }

        if (validUser != null) {
            um.login(validUser)
            // The premium check comes before VIP, so a user marked as both only sets the premium
            // flag here, while the welcome dialog still treats them as VIP.
            if (validUser.isPremium) {
                settings.setPremium(true)
            } else if (validUser.isVIPPremium) {
                settings.setVIPPremium(true)
            }
            AnalysisManager.logEventWithValue(this, "LogInAris2", if (validUser.isVIPPremium) "VIP" else if (validUser.isPremium) "Premium" else "Nothing")
            showReturningUserWelcome(validUser)
        } else if (exist) {
            AnalysisManager.logEventWithValue(this, "LogInAris2", "Null")
            if (configurations.isFirstTimeUsing("log_in_aris_not_logged_in")) {
                showLoginPrompt(null, R.string.welcome_back_not_logged_in)
            }
        } else {
            AnalysisManager.logEventWithValue(this, "LogInAris2", "First")
        }
    }

    /**
     * The manager must be set before connect, because querySkuDetails reaches it through
     * billing().
     */
    private fun initBilling() {
        setBilling(BillingManager(this))
        billing().connect(this, object : BillingConnectionListener {
            override fun onDisconnected() {
                querySkuDetails()
            }

            override fun onConnected(success: Boolean) {
                querySkuDetails()
            }
        })
    }

    /**
     * Runs once per install, guarded by a first-time key, and stores the referrer through
     * settings.
     */
    private fun checkInstallReferrer() {
        if (configurations.isFirstTimeUsing("check_referrer")) {
            configurations.set("new_user_282", true)
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            if (referrerClient.isReady) {
                referrerClient.startConnection(object : InstallReferrerStateListener {
                    @SuppressLint("SwitchIntDef")
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        // Any response code other than 0, the library's OK value, is logged as an
                        // unknown source.
                        if (responseCode != 0) {
                            AnalysisManager.logEvent(this@Home, "installed_f_unknow")
                        } else {
                            val response = referrerClient.installReferrer
                            val ref = response.installReferrer
                            Log.d("Abskwjejx", "referrer: $ref")
                            var tracked = true
                            if (intent.hasExtra("extra.script")) {
                                val script = intent.getStringExtra("extra.script")
                                AnalysisManager.logEvent(this@Home, "installed_f_encryption")
                                val pri = PRI.parse(script)
                                if (pri != null) {
                                    settings.setReferrer("pipe://id=" + pri.id)
                                } else {
                                    settings.setReferrer("pipe://NULL")
                                }
                            } else {
                                settings.setReferrer(ref)
                                // A referrer can match several patterns and log an event for each
                                // one. An encrypted referrer always counts as tracked; otherwise
                                // tracked holds only when some pattern matched.
                                var known = false
                                if (ref.startsWith("original")) {
                                    AnalysisManager.logEvent(this@Home, "installed_f_themes")
                                    known = true
                                }
                                if (ref.contains("adsplayload")) {
                                    settings.setFromCampaign(true)
                                    AnalysisManager.logEvent(this@Home, "installed_f_campaign")
                                    known = true
                                }
                                if (ref.contains("invitation_code")) {
                                    AnalysisManager.logEvent(this@Home, "installed_f_invitation")
                                    known = true
                                }
                                if (ref.startsWith("encrypted")) {
                                    AnalysisManager.logEvent(this@Home, "installed_f_encrypted")
                                    handleEncryptedReferrer(ref)
                                } else {
                                    tracked = known
                                }
                            }
                            // unknown sources are reported by their first 10 characters
                            if (!tracked) {
                                AnalysisManager.logEvent(this@Home, "installed_f_" + ref.substring(0, Math.min(ref.length, 10)))
                            }
                        }
                    }

                    override fun onInstallReferrerServiceDisconnected() {
                        log("disconnected")
                    }
                })
            }
        }
    }

    /**
     * Persists all six properties of the chosen keyboard, then posts an input-method event.
     * onInputMethodChangeEvent forwards that event to a remote activity implementing IKeyboardV26.
     */
    private fun applyKeyboardSettings(keyboard: KeyboardItem) {
        configurations.setDisplaySymbols(keyboard.displaySymbols())
        configurations.setKeyboardStyle(keyboard.style())
        configurations.setKeyboardTextColor(keyboard.textColor())
        configurations.setKeyboardBackground(keyboard.background())
        configurations.setKeyboardLayout(keyboard.layout())
        configurations.setKeyboardButtonColor(keyboard.buttonColor())

        EventBus.getDefault().post(InputMethodEvent(0))
    }

    /**
     * Chains four tutorial steps through nested callbacks. Each step gets the negation of whether
     * the previous step was shown. Each of the first three adds its click count; the color step
     * adds none and hands over to runTutorialFlow.
     */
    private fun startConfigChain(directShowTheme: Boolean) {
        IdeTutorial(this).show(directShowTheme) { ideShown, _, ideClicked ->
            TutorialAnalytics.logEvent(this, "apply_ide_$ideShown")
            clickCount += ideClicked
            log("click: $clickCount")

            TextSizeTutorial(this).show(!ideShown) { typefaceShown, _, typefaceClicked ->
                TutorialAnalytics.logEvent(this, "apply_typeface_$typefaceShown")
                clickCount += typefaceClicked
                log("click: $clickCount")

                ResultTutorial(this).show(!typefaceShown) { resultsShown, _, resultsClicked ->
                    TutorialAnalytics.logEvent(this, "apply_results_$resultsShown")
                    clickCount += resultsClicked
                    log("click: $clickCount")

                    ColorTutorial(this).display(!resultsShown) { colorShown ->
                        TutorialAnalytics.logEvent(this, "apply_color_$colorShown")
                        log("click: $clickCount")
                        runTutorialFlow()
                    }
                }
            }
        }
    }

    /**
     * Logs "<from>_ad_<result>". Only a successful ad optionally opens the premium offer and then
     * finishes the ad flow, which runs any deferred leaveCallback. Other results are only logged.
     */
    private fun displayInterstitial(placement: Int, from: String, goPremium: Boolean) {
        displayAd(placement) {
            log("try display ad from $from -> $it, $goPremium")
            EventTracker.logEvent(this, "${from}_ad_$it")
            if (it == BaseInterstitialHome.AdResult.SUCCEED) {
                if (goPremium) {
                    log("showGoPremiumAfterAds2")
                    showGoPremiumAfterAds()
                }
                onAdFlowFinished()
            }
        }
    }

    /**
     * The promotion text id comes from the caller, and the dismiss button only closes the dialog.
     */
    private fun showWelcomeBackDialog(promotionMsg: Int) {
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_welcome_back)
        dialog.show()

        dialog.findViewById<TextView>(R.id.purchase_msg_promotion).setText(promotionMsg)
        dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener(DismissClickListener(dialog))
    }

    /**
     * VIP users get a welcome dialog. Premium and free users are sent to the login screen with
     * different closing messages.
     */
    private fun showReturningUserWelcome(info: UserInfo) {
        if (info.isVIPPremium) {
            showWelcomeBackDialog(R.string.welcome_back_vip)
        } else if (info.isPremium) {
            showLoginPrompt(info, R.string.promotion_go_premium_msg_discount)
        } else {
            showLoginPrompt(info, R.string.welcome_back_nill)
        }
    }

    private fun showLoginPrompt(info: UserInfo?, postfix: Int) {
        // Opens the login screen with a fixed title string and the given postfix message.
        LoginActivity.startLoginWithContent(this, R.string.login_to_access_your_premiumship, postfix)
    }

    /**
     * The id is converted to script text by ScriptConvertor. Nothing happens when the remote
     * activity cannot execute scripts.
     */
    private fun executeScript(id: Int) {
        if (mRemoteActivity is IScriptExecutor) {
            log("executing...$id")
            (mRemoteActivity as IScriptExecutor).execute(ScriptConvertor.getScript(id, ""))
        }
    }

    /**
     * First stage of the tutorial, started from startTutorial. If the console step succeeds, the
     * activity relaunches with the TUTORIAL action and the click count, and handleLaunchIntent
     * resumes the chain. Otherwise the chain continues here with the theme shown directly.
     */
    private fun selectWidgetConfig() {
        WidgetTutorial(this).show(false) { success, _, clickCount ->
            TutorialAnalytics.logEvent(this, "apply_widget_${success}")

            // The lambda parameter clickCount shadows the field, hence the qualified this@Home.
            this@Home.clickCount += clickCount
            log("click: ${this@Home.clickCount}")

            ConsoleTutorial(this).show(false) { consoleSuccess, _, consoleClickCount ->
                this@Home.clickCount += consoleClickCount
                log("click: ${this@Home.clickCount}")
                TutorialAnalytics.logEvent(this, "apply_console_$consoleSuccess")
                if (consoleSuccess) {
                    relaunch(RestartEvent.TUTORIAL, this@Home.clickCount.toString())
                } else {
                    startConfigChain(true)
                }
            }
        }
    }

    /**
     * The result includes this package as well; checkLoggedInUser skips it by package name.
     */
    private fun queryLauncherActivities(): List<ResolveInfo>? {
        val intent = Intent("com.ss.aris.start")
        intent.addCategory("android.intent.category.DEFAULT")
        return packageManager.queryIntentActivities(intent, 0)
    }

    /**
     * The purchasing flag is cleared for every status. Completed purchases queue the ads-removed
     * dialog for onResume. A failed purchase may show the free-method dialog. Any other status
     * except EARN_POINTS falls back to an unlock ad when no free-method dialog was shown.
     */
    private fun showPremium(showGoPremiumAfterAds: Boolean, from: String) {
        goPremium(showGoPremiumAfterAds, from) { status ->
            setPurchasing(false)
            when (status) {
                IPremium.PurchaseStatus.PURCHASED_VIP,
                IPremium.PurchaseStatus.PURCHASED_SINGLE -> showAdsRemovedDialog = true
                IPremium.PurchaseStatus.EARN_POINTS -> {
                }
                IPremium.PurchaseStatus.PURCHASE_FAILED -> showFreeMethodIfNeeded(from, StatusConsumer)
                else -> showFreeMethodIfNeeded(from) {
                    if (it == IConfigBridge.Status.NONE) {
                        log("displayAd8")
                        displayInterstitial(AdConfig.UNLOCK, from, false)
                    }
                }
            }
        }
    }

    /**
     * The purchasing flag stays set while the unlock dialog is open. When its callback runs,
     * widgets are unlocked in settings and listeners are told through WidgetsUnlockedEvent.
     */
    private fun unlockWidgets() {
        setPurchasing(true)
        UnlockWidgetsDialog(this, "unlock").show {
            setPurchasing(false)
            settings.unlockWidgets()
            EventBus.getDefault().post(WidgetsUnlockedEvent())
        }
    }

    /**
     * The referrer text after the "encrypted=" marker is decrypted into a script. Its parsed id is
     * stored the same way as for the script extra, and the script itself is then run on the remote
     * activity if that activity can execute scripts.
     */
    private fun handleEncryptedReferrer(referrer: String) {
        val encrypted = referrer.replace("encrypted=", "")
        val script = MarketingHelper.decrypt(encrypted)
        log("referrer decryption -> $script")
        val pri = PRI.parse(script)
        if (pri != null) {
            settings.setReferrer("pipe://id=" + pri.id)
        } else {
            settings.setReferrer("pipe://NULL")
        }
        if (mRemoteActivity is IScriptExecutor) {
            log("executing...")
            (mRemoteActivity as IScriptExecutor).execute(script)
        }
    }

    /**
     * The remote activity's wallpaper preview view is colored as well, so it matches the chosen
     * color.
     */
    override fun setWallpaperColor(color: Int) {
        super.setWallpaperColor(color)
        if (mRemoteActivity is IWallpaperHost) {
            (mRemoteActivity as IWallpaperHost).getWallpaperPreview().setBackgroundColor(color)
        }
    }

    /**
     * Resetting after invoking makes the deferred action run at most once.
     */
    override fun onAdFlowFinished() {
        super.onAdFlowFinished()
        leaveCallback.invoke()
        leaveCallback = NoopAction
    }

    override fun isVipPremium(): Boolean {
        return settings.isVIPPremium()
    }

    /**
     * If the free dialog reports APPLIED, that status is passed on. Otherwise an unlock ad is
     * shown. A per-source remote flag, "<field>_<from>", decides whether a successful ad counts as
     * APPLIED; without the flag every ad outcome reports AD_NOT_DISPLAYED.
     */
    override fun applyForFree(from: String, preview: String, callback: (IConfigBridge.Status) -> Unit) {
        ApplyForFreeDialog(this, from, preview).showWithCallback(then = { status ->
            if (status == IConfigBridge.Status.APPLIED) {
                callback.invoke(IConfigBridge.Status.APPLIED)
            } else {
                val rewardOnAds = configManager.getBoolean(RemoteConfigManager.getRewardOnAdsDisplayed + "_" + from)
                log("GET_REWARD_ON_ADS_DISPLAYED($from) == true")
                if (rewardOnAds) {
                    displayAd(AdConfig.UNLOCK) {
                        log("display ad -> ${status.toString()}")
                        if (it == BaseInterstitialHome.AdResult.SUCCEED) {
                            callback.invoke(IConfigBridge.Status.APPLIED)
                        } else {
                            callback.invoke(IConfigBridge.Status.AD_NOT_DISPLAYED)
                        }
                    }
                } else {
                    displayAd(AdConfig.UNLOCK) {
                        callback.invoke(IConfigBridge.Status.AD_NOT_DISPLAYED)
                    }
                }
            }
        })
    }

    /**
     * Both branches open the settings screen with a bundle built from the remote activity, which
     * must be non-null here.
     */
    override fun config() {
        if (DebugConfig.isPremiumEdition()) {
            val bundle = ConfigBundleBuilder().build(this, mRemoteActivity!!, pluginPackage() ?: "")
            ConfigsActivity.start(this, bundle)
        } else {
            ConfigsActivity.start(this, ConfigBundleBuilder().build(this, mRemoteActivity!!, pluginPackage() ?: ""))
        }
    }

    /**
     * Without a market helper the campaign fails at once, so callers always get exactly one of
     * their callbacks from this method.
     */
    override fun displayCampaign(parent: ViewGroup, key: String, from: String, theme: Int, onSucceed: () -> Unit, onFailed: () -> Unit, onClicked: () -> Unit) {
        if (marketHelper == null) {
            onFailed.invoke()
        } else {
            marketHelper!!.displayCampaign(this, key, parent, theme, from, onSucceed, onFailed, onClicked)
        }
    }

    /**
     * Only a RecyclerView can host the theme list; for any other view nothing is displayed and
     * then is never called.
     */
    override fun displayThemes(from: String, view: View, then: () -> Unit) {
        if (view is RecyclerView) {
            CampaignManager(this, settings).displayThemes(view, from, false, RunActionWrapper(then))
        }
    }

    override fun isPremium(): Boolean {
        return settings.isPremium()
    }

    /**
     * A remote style value picks between the purchase dialog and the earn-points activity. The
     * activity path reports EARN_POINTS right away, which showPremium treats as needing no further
     * action. That path prefixes the source name with "EP".
     */
    override fun goPremium(showGoPremiumAfterAds: Boolean, name: String, callback: (IPremium.PurchaseStatus) -> Unit) {
        if (configManager.getInt(RemoteConfigManager.goPremiumStyle) == RemoteConfigManager.goPremiumStyleDialog) {
            AnalysisManager.logEvent(this, "GoPremium" + name)
            setPurchasing(true)
            val dialog = PremiumDialog(this, billing(), name)
            dialog.setOnDismissed {
                log("premium dialog dismissed -> $it")
                callback(it)
            }
            dialog.show()
        } else {
            GoPremiumFreeActivity.launch(this, "EP$name")
            callback(IPremium.PurchaseStatus.EARN_POINTS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Releases the most recent redeemer, if redeem was ever called.
     */
    override fun onDestroy() {
        super.onDestroy()

        redeemManager?.unregister()
    }

    /**
     * The EventBus handlers from here on forward each event to mRemoteActivity only when it
     * implements the matching interface; otherwise the event is dropped.
     */
    @Subscribe
    fun onDisableContactEvent(event: DisableContactEvent) {
        if (mRemoteActivity is IContact) {
            (mRemoteActivity as IContact).disableContactPipe()
        }
    }

    @Subscribe
    fun onEnableContactEvent(event: EnableContactEvent) {
        if (mRemoteActivity is IContact) {
            (mRemoteActivity as IContact).loadContactPipe()
        }
    }

    @Subscribe
    fun onInstantRunChanged(event: InstantRunChangeEvent) {
        if (mRemoteActivity is IInstantRun) {
            (mRemoteActivity as IInstantRun).updateInstantRuns()
        }
    }

    @Subscribe
    fun onKeyboardBackgroundColorSet(event: KeyboardBackgroundEvent) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setKeyboardBackgroundColor(event.color())
        }
    }

    /**
     * Button colors go only to remote activities implementing IKeyboardV24, which is narrower than
     * the IKeyboard check used by the other keyboard handlers.
     */
    @Subscribe
    fun onKeyboardButtonColorSet(event: KeyboardButtonColorEvent) {
        if (mRemoteActivity is IKeyboardV24) {
            (mRemoteActivity as IKeyboardV24).setKeyboardButtonColor(event.color())
        }
    }

    @Subscribe
    fun onKeyboardHeightSet(event: KeyboardHeightEvent) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setKeyboardHeight(event.height())
        }
    }

    @Subscribe
    fun onKeyboardSoundEffectEnabled(event: KeyboardSoundEvent) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setKeyboardSoundEffectEnabled(event.enabled())
        }
    }

    @Subscribe
    fun onKeyboardStyleSet(event: KeyboardStyleEvent) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setKeyboardStyle(event.style())
        }
    }

    @Subscribe
    fun onKeyboardTextColorSet(event: KeyboardTextColorEvent) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setKeyboardTextColor(event.color())
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is handled directly. The activity's intent property, which
        // checkInstallReferrer reads, is not replaced here.
        handleLaunchIntent(intent)
    }

    @Subscribe
    fun onNotificationLifecycleReceived(event: NotificationLifecycleEvent) {
        if (mRemoteActivity is INotification) {
            Logger.d(tag(), "received notification")
            (mRemoteActivity as INotification).onNotificationLifecycleEvent(event)
        } else {
            Logger.d(tag(), "received notification but activity is not INotification")
        }
    }

    /**
     * Unlike the lifecycle handler above, a received notification is also counted in analytics
     * before being forwarded.
     */
    @Subscribe
    fun onNotificationReceived(event: NotificationEvent) {
        if (mRemoteActivity is INotification) {
            Logger.d(tag(), "received notification")
            AnalysisManager.logEvent(this, "notification_received")
            (mRemoteActivity as INotification).onNotificationEvent(event)
        } else {
            Logger.d(tag(), "received notification but activity is not INotification")
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwards the activity pause to the billing manager; onResume forwards the matching
        // resume.
        billing().onPause()
    }

    @Subscribe
    fun onPurchaseUnlockWidgets(event: PurchaseUnlockWidgetsEvent) {
        // Unless a remote flag skips it, unlocking widgets also applies this build's theme id and
        // its default JSON configuration, if that JSON loads.
        if (!configManager.getBoolean(RemoteConfigManager.skipApplyThemeOnUnlock)) {
            configurations.applyTheme(resources.getInteger(R.integer.theme_id))
            ThemeDefaults.loadDefaultJson(this)?.let { ConfigApplier.apply(this, it, "unlock_widgets") }
        }
    }

    /**
     * No type check is made here, so the remote activity must implement IPushNotification when
     * this event arrives. A tap on the notification opens the message handler with the same
     * payload.
     */
    @Subscribe
    fun onPushNotificationEvent(event: PushNotificationEvent) {
        (mRemoteActivity as IPushNotification).displayNotification(
                event.payload().title(),
                event.payload().message(),
                event.payload().icon(),
                event.payload().image(),
                event.extra(),
                View.OnClickListener {
                    startActivity(FirebaseMessageHandleActivity.createIntent(this, event.payload()))
                })
    }

    @Subscribe
    fun onResetEvent(event: ResetEvent) {
        // The remote launcher is reset first, if it is one, and the activity relaunches in either
        // case.
        if (mRemoteActivity is BaseBerrisLauncher) {
            (mRemoteActivity as BaseBerrisLauncher).reset()
        }

        relaunch()
    }

    @Subscribe
    fun onRestartEvent(event: RestartEvent) {
        Logger.d(tag(), "onRestartEvent: " + displaying)
        // while an ad is showing, the restart waits until the ad is finished
        if (displaying) {
            // Only the latest deferred restart is kept, because a second event while the ad is
            // showing overwrites the first.
            leaveCallback = {
                restart(event.action, event.preview, event.method)
            }
        } else {
            restart(event.action, event.preview, event.method)
        }
    }

    override fun onResume() {
        super.onResume()
        // Order: billing resumes, the theme sync is throttled by its own interval, the one-shot
        // resume action runs, a pending ads-removed dialog shows, and the hourly report runs last.
        billing().onResume()

        syncNewThemes()

        resumeCallback.invoke()
        // Resetting after the call makes an earn-points result reach its caller only once.
        resumeCallback = NoopAction

        if (showAdsRemovedDialog) {
            showAdsRemovedDialog = false
            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_ads_removed)
            dialog.show()
            dialog.findViewById<View>(R.id.btn_ok).setOnClickListener(DismissClickListener(dialog))
        }

        reportAppliedThemesCount()
    }

    @Subscribe
    fun onStartConfig(event: StartConfigEvent) {
        config(event.action())
    }

    @Subscribe
    fun onStartInterstitialAd(event: StartInterstitialAdEvent) {
        log("displayAd7, ${event.from()}")
        // The source is prefixed with "EPEvent_" so it shows up separately in the ad event names.
        displayInterstitial(event.placement(), "EPEvent_${event.from()}", event.goPremium())
    }

    override fun onTargetCreated() {
        Logger.d(tag(), "onTargetCreated: ${mRemoteActivity?.javaClass?.name}")
        // A long press on the remote activity's designated view opens configuration. The handler
        // returns true so the press is consumed.
        if (mRemoteActivity != null && mRemoteActivity is LongClickable) {
            val view = (mRemoteActivity as LongClickable).longClickableView()
            Logger.d(tag(), "view == null? ${view == null}")
            view?.setOnLongClickListener {
                config()
                true
            }
        }
    }

    @Subscribe
    fun onTextColorSet(event: TextColorEvent) {
        // A texture-aware activity gets each color with its type. A plain ITexture gets only the
        // color, so after postColorConfig posts BASE, THEME and PIPE in turn it ends up with the
        // pipe color.
        if (mRemoteActivity is ITextureAris) {
            if (event.type == ITextureAris.ColorType.BASE) {
                (mRemoteActivity as ITextureAris).setTextColor(event.type, event.color)
            } else {
                (mRemoteActivity as ITextureAris).setTextColor(event.type, event.color)
            }
        } else if (mRemoteActivity is ITexture) {
            (mRemoteActivity as ITexture).setTextColor(event.color)
        }
    }

    @Subscribe
    fun onTextSizeChange(event: TextSizeEvent) {
        if (mRemoteActivity is ITextureSize) {
            (mRemoteActivity as ITextureSize).setTextSize(event.size)
        }
    }

    @Subscribe
    fun onUserLoginRequestEvent(event: LoginRequestEvent) {
        LoginActivity.startLogin(this)
    }

    @Subscribe
    fun onWallpaperSelected(event: WallpaperSelectedEvent) {
        applyWallpaper(event.value)
    }

    /**
     * The OK button swaps in an empty dismiss listener before dismissing, so DismissCallback is
     * skipped. It then opens the store page and reports true after the rate ad closes. Any other
     * dismissal goes through DismissCallback.
     */
    override fun rateUs(callback: (Boolean) -> Unit) {
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_rate_to)
        dialog.show()
        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
            dialog.setOnDismissListener(EmptyDismissListener)
            WebsiteUtil.start(this, StoreLink.create(this, packageName))
            dialog.dismiss()
            showAdThenClose(AdConfig.RATE) {
                callback(true)
            }
        }

        dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener(DismissClickListener(dialog))
        dialog.setOnDismissListener(DismissCallback(callback))
    }

    override fun redeem(code: String) {
        // Each call creates a fresh redeemer and keeps it, so onDestroy can unregister it.
        redeemManager = PremiumRedeemer(this)
        redeemManager!!.redeem(code)
    }

    /**
     * Resets colorConfig so the dismiss listener can tell whether anything was previewed. If the
     * dialog fails to show, the method returns without wiring anything.
     */
    override fun selectColorTemplate(field: String) {
        AnalysisManager.logEvent(this, "CT_${field}_show")
        keyboardStyle = configurations.getKeyboardStyle(KeyboardDefaults().style)
        colorConfig = null

        val dialog = Dialog(this, R.style.MGDialog_Translucent)
        dialog.setContentView(R.layout.dialog_select_color_template)
        try {
            dialog.show()
        } catch (e: Exception) {
            return
        }

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.colorRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val presets = ColorPresets.colorPresets

        val adapter = ColorAdapter(presets, R.layout.layout_item_color, presets)
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            // Tapping a preset previews the full template at that position.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                AnalysisManager.logEvent(this@Home, "CT_${field}_prv_rv")
                postColorConfig(presets[position])
            }
        })

        val picker = dialog.findViewById<ColorPickerView>(R.id.colorPicker)
        picker.addOnColorChangedListener(object : OnColorChangedListener {
            override fun onColorChanged(color: Int) {
                AnalysisManager.logEvent(this@Home, "CT_${field}_prv_picker")
                // A picked color previews a template that uses the same color for all four roles.
                postColorConfig(ColorTemplate(color, color, color, color))
            }
        })

        val done = dialog.findViewById<View>(R.id.btn_done)
        done.setOnClickListener {
            // Clearing the dismiss listener first stops the apply-or-revert prompt from appearing
            // after an explicit Done.
            dialog.setOnDismissListener(EmptyDismissListener)
            AnalysisManager.logEvent(this@Home, "CT_${field}_select")
            applyColorConfig()
            dialog.dismiss()
        }
        // a preview that was not confirmed is either applied or reverted on dismiss
        dialog.setOnDismissListener {
            if (colorConfig != null) {
                AnalysisManager.logEvent(this@Home, "CT_${field}_dismiss0")
                AlertDialog.Builder(this@Home, R.style.Theme_AppCompat_Dialog_Alert).setTitle(R.string.apply_color)
                        .setMessage(R.string.apply_color_content)
                        .setPositiveButton(R.string.yes) { _, _ ->
                            applyColorConfig()
                        }
                        .setNegativeButton(R.string.no) { _, _ ->
                            log("displayAd11")
                            displayAd(AdConfig.COLOR_TEMPLATE)
                            postTextColors()
                        }
                        .setOnCancelListener {
                            log("displayAd12")
                            displayAd(AdConfig.COLOR_TEMPLATE)
                            postTextColors()
                        }
                        .show()
            } else {
                AnalysisManager.logEvent(this@Home, "CT_${field}_dismiss1")
            }
        }
    }

    override fun selectConsole() {
        // A remote flag selects the widget tutorial built with a second argument of false;
        // otherwise the one-argument form is used.
        if (configManager.getBoolean(RemoteConfigManager.selectCWidgetUseV2)) {
            WidgetTutorial(this, false).show(false, NoopTutorialCallback)
        } else {
            WidgetTutorial(this).show(false, NoopTutorialCallback)
        }
    }

    override fun selectKeyboardStyle() {
        AnalysisManager.logEvent(this, "select_keyboard")
        val styles: List<KeyboardItem> = listOf(
                KeyboardItem(R.drawable.keyboard_blue, -3881788, Color.TRANSPARENT, -870558209, 5, true, 0),
                KeyboardItem(R.drawable.keyboard_green, -11287530, Color.TRANSPARENT, -195903211, 2, true, 0),
                KeyboardItem(R.drawable.keyboard_red, -9737365, Color.TRANSPARENT, -188678144, 0, true, 0),
                KeyboardItem(R.drawable.keyboard_yellow, -883862500, Color.TRANSPARENT, -188632533, 3, true, 0))

        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_keyboards)
        dialog.show()

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        val adapter = KeyboardPreviewAdapter(styles, R.layout.layout_keyboard_style, styles)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Six dp, computed once per decoration: the full value goes above each item and half
            // on each side.
            private val decor = DisplayUtil.dip2px(this@Home, 6f).toFloat()
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = decor.toInt()
                outRect.left = (decor / 2).toInt()
                outRect.right = (decor / 2).toInt()
            }
        })
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The preset is applied and the dialog closed only on a successful unlock, so a
                // failed unlock leaves the dialog open for another choice.
                val keyboard = adapter.getItem(position)!!

                if (isPremium()) {
                    applyKeyboardSettings(keyboard)
                    dialog.dismiss()
                } else if (DebugConfig.isPremiumEdition()) {
                    goPremium(false, "keyboard") {
                        if (it == IPremium.PurchaseStatus.PURCHASED_VIP || it == IPremium.PurchaseStatus.PURCHASED_SINGLE) {
                            applyKeyboardSettings(keyboard)
                            dialog.dismiss()
                        }
                    }
                } else {
                    watchAdToUnlock("keyboard", "drawable://" + keyboard.previewRes, false) {
                        if (it == IConfigBridge.Status.APPLIED) {
                            applyKeyboardSettings(keyboard)
                            dialog.dismiss()
                        }
                    }
                }
            }
        })

        // Opens the keyboard page of the settings screen while leaving this dialog open.
        dialog.findViewById<View>(R.id.btn_config_keyboard).setOnClickListener {
            val bundle = ConfigBundleBuilder().build(this, mRemoteActivity!!, pluginPackage() ?: "")
            ConfigsActivity.startWithPage(this@Home, bundle, ConfigsActivity.PAGE_KEYBOARD)
        }
    }

    override fun selectPlugins(count: Int, selected: Int, select: (Int, Boolean) -> Unit) {
        // The remote flag selects the newer plugin dialog, whose premium action goes through
        // showPremium; the older dialog gets only the count.
        if (configManager.getBoolean(RemoteConfigManager.selectPluginsUseV2)) {
            PluginDialog(selected, this).showWithCallbacks(select) { showPremium(false, "selectWidget") }
        } else {
            PluginSelectDialog(count, this).show()
        }
    }

    override fun showFreeMethodDialog(from: String, callback: (IConfigBridge.Status) -> Unit) {
        FreeMethodDialog(this, from, FreeMethodDialog.MODE_FREE_METHOD).apply {
            // Every status except GO_EARN_POINTS collapses to NONE for the caller.
            setCallback {
                if (it == IConfigBridge.Status.GO_EARN_POINTS) {
                    // reported once the user is back from earning points
                    resumeCallback = { callback.invoke(it) }
                } else {
                    callback.invoke(IConfigBridge.Status.NONE)
                }
            }
        }.show()
    }

    override fun startTutorial(callback: (Boolean) -> Unit) {
        TutorialAnalytics.logEvent(this, "show")

        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_tutorial_start)
        // Not cancelable, so the user must pick yes or no. Yes starts the widget tutorial chain
        // and reports true. No is handled by DismissAndCancelClick with the same callback.
        dialog.setCancelable(false)
        dialog.show()
        dialog.findViewById<View>(R.id.btn_yes).setOnClickListener {
            dialog.dismiss()
            TutorialAnalytics.logEvent(this, "start1")
            selectWidgetConfig()
            callback(true)
        }

        dialog.findViewById<View>(R.id.btn_no).setOnClickListener(DismissAndCancelClick(dialog, callback))
    }

    override fun store() {
        // Opens the store for the plugin package, or an empty name when there is none.
        ThemeStoreActivity.start(this, pluginPackage() ?: "")
    }

    /**
     * The wallpaper preview view is reset to transparent, matching the cleared color.
     */
    override fun clearWallpaperColor() {
        super.clearWallpaperColor()
        if (mRemoteActivity is IWallpaperHost) {
            (mRemoteActivity as IWallpaperHost).getWallpaperPreview().setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Shows the earn-points dialog, then an unlock ad. If the per-source reward flag is set, a
     * successful ad upgrades the dialog's status to APPLIED; otherwise the dialog's status is
     * passed on after the ad.
     */
    override fun watchAdToUnlock(from: String, preview: String, multiApply: Boolean, callback: (IConfigBridge.Status) -> Unit) {
        log("watchAdToUnlock from $from")
        val callback2 = { status: IConfigBridge.Status ->
            if (configManager.getBoolean(RemoteConfigManager.getRewardOnAdsDisplayed + "_" + from)) {
                log("GET_REWARD_ON_ADS_DISPLAYED == true")
                displayAd(AdConfig.UNLOCK) {
                    log("display ad -> $it")
                    if (it == BaseInterstitialHome.AdResult.SUCCEED) {
                        callback.invoke(IConfigBridge.Status.APPLIED)
                    } else {
                        callback.invoke(status)
                    }
                }
            } else {
                displayAd(AdConfig.UNLOCK) {
                    callback.invoke(status)
                }
            }
        }
        EarnPointDialog(this, from, preview).showThen(callback2)
    }

    @Subscribe
    fun onInputMethodChangeEvent(event: InputMethodEvent) {
        if (mRemoteActivity is IKeyboardV26) {
            (mRemoteActivity as IKeyboardV26).onInputMethodChanged(event.method)
        }
    }

    /**
     * This overload and the later one share a name with the style handler but take different event
     * types, and EventBus routes each event by the parameter type.
     */
    @Subscribe
    fun onKeyboardStyleSet(event: KeyboardVibrateEvent) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).setKeyboardVibrate(event.vibrate())
        }
    }

    /**
     * Shows theme cards without a banner. Picking a theme dismisses the dialog through
     * DismissDialogAction. The more-themes button opens the store for this app's own package and
     * leaves the dialog open. Cancel and back both show the themes ad.
     */
    override fun displayThemes(from: String) {
        EventTracker.logEvent(this, "${from}_display")

        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_campaign_card)
        dialog.show()

        dialog.findViewById<TextView>(R.id.promotion_title).setText(R.string.apply_theme)
        dialog.findViewById<TextView>(R.id.promotion_content).setText(R.string.choose_fav_theme)
        dialog.findViewById<View>(R.id.promotion_banner).apply {
            visibility = View.GONE
        }

        val themeList = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        themeList.visibility = View.VISIBLE
        CampaignManager(this, settings).displayThemes(themeList, from, false, DismissDialogAction(dialog))

        val confirm = dialog.findViewById<TextView>(R.id.promotion_cta).apply { setText(R.string.more_themes) }
        confirm.setOnClickListener {
            ThemeStoreActivity.start(this, packageName)
        }
        val cancel = dialog.findViewById<TextView>(R.id.btn_cancel).apply { setText(R.string.cancel) }
        cancel.setOnClickListener {
            dialog.dismiss()
            log("displayAd9")
            displayAd(AdConfig.THEMES)
        }
        dialog.setOnCancelListener {
            log("displayAd10")
            displayAd(AdConfig.THEMES)
        }
    }

    /**
     * Maps each bridge action to a single tutorial or screen. SETTINGS sets the configuring flag
     * before opening the settings screen. Unknown actions do nothing.
     */
    override fun config(action: Int) {
        if (action == IConfigBridge.WALLPAPER) {
            selectWallpaper()
        } else if (action == IConfigBridge.WIDGET) {
            WidgetTutorial(this, false).show(false, NoopTutorialCallback)
        } else if (action == IConfigBridge.CONSOLE) {
            ConsoleTutorial(this, false).show(false, NoopTutorialCallback)
        } else if (action == IConfigBridge.TEXT) {
            TextSizeTutorial(this, false).show(false, NoopTutorialCallback)
        } else if (action == IConfigBridge.RESULT) {
            ResultTutorial(this, false).show(false, NoopTutorialCallback)
        } else if (action == IConfigBridge.KEYBOARD) {
            KeyboardTutorial(this, false).show(false, NoopTutorialCallback)
        } else if (action == IConfigBridge.COLOR) {
            ColorTutorial(this, false).display(false)
        } else if (action == IConfigBridge.SETTINGS) {
            setConfiguring(true)
            val bundle = ConfigBundleBuilder().build(this, mRemoteActivity!!, pluginPackage() ?: "")
            ConfigsActivity.start(this, bundle)
        } else if (action == IConfigBridge.POPUP_WINDOW) {
            ConfigPopupDialog(this, mRemoteActivity!!).show()
        }
    }

    @Subscribe
    fun onKeyboardStyleSet(event: DisplaySymbolsEvent) {
        if (mRemoteActivity is IKeyboard) {
            (mRemoteActivity as IKeyboard).displaySymbols(event.display())
        }
    }

    fun start() {
    }

    override fun requestPurchase(consumable: Boolean, sku: String, callback: (PurchaseHost.PurchaseResult) -> Unit) {
        // The consumable flag is not passed on; PurchaseHelper receives the SKU and the caller's
        // result callback.
        PurchaseHelper.purchase(this, sku, "", callback)
    }

    /**
     * Dialogs built for other components use the MGDialog style through HomeContextWrapper.
     */
    override fun createDialog(): Dialog = Dialog(HomeContextWrapper(this, R.style.MGDialog))
}
