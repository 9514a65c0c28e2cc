/*
 * Base class for a console widget that builds its view, optionally inside a styled panel, and
 * keeps non-free plugins locked until one of several unlock routes succeeds. getDisplayView builds
 * the view and sets panel and contentView. tryLock decides after a delay whether to call lock. A
 * click on the lock area picks a route by remote config and campaign counters: purchase, set-home,
 * free-method, rate-us, login or rewarded ad. Every successful route ends in unlock. unlock
 * records the slot in PluginSettings and then deals with the other slot, either directly or by
 * posting PluginUnlockedEvent to the plugin registered for that slot. The slot, pluginValue,
 * premiumActive, waitingLogin and panel fields carry this state between calls. Events only arrive
 * between create or onAttach, which register on EventBus, and onDetach.
 */
package com.ss.arison.plugins

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.ss.arison.R
import com.ss.arison.multiple.LockPluginEvent
import com.ss.aris.open.console.Console
import com.ss.aris.open.util.Logger
import com.ss.berris.DialogHost
import com.ss.berris.PurchaseHost
import com.ss.berris.ReportEvent
import com.ss.berris.ads.AdConfig
import com.ss.berris.impl.DebugConfig
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.events.PremiumChangedEvent
import com.takusemba.spotlight.OnSpotlightStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.target.SimpleTarget
import app.remoteconfig.RemoteConfigManager
import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.bridge.ITutorial
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Several paths cast context directly to Activity, IConfigBridge or DialogHost, so those paths
 * need a context that implements them. Other paths use safe casts and do nothing when the cast
 * fails. The container is handed to the panel in getDisplayView.
 */
abstract class Plugin (@get:JvmName("pluginContext") val context: Context, @get:JvmName("pluginConsole") val console: Console, private val container: ViewGroup?) : TerminalHost {

    val remoteConfig = RemoteConfigManager()
    val internalConfigs = InternalConfigs(context)
    /**
     * Must be assigned before tryLock, unlock or unlockWithAd run, since they read it.
     */
    lateinit var plugin: PluginInfo

    /**
     * Set in init, refreshed in tryLock and set again by onPremiumChanged; tryLock and
     * showFreeMethodDialog read it.
     */
    var premiumActive : Boolean = false
        private set
    open fun shouldSkipLock() = false

    abstract fun createView(parent: ViewGroup): View

    /**
     * Evaluated once at construction: true only when the remote flag is on and the tutorial key is
     * still first-time.
     */
    private val tutorialPending = remoteConfig.getBoolean(RemoteConfigManager.showPTutorialOnStart) &&
            internalConfigs.isFirstTimeUsing("tutorial_select_plugin")

    var selectedIndex = -1
        private set

    /**
     * Taken from the console when it implements PluginCallback; onButtonClick prefers it over a
     * cast of the console.
     */
    var callback: PluginCallback? = null
        private set

    init {
        premiumActive = (context as? PurchaseHost)?.isPremium()?: false
        callback = console as? PluginCallback
        remoteConfig.getInt(RemoteConfigManager.countToLockWidget)
    }

    /**
     * Reports true only for PURCHASED_SINGLE or PURCHASED_VIP. If the context is not a
     * PurchaseHost, the callback is never invoked.
     */
    private fun requestReward(sku: String, callback: (state: Boolean)->Unit){
        (context as? PurchaseHost)?.requestPurchase(true, sku){
            callback(it == PurchaseHost.PurchaseResult.PURCHASED_SINGLE || it == PurchaseHost.PurchaseResult.PURCHASED_VIP)
        }
    }

