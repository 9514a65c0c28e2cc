/*
 * A LinearLayout that exposes a ViewPager slot, a fullscreen flag and a back-press listener for
 * callers to set.
 */
package com.ss.berris.store

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

class ViewPagerTitle : LinearLayout {

    var viewPager: ViewPager? = null
    var fullscreen = false
    var onBackPressListener: BackPressListener? = null


    constructor(context: Context, attr: AttributeSet):super(context, attr){
        // LayoutTransition animates child additions, removals and visibility changes.
        layoutTransition = LayoutTransition()
    }


    fun setLightTheme(light: Boolean) {

    }

    interface BackPressListener {

    }
}
