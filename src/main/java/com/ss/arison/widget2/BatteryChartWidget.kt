/*
 * Shows a host status panel with a battery progress line and a live line chart. The panel is built
 * once, on the first getView call, and reused after that. The chart controller follows the widget
 * lifecycle: it stops on pause, starts on resume and is destroyed on destroy. Battery percent
 * updates go straight to the progress view.
 */
package com.ss.arison.widget2

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.ResColor
import com.ss.arison.chart.LineChartController
import com.ss.views.ProgressLineView
import lecho.lib.hellocharts.view.LineChartView

class BatteryChartWidget : BaseWidget() {

    private var rootView: View? = null
    private var batteryProgress: ProgressLineView? = null
    private var chartController: LineChartController? = null

    override fun enter(then: () -> Unit, animated: Boolean) {
        then()
    }

    override fun getView(parent: ViewGroup?, pri: PRI?): View {
        // Inflation, view lookup, chart setup and start() run only on the first call; later calls
        // return the same cached root.
        if (rootView == null) {
            val inflater = LayoutInflater.from(context)
            rootView = inflater.inflate(LayoutRes.layout_widget_ww, parent, false)
            rootView!!.findViewById<TextView>(IdIds.textView_title).text =
                    Html.fromHtml("<font color='#FF9800'>DOLORES</font> [HOST] <font color='#1cdcff'>ONLINE</font>")

            batteryProgress = rootView!!.findViewById(IdIds.battery_progressView)

            val lineChartView = rootView!!
                .findViewById<LineChartView>(IdIds.lineChartView)
            chartController = LineChartController(context, lineChartView)
            chartController!!.color = context.resources.getColor(ResColor.blue)
            chartController!!.load()

            start()
        }
        return rootView!!
    }

    /**
     * Before the first getView call batteryProgress is null, so the update is dropped without
     * error.
     */
    override fun onBatteryPercentChanged(percent: Int) {
        batteryProgress?.run {
            setProgress(percent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        chartController?.destroy()
    }

    override fun onPause() {
        super.onPause()
        chartController?.stop()
    }

    override fun onResume() {
        super.onResume()
        chartController?.start()
    }

    override fun setTextColor(color: Int) {
    }


}
