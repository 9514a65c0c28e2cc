/*
 * Drives a terminal-style home screen built on A3isTutorialLauncher: it loads the layout and
 * typeface, tints the divider line and its labels, and answers colour, wallpaper and banner
 * queries from ThemeSettings and resources. When the tutorial or setup finishes, applyLaunchConfig
 * either applies a bundled launch JSON or writes the theme's init text, icon pack, colours,
 * start-up widgets and keyboard settings into configurations. Start-up widgets are kept as a
 * semicolon-separated id list and started through pipe 58, either by posting PipeStartEvent, which
 * onStartPipeEvent passes to execute, or by launchStartUpItems once the system is ready. User
 * points are read in onInitCreate and saved in onPause.
 */
package com.ss.terminal

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.ss.aris.KeyboardSettings
import com.ss.aris.ThemeSettings
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.FileUtil
import com.ss.arison.PipeStartEvent
import com.ss.arison.a3is.A3isTutorialLauncher
import com.ss.arison.payload.TextColorEvent
import com.ss.arison.payload.InputMethodEvent
import com.ss.arison.plugins.PluginRegistry
import com.ss.berris.IBannerHost
import com.ss.berris.IHomeCallback
import com.ss.berris.IUrlStarter
import com.ss.berris.IWallpaperHost
import com.ss.berris.LongClickable
import com.ss.berris.themes.ThemeApplier
import com.ss.berris.news.WebviewActivity
import com.ss.berris.themes.ThemeDefaults
import com.ss.common.util.IndexUtil
import com.ss.views.TerminalLineView
import event.icon.pack.IconPackChangedEvent
import indi.shinado.piping.bridge.IScriptExecutor
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.console.io.IOHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * hits, executions and coins are loaded from user points in onInitCreate and written back on
 * every onPause.
 */
open class A3isTerminalHome : A3isTutorialLauncher(), ITextureAris, IWallpaperHost, IUrlStarter, IBannerHost, IHomeCallback, LongClickable, IScriptExecutor {
    private var hits: Int = 0
    private var executions: Int = 0
    private var coins: Int = 0
    /**
     * Set in setContentView and replaced by applyTypeface; getTypeface reads it, so calling that
     * before setContentView throws UninitializedPropertyAccessException.
     */
    private lateinit var typeface: Typeface

    /**
     * Source of the default colours, typeface, init text, theme JSON and start-up items used by
     * applyLaunchConfig and getDefaultTextColor.
     */
    private val theme = ThemeSettings()
    private var bannerContainer: ViewGroup? = null

    override fun setContentView() {
        setContentView(R.layout.home_terminal)
        // The typeface file name comes from configurations for the theme's typeface and is loaded
        // from the app's assets.
        typeface = Typeface.createFromAsset(that.assets, configurations.getTerminalTypeface(theme.typeface))
    }

    /**
     * Pushes the new typeface to the input line, the indicator, the IO helper when it is
     * configurable and the display view, then refreshConsole redraws with it.
     */
    override fun applyTypeface(typeface: Typeface) {
        super.applyTypeface(typeface)
        this.typeface = typeface
        inputDisplay.setTypeface(typeface)
        indicatorTv.setTypeface(typeface)
        if (mIOHelper is IOHelper.Configurable) {
            (mIOHelper as IOHelper.Configurable).setTypeface(typeface)
        }

        if (displayView != null) {
            displayView.setTypeface(typeface)
        }

        refreshConsole()
    }

    override fun startWithAnimation(then: () -> Unit) {
        log("A3T stat with animate")
        // The wrapped callback starts the start-up widgets, runs the divider line animation, whose
        // callback makes both labels fully visible, and finally invokes then.
        super.startWithAnimation(fun() {
            log("A3T console view start finish")
            onConsoleViewStarted()
            launchStartUpItems()
            (findViewById<View>(R.id.result_div_lv) as TerminalLineView).animateLine(fun(){
                findViewById<View>(R.id.result_div_tv1).alpha = 1.0f
                findViewById<View>(R.id.result_div_tv2).alpha = 1.0f
            })
            then.invoke()
        })
    }

    /**
     * Without animation the labels are made visible at once and the line animation gets an empty
     * callback.
     */
    override fun startWithoutAnimation() {
        super.startWithoutAnimation()

        (findViewById<View>(R.id.result_div_lv) as TerminalLineView).animateLine {}
        findViewById<View>(R.id.result_div_tv1).alpha = 1.0f
        findViewById<View>(R.id.result_div_tv2).alpha = 1.0f
        launchStartUpItems()
    }

    override fun onTutorialFinished() {
        super.onTutorialFinished()
        applyLaunchConfig()
    }

    override fun onSetupFinished() {
        super.onSetupFinished()
        applyLaunchConfig()
    }

