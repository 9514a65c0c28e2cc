package com.ss.arison.multiple

import android.os.Bundle
import app.remoteconfig.RemoteConfigManager
import com.ss.aris.open.console.Console
import com.ss.arison.display.DisplayView
import com.ss.arison.payload.AutoInputEnabledEvent
import com.ss.arison.payload.AutoInputStringEvent
import com.ss.berris.IPremium
import com.ss.berris.events.PremiumChangedEvent
import org.greenrobot.eventbus.Subscribe

/**
 * Starts the launcher: once the window is laid out the console animates in (or, when the launcher
 * is restored, shows without animation), then the setup completes and the input opens. While
 * shown it ticks every few seconds. It also keeps the display window's state (auto input) and
 * the premium and lock state the panels read.
 */
abstract class BaseAnimatedLauncher : BaseThemePreviewLauncher() {

    /** Whether the display window (auto input) is on. */
    var displayEnabled = false
    private var started = false

    private val ticker = object : Runnable {
        override fun run() {
            onTick()
            mainHandler.postDelayed(this, TICK_MS)
        }
    }

    /** Whether the filesystem panel was set up; a launcher with that panel tells. */
    open val isFilesystemShown: Boolean
        get() = false

    val hasPremium: Boolean
        get() = isPremium()

    val isDisplayLocked: Boolean
        get() = isLocked()

    /** The text the console types at start, if any. */
    val displayInitText: String?
        get() = configurations.initText

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the saved setting is already in place during creation.
        displayEnabled = configurations.isAutoInputEnabled
        super.onCreate(savedInstanceState)
    }

    override fun doCreate(): Boolean {
        // When creation is refused, nothing is scheduled and the console never starts.
        if (!super.doCreate()) return false
        onWindowReady {
            if (shouldAnimate) {
                startWithAnimation { onStarted() }
            } else {
                startWithoutAnimation()
                onStarted()
            }
        }
        return true
    }

    private fun onStarted() {
        started = true
        // The first tick comes TICK_MS (5 s) after the start. The setup completes before goodToGo.
        mainHandler.postDelayed(ticker, TICK_MS)
        onSetupComplete()
        goodToGo()
    }

    /** Runs then once the window is laid out, so views have their sizes. */
    open fun onWindowReady(then: () -> Unit) {
        // Posting on the decor view puts then behind the pending layout pass.
        that.window.decorView.post(then)
    }

    open fun startWithAnimation(then: () -> Unit) {
        animateInConsole(then)
    }

    open fun startWithoutAnimation() {}

    open fun animateInConsole(then: () -> Unit) {
        // The base does not animate, so then runs at once.
        then()
    }

    open fun animateOutConsole() {}

    open fun onConsoleHide() {}

    open fun onTick() {}

    /** The host has no ad to show: panels that take an ad's place may appear. */
    open fun allAdsNotAvailable() {}

    override fun onResume() {
        super.onResume()
        // Ticks resume only after the start. The old post is removed first, so a resume never
        // leaves two tickers running.
        if (started) {
            mainHandler.removeCallbacks(ticker)
            mainHandler.postDelayed(ticker, TICK_MS)
        }
    }

    override fun onPause() {
        super.onPause()
        // No ticks while paused; onResume posts them again.
        mainHandler.removeCallbacks(ticker)
    }

    fun isPremium(): Boolean = (that as? IPremium)?.isPremium() ?: false

    /** The console is locked while remote config asks for it, the user is not premium and it was never unlocked. */
    open fun isLocked(): Boolean = remoteConfig.getBoolean(RemoteConfigManager.shouldLockConsole) &&
            !isPremium() && configurations.getBoolean("console_locked", true)

    @Subscribe
    open fun onPremiumChangedEvent(event: PremiumChangedEvent) {}

    @Subscribe
    open fun onAutoInputChanged(event: AutoInputEnabledEvent) {
        displayEnabled = event.enabled
    }

    /** Runs the task on the console once it is ready, after the delay (ms). */
    fun runOnConsole(delay: Int, task: () -> Unit) {
        // The delay counts from when the console is ready, not from this call.
        waitUntilReady { mainHandler.postDelayed(task, delay.toLong()) }
    }

    fun provideConsole(): Console = this

    /** Types the init text, if any, into the console, then goes on. */
    fun runDisplayInit(text: String?, then: () -> Unit) {
        // Null or empty text types nothing, but then still runs.
        if (!text.isNullOrEmpty()) input(text)
        then()
    }

    /** The console's display widget types the init text, then, with auto input on, the auto-input text. */
    override fun displayInitText(then: Runnable) {
        runDisplayInit(displayInitText) {
            then.run()
            // then runs before the auto-input text is queued. Only a DisplayView types that text;
            // any other display ignores it.
            if (displayEnabled) startDisplay()
        }
    }

    /** The display window has typed its init text and types the auto-input text on its own from here. */
    open fun startDisplay() {
        (displayView as? DisplayView)?.type(configurations.autoInputString)
    }

    /** A new auto-input text: the display window types it at once. */
    @Subscribe
    open fun onAutoInputTextChanged(event: AutoInputStringEvent) {
        (displayView as? DisplayView)?.apply { clear(true) }?.type(event.value)
    }

    companion object {
        private const val TICK_MS = 5000L
    }
}
