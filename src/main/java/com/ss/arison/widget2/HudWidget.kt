/*
 * Drives a HUD panel made of a globe background, an equalizer, a decorator, battery and memory
 * rings with number labels, and a group of bars. getView inflates the layout once and looks up the
 * child views into fields. enter must come after getView, since it dereferences those fields with
 * !!. An animated enter fades the parts in on a timed schedule and calls then when the decorator
 * fade ends; a plain enter shows them all at once. Each bar then runs its own chain of short
 * random-value animations.
 */
package com.ss.arison.widget2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.views.RadiusProgressLineView
import com.timqi.sectorprogressview.ColorfulRingProgressView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random

class HudWidget : BaseWidget() {

    private var rootView: View? = null
    private var barGroup: ViewGroup? = null
    private var batteryGroup: View? = null
    private var batteryRing: ColorfulRingProgressView? = null
    private var memoryGroup: View? = null
    private var memoryRing: ColorfulRingProgressView? = null
    private var batteryText: TextView? = null
    private var memoryText: TextView? = null

    private val dateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    private var decorator: View? = null
    private var equalizer: View? = null
    private var globeBackground: View? = null

    /**
     * Grows the view from zero scale and alpha to full over 300 ms, delayed by position times 200
     * ms, so position 0 starts at once and position 1 after 200 ms; onEnd runs when that animation
     * ends.
     */
    private fun animateInView(view: View, position: Int, onEnd: () -> Unit = {}) {
        view.alpha = 0f
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(position * 200L)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        onEnd()
                    }
                })
                .start()
    }

    /**
     * Expects every child of barGroup to be a ViewGroup whose child 0 is a RadiusProgressLineView
     * and whose child 1 is its TextView label; any other layout shape throws ClassCastException.
     */
    private fun applyBarColor(color: Int) {
        val group = this.barGroup!!
        for (index in 0 until group.childCount) {
            val barAndLabelViewGroup = group.getChildAt(index) as ViewGroup
            val bar = barAndLabelViewGroup.getChildAt(0) as RadiusProgressLineView
            bar.setBarColor(color)

            val label = barAndLabelViewGroup.getChildAt(1) as TextView
            label.setTextColor(color)
        }
    }

    /**
     * Alpha is set to 1 at once but scale starts at 0, so the bar stays invisible until it grows
     * over 800 ms with deceleration; the bar at position 2 starts after 400 ms.
     */
    private fun animateBarEntry(barView: ViewGroup, position: Int) {
        barView.scaleX = 0f
        barView.scaleY = 0f
        barView.alpha = 1f

        barView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(800)
                .setStartDelay(position * 200L)
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    // The random progress loop for this bar starts only once its grow-in has
                    // ended.
                    override fun onAnimationEnd(animation: Animator) {
                        barGroup!!.childCount.let {
                            animateBarProgress(barView)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
                .start()
    }

    // Animates the bar to a random value and repeats until the widget is destroyed
    private fun animateBarProgress(barView: ViewGroup) {
        val view = barView.getChildAt(0) as RadiusProgressLineView
        val label = barView.getChildAt(1) as TextView

        // The target is 0 to 99, and the animation starts from the bar's current progress, so each
        // step continues from the last shown value.
        val newProgress = Math.abs(Random().nextInt(100))

        val animator = ValueAnimator.ofInt(view.progress, newProgress)
                .setDuration(200)

        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            view.progress = progress
            label.text = progress.toString()

        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Each 200 ms step starts the next one on ending, so a bar takes a new value about
                // five times a second until hasDestroyed is true.
                if (!hasDestroyed) {
                    animateBarProgress(barView)
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        animator.start()
    }

    private fun setupBars(animated: Boolean) {
        val bars = barGroup!!

        for (index in 0 until bars.childCount) {
            val vg = bars.getChildAt(index) as ViewGroup

            vg.id = index
            // The animated path staggers bars 200 ms apart and starts their loops after they grow;
            // the plain path starts every loop immediately.
            if (animated)
                animateBarEntry(vg, index)
            else {
                vg.alpha = 1f
                animateBarProgress(vg)
            }

        }

    }

    override fun enter(then: () -> Unit, animated: Boolean) {
        if (animated) {
            // Schedule: the globe fades at 0 ms, the equalizer and bars begin at 1000 ms, the
            // battery group at 2000 ms, the memory group at 2200 ms and the decorator at 2000 ms.
            // then fires when the decorator's 300 ms fade ends, about 2300 ms in. Handler() binds
            // to the calling thread's looper, so that thread must have one.
            val handler = Handler()
            globeBackground!!.animate()
                    .setDuration(300)
                    .alpha(1f)
                    .start()

            handler.postDelayed({
                equalizer!!.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .start()

                setupBars(true)

            }, 1000)

            handler.postDelayed({

                animateInView(batteryGroup!!, 0)
                animateInView(memoryGroup!!, 1)

                decorator!!.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                then()
                            }
                        })
                        .start()

            }, 2000)
        } else {
            globeBackground!!.alpha = 1f
            equalizer!!.alpha = 1f
            setupBars(false)
            batteryGroup!!.alpha = 1f
            memoryGroup!!.alpha = 1f
            decorator!!.alpha = 1f
            then()
        }

    }

    /**
     * Reports the root's laid-out pixel size, which is 0 by 0 before layout; it falls back to the
     * base size before getView.
     */
    override fun getSize(): IntArray {
        return rootView?.run {
            intArrayOf(width, height)
        } ?: super.getSize()
    }

    override fun getView(group: ViewGroup?, pri: PRI?): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LayoutRes.widget_hud, group, false)
        }
        // The lookups and start() run on every getView call, not only after inflation, so the
        // fields always point into the cached root.
        rootView!!.run {
            this@HudWidget.globeBackground = findViewById(IdIds.globeBackground)
            this@HudWidget.equalizer = findViewById(IdIds.equalizer)
            this@HudWidget.decorator = findViewById(IdIds.decorator)
            this@HudWidget.barGroup = findViewById(IdIds.barGroup)
            this@HudWidget.batteryText = findViewById(IdIds.tv_battery)
            this@HudWidget.memoryText = findViewById(IdIds.tv_memory)

            batteryGroup = findViewById(IdIds.group_battery)
            batteryRing = findViewById(IdIds.progress_battery)


            memoryGroup = findViewById(IdIds.group_memory)
            memoryRing = findViewById(IdIds.progress_memory)
            start()
        }
        return rootView!!
    }

    override fun onBatteryStatusChanged(status: String?) {

    }

    /**
     * canUpdate always returns true, so every update is applied; updates must arrive after getView
     * because the fields are dereferenced with !!.
     */
    override fun onBatteryPercentChanged(percent: Int) {
        if (canUpdate()) {
            batteryText!!.text = percent.toString()
            batteryRing!!.setPercent(percent)
        }
    }

    override fun refreshTime() {
        /* nothing to do */
    }

    override fun refreshDate() {
        /* nothing to do */
    }

    private fun canUpdate(): Boolean {
        return true
    }

    override fun refreshMemory(percent: Int) {
        if (canUpdate()) {
            memoryText!!.text = percent.toString()
            memoryRing!!.setPercent(percent)
        }
    }

    override fun onWiFiStatusChanged(status: Int) {
    }

    override fun onBluetoothStatusChanged(status: Int) {
    }

    override fun onWiFiSignalChanged(signal: Int) {
    }

    override fun onBluetoothSignalChanged(signal: Int) {
    }

    /**
     * The labels are recoloured at once and the bars and their labels through applyBarColor; the
     * ring start and end colours are set later, in the posted block.
     */
    override fun setTextColor(color: Int) {
        batteryText?.setTextColor(color)
        memoryText?.setTextColor(color)
        // The rings take their colours only once they are laid out
        rootView?.post {
            batteryRing?.fgColorStart = color
            batteryRing?.fgColorEnd = color
            memoryRing?.fgColorStart = color
            memoryRing?.fgColorEnd = color
        }
        applyBarColor(color)
    }

}