    /**
     * Route order: debug builds stop here. With rewards disabled, the slot's default plugin is
     * applied for free. Otherwise the dialogs are tried in turn, and the ad is the last resort.
     */
    private fun tryUnlock(withTutorial: Boolean) {
        if (DebugConfig.isDebug()) return

        if (remoteConfig.getBoolean(RemoteConfigManager.rewardedNotEnabled)) {
            // Slot 1 uses the slot1 default id; any other slot value falls to the slot2 default.
            val plugin = if (slot == 1) context.resources.getInteger(R.integer.slot1_default_id) else context.resources.getInteger(R.integer.slot2_default_id)
            val pluginName = PluginRegistry.getPluginDrawable(plugin)
            applyForFree(context, pluginName)
            return
        }

        if (context !is IConfigBridge) return
        logLock("locked", "go")
        // Each show* returns true once it has displayed something, and short-circuit evaluation
        // then stops the chain. The ad runs only when none of them showed.
        if (!showFreeMethod(context) && !showSetHomeDialog(context) && !showRateUs() && !showLoginDialog(context)) {
            unlockWithAd(context, withTutorial)
        }
    }

    private fun log(message: String){
        Logger.d(this::class.java.simpleName, message)
    }

    private fun showLoginDialog(context: Context): Boolean{
        // The returned value is used as a display count. It is fetched before the checks, so it is
        // updated even when the dialog ends up not showing. With max 2, the dialog appears only
        // when the value is 2 or 3.
        val shown = internalConfigs.updateCampaignLastDisplayTime("reward_as_free_method")
        val max = remoteConfig.getIntWithSuffix(context, RemoteConfigManager.rewardAsFreeMethod, 2)
        if (!remoteConfig.getBoolean(RemoteConfigManager.loginToUnlockPlugins) || shown !in max..max + 1) {
            return false
        }
        AnalysisManager.logEventWithValue(this.context, "ULogin", "show")

        val dialog = Dialog(this.context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_log_in_to_unlock)
        dialog.show()

        dialog.findViewById<View>(R.id.btn_positive).setOnClickListener {
            // Marks this login as one started here, so onUserLoggedIn unlocks only after this
            // button was pressed.
            waitingLogin = true
            AnalysisManager.logEventWithValue(this.context, "ULogin", "click")
            EventBus.getDefault().post(LoginRequestEvent(4))
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btn_negative).setOnClickListener {
            dialog.dismiss()
        }

        return true
    }

    private fun showRateUs(): Boolean {
        // The default maximum of 1 allows one showing. A stored count of 0 shows the dialog, then
        // the count is updated.
        val shown = internalConfigs.getCampaignDisplayTimes("rate_us_unlock_dialog")
        if (shown < remoteConfig.getIntWithSuffix(context, RemoteConfigManager.showRateUsMax2, 1)) {
            internalConfigs.updateCampaignLastDisplayTime("rate_us_unlock_dialog")
            logLock("locked", "RU_show")
            (context as IConfigBridge).rateUs {
                logLock("locked", "RU_$it")
                // Passing doUnlockTheOther makes the other slot unlock through PluginUnlockedEvent
                // instead of through another ad.
                if (it) unlock("RU", this::doUnlockTheOther)
            }
            return true
        }
        return false
    }

    private fun logLock(category: String, value: String) {
        AnalysisManager.logEventDetailed(context, "PL4", category, value)
    }

    private fun showSetHomeDialog(context: Context): Boolean{
        // The default maximum of 0 keeps this dialog off unless remote config raises it. It is
        // also reached from the free-method dialog's callback.
        if (internalConfigs.getCampaignDisplayTimes("set_home_unlock_dialog") < remoteConfig.getIntWithSuffix(context, RemoteConfigManager.showSetHomeMax2, 0)) {
            logLock("locked", "setH_show")
            internalConfigs.updateCampaignLastDisplayTime("set_home_unlock_dialog")
            setHomeAppToUnlock("PL2")
            return true
        }
        return false
    }

