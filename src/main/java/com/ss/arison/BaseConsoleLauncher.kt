/*
 * Builds and runs the console area of a launcher. It places a widget chosen by id inside a panel
 * chosen by style, and keeps both in step with the host's lifecycle, theme colours and typeface.
 * It rebuilds them when EventBus posts a widget-id or style change. After the console animates in,
 * a lock overlay can cover it; tapping it starts a purchase flow that falls back to an ad-based
 * free unlock, and success clears "console_locked" and broadcasts ItemUnlockedEvent. consolePanel
 * and consoleWidget are lateinit and set only by initConsoleWidget, so every method using them
 * needs onContentViewSet to have run first.
 */
package com.ss.arison

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import app.remoteconfig.RemoteConfigManager
import com.ss.aris.open.console.Console
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.multiple.BaseAnimatedLauncher
import com.ss.arison.multiple.ItemUnlockedEvent
import com.ss.arison.payload.ConsoleWidgetIdEvent
import com.ss.arison.payload.ConsoleStyleEvent
import com.ss.arison.plugins.PanelFactory
import com.ss.arison.plugins.PluginPanel
import com.ss.arison.plugins.TerminalHost
import com.ss.arison.widget.DisplayWidget
import com.ss.arison.widget2.WidgetFactory
import com.ss.berris.IPremium
import com.ss.berris.impl.DebugConfig
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.events.PremiumChangedEvent
import com.ss.common.Logger
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.console.base.IDisplayView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseConsoleLauncher : BaseAnimatedLauncher() {
    private val logTag = "BaseConsoleLauncher"

    /**
     * Both fields are assigned together in initConsoleWidget and replaced on each rebuild, so
     * other methods always reach the current pair through them.
     */
    private lateinit var consolePanel: PluginPanel
    private lateinit var consoleWidget: ArisWidget

    /**
     * Creates a fresh widget for id and a panel for the style, wires the panel back to this
     * launcher through a TerminalHost, then nests the widget's view in the panel's content and
     * adds the result to the container. The style defaults to the saved consoleStyle; only
     * onConsoleStyleChanged passes another.
     */
    private fun initConsoleWidget(id: Int, consoleBackground: Int = configurations.consoleStyle) {
        val consoleContainer = that.findViewById<ViewGroup>(IdIds.console_container)
        // Clearing first keeps a rebuild from stacking a second panel over the previous one.
        consoleContainer.removeAllViews()

        val widget = WidgetFactory.createWidget(id)
        consoleWidget = widget
        widget.onCreate(that, this)
        val panel = PanelFactory.createPanel(consoleBackground)
        consolePanel = panel

        // The host lets the panel call back: its button opens the console picker, and the console
        // it hands out is this launcher.
        val pluginHost = object : TerminalHost {
            override fun onButtonClick() {
                (that as IConfigBridge).selectConsole()
            }

            override fun getConsole(): Console = this@BaseConsoleLauncher

            override fun getContext(): Context = that

            override fun getTitle(): String {
                return "console"
            }

        }

        panel.initialize(pluginHost, consoleContainer)
        panel.setTitleColor(themeTextColor)
        consoleContainer.addView(
                panel.attachView(widget.getView(panel.getContent()))
        )

        widget.setTextColor(themeTextColor)
    }

    override fun applyTypeface(typeface: Typeface) {
        super.applyTypeface(typeface)
        consolePanel.setTitleTypeface(typeface)
    }

    override fun animateInConsole(then: () -> Unit) {
        animateConsoleVisibility(true, then)
    }

    override fun animateOutConsole() {
        animateConsoleVisibility(false) {}
    }

    /**
     * A single or VIP purchase logs the unlock, posts ItemUnlockedEvent with the same from tag and
     * then runs onUnlock. Any other status falls through to the free, ad-based offer.
     */
    open fun requestPremiumUnlock(from: String, onUnlock: () -> Unit) {
        (that as IPremium).goPremium(true, from) {
            if (it == IPremium.PurchaseStatus.PURCHASED_SINGLE || it == IPremium.PurchaseStatus.PURCHASED_VIP) {
                logEvent(from, "unlock", "purchase")
                // If this instance is registered, the post also reaches onItemUnlocked here, which
                // forwards from to onUnlockWidget.
                EventBus.getDefault().post(ItemUnlockedEvent(from))
                onUnlock.invoke()
            } else {
                tryUnlockConsole(from, onUnlock)
            }
        }
    }

    protected fun isPlainWidget(): Boolean {
        return consoleWidget is DisplayWidget
    }

    /**
     * Acts only for the tag "unlockWidget" while isLocked() is true; other tags, such as
     * "unlockConsole" from the overlay, do nothing here.
     */
    open fun onUnlockWidget(from: String) {
        if (from == "unlockWidget" && isLocked()) {
            unlockByWatchingAd {
                unlockConsoleView()
            }
        }
    }

    /**
     * In debug builds this returns at once, so no offer is shown and onUnlock never runs.
     * Otherwise the offer is made only when the host implements IConfigBridge.
     */
    private fun tryUnlockConsole(from: String, onUnlock: () -> Unit) {
        if (DebugConfig.isDebug()) {
            return
        }

        if (that is IConfigBridge) {
            logEvent(from, "locked", "go")
            applyForFreeUnlock(from, onUnlock)
        }
    }

    private fun applyForFreeUnlock(from: String, onUnlock: () -> Unit) {
        logEvent(from, "locked", "show")

        (that as IConfigBridge).applyForFree(from, "") {
            // Every status is logged; only APPLIED runs onUnlock and then posts ItemUnlockedEvent,
            // in the reverse order of the purchase path.
            logEvent(from, "locked", "$it")
            if (it == IConfigBridge.Status.APPLIED) {
                logEvent(from, "unlock", "watch")
                onUnlock.invoke()
                EventBus.getDefault().post(ItemUnlockedEvent(from))
            }
        }
    }

    /**
     * Storing false makes the console_locked check in showLockOverlay fail on later entries.
     */
    private fun unlockConsoleView() {
        consolePanel.unlockAnimation()
        configurations["console_locked"] = false
    }

    @Subscribe
    fun onWidgetIdChanged(event: ConsoleWidgetIdEvent) {
        reinitConsoleWidget(event.widgetId)
    }

    private fun reinitConsoleWidget(widgetId: Int) {
        releaseConsoleWidget(widgetId)

        consolePanel.showContentThen {
            consoleWidget.enter({}, false)
            consoleWidget.onResume()
            consolePanel.setTitleColor(themeTextColor)
            consoleWidget.setTextColor(themeTextColor)
        }
    }

    @Subscribe
    fun onItemUnlocked(event: ItemUnlockedEvent) {
        onUnlockWidget(event.from)
    }

    @Subscribe
    open fun onConsoleStyleChanged(event: ConsoleStyleEvent) {
        // The old widget gets onDestroy without onPause. The pair is then rebuilt with the event's
        // style and the saved widget id, and the console animates in.
        consoleWidget.onDestroy()
        initConsoleWidget(configurations.consoleWidgetId, event.style)
        animateConsoleVisibility(true) {}
    }

    private fun releaseConsoleWidget(widgetId: Int) {
        consoleWidget.onPause()
        consoleWidget.onDestroy()

        initConsoleWidget(widgetId)
    }

    /**
     * Logs an analytics event in the PL6 category, with the detail "type_action".
     */
    private fun logEvent(from: String, type: String, action: String) {
        // For example, type "locked" with action "show" gives the detail "locked_show".
        AnalysisManager.logEventDetailed(that, "PL6", from, "${type}_${action}")
    }

    /**
     * With start true, then runs only after the panel shows its content and the widget's animated
     * entry finishes, right after the lock check. With start false, the same path runs without
     * animation, but then is called at once rather than waiting for it.
     */
    private fun animateConsoleVisibility(start: Boolean, then: () -> Unit) {
        Logger.d(logTag, "start: $start")
        if (start) {
            consolePanel.showContentThen {

                Logger.d(logTag, "animate console view start finish")

                consoleWidget.enter({
                    showLockOverlay()
                    then()
                }, start)
            }
        } else {

            consolePanel.showContentThen {
                consoleWidget.enter({
                    showLockOverlay()
                }, start)
            }

            then()
        }
    }

    private fun showLockOverlay() {
        // The overlay appears only when remote config enables locking, the user is not premium and
        // console_locked is true. An unset key counts as locked.
        if (getRemoteConfig().getBoolean(RemoteConfigManager.shouldLockConsole)
                && !isPremium()
                && configurations.getBoolean("console_locked", true)) {


            consolePanel.showLockArea()
            consolePanel.textArea.setOnClickListener {
                requestPremiumUnlock("unlockConsole", { unlockConsoleView() })
            }
        }
    }

    /**
     * The console is built here, once the content view exists, because initConsoleWidget looks up
     * the container by id.
     */
    protected override fun onContentViewSet() {
        super.onContentViewSet()
        initConsoleWidget(configurations.consoleWidgetId)
    }

    override fun onDestroy() {
        super.onDestroy()
        consoleWidget.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        consoleWidget.onPause()
    }

    override fun onPremiumChangedEvent(event: PremiumChangedEvent) {
        super.onPremiumChangedEvent(event)
        // Becoming premium unlocks the console at once; losing premium changes nothing here.
        if (event.isPremium) {
            unlockConsoleView()
        }
    }

    override fun onResume() {
        super.onResume()
        consoleWidget.onResume()
    }

    fun setDisplayView(view: IDisplayView) {
        displayView = view
    }

    /**
     * Uses the fixed tag "another" for both the ad request and its log. onUnlock runs only on
     * APPLIED, and no ItemUnlockedEvent is posted.
     */
    protected fun unlockByWatchingAd(onUnlock: () -> Unit) {

        (that as IConfigBridge).watchAdToUnlock("another", "", false) {
            if (it == IConfigBridge.Status.APPLIED) {
                logEvent("another", "unlock", "watch")
                onUnlock.invoke()
            }
        }
    }

    protected override fun setupConsoleThemeColor(foreground: Int, background: Int) {
        super.setupConsoleThemeColor(foreground, background)
        consolePanel.onResize(foreground, background)

    }

    override fun setupThemeColor(themeColor: Int) {
        super.setupThemeColor(themeColor)
        // Unlike the initial build, which uses themeTextColor, this passes themeColor to both the
        // panel title and the widget text.
        consolePanel.setTitleColor(themeColor)
        consoleWidget.setTextColor(themeColor)
    }

}
