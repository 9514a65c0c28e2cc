package com.ss.arison.s

import android.content.Context
import lecho.lib.hellocharts.view.LineChartView

/**
 * The chart controller under the names the battery chart widget uses: [lineColor] is the line's
 * colour and [setupChart] draws the chart and keeps it sampling.
 */
class LineChartController(context: Context, chartView: LineChartView) :
    com.ss.arison.chart.LineChartController(context, chartView) {

    var lineColor: Int
        get() = color
        set(value) {
            color = value
        }

    fun setupChart() = load()
}
