/*
 * Wraps a location view as a plugin. The view is built in createView with fixed user info and a
 * bundled map image, and pause, resume, destroy and theme changes are forwarded to it. Those calls
 * need createView to have run first, because the lateinit field is set only there.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.Plugin
import indi.shinado.piping.pipes.impl.action.mylocation.MyLocationView

class NavigationPlugin(context: Context, console: Console, host: ViewGroup?) : Plugin(context, console, host) {

    lateinit var locationView: MyLocationView

    override fun createView(parent: ViewGroup): View {
        locationView = MyLocationView(activity, context, parent, "plugin")
        locationView.withUserInfo("WAKANDA", "", "")

        return locationView.load("drawable://${R.drawable.map_wakanda}")
    }

    override fun onDestroy() {
        super.onDestroy()
        locationView.destroy()
    }

    override fun onPause() {
        super.onPause()
        locationView.pause()
    }

    override fun onResume() {
        super.onResume()
        locationView.resume()
    }

    override fun setThemeColor(accentColor: Int) {
        super.setThemeColor(accentColor)
        locationView.setButtonStyle(accentColor)
    }

    override fun getPluginName(): String = "NAVIGATION SYSTEM"

}
