/*
 * Shows memory, storage and battery levels as rings, a line bar, groups of animated vertical lines
 * and tinted images, and recolours all of them to one theme colour. createView inflates the layout
 * and fills the lateinit view fields, so it must run before any other method here touches them.
 * refreshProgress writes the current memory and storage percentages, then starts staggered
 * animations across two child groups. startWarningBlink turns the memory readout red and blinks
 * it, and updateMemory with notify set ends that warning and restores the theme colour.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressLineView
import com.ss.views.ProgressVerticalLineView
import com.ss.views.RingProgressView

class HackerStatusPlugin(context: Context, console: Console, group: ViewGroup?) :
    AbsStatusPlugin(context, console, group) {
    override fun warnsOnHighMemory() = true

    override fun getSysInfoPath() = "/sys/info"

    /**
     * Alpha runs from 1 to 0 over 500 ms, and REVERSE with INFINITE makes it fade back in, so one
     * fade-out-and-in cycle takes 1000 ms and repeats until updateMemory clears it. Only the text
     * blinks; the ring just turns red.
     */
    override fun startWarningBlink() {
        memoryTv.setTextColor(Color.RED)
        memoryView.setThemeColor(Color.RED)
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.interpolator = AccelerateInterpolator()
        alphaAnimation.duration = 500L
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.repeatCount = Animation.INFINITE
        memoryTv.startAnimation(alphaAnimation)
    }

    /**
     * Only a true notify undoes the warning. With notify false, the red colour and any running
     * blink stay while the number keeps changing.
     */
    override fun updateMemory(percentage: Int, notify: Boolean) {
        if (notify) {
            memoryTv.clearAnimation()
            memoryTv.setTextColor(themeColor())
            memoryView.setThemeColor(themeColor())
        }
        memoryTv.text = "$percentage%"
        memoryView.percent = percentage.toFloat()
    }


    /**
     * These images are only tinted, in applyThemeColor.
     */
    lateinit var storageLeftPainting: ImageView

    lateinit var storageRightPainting: ImageView

    lateinit var batteryLeftPainting: ImageView
    lateinit var batteryRightPainting: ImageView

    lateinit var batteryBottomPainting: ImageView



    /**
     * Passing false for attachToRoot means parent only supplies layout params, and the caller is
     * left to add the returned view.
     */
    override fun createView(parent: ViewGroup): View {
        val layoutView =
            LayoutInflater.from(context).inflate(R.layout.layout_plugin_hacker, parent, false)

        batteryBottomPainting = layoutView.findViewById(R.id.painting_battery_bottom)
        batteryLeftPainting = layoutView.findViewById(R.id.painting_battery_left)
        batteryRightPainting = layoutView.findViewById(R.id.painting_battery_right)

        storageLeftPainting = layoutView.findViewById(R.id.painting_storage_left)
        storageRightPainting = layoutView.findViewById(R.id.painting_storage_right)

        batteryView = layoutView.findViewById(R.id.batteryProgressView)
        memoryView = layoutView.findViewById(R.id.memoryProgressRoundView)
        storageView = layoutView.findViewById(R.id.storageProgressView)
        batteryTv = layoutView.findViewById(R.id.batteryTv)
        storageTv = layoutView.findViewById(R.id.storageTv)
        memoryTv = layoutView.findViewById(R.id.memoryTv)
        // Tapping the memory percentage calls cleanMemory.
        memoryTv.setOnClickListener { cleanMemory() }

        return layoutView
    }

    lateinit var memoryView: RingProgressView
    lateinit var storageView: ProgressLineView
    lateinit var batteryView: RingProgressView

    lateinit var batteryTv: TextView
    lateinit var memoryTv: TextView
    lateinit var storageTv: TextView

    override fun refreshProgress() {
        super.refreshProgress()
        val percent = memoryPercent()

        memoryTv.text = "${percent}%"
        memoryView.percent = percent.toFloat()

        val storagePercent = storagePercent()
        storageTv.text = "${storagePercent}%"
        storageView.setProgress(storagePercent)

        // The group is looked up through rootView on every refresh rather than kept in a field.
        // Each child is cast to ProgressVerticalLineView, so any other child type in the layout
        // group throws ClassCastException.
        val verticalLines = rootView.findViewById<ViewGroup>(R.id.group_vertical_lines)

        // each child starts 200 ms after the previous one
        for (index in 0 until verticalLines.childCount) {
            val child = verticalLines.getChildAt(index) as ProgressVerticalLineView
            // The delay grows by 200 per index, so for example the third child (index 2) starts
            // after 400.
            child.animateProgress(index * 200, true)
        }

        val progressGroup = rootView.findViewById<ViewGroup>(R.id.ring_view_group)
        for (index in 0 until progressGroup.childCount) {
            val child = progressGroup.getChildAt(index) as RingProgressView
            // Ring children get the same 200-per-index stagger but without the extra true flag the
            // line views receive.
            child.animateProgress(index * 200)
        }
    }

    /**
     * The superclass runs first, then every view in this layout is recoloured, including the label
     * texts found by id.
     */
    override fun applyThemeColor(color: Int) {
        super.applyThemeColor(color)
        val progressGroup = rootView.findViewById<ViewGroup>(R.id.ring_view_group)
        for (index in 0 until progressGroup.childCount) {
            val child = progressGroup.getChildAt(index) as RingProgressView
            child.setThemeColor(color)
        }

        val verticalLines = rootView.findViewById<ViewGroup>(R.id.group_vertical_lines)

        for (index in 0 until verticalLines.childCount) {
            val child = verticalLines.getChildAt(index) as ProgressVerticalLineView
            child.setColor(color)
        }


        rootView.findViewById<TextView>(R.id.batteryTextTv).setTextColor(color)
        rootView.findViewById<TextView>(R.id.storageTextTv).setTextColor(color)
        rootView.findViewById<TextView>(R.id.memoryTextTv).setTextColor(color)

        storageTv.setTextColor(color)
        batteryTv.setTextColor(color)
        memoryTv.setTextColor(color)

        batteryView.setThemeColor(color)
        memoryView.setThemeColor(color)
        storageView.setColor(color)

        // MULTIPLY tinting scales each pixel by the colour: white areas take the theme colour and
        // black areas stay black.
        batteryBottomPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        batteryLeftPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        batteryRightPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        storageLeftPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        storageRightPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

    }

    /**
     * Unlike updateMemory, this method never changes colours; it only writes the text, for example
     * 42 becomes "42%", and the ring percent.
     */
    override fun updateBattery(percentage: Int) {
        batteryTv.text = "${percentage}%"
        batteryView.percent = percentage.toFloat()
    }

}
