/*
 * Shows a row of plugin tiles inside the console launcher. Each tile is made by PluginRegistry
 * from a column number and a slot value, then created, given a view in the plugins container, and
 * later started one after another. Event-bus messages tear the row down and rebuild it through
 * refreshPlugins, while setSlotValue replaces a single tile in place. Lifecycle, typeface and
 * colour callbacks are passed on to the plugins in the list. The list and the container's children
 * are kept in the same order, and PluginSettings must be built in onContentViewSet before anything
 * reads slots or settings.
 */
package com.ss.arison.multiple

import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.ViewGroup
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.BaseConsoleLauncher
import com.ss.arison.IdIds
import com.ss.arison.R
import com.ss.arison.payload.ConsoleStyleEvent
import com.ss.arison.payload.ShowPluginsEvent
import com.ss.arison.plugins.Plugin
import com.ss.arison.plugins.PluginCallback
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.events.WidgetsUnlockedEvent
import com.ss.berris.impl.DebugConfig
import com.ss.common.Logger
import indi.shinado.piping.utils.DisplayUtil
import org.greenrobot.eventbus.Subscribe

abstract class BasePluginsLauncher : BaseConsoleLauncher(), PluginCallback {

    /**
     * Same order as the container's child views: list index is column minus one, which
     * setSlotValue relies on.
     */
    private val plugins = ArrayList<Plugin>()

    private var pluginsContainer: ViewGroup? = null

    /**
     * Set once a start sequence has reached its end; until then onResume does not resume the
     * plugins.
     */
    private var pluginsStarted = false

    private lateinit var pluginSettings : PluginSettings


    /**
     * Does nothing without a container. Old plugins are destroyed before new ones are built; when
     * the new row has started, it is disabled and the console shows a slot: the third given slot
     * when exactly three are passed, otherwise the stored slot for column 3.
     */
    private fun refreshPlugins(style: Int, slots : List<Int>? = null) {
        val container = pluginsContainer ?: return

        plugins.forEach { p -> p.destroy() }
        plugins.clear()

        container.removeAllViews()

        initPlugins(style, slots)

        plugins.forEach { it.setThemeColor(getThemeTextColor()) }

        startPlugin(0) {

            disablePlugins()

            if(slots?.size == 3){
                showSlot(slots[2])
            }else {
                showSlot()
            }
        }
    }

    /**
     * Explicit slots override stored ones only for the columns they cover: on a tablet, slots [4]
     * gives column 1 slot 4, and columns 2 and 3 read PluginSettings. Returns early, adding
     * nothing, when configuration hides plugins.
     */
    private fun initPlugins(style: Int, slots : List<Int>? = null) {

        if (!configurations.showPlugins()) return

        val metrics = that.resources.displayMetrics
        val count = getColumnCount()

        for (column in 1..count){

            val slot = if(slots == null || column > slots.size){
                pluginSettings.getSlot(column)
            }else{
                slots[column - 1]
            }

            Logger.d("BasePluginLauncher", "initPlugins: $slot")

            val plugin = PluginRegistry.createPlugin(column, slot, that, this, pluginsContainer!!)
            plugin.create()
            plugins.add(plugin)

            val params = getLayoutParams(column, metrics)
            pluginsContainer!!.addView(plugin.createView(style), params)

            if(column == count) break

        }

    }

    /**
     * Tiles are square, with a one-dip margin on every side. If one dip is 3 px, a 1080 px wide
     * phone with two columns gets 1080/2 − 2·3 = 534 px per side. Landscape divides heightPixels
     * instead.
     */
    open fun getLayoutParams(column : Int, metrics: DisplayMetrics = that.resources.displayMetrics): ViewGroup.LayoutParams {

        val count = getColumnCount()
        val origin = DisplayUtil.dip2px(that, 1f).toInt()
        val width =
                if(that.resources.getBoolean(R.bool.landscape)){
                    metrics.heightPixels / count - count * origin
                }else {
                    metrics.widthPixels / count - count * origin
                }

        val params = ViewGroup.MarginLayoutParams(width , width)

        params.setMargins(origin, origin, origin, origin)

        return params
    }

    open fun getColumnCount() : Int{
        // Tablets get three columns, other devices two.
        return if(resources.getBoolean(R.bool.isTablet)) 3 else 2
    }

    fun disablePlugins() {
        plugins.let {
            it.forEach { p ->
                p.setEnabled(false)
            }
        }
    }

    // Starts the plugins one after another, then runs [then] once all are started
    private fun startPlugin(index : Int, then : () -> Unit){
        // Past the last index the flag is set and then runs; an empty list reaches this at once.
        if(index >= plugins.size){
            pluginsStarted = true

            Logger.d("BasePluginLauncher", "startPlugin")

            then.invoke()
            return
        }

        // Each delay counts from the previous plugin's start callback: 100 ms for the first, 600
        // ms for the second, 1100 ms for the third. If the list shrank meanwhile, the chain stops
        // and then is not run.
        getUiHandler().postDelayed({
            plugins.let {
                if(index < it.size)
                    it[index].start {
                        startPlugin(index + 1, then)
                    }
            }

        }, 100 + 500L * index)
    }

