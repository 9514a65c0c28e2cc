/*
 * Themed context over BaseHome that returns the activity's getHomeResources() instead of the
 * default resources.
 */
package com.ss.berris.home

import android.content.res.Resources
import android.view.ContextThemeWrapper

class HomeContextWrapper(private val activity:BaseHome, theme:Int):ContextThemeWrapper(activity, theme){
    override fun getResources(): Resources {
        return activity.getHomeResources()
    }
}
