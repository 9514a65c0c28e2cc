/*
 * Status widget with a battery ring, a storage bar and a group of animated rings. getView inflates
 * the layout once and fills the lateinit view fields. Every other method reads those fields, so
 * getView has to run first. setTextColor passes the given colour only to the matrix effect.
 * Everything else is painted a fixed translucent red. Battery updates arrive through
 * onBatteryPercentChanged, and storage through refreshMemory. enter starts the ring animations
 * with staggered delays.
 */
package com.ss.arison.widget

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.plugins.imp.MatrixEffect
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView

class StatusRingWidget : AbsArisWidget() {

    private var rootView: View? = null

    /**
     * Calling this before getView throws UninitializedPropertyAccessException on the lateinit
     * fields.
     */
    override fun setTextColor(textColor: Int) {
        rootView?.findViewById<MatrixEffect?>(IdIds.matrix)?.setColor(textColor)

        // An alpha of 204 out of 255 is 80% opacity. Red is used here whatever textColor is passed
        // in.
        val color = ColorUtils.setAlphaComponent(Color.RED, 204)
        batteryProgressView.setThemeColor(color)
        batteryTv.setTextColor(color)
        storageTv.setTextColor(color)
        storageProgressView.setColor(color)

        // MULTIPLY tints each battery image by the red, rather than replacing its pixels.
        rootView?.findViewById<ImageView?>(IdIds.painting_battery_left)?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        rootView?.findViewById<ImageView?>(IdIds.painting_battery_right)?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        rootView?.findViewById<ImageView?>(IdIds.painting_battery_bottom)?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        rootView?.findViewById<TextView?>(IdIds.batteryTextTv)?.setTextColor(color)
        rootView?.findViewById<TextView?>(IdIds.storageTextTv)?.setTextColor(color)

        val ringGroup = rootView?.findViewById<ViewGroup>(IdIds.ringGroup)
        if (ringGroup != null) {
            val count = ringGroup.childCount
            for (i in 0 until count) {
                // Every child of ringGroup must be a RingProgressView, or this cast throws
                // ClassCastException.
                val child = ringGroup.getChildAt(i) as RingProgressView
                child.setThemeColor(color)
            }
        }
    }

    /**
     * These connectivity, battery-status, date and time callbacks are empty, so those updates
     * leave this widget unchanged.
     */
    override fun onBluetoothStatusChanged(status: Int) {

    }

    override fun onBluetoothSignalChanged(level: Int) {
    }

    override fun onWiFiStatusChanged(status: Int) {
    }

    override fun onWiFiSignalChanged(level: Int) {
    }

    override fun onBatteryStatusChanged(status: String?) {
    }

    /**
     * The storage views show the used share of storage, read whenever memory is refreshed.
     */
    override fun refreshMemory(percent: Int) {
        storageProgressView.setProgress(storagePercent())
        storageTv.text = "${storagePercent()}%"
    }

    override fun refreshDate() {
    }

    override fun refreshTime() {
    }

    private lateinit var batteryTv: TextView
    private lateinit var batteryProgressView: RingProgressView

    private lateinit var storageTv: TextView
    private lateinit var storageProgressView: ProgressLineView

    override fun getView(container: ViewGroup?): View {
        // The findViewById calls run only on first inflation. Repeated calls keep the same view
        // objects.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LayoutRes.widget_console_ironman2, container, false)

            batteryProgressView = rootView!!.findViewById(IdIds.batteryProgressView)
            batteryTv = rootView!!.findViewById(IdIds.batteryTv)

            storageTv = rootView!!.findViewById(IdIds.storageTv)
            storageProgressView = rootView!!.findViewById(IdIds.storageProgressView)
        }

        return rootView!!
    }

    /**
     * The ring and label both show the same percent. For 45, the label reads "45%" and the ring is
     * set to 45.
     */
    override fun onBatteryPercentChanged(percent: Int) {
        batteryTv.text = "$percent%"
        batteryProgressView.setPercent(percent)
    }

    override fun enter(then: () -> Unit, animated: Boolean) {
        // then is invoked before the animations start, not after they finish.
        then.invoke()

        // rootView!! throws if enter runs before getView.
        val ringGroup = rootView!!.findViewById<ViewGroup>(IdIds.ringGroup)

        // Each ring starts 200 later than the previous one
        val count = ringGroup.childCount
        for (i in 0 until count) {
            val child = ringGroup.getChildAt(i) as RingProgressView
            // The first ring starts at 0 and the third at 400.
            child.animateProgress(i * 200)
        }
    }
}