    /**
     * The default argument reads stored slot 3, so pluginSettings must already exist. The slot is
     * passed as the widgetId in the executable of a pipe copied from base pipe 58's default.
     */
    fun showSlot(slot: Int = pluginSettings.getSlot(3)) {
        runOnConsole(0){

            Logger.d("BasePluginLauncher", "show slot: $slot")
            val basePipe = pipeManager.getBasePipeById(58)
            val pipe = Pipe(basePipe.defaultPipe)
            pipe.executable = "?widgetId=$slot"
            pipe.startExecution()

        }
    }

    fun unlockAll(){
        plugins.forEach {
            it.sendCommand("unlockAll") {  }
        }
    }

    /** The widgets were unlocked (a push's free widgets): the tiles on screen unlock too. */
    @Subscribe
    fun onWidgetsUnlocked(event: WidgetsUnlockedEvent) = unlockAll()

    @Subscribe
    fun onPluginsEnableChangeEvent(event: ShowPluginsEvent) {
        // Hiding destroys the plugins and removes their views but leaves them in the list; showing
        // rebuilds the row with the current console style.
        if (event.show) {
            refreshPlugins(configurations.getConsoleStyle())
        } else {
            plugins.forEach { p -> p.destroy() }
            pluginsContainer?.removeAllViews()
        }
    }

    @Subscribe
    open fun onConsoleStyleChangeEvent(event: ConsoleStyleEvent) {
        refreshPlugins(event.style)
    }

    @Subscribe
    fun onPluginsChanged(event : PluginsChangedEvent){
        refreshPlugins(configurations.getConsoleStyle(), event.slots)
    }

    override fun applyTypeface(typeface: Typeface) {
        super.applyTypeface(typeface)
        plugins.forEach { p -> p.setTypeface(typeface) }
    }

    /**
     * With a container, the console animates in only after every plugin's start callback has
     * fired.
     */
    override fun animateInConsole(then: () -> Unit) {
        if (pluginsContainer != null) {
            startPlugin(0) {
                super.animateInConsole(then)
            }
        } else {
            super.animateInConsole(then)
        }
    }

    override fun animateOutConsole() {
        super.animateOutConsole()
        if (pluginsContainer != null) {
            startPlugin(0) { }
        }

    }

    override fun queryValue(key: String): String {
        return pluginSettings.getSetting(key)
    }

    /**
     * The new value is saved first, then the tile at slot − 1 is swapped: the old plugin is paused
     * and destroyed, and the new view replaces the child at the same index. A value of -1 leaves
     * the new plugin disabled once it has started.
     */
    override fun setSlotValue(slot: Int, value: Int) {
        pluginSettings.putSlot(slot, value)

        val index = slot - 1

        val oldPlugin = plugins[index]

        with(oldPlugin) {
            pause()
            destroy()
        }

        val newPlugin = PluginRegistry.createPlugin(slot, value, that, this, pluginsContainer!!)
        plugins[index] = newPlugin
        newPlugin.create()
        val view = newPlugin.createView(configurations.getConsoleStyle())
        newPlugin.setThemeColor(getThemeTextColor())
        pluginsContainer!!.removeViewAt(index)
        pluginsContainer!!.addView(view, index, getLayoutParams(slot))
        newPlugin.start {
            if (value == -1)
                newPlugin.setEnabled(false)
        }

    }

    /**
     * On the named debug channel, a stored agent_profile value is copied into plugin settings,
     * then blanked in configurations so it is moved only once.
     */
    override fun onContentViewSet() {
        super.onContentViewSet()

        pluginSettings = PluginSettings(that)

        if(DebugConfig.getChannel(that) == "coulson"){
            val agentKey = "agent_profile"
            val agent = configurations.getString(agentKey, "")
            showMessage("agent->$agent")
            if(agent.isNotEmpty()) {
                pluginSettings.putSetting(agentKey, agent)
                configurations.set(agentKey, "")
            }
        }

        pluginsContainer = findViewById(IdIds.plugins)

        if (pluginsContainer != null) {

            initPlugins(configurations.getConsoleStyle())

        }
    }

    override fun onResume() {
        super.onResume()

        Logger.d("BasePluginLauncher", "onResume: ${plugins.size}")

        // The plugins are resumed only after a start sequence has finished.
        if (pluginsStarted) {
            Logger.d("BasePluginLauncher", "resume plugins: ${plugins.size}")
            plugins.forEach { p -> p.resume() }
        }

    }

    override fun onSystemReady() {
        super.onSystemReady()
        showSlot()
    }

    override fun onPause() {
        super.onPause()
        plugins.forEach { p -> p.pause() }
    }

    override fun onDestroy() {
        super.onDestroy()
        plugins.forEach { p -> p.destroy() }
    }

    override fun setupConsoleThemeColor(foreground: Int, background: Int) {
        super.setupConsoleThemeColor(foreground, background)
        plugins.forEach { p -> p.setConsoleThemeColor(foreground, background) }
    }

    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)
        plugins.forEach { p -> p.setThemeColor(color) }
    }

    /**
     * Event values are stored as plugin settings under their type, where queryValue can read them
     * back.
     */
    override fun notifyEvent(type: String, value: String) {
        pluginSettings.putSetting(type, value)
    }
}