    /**
     * A bundled launch JSON wins: when loadLaunchJson returns one it is applied and the method
     * returns, skipping every step below.
     */
    private fun applyLaunchConfig() {
        val json = ThemeDefaults.loadLaunchJson(that)
        json?.let {
            ThemeApplier.applyThemeJson(that, it, "", true)
            return
        }

        // The display is cleared before the init text is typed in, so the text starts on an empty
        // console.
        if (theme.initText != null) {
            configurations.setInitText(theme.initText)

            val v = displayView
            if (v != null) {
                v.clear(true)
            }
            input(theme.initText)
        }

        // JSONObject throws on malformed text; IconPackChangedEvent is posted whenever the JSON is
        // non-empty, even if it has neither key.
        if (theme.json.length > 0) {
            val json = JSONObject(theme.json)
            if (json.has("iconPack")) {
                val pack = json.getString("iconPack")
                configurations.setIconPack(pack)
            }
            if (json.has("iconPackColor")) {
                configurations.setIconPackApplyColor(json.getBoolean("iconPackColor"))
            }
            EventBus.getDefault().post(IconPackChangedEvent())
        }

        // Five colour types are stored and broadcast; TERMINAL_BAR and TERMINAL_BACKGROUND are
        // left to resources.
        applyColor(configurations, ITextureAris.ColorType.BASE, theme.baseColor)
        applyColor(configurations, ITextureAris.ColorType.THEME, theme.themeColor)
        applyColor(configurations, ITextureAris.ColorType.PIPE, theme.pipeColor)
        applyColor(configurations, ITextureAris.ColorType.APP, theme.appColor)
        applyColor(configurations, ITextureAris.ColorType.CONTACT, theme.contactColor)
        log("start item: " + theme.startUpItems)
        // Example: "12;34;" splits into "12", "34" and "", giving ids 12 and 34; a non-numeric
        // piece makes parseInt throw.
        if (theme.startUpItems.isNotEmpty()) {
            configurations.setStartUpItems(theme.startUpItems)
            val splits = theme.startUpItems.split(";")
            val widgetIds = ArrayList<Int>()
            for (item in splits) {
                if (item.isNotEmpty()) {
                    widgetIds.add(Integer.parseInt(item))
                }
            }

            // 58 is the id of the widget pipe
            for (widgetId in widgetIds) {
                // Each event carries a PRI script for pipe 58 with "?widgetId=12" as executable,
                // which onStartPipeEvent hands to execute.
                EventBus.getDefault().post(
                        PipeStartEvent(
                                PRI("pipe")
                                        .addId(58)
                                        .addExecutable("?widgetId=$widgetId")
                                        .toString()
                        )
                )
            }
        }

        // shouldApplyKeyboard returns true, so the keyboard settings are written and
        // InputMethodEvent posted on every call.
        if (shouldApplyKeyboard()) {
            val keyboardSettings = KeyboardSettings()
            configurations.setKeyboardButtonColor(keyboardSettings.keyboardButtonColor)
            configurations.setKeyboardBackground(keyboardSettings.keyboardBackground)
            configurations.setKeyboardTextColor(keyboardSettings.keyboardTextColor)
            configurations.setInputMethod(keyboardSettings.inputMethod)
            configurations.setKeyboardStyle(keyboardSettings.keyboardStyle)
            configurations.setDisplaySymbols(keyboardSettings.displaySymbols)

            EventBus.getDefault().post(InputMethodEvent(keyboardSettings.inputMethod))
        }
    }

    private fun shouldApplyKeyboard(): Boolean {
        return true
    }

    private fun applyColor(configs: InternalConfigs, type: ITextureAris.ColorType, color: Int) {
        // The color is stored first and then broadcast as TextColorEvent so that views listening for
        // it update.
        configurations.setTextColor(type, color)
        EventBus.getDefault().post(TextColorEvent(type, color))
    }

    override fun onDismiss() {
    }

    /**
     * After one second on the main handler, shows the pinned plugin whose index IndexUtil.pick
     * returns, then lets execution go on through then; a null then is skipped.
     */
    override fun doBeforeExecute(then: AdvanceConsole.DoBeforeExecute?) {
        val handler = getMainHandler()
        handler.postDelayed(Runnable {
            val ids = PluginRegistry.getPinnedIds()
            val id = ids[IndexUtil.pick(
                    ids.size,
                    0
            )]
            showPlugin(id)
            then?.then()
        }, 1000)
    }

    override fun onEnter(pipe: Pipe?, result: String?) {
        super.onEnter(pipe, result)
    }

    override fun afterSetup() {
        super.afterSetup()
    }

    /**
     * A theme.json in assets, when present, is applied on top of the parent's theme.
     */
    override fun initTheme() {
        super.initTheme()
        val json = FileUtil.getStringFromAssets(that, "theme.json")
        if (json != null) {
            ThemeApplier.applyThemeString(that, json, "")
        }
    }

