/*
 * Drives every plugin that PluginRegistry can build through the same steps a panel uses, inside a
 * started home with fixed device readings, and checks what each one shows. The steps are create,
 * createView, attach, setThemeColor, start, then destroy. The readings set before each test give
 * 57% battery, 63% memory in use and 71% storage in use, and the expected tokens rely on these.
 * Other tests check that a slot falls back to a default or to the terminal plugin, and that a
 * changed slot picks up the theme colour. They also check that the lock over a default plugin
 * lifts after a premium change or after the set-home offer. Time moves on only by idling the main
 * looper, so each step waits a fixed number of seconds.
 */
package com.ss.arison.plugins

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.R
import com.ss.arison.a3is.SetHomeHintActivity
import com.ss.arison.plugins.imp.EncryptionPlugin
import com.ss.arison.plugins.imp.HackerStatusPlugin
import com.ss.arison.plugins.imp.RollingCodePlugin
import com.ss.arison.plugins.imp.TerminalPlugin
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.berris.events.PremiumChangedEvent
import com.ss.terminal.StartedHome
import com.ss.terminal.install
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PluginRegistryTest {

    /**
     * The calculator app is installed before the home starts; let drops install's own result and
     * keeps only the StartedHome.
     */
    private val home = install("com.example.calc", "Calculator").let { StartedHome() }
    private val console = home.launcher
    private val activity = home.home

    @After
    fun close() {
        home.close()
        // Clearing the published remote values and activating again keeps a value that one test
        // publishes, such as the set-home limit, from reaching the next test.
        FirebaseRemoteConfig.published.clear()
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    @Before
    fun device() {
        // Sticky, so a receiver registered later still reads it: level 57 of scale 100 gives the
        // 57% the tokens expect.
        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100))
        // Memory in use is (1000 - 370) / 1000 = 63%, the memory token.
        shadowOf(activity.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 1000; availMem = 370 })
        // 100 blocks with 29 free and 29 available leaves 71 of 100 in use, the 71% token.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 29, 29)
    }

    /**
     * Runs the main-looper tasks due within the given seconds and advances the shadowed clock, so
     * delayed posts and timers fire.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Renders a drawable resource in the same "image:<colour>" form that shown gives an ImageView,
     * so expected pictures compare by fill colour; it throws if the resource is not a
     * GradientDrawable with a colour set.
     */
    private fun color(drawable: Int) = "image:" + (activity.getDrawable(drawable) as GradientDrawable).color!!.defaultColor

    /** What a view shows: its texts, pictures (by colour), loaded pages and view kinds. */
    private fun shown(view: View): List<String> = listOf(view.javaClass.simpleName) + when (view) {
        is TextView -> listOf(view.text.toString())
        is ImageView -> listOfNotNull((view.drawable as? GradientDrawable)?.color?.defaultColor?.let { "image:$it" })
        is WebView -> listOf(shadowOf(view).lastLoadedUrl)
        is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Minute precision, compared against shown texts when a token is TIME.
     */
    private fun time() = SimpleDateFormat("HH:mm").format(Date())

    @Test
    fun everyPluginShowsItsDataInEveryPanelStyle() {
        val aliases = home.manager.getBasePipeById(AliasPipe.ID) as AliasPipe
        // Searches each prefix of "calc" in turn, from c to calc, and adds the first result of the
        // last search as an alias.
        aliases.addAlias((1..4).map { home.manager.search("calc".take(it)) }.last()[0])
        // Plugin 26 is expected to show this agent_profile setting.
        PluginSettings(activity).putSetting("agent_profile", "Phil Coulson")

        // Battery, memory and storage tokens, taken from the readings set before the test.
        val (b, m, s) = listOf("57%", "63%", "71%")
        val expected = mutableMapOf(
            20 to listOf(b, m, s), 21 to listOf(b, m, s), 25 to listOf(b, s, "MatrixEffect"), 9 to listOf(b, m, s),
            12 to listOf("57", "63", "71", "TIME"), 13 to listOf(b, m, "TIME"), 15 to listOf(b), 19 to listOf(b, m),
            23 to listOf(b, s, m, "TIME"), 35 to listOf(b, s), 36 to listOf(b, s), 6 to listOf(m, "LineChartView"),
            37 to listOf("TIME", "LineChartView"), 5 to listOf("MatrixEffect"), 8 to listOf("TerminalConsoleView"),
            2 to listOf("file:///android_asset/globe/globe.html"), 4 to listOf("file:///android_asset/globe/globe.html"),
            7 to listOf("structgroup"), 3 to listOf("Calculator"), 1 to listOf("WAKANDA"), 30 to listOf("WAKANDA"),
            26 to listOf("Phil Coulson"), 24 to listOf(color(R.drawable.ironman)), 27 to listOf(color(R.drawable.image_batmobi)),
            28 to listOf(color(R.drawable.image_bat_plane)), 33 to listOf(color(R.drawable.image_scan_body)),
            32 to listOf(color(R.drawable.plugin_bp)), 34 to listOf(),
        )
        // The rest are known by their picture alone and show it.
        PluginRegistry.getPlugins().forEach { expected.getOrPut(it.id) { listOf(color(it.previewRes)) } }
        // getOrPut adds only ids that are not yet listed, so this holds only when exactly one
        // listed id is not among the registry's plugins.
        assertEquals(PluginRegistry.getPlugins().size + 1, expected.size)

        // Each listed id is built fresh in each of the six styles, 0 to 5.
        for ((id, tokens) in expected) for (style in 0..5) {
            val before = time()
            // Slot 1 with an explicit id, with the overlays container as parent.
            val plugin = PluginRegistry.createPlugin(1, id, activity, console, home.overlays)
            plugin.create()
            val view = plugin.createView(style)
            home.overlays.addView(view, FrameLayout.LayoutParams(300, 300))
            plugin.setThemeColor(Color.GREEN)
            var started = false
            // started turns true only if the plugin calls back within the five seconds idled next.
            plugin.start { started = true }
            idle(5)

            val shows = shown(plugin.contentView)
            // Both the minute before the build and the minute after it are accepted, so a minute
            // turning over mid-step does not fail a TIME token.
            val times = setOf(before, time())
            val what = "plugin $id in style $style shows $shows"
            assertTrue(what, started && plugin.contentView.isShown)
            // A token matches any shown text or view kind that starts with it, so "57" matches
            // "57%". TIME matches only an exact minute from times.
            tokens.forEach { token -> assertTrue("$what, not $token", shows.any { it.startsWith(token) || token == "TIME" && it in times }) }
            // A rolling code plugin must also show at least one non-blank line from its own lines.
            if (plugin is RollingCodePlugin) assertTrue(what, shows.any { it.isNotBlank() && it in plugin.lines })

            // Destroying and detaching each plugin before the next one keeps earlier views out of
            // the overlays in later passes.
            plugin.destroy()
            home.overlays.removeView(view)
        }
    }

    @Test
    fun anUnsetSlotTakesItsDefaultAndAnUnknownIdTheTerminal() {
        val default1 = activity.resources.getInteger(R.integer.slot1_default_id)
        // Id -1 means the slot is unset: slot 2 takes slot2_default_id and builds an
        // EncryptionPlugin.
        val second = PluginRegistry.createPlugin(2, -1, activity, console, null)
        assertEquals(activity.resources.getInteger(R.integer.slot2_default_id), second.plugin.id)
        assertTrue(second is EncryptionPlugin)
        // Slot 5 falls back to slot1_default_id, while pluginValue keeps the -1 passed in.
        val fifth = PluginRegistry.createPlugin(5, -1, activity, console, null)
        assertEquals(listOf(default1, -1), listOf(fifth.plugin.id, fifth.pluginValue))
        assertTrue(fifth is HackerStatusPlugin)

        // Id 99 is not a known plugin, so it gives the terminal plugin, id 8.
        val unknown = PluginRegistry.createPlugin(1, 99, activity, console, null)
        assertTrue(unknown is TerminalPlugin)
        assertEquals(8, unknown.plugin.id)
    }

    @Test
    fun aSlotThatItsPluginChangedTakesTheThemeColourInItsNewPlugin() {
        // Lets the home finish building its panels before slot 1 is changed to plugin 13.
        idle(5)
        console.setSlotValue(1, 13)
        idle(5)
        // The colour is set after the change, and the first child of the plugins container must
        // take it on its title.
        console.setTextColor(ITextureAris.ColorType.THEME, Color.GREEN)
        val panel = activity.findViewById<ViewGroup>(R.id.plugins).getChildAt(0)
        assertEquals(Color.GREEN, panel.findViewById<TextView>(R.id.title).currentTextColor)
    }

    /**
     * Builds a plugin in style 0 inside the overlays, starts it, then disables it, and returns its
     * lock area so callers can check whether the lock covers it.
     */
    private fun shownInPanel(plugin: Plugin): View {
        plugin.create()
        val view = plugin.createView(0)
        home.overlays.addView(view, FrameLayout.LayoutParams(300, 300))
        plugin.start {}
        idle(5)
        plugin.setEnabled(false)
        idle(1)
        return view.findViewById(R.id.view_lock_area)
    }

    @Test
    fun theDefaultPluginIsLockedForNonPremiumUsersUntilUnlocked() {
        val chosen = PluginRegistry.createPlugin(2, 12, activity, console, home.overlays)
        // A slot given an explicit plugin id shows no lock.
        assertEquals(View.GONE, shownInPanel(chosen).visibility)

        // An unset slot shows its default plugin locked, and the stored slot stays -1 while
        // locked.
        val plugin = PluginRegistry.createPlugin(1, -1, activity, console, home.overlays)
        val lock = shownInPanel(plugin)
        assertEquals(View.VISIBLE, lock.visibility)
        assertEquals(-1, PluginSettings(activity).getSlot(1))

        // A premium change lifts the lock and stores the default id in slot 1.
        EventBus.getDefault().post(PremiumChangedEvent(true))
        idle(2)
        assertEquals(View.GONE, lock.visibility)
        assertEquals(activity.resources.getInteger(R.integer.slot1_default_id), PluginSettings(activity).getSlot(1))
        listOf(chosen, plugin).forEach { it.destroy() }
    }

    @Test
    fun theSetHomeOfferUnlocksTheTileOnceTheUserIsBackWithThisAppAsTheDefaultHome() {
        // Publishes the set-home limit as "1" and activates it so the offer can show.
        FirebaseRemoteConfig.published["show_set_home_max2"] = "1"
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val plugin = PluginRegistry.createPlugin(1, -1, activity, console, home.overlays)
        val lock = shownInPanel(plugin)
        // Tapping the lock text opens a dialog whose positive button starts the hint screen and
        // then the system home settings, in that order.
        lock.findViewById<View>(R.id.text_area).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // Drains started activities until none is left, naming each by its component class, or by
        // its action when it has no component.
        val started = generateSequence { shadowOf(activity.application).nextStartedActivity }.map { it.component?.className ?: it.action }
        assertEquals(listOf(SetHomeHintActivity::class.java.name, Settings.ACTION_HOME_SETTINGS), started.toList())
        // Starting those screens does not unlock on its own.
        assertEquals(View.VISIBLE, lock.visibility)
        // Pausing and resuming the home, as when the user comes back, lifts the lock and stores
        // slot 1's default id.
        home.controller.pause().resume()
        idle(2)
        assertEquals(View.GONE, lock.visibility)
        assertEquals(activity.resources.getInteger(R.integer.slot1_default_id), PluginSettings(activity).getSlot(1))
        plugin.destroy()
    }
}
