package com.ss.arison.a3is

import android.view.View
import com.ss.arison.plugins.PluginRegistry
import com.ss.berris.IPreview

/**
 * The terminal launcher's first run: on the first start, once the console has animated in, the
 * theme is set up (initTheme, then onSetupFinished); the host's tutorial ends in finishTutorial
 * (onTutorialFinished). Both end in afterSetup. It also shows the registry's plugins through pipe
 * 58 ("?widgetId=N").
 */
abstract class A3isTutorialLauncher : BaseA6isLauncher(), IPreview {

    /** Called by the host when its tutorial is done. */
    fun finishTutorial() {
        onTutorialFinished()
        afterSetup()
    }

    /** The console has animated in; on the first start the theme is set up. */
    open fun onConsoleViewStarted() {
        if (configurations.isFirstTimeUsing("setup")) {
            initTheme()
            onSetupFinished()
            afterSetup()
        }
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
        val plugin = PluginRegistry.createPlugin(0, widgetId, that, this, null)
        plugin.load()
        return plugin.createView(-1)
    }
}
