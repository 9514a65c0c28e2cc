/*
 * Maps numeric plugin ids to their catalog entries and to the Plugin objects that render them.
 * getPlugins is the catalog of selectable ids with preview drawables, getPinnedIds picks a subset
 * of those ids, and createPlugin turns a slot plus an id into a configured Plugin. An id of -1
 * means nothing was stored for the slot (PluginSettings.getSlot returns -1 when unset), so a
 * resource default is used instead. Ids unknown to both createPlugin and getPluginInfo fall back
 * to the terminal plugin, id 8, so the built plugin and its catalog entry agree.
 */
package com.ss.arison.plugins

import android.content.Context
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.imp.AgentPlugin
import com.ss.arison.plugins.imp.BatSuitPlugin
import com.ss.arison.plugins.imp.BethPlugin
import com.ss.arison.plugins.imp.BluePlugin
import com.ss.arison.plugins.imp.BpPlugin
import com.ss.arison.plugins.imp.CamoPlugin
import com.ss.arison.plugins.imp.CyberStatusPlugin
import com.ss.arison.plugins.imp.EncryptionPlugin
import com.ss.arison.plugins.imp.FolderPlugin
import com.ss.arison.plugins.imp.GenericPlugin
import com.ss.arison.plugins.imp.GlobePlugin
import com.ss.arison.plugins.imp.H2ckPlugin
import com.ss.arison.plugins.imp.H2d0Plugin
import com.ss.arison.plugins.imp.H2d1Plugin
import com.ss.arison.plugins.imp.H2dPlugin
import com.ss.arison.plugins.imp.H3dPlugin
import com.ss.arison.plugins.imp.HackerStatusPlugin
import com.ss.arison.plugins.imp.HudPlugin
import com.ss.arison.plugins.imp.ImagePlugin
import com.ss.arison.plugins.imp.IronmanPlugin
import com.ss.arison.plugins.imp.LinearPlugin
import com.ss.arison.plugins.imp.HorizontalLinearPlugin
import com.ss.arison.plugins.imp.MatrixPlugin
import com.ss.arison.plugins.imp.MemoryPlugin
import com.ss.arison.plugins.imp.NavigationPlugin
import com.ss.arison.plugins.imp.P38Plugin
import com.ss.arison.plugins.imp.P39Plugin
import com.ss.arison.plugins.imp.P40Plugin
import com.ss.arison.plugins.imp.P41Plugin
import com.ss.arison.plugins.imp.P42Plugin
import com.ss.arison.plugins.imp.RadarPlugin
import com.ss.arison.plugins.imp.RollingCodePlugin
import com.ss.arison.plugins.imp.SimpleStatusPlugin
import com.ss.arison.plugins.imp.SystemInfoPlugin
import com.ss.arison.plugins.imp.TechStatusPlugin
import com.ss.arison.plugins.imp.WorldViewPlugin
import com.ss.arison.plugins.imp.TerminalPlugin

object PluginRegistry {
    /**
     * Builds a fresh list on every call, which getPluginInfo searches linearly; ids are unique
     * here but not sorted, and entries keep this order rather than id order. Id 32 is absent, so
     * its entry only comes from getPluginInfo's special case.
     */
    fun getPlugins() = listOf(
        PluginInfo(20, R.drawable.plugin_linear0, false),
        PluginInfo(21, R.drawable.plugin_linear1, false),
        PluginInfo(25, R.drawable.plugin_ironman, false),
        PluginInfo(10, R.drawable.plugin_radar, false),
        PluginInfo(5, R.drawable.plugin_matrix, false),
        PluginInfo(9, R.drawable.plugin_hacker, false),
        PluginInfo(11, R.drawable.plugin_beth, false),
        PluginInfo(12, R.drawable.plugin_cyber, false),
        PluginInfo(22, R.drawable.plugin_h2ck, false),
        PluginInfo(13, R.drawable.plugin_seth, false),
        PluginInfo(14, R.drawable.plugin_blue, false),
        PluginInfo(38, R.drawable.plugin_p38, false),
        PluginInfo(39, R.drawable.plugin_p39, false),
        PluginInfo(7, R.drawable.plugin_code, false),
        PluginInfo(8, R.drawable.plugin_terminal, false),
        PluginInfo(15, R.drawable.plugin_h2d, false),
        PluginInfo(16, R.drawable.plugin_h2d0, false),
        PluginInfo(6, R.drawable.plugin_memory, false),
        PluginInfo(17, R.drawable.plugin_h2d1, false),
        PluginInfo(18, R.drawable.plugin_h3d, false),
        PluginInfo(19, R.drawable.plugin_hud, false),
        PluginInfo(23, R.drawable.plugin_tech, false),
        PluginInfo(3, R.drawable.plugin_folder, false),
        PluginInfo(4, R.drawable.plugin_map, false),
        PluginInfo(26, R.drawable.plugin_agent, false),
        PluginInfo(1, R.drawable.plugin_my_location, false),
        PluginInfo(2, R.drawable.plugin_globe, false),
        PluginInfo(24, R.drawable.plugin_irm2, false),
        PluginInfo(27, R.drawable.plugin_bat, false),
        PluginInfo(28, R.drawable.plugin_bat_plane, false),
        PluginInfo(29, R.drawable.plugin_bat_suit, false),
        PluginInfo(30, R.drawable.plugin_wakanda, false),
        PluginInfo(31, R.drawable.plugin_bp, false),
        PluginInfo(33, R.drawable.plugin_scan_body, false),
        PluginInfo(34, R.drawable.plugin_encrypt, false),
        PluginInfo(35, R.drawable.plugin_edex, false),
        PluginInfo(36, R.drawable.plugin_world_map, false),
        PluginInfo(37, R.drawable.plugin_camo, false),
        PluginInfo(40, R.drawable.plugin_p40, false),
        PluginInfo(41, R.drawable.plugin_p41, false),
        PluginInfo(42, R.drawable.plugin_p41, false),
    )


