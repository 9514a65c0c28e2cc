/*
 * Builds a "global view" panel with a scrolling text animation, a ring-shaped battery gauge, a
 * storage bar and a world-map background. All views are found in createView, so the other methods
 * depend on it having run. loadData starts the text animation and fills in storage; deactivate
 * stops the animation and release frees it. setThemeColor applies a single faded theme color to
 * every text, image and ring. Battery readings arrive through setBatteryPercent, which overrides a
 * SystemStatusPlugin hook.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.pipes.coding.CodingView
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView

class WorldViewPlugin(context: Context, console: Console, parent: ViewGroup?) : SystemStatusPlugin(context, console, parent) {

    private lateinit var codingView: CodingView
    private lateinit var batteryProgressView: RingProgressView
    private lateinit var batteryTv: TextView
    private lateinit var storageTv: TextView
    private lateinit var storageProgressView: ProgressLineView

    /**
     * Multi-line text that the coding view plays back in loadData.
     */
    private val codingText =
            "wsp_stp_auth_build.bui\n" +
                    "Account:******\n" +
                    "Password:***************\n" +
                    "Access granted\n" +

                    "Loading configurations...\n" +
                    "Loading variables...\n" +
                    "Loading system config...\n" +
                    "Initializing Protocol Aris...\n" +
                    "Initialization completed.\n" +
                    "Aris Console version 2.33\n" +
                    "wsp_stp_auth_build.bui" + "\n" +

            "....__IDESERVICE={}\n" +
            "....__UPVARIANT={}\n" +
            "....__CDVARIANT={}\n" +
            "....__LDVARIANT={}\n" +
            "....__TCPPROTOCAL={}\n" +
            "....__IDECONNECTIONS={}\n" +
            "....__IDETERMINAL={}\n" +
            "....__IDECONSOLE={}\n" +
            "....__IDEPROFILES={}\n"


    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_world, parent, false)
        codingView = view.findViewById(R.id.codingView)
        batteryProgressView = view.findViewById(R.id.batteryProgressView)
        batteryTv = view.findViewById(R.id.batteryTv)

        storageTv = view.findViewById(R.id.storageTv)
        storageProgressView = view.findViewById(R.id.storageProgressView)

        return view

    }

    override fun getTitle(): String {
        return "GLOBAL VIEW"
    }

    override fun deactivate() {
        super.deactivate()

        // The only start call for the animation is in loadData, so after this it resumes only when
        // loadData runs again.
        codingView.stop()
    }

    override fun release() {
        super.release()

        codingView.release()
    }

    override fun loadData() {
        super.loadData()

        // The animation is restarted with the same text on every loadData call.
        codingView.start(codingText, 4)

        // One reading drives both the text and the bar, so the two always match, such as "37%"
        // with a bar at 37.
        val percent = storagePercent()
        storageTv.text = "$percent%"
        storageProgressView.setProgress(percent)
    }

    override fun setThemeColor(themeColor: Int) {
        super.setThemeColor(themeColor)

        // Integer math gives an alpha of 255 × 4 / 5 = 204 (0xCC). Every tinted element below
        // shares this one faded color.
        val color = ColorUtils.setAlphaComponent(themeColor, 255 * 4 / 5)
        batteryProgressView.setThemeColor(color)
        batteryTv.setTextColor(color)

        storageTv.setTextColor(color)
        storageProgressView.setColor(color)

        // MULTIPLY scales each image pixel by the color: white areas take on the theme color and
        // black areas stay black.
        rootView.findViewById<ImageView>(R.id.bcg_world_map).setColorFilter(color, PorterDuff.Mode.MULTIPLY)


        rootView.findViewById<ImageView>(R.id.painting_battery_left).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        rootView.findViewById<ImageView>(R.id.painting_battery_right).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        rootView.findViewById<ImageView>(R.id.painting_battery_bottom).setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        rootView.findViewById<TextView>(R.id.batteryTextTv).setTextColor(color)
        rootView.findViewById<TextView>(R.id.storageTextTv).setTextColor(color)

        val group = rootView.findViewById<ViewGroup>(R.id.ringGroup)
        // Every child of ringGroup must be a RingProgressView, or the cast throws.
        for (i in 0 until group.childCount) {
            val view = group.getChildAt(i) as RingProgressView
            view.setThemeColor(color)
        }
    }

    override fun setBatteryPercent(percent: Int) {
        // Updates the text and the ring from the same value; the base implementation is not
        // called.
        batteryTv.text = "$percent%"
        batteryProgressView.setPercent(percent)
    }
}