    /**
     * By default a positive result unlocks under sku, and the other slot is handed over through
     * doUnlockTheOther.
     */
    private fun setHomeAppToUnlock(sku: String, onResult: (Boolean) -> Unit = {
        if(it) unlock(sku, ::doUnlockTheOther)
    }){
        val dialog = (context as DialogHost).createDialog()
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_set_default_home_free_unlock, null))
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false)
        dialog.show()
        dialog.findViewById<View?>(R.id.btn_negative)?.setOnClickListener {
            dialog.dismiss()
            onResult(false)
        }
        dialog.findViewById<View?>(R.id.btn_positive)?.setOnClickListener {
            dialog.dismiss()
            // When the console is not an ITutorial, the positive button only dismisses and
            // onResult is not called.
            if(console is ITutorial){
                (console as ITutorial).goSetDefaultHomeApp(sku){
                    onResult(it)
                }
            }
        }
    }

    private fun showFreeMethod(context: Context): Boolean {
        val shownTimes = internalConfigs.getCampaignDisplayTimes("free_method_dialog")
        // The default of 0 means the free-method dialog is skipped unless remote config sets a
        // maximum.
        val shownMax = remoteConfig.getIntWithSuffix(context, RemoteConfigManager.showFreeMethodMax3, 0)
        log("showFreeMethod: $shownTimes, $shownMax")
        if (shownTimes < shownMax) {
            showFreeMethodDialog(context)
            return true
        }
        return false
    }

    /**
     * Default follow-up of unlock for non-purchase reasons. The parameter shadows the slot field
     * and names the other slot. For example, a value of 2 produces defaultName "unlock2" and the
     * slot2 default icon.
     */
    private fun unlockSlot(slot: Int){
        if(context !is IConfigBridge) return
        val defaultName = "unlock$slot"
        val defaultPlugin = if (slot == 1) context.resources.getInteger(R.integer.slot1_default_id) else context.resources.getInteger(R.integer.slot2_default_id)
        val pluginName = PluginRegistry.getPluginDrawable(defaultPlugin)
        if (remoteConfig.getBoolean(RemoteConfigManager.rewardedNotEnabled)) {
            applyForFree(context, pluginName)
            return
        }
        (context as IConfigBridge).watchAdToUnlock(defaultName, "drawable://$pluginName", true) {
            logLock("locked", "${defaultName}_$it")
            when (it) {
                // Posting the event lets the plugin registered on that slot unlock itself.
                IConfigBridge.Status.APPLIED -> doUnlockTheOther(slot)
                IConfigBridge.Status.AD_NOT_DISPLAYED -> EventBus.getDefault().post(ReportEvent("epngt", defaultName != "plugin_free"))
                else -> {
                    if(defaultName == "plugin"){
                        (context as? PurchaseHost)?.requestPurchase(false, "tooManyVideos") {}
                    }
                }
            }
        }
    }

    /**
     * APPLIED calls unlock with the default follow-up, which may offer an ad for the other slot. A
     * refusal without the tutorial falls back to a purchase offer, whose "purchase2" reason hands
     * the other slot over by event.
     */
    private fun unlockWithAd(context: Context, withTutorial: Boolean) {
        val iBridge = context as IConfigBridge
        logLock("locked", "unlock_show")
        iBridge.watchAdToUnlock("unlock", "drawable://${plugin.iconName()}", false) {
            logLock("locked", "unlock_$it")
            if (it == IConfigBridge.Status.APPLIED) {
                unlock("unlock_apply")
            } else if (!withTutorial) {
                requestReward("unlockWidget") { success ->
                    if (success) unlock("purchase2")
                }
            } else if("unlock" == "plugin"){
                (context as? PurchaseHost)?.requestPurchase(false, "tooManyVideos") {}
            }
        }
    }

    private fun applyForFree(context: Context, iconName: Int){
        val iBridge = context as IConfigBridge
        logLock("locked", "A4F_show")
        // The drawable URI carries the resource id number returned by
        // PluginRegistry.getPluginDrawable.
        iBridge.applyForFree("plugin", "drawable://$iconName"){
            if (it == IConfigBridge.Status.APPLIED) {
                unlock("A4F")
            }
        }
    }

    /**
     * Without a panel there is no button to highlight, so then runs at once. Otherwise a circle as
     * wide as the panel button is spotlighted, and then runs when the spotlight ends.
     */
    private fun displayTutorial(then: () -> Unit = {}){
        logLock("plugin", "tutorial")
        val panel = panel ?: return then()
        val imageView: ImageView = panel.getButton()
        val size = imageView.width.toFloat()
        val builder = SimpleTarget.Builder(context as Activity)
        builder.setPoint(imageView)
        builder.setShape(Circle(size))
        builder.setTitle(context.getString(R.string.tutorial_plugin_more_title))
        builder.setDescription(context.getString(R.string.tutorial_plugin_more_content))
        val target = builder.build()

        val sequence = Spotlight.with(context as Activity)
        sequence.setOverlayColor(R.color.background)
        sequence.setDuration(200)
        sequence.setAnimation(DecelerateInterpolator(2f))
        sequence.setTargets(arrayOf(target))
        sequence.setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {
            override fun onStarted() {
            }

            override fun onEnded() {
                then()
            }
        })
        sequence.setClosedOnTouchedOutside(true)
        sequence.start()
    }

    private fun showFreeMethodDialog(context: Context){
        val iBridge = context as IConfigBridge
        logLock("locked", "FM_show")
        // The display is recorded before the dialog opens, so showFreeMethod's limit counts
        // showings rather than outcomes.
        internalConfigs.updateCampaignLastDisplayTime("free_method_dialog")

        iBridge.showFreeMethodDialog("PL2"){
            // For non-premium users, GO_EARN_POINTS tries the set-home dialog first. When that
            // dialog is not shown, or for any other status, "fmed" is reported.
            if(!premiumActive){
                if(it == IConfigBridge.Status.GO_EARN_POINTS && showSetHomeDialog(context)){
                    return@showFreeMethodDialog
                }
                EventBus.getDefault().post(ReportEvent("fmed"))
            }
        }
    }

    var visible: Boolean = true
        private set

    private var panel: PluginPanel? = null

    /**
     * The argument is a slot number. Each registered Plugin whose slot matches unlocks itself in
     * onPluginUnlocked.
     */
    private fun doUnlockTheOther(unlocked: Int){
        log("doUnlockTheOther")
        EventBus.getDefault().post(PluginUnlockedEvent(unlocked))
    }

    var slot = 0
    var pluginValue = -1

    private var started: Boolean = false

    /**
     * The default tag is unique per instance through hashCode; getTag exposes it under a plain
     * getter name.
     */
    open fun tag() = "STP-${hashCode()}"

    fun getTag(): String = tag()

    /**
     * Shows the lock area. The area's own empty click listener takes clicks that land outside the
     * text area.
     */
    open fun lock(){
        log("lock")
        logLock("locked", "show")
        panel?.showLockArea()
        val lockArea = panel?.getLockArea()
        lockArea?.setOnClickListener {
            //do nothing
        }
        lockArea?.findViewById<View>(R.id.text_area)?.setOnClickListener {

            // When premium-first is off, the set-home offer wins on first use if cnf is set;
            // otherwise the chain runs. When premium-first is on, the purchase offer runs first,
            // and a failure falls back the same way, this time with the tutorial flag.
            val cnf = remoteConfig.getBooleanWithSuffix(context, RemoteConfigManager.setHomeToUnlockPlugin1st, false)
            if(!remoteConfig.getBoolean(RemoteConfigManager.unlockPluginPremium1st)) {
                if ( cnf && internalConfigs.isFirstTimeUsing("tutorial_select_plugin")) {
                    setHomeAppToUnlock("P")
                } else {
                    tryUnlock(false)
                }
            } else {
                requestReward("unlockWidget"){ success ->
                    if (success) {
                        unlock("purchase")
                        // A "purchase" reason makes unlock's default follow-up post the event for
                        // the other slot.
                        EventBus.getDefault().post(PurchaseRequestEvent())
                    } else if (cnf && internalConfigs.isFirstTimeUsing("tutorial_select_plugin")) {
                        setHomeAppToUnlock("PF")
                    } else {
                        tryUnlock(true)
                    }
                }
            }

        }
    }

    open fun onDetach() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * started is set here and never cleared, so a tryLock delay that ends after attach skips
     * locking.
     */
    open fun onAttach() {
        started = true
        EventBus.getDefault().register(this)
    }

    var paused = false

    open fun onPause() {
        log("onPause")
        visible = false
        paused = true
    }

    open fun onResume() {
        log("onResume")
        visible = true
    }

    /**
     * Data is loaded and refreshed before the no-argument start hook runs.
     */
    open fun onTerminalReady() { loadData(); refreshData(); start() }

    open fun onTerminalStart() {
        log("onTerminalStart")

        onTerminalReady()
    }

    /**
     * Needs both DialogHost and IConfigBridge. The chosen value goes to callback if set, else to
     * the console when it is a PluginCallback. Preview and final selection are logged apart.
     */
    override fun onButtonClick() {
        if (context is DialogHost) {
            logLock("config", "select")
            if(context is IConfigBridge) {
                log("select: $pluginValue")
                context.selectPlugins(slot, pluginValue) { value, preview ->
                    log("preview: $pluginValue, $value")
                    if(preview){
                        logLock("preview", "$value")
                    } else {
                        logLock("select", "$value")
                    }
                    if(callback != null)
                        callback?.setSlotValue(slot, value)
                    else if(console is PluginCallback)
                        console.setSlotValue(slot, value)
                }
            }
        }
    }

    open fun setTypeface(typeface: Typeface) {
        panel?.setTitleTypeface(typeface)
    }

    /**
     * With a panel, onTerminalStart and then wait for the panel to reveal its content; without one
     * they run immediately.
     */
    open fun start(then: () -> Unit) {
        log("start")
        panel?.showContentThen {
            onTerminalStart()
            then()
        } ?: run {
            onTerminalStart()
            then()
        }
    }

    private var waitingLogin = false

    /**
     * Locks only a non-free plugin with no pluginValue (-1) for a non-premium user. The 300 ms
     * delay lets onAttach mark the plugin started and cancel the lock. The tutorial follows 500 ms
     * after lock. Handler() binds to the calling thread's looper.
     */
    fun tryLock(withTutorial: Boolean) {
        premiumActive = (context as? PurchaseHost)?.isPremium()?: false
        val handler = Handler()
        log("tryLock: ${plugin.isFree()}, $premiumActive, $pluginValue, $started")
        if (!plugin.isFree() && pluginValue == -1 && !premiumActive) {
            handler.postDelayed({
                if (started) {
                    return@postDelayed
                }

                lock()
                if (tutorialPending && withTutorial)
                    handler.postDelayed({
                        displayTutorial()
                    }, 500)
            }, 300)
        }
    }

    /**
     * The default follow-up gets the other slot: a reason containing "purchase" posts
     * PluginUnlockedEvent, and any other reason offers an ad through unlockSlot.
     */
    open fun unlock(reportValue: String, then: (Int) -> Unit = {
        if(reportValue.contains("purchase")){
            doUnlockTheOther(it)
        } else {
            unlockSlot(it)
        }
    }){
        log("unlock $reportValue")
        logLock(reportValue, "unlock")
        panel?.unlockAnimation()
        val settings = PluginSettings(context)
        // This slot is saved before the other one is checked, so a plugin reacting to the event
        // sees this slot already filled.
        settings.putSlot(slot, plugin.pluginId())
        log("update plugin, $slot, ${plugin.pluginId()}")

        // A "premium" unlock, from sendCommand, skips all other-slot handling.
        if("premium" != reportValue)
            // Slot 1 checks slot 2; any other slot checks slot 1. For example, slot 2 unlocked
            // with "unlock_apply" while slot 1 reads -1 leads to then(1), which offers an ad for
            // slot 1.
            if (slot == 1) {
                if (settings.getSlot(2) == -1) {
                    then(2)
                } else {
                    logLock("unlock", "all")
                    showAllUnlocked()
                }


            } else {
                if (settings.getSlot(1) == -1) {
                    then(1)
                } else {
                    logLock("unlock", "all")
                    showAllUnlocked()
                }
            }

        EventBus.getDefault().post(PluginSelectedEvent(slot))

    }

    @Subscribe
    fun lockPlugin(ev: LockPluginEvent){
        lock()
    }

    open fun updateSelectedIndex(value: Int){
        this.selectedIndex = value
        panel?.setTitleColor(selectedIndex)
    }

    open fun onResize(width: Int, height: Int) {
    }

    @Subscribe
    fun onPluginUnlocked(event: PluginUnlockedEvent) {
        if (slot == event.slot()) {
            unlock("theOther")
        }
    }

    @Subscribe
    fun onPremiumChanged(ev: PremiumChangedEvent){
        if(ev.isPremium()){
            premiumActive = ev.isPremium()
            unlock("purchase"){}
        }
    }

    @Subscribe
    fun onUserLoggedIn(ev: UserLoginEvent){
         // Only logins started from showLoginDialog count, and the flag is cleared so a later
         // login does not unlock again.
         if(ev.user != null && waitingLogin){
             waitingLogin = false
             AnalysisManager.logEventWithValue(context, "ULogin", "succeed")
             unlock("login") {
                 // The other slot is named explicitly, since the custom follow-up ignores the
                 // number passed in.
                 doUnlockTheOther(if (slot == 1) 2 else 1)
                 EventBus.getDefault().post(ReportEvent("login", false, AdConfig.settings.getReportValue()))
             }
         }

    }

    private fun showAllUnlocked() {
    }

    /**
     * Style -1 builds the view in a detached FrameLayout and leaves panel null, so every panel
     * call becomes a no-op. Any other style builds the content inside the panel and returns the
     * panel's view.
     */
    fun getDisplayView(id: Int): View {
        log("getDisplayView")
        if (id == -1) {
            return createView(FrameLayout(context)).also {
                contentView = it
            }
        } else {
            panel = PanelFactory.createPanel(id)
            panel?.initialize(this, container)
            contentView = createView(panel!!.getContent())
            panel?.attachView(contentView)
            return panel?.getView()!!
        }
    }

    /**
     * Set only by getDisplayView; rootView and setOnClick throw if they run before it.
     */
    lateinit var contentView: View

    override fun getContext() = context
    override fun getConsole() = console
    override fun getTitle() = getPanelTitle()
    open fun getPanelTitle() = getPluginName()
    open fun getPluginName() = ""

    val rootView: View get() = contentView
    val activity: Activity get() = context as Activity

    // What the launchers call: create registers for the events, createView builds the view inside
    // the console panel of the given style (-1: none), and start reveals it and runs the plugin.
    fun create() = EventBus.getDefault().register(this)
    fun createView(style: Int): View = getDisplayView(style)

    /** For a window without a panel: creates the plugin and starts it once its view is built. */
    fun load() {
        create()
        // Posting to the main looper runs start after the current main-thread work; start {} then
        // reaches onTerminalReady through onTerminalStart.
        Handler(Looper.getMainLooper()).post { start {} }
    }

    fun pause() { onPause(); stop() }
    fun resume() { onResume(); start() }
    /**
     * Stops before onDestroy, and unregisters from EventBus last.
     */
    fun destroy() { stop(); onDestroy(); onDetach() }
    fun close() = destroy()

    /** A disabled plugin locks when it is not the user's to use (see tryLock). */
    open fun setEnabled(enabled: Boolean) { if (!enabled) tryLock(true) }

    open fun sendCommand(command: String, then: () -> Unit) {
        // "premium" makes unlock skip the other-slot step.
        if (command == "unlockAll") unlock("premium")
        then()
    }

    fun setConsoleThemeColor(foreground: Int, background: Int) { panel?.onResize(foreground, background) }
    fun setOnClick(click: () -> Unit) = contentView.setOnClickListener(CallbackClickListener(click))
    /**
     * Delegates, so overriding setThemeColor also changes what setTextColor does.
     */
    open fun setTextColor(color: Int) = setThemeColor(color)
    open fun setThemeColor(color: Int) { panel?.setTitleColor(color) }

    /**
     * No-argument hook run by onTerminalReady and resume; separate from start(then), which drives
     * onTerminalStart.
     */
    open fun start() {}
    open fun stop() {}
    open fun loadData() {}
    open fun refreshData() {}
    open fun onDestroy() {}
}