    override fun onInitCreate() {
        super.onInitCreate()

        // The default theme JSON is applied only when isFirstTimeUsing reports the
        // "check_default_theme" key as first use.
        if (configurations.isFirstTimeUsing("check_default_theme")) {
            ThemeDefaults.loadDefaultJson(that)?.let {
                ThemeApplier.applyThemeJson(that, it, "")
            }
        }

        // Keys must match those in onPause: "hits" goes to hits, "exe" to executions, and "coins"
        // to coins.
        hits = configurations.getUserPoints("hits")
        executions = configurations.getUserPoints("exe")
        coins = configurations.getUserPoints("coins")
    }

    /**
     * URLs are opened in WebviewActivity rather than in this screen.
     */
    override fun start(url: String) {
        WebviewActivity.launch(that, url)
    }

    /**
     * The points are written after super.onPause, under the same keys onInitCreate reads.
     */
    override fun onPause() {
        super.onPause()
        configurations.updateUserPoints("hits", hits)
        configurations.updateUserPoints("exe", executions)
        configurations.updateUserPoints("coins", coins)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getWallpaperPreview(): View {
        return findViewById<View>(R.id.wallpaperPreview)
    }

    override fun getLoadingWallpaperView(): View {
        return findViewById<View>(R.id.loading_wallpaper_view)
    }

    /** A long press on the wallpaper, behind the console, opens the settings. */
    override fun longClickableView(): View? = getWallpaperPreview()

    /**
     * The lookup is cached; if the cast throws, the error is swallowed, null is returned and the
     * lookup is tried again on the next call.
     */
    override fun getBannerView(): ViewGroup? {
        if (bannerContainer == null) {
            try {
                bannerContainer = findViewById<View>(R.id.banner_placeholder) as ViewGroup
            } catch (ignored: Exception) {
            }
        }
        return bannerContainer
    }

    /**
     * Four types come from ThemeSettings, the two terminal types from colour resources, and any
     * other type from the parent.
     */
    override fun getDefaultTextColor(type: ITextureAris.ColorType): Int {
        return when (type) {
            ITextureAris.ColorType.APP -> theme.appColor
            ITextureAris.ColorType.THEME -> theme.themeColor
            ITextureAris.ColorType.PIPE -> theme.pipeColor
            ITextureAris.ColorType.CONTACT -> theme.contactColor
            ITextureAris.ColorType.TERMINAL_BAR -> that.resources.getColor(R.color.terminal_bar_color)
            ITextureAris.ColorType.TERMINAL_BACKGROUND -> that.resources.getColor(R.color.terminal_console_color)
            else -> super.getDefaultTextColor(type)
        }
    }

    override fun getTypeface(): Typeface? {
        return typeface
    }

    override fun showPreview(method: String, preview: String) {
        super.showPreview(method, preview)
    }

    override fun displayViewInTerminal(view: View, pipe: Pipe): ITab? {
        return null
    }

    /**
     * Besides the parent's handling, the divider line and both of its labels take the theme
     * colour.
     */
    override fun setupThemeColor(themeColor: Int) {
        super.setupThemeColor(themeColor)
        (findViewById<View>(R.id.result_div_lv) as TerminalLineView).setColor(themeColor)
        (findViewById<View>(R.id.result_div_tv1) as TextView).setTextColor(themeColor)
        (findViewById<View>(R.id.result_div_tv2) as TextView).setTextColor(themeColor)
    }

    /**
     * EventBus subscriber for PipeStartEvent, such as those posted by applyLaunchConfig for
     * start-up widgets.
     */
    @Subscribe
    fun onStartPipeEvent(event: PipeStartEvent) = execute(event.script)

    /** Runs the pipe the script names; if none matches, nothing runs. */
    override fun execute(script: String) {
        pipeManager.getPipeByScript(script)?.startExecution()
    }

    /**
     * Reads the id list that applyLaunchConfig stored and starts one widget per id, each delayed
     * 600 ms times its position: three ids run at 600, 1200 and 1800 ms.
     */
    private fun launchStartUpItems() {
        if (isSystemReady) {
            val startUpItems = configurations.getStartUpItems()
            val items = startUpItems.split(";")

            log("start item: $items")
            val list = items.filter { it.isNotEmpty() }.map {
                Integer.parseInt(it)
            }

            // widgets are started one after another, 600ms apart
            list.forEachIndexed { index, widgetId ->
                getMainHandler().postDelayed(
                    Runnable {
                        // A new Pipe is built from the default pipe of base pipe 58 and given the
                        // widget id as executable before it starts.
                        val pipe = Pipe(pipeManager.getBasePipeById(58).defaultPipe)
                        pipe.executable = "?widgetId=$widgetId"
                        pipe.startExecution()
                    }, 600L * (index + 1)
                )
            }

        } else {
            // retry until the system is ready
            getMainHandler().postDelayed(
                Runnable {
                    // While isSystemReady is false this reschedules itself every 750 ms, with no
                    // limit on attempts.
                    launchStartUpItems()
                }, 750L
            )
        }
    }
}