    /**
     * Every id here also appears in getPlugins, so getPluginInfo finds each of them without
     * falling back to id 8.
     */
    fun getPinnedIds() = listOf(25, 10, 9, 38, 39, 7, 2, 29, 30, 31, 35, 36, 37, 40, 41)

    /**
     * An unknown id yields the drawable of id 8 through getPluginInfo's fallback.
     */
    fun getPluginDrawable(id: Int) = getPluginInfo(id).getDrawable()

    /**
     * group is handed unchanged to each plugin constructor and may be null. The slot and both ids
     * are assigned only after the constructor returns, so a constructor cannot read them from this
     * method.
     */
    fun createPlugin(
        slot: Int,
        id: Int,
        context: Context,
        console: Console,
        group: ViewGroup?
    ): Plugin {
        // Without a chosen id, each slot falls back to its default from resources
        val pluginId = if (id == -1) {
            context.resources.getInteger(
                when (slot) {
                    // Only slots 1 to 4 have their own default; any other slot, such as 0 or 5,
                    // uses slot 1's default.
                    1 -> R.integer.slot1_default_id
                    2 -> R.integer.slot2_default_id
                    3 -> R.integer.slot3_default_id
                    4 -> R.integer.slot4_default_id
                    else -> R.integer.slot1_default_id
                }
            )
        } else {
            id
        }

        // Most ids build their own class, but some share one: ids 2 and 4 both build GlobePlugin,
        // ids 1 and 30 both build NavigationPlugin, and ids 24, 27, 28 and 33 build ImagePlugin
        // with different pictures. Any id not listed, including a resource default outside this
        // set, builds TerminalPlugin, matching getPluginInfo's fallback to id 8.
        val plugin: Plugin = when (pluginId) {
            20 -> LinearPlugin(context, console, group)
            21 -> HorizontalLinearPlugin(context, console, group)
            25 -> IronmanPlugin(context, console, group)
            10 -> RadarPlugin(context, console, group)
            5 -> MatrixPlugin(context, console, group)
            9 -> HackerStatusPlugin(context, console, group)
            11 -> BethPlugin(context, console, group)
            12 -> CyberStatusPlugin(context, console, group)
            22 -> H2ckPlugin(context, console, group)
            13 -> SimpleStatusPlugin(context, console, group)
            14 -> BluePlugin(context, console, group)
            // code
            7 -> EncryptionPlugin(context, console, group)
            // memory
            6 -> MemoryPlugin(context, console, group)
            // terminal
            8 -> TerminalPlugin(context, console, group)
            15 -> H2dPlugin(context, console, group)
            16 -> H2d0Plugin(context, console, group)
            17 -> H2d1Plugin(context, console, group)
            18 -> H3dPlugin(context, console, group)
            19 -> HudPlugin(context, console, group)
            23 -> TechStatusPlugin(context, console, group)
            // folder
            3 -> FolderPlugin(context, console, group)
            // map
            4 -> GlobePlugin(context, console, group)
            26 -> AgentPlugin(context, console, group)
            1 -> NavigationPlugin(context, console, group)
            2 -> GlobePlugin(context, console, group)
            // ImagePlugin takes the picture to show as a fourth argument; the preview drawable in
            // getPlugins is a separate resource.
            24 -> ImagePlugin(context, console, group, R.drawable.ironman)

            27 -> ImagePlugin(context, console, group, R.drawable.image_batmobi)

            28 -> ImagePlugin(context, console, group, R.drawable.image_bat_plane)

            29 -> BatSuitPlugin(context, console, group)
            30 -> NavigationPlugin(context, console, group)

            31 -> BpPlugin(context, console, group)
            33 -> ImagePlugin(context, console, group, R.drawable.image_scan_body)
            34 -> RollingCodePlugin(context, console, group)
            35 -> SystemInfoPlugin(context, console, group)
            36 -> WorldViewPlugin(context, console, group)
            37 -> CamoPlugin(context, console, group)
            38 -> P38Plugin(context, console, group)
            39 -> P39Plugin(context, console, group)
            40 -> P40Plugin(context, console, group)
            41 -> P41Plugin(context, console, group)
            42 -> P42Plugin(context, console, group)

            // Id 32 is missing from getPlugins, yet it is still built here and getPluginInfo
            // returns a synthetic entry for it.
            32 -> GenericPlugin(context, console, group)
            else -> TerminalPlugin(context, console, group)
        }

        plugin.slot = slot
        // Takes the entry of the resolved id, so a -1 request carries the slot default's catalog
        // entry, or id 8's entry if that default is not in the catalog.
        plugin.plugin = getPluginInfo(pluginId)
        // Keeps the caller's id rather than pluginId: for example, createPlugin(2, -1, ...) stores
        // the slot 2 default's entry in plugin, but -1 here.
        plugin.pluginValue = id
        return plugin
    }

    /**
     * On a catalog miss it recurses once with id 8, and that call ends because 8 is in getPlugins.
     */
    fun getPluginInfo(id: Int): PluginInfo {
        // Checked before the search because id 32 has no catalog entry; its flag is true, while
        // every catalog entry passes false.
        if (id == 32) {
            return PluginInfo(32, R.drawable.plugin_bp, true)
        }
        // An unknown id yields the entry of id 8, the terminal that createPlugin builds for it.
        return getPlugins().find { it.getId() == id } ?: getPluginInfo(8)
    }
}
