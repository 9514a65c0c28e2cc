/*
 * Checks LineChartController's sampling on the main looper: load plots one point right away, then
 * one more each second with the callback run every time. The number of points stays at POINTS, and
 * stop ends the sampling.
 */
package com.ss.arison.chart

import android.os.Looper
import lecho.lib.hellocharts.view.LineChartView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LineChartControllerTest {

    @Test
    fun samplesEverySecondWhileStartedAndKeepsTheLastThirty() {
        val context = RuntimeEnvironment.getApplication()
        val chart = LineChartView(context)
        val controller = LineChartController(context, chart)
        var done = 0
        controller.load { done++ }
        fun points() = chart.lineChartData.lines[0].values.size
        // The first sample is plotted at once, before any time passes.
        assertEquals(1, points())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertEquals(LineChartController.POINTS, points())
        // Forty seconds give 40 more samples on top of the first, 41 in all, while the chart keeps
        // only POINTS of them.
        assertEquals(41, done)

        controller.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Five more seconds after stop add no samples.
        assertEquals(41, done)
    }
}
