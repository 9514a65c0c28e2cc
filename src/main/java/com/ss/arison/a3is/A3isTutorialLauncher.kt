package com.ss.arison.a3is

import android.view.View
import com.ss.arison.IdeStyleEvent
import com.ss.arison.plugins.PluginRegistry
import com.ss.berris.IPreview
import com.ss.berris.utils.DefaultLauncherChecker
import indi.shinado.piping.bridge.ITutorial
import indi.shinado.piping.bridge.ITutorialBridge
import org.greenrobot.eventbus.Subscribe

/**
 * The terminal launcher's first run: on the first start, once the console has animated in, the
 * theme is set up (initTheme) and the host is asked to start its tutorial; the tutorial ends in
 * finishTutorial (onTutorialFinished), a refusal or a host without one in onSetupFinished. Both
 * end in afterSetup. It also shows the registry's plugins through pipe 58 ("?widgetId=N") and walks
 * the user to the home settings when a plugin's set-home offer is taken.
 */
abstract class A3isTutorialLauncher : BaseA6isLauncher(), IPreview, ITutorial {

    /** Told, once the user is back from the home settings, whether this app is now the default home. */
    private var setHomeCallback: ((Boolean) -> Unit)? = null

    /** Opens the home settings with their hint over them, as the set-default offer does. */
    override fun goSetDefaultHomeApp(sku: String, callback: (Boolean) -> Unit) {
        // Only the latest callback is kept; an earlier one still waiting is dropped and never
        // called.
        setHomeCallback = callback
        SetHomeHintActivity.startOverHomeSettings(that)
    }

    override fun onResume() {
        super.onResume()
        // Cleared before the call, so a later resume does not answer it again. The user is told
        // yes only when check() returns 1.
        setHomeCallback?.let { setHomeCallback = null; it(DefaultLauncherChecker(that).check() == 1) }
    }

    /** Called by the host when its tutorial is done. */
    fun finishTutorial() {
        onTutorialFinished()
        afterSetup()
    }

    /** The user skipped the rest of the host's tutorial. */
    @Subscribe
    fun onSkipAllEvent(event: SkipAllEvent) = finishTutorial()

    /** The console has animated in; on the first start the theme is set up and the tutorial offered. */
    open fun onConsoleViewStarted() {
        // Setup runs only when the configuration reports "setup" as a first use. A host without
        // ITutorialBridge, or one whose tutorial is refused (false), ends it at once through
        // finishSetup; an accepted tutorial ends later in finishTutorial.
        if (configurations.isFirstTimeUsing("setup")) {
            initTheme()
            (that as? ITutorialBridge)?.startTutorial { if (!it) finishSetup() } ?: finishSetup()
        }
    }

    private fun finishSetup() {
        onSetupFinished()
        afterSetup()
    }

    /** The IDE tutorial previews a start-up text: it shows as a theme's init text does at launch. */
    @Subscribe
    fun onIdeStyleEvent(event: IdeStyleEvent) {
        // The display is emptied, with its pending text dropped, before the preview text goes in.
        displayView?.clear(true)
        input(event.text)
    }

    open fun initTheme() {}

    open fun onSetupFinished() {}

    open fun onTutorialFinished() {}

    open fun afterSetup() {}

    /** A theme was applied from the host: its preview shows over the theme entry of the dock. */
    override fun showPreview(method: String, preview: String) {
        showNewTheme(preview)
    }

    /** Shows plugin id over the console through pipe 58. */
    fun showPlugin(id: Int) = showSlot(id)

    /** Shows the results again, e.g. in a new font. */
    fun refreshConsole() {
        if (isSystemReady) refreshResults()
    }

    /** Plugin widgetId of the registry, started, without a panel. */
    override fun provideWidget(widgetId: Int): View? {
        // Slot 0 and no panel; the plugin is loaded before its view is made.
        val plugin = PluginRegistry.createPlugin(0, widgetId, that, this, null)
        plugin.load()
        return plugin.createView(-1)
    }
}
