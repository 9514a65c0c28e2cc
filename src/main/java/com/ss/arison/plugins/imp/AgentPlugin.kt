/*
 * Shows the stored agent profile as plain text in a TextView plugin.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.Plugin
import com.ss.arison.plugins.PluginSettings

/**
 * The agent profile that the launcher keeps in the plugin settings.
 */
class AgentPlugin(context: Context, console: Console, parent: ViewGroup?) : Plugin(context, console, parent) {

    /**
     * Set only by createView; calling loadData or setThemeColor before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profile: TextView

    override fun createView(parent: ViewGroup): View = TextView(context).also { profile = it }

    override fun loadData() {
        super.loadData()
        // Reads the "agent_profile" setting on each load, so a changed profile appears on the next
        // loadData.
        profile.text = PluginSettings(context).getSetting("agent_profile")
    }

    override fun setThemeColor(color: Int) {
        super.setThemeColor(color)
        profile.setTextColor(color)
    }

    override fun getPluginName() = "agent"
}
