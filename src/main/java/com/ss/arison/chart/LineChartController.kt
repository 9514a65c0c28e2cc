/*
 * Keeps a rolling window of RAM-use samples and redraws a line chart from it after each sample and
 * each colour change. load samples once at once and starts a one-second sampler on the main
 * handler, which runs until stop. The x axis is the sample index, so the newest reading is the
 * rightmost point.
 */
package com.ss.arison.chart

import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.LineChartView

/**
 * Plots the device's memory use (percent of RAM taken) over the last [POINTS] samples. Each
 * refresh adds a sample; while started, one is added every second.
 */
open class LineChartController(private val context: Context, private val chartView: LineChartView) {

    fun interface Callback {
        fun onDone()
    }

    private val samples = ArrayDeque<Float>()
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var callback: Callback? = null

    /**
     * Reposts itself after each sample, so the single post from start keeps it going;
     * removeCallbacks in stop is what ends the loop.
     */
    private val sampler = object : Runnable {
        override fun run() {
            refresh()
            handler.postDelayed(this, 1000)
        }
    }

    var color: Int = Color.WHITE
        set(value) {
            field = value
            draw()
        }

    var textColor: Int = Color.WHITE
        set(value) {
            field = value
            draw()
        }

    init {
        chartView.isInteractive = false
        chartView.isViewportCalculationEnabled = false
    }

    /** Called after every refresh. */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun load() {
        refresh()
        start()
    }

    fun load(callback: Callback) {
        setCallback(callback)
        load()
    }

    fun refresh() {
        samples.addLast(memoryPercent())
        // Trims from the oldest end so that at most POINTS samples remain; with 30 kept, the 31st
        // sample drops the first.
        while (samples.size > POINTS) samples.removeFirst()
        draw()
        callback?.onDone()
    }

    fun start() {
        // Guards against a second post of sampler, which would take two samples a second.
        if (running) return
        running = true
        handler.postDelayed(sampler, 1000)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(sampler)
    }

    fun destroy() {
        stop()
        samples.clear()
        callback = null
    }

    private fun memoryPercent(): Float {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // Gives the used share of totalMem: 4 GB total with 1 GB available gives 100 * 3 / 4 = 75.
        // A non-positive total gives 0 instead of being divided by.
        return if (info.totalMem <= 0) 0f else 100f * (info.totalMem - info.availMem) / info.totalMem
    }

    private fun draw() {
        val points = samples.mapIndexed { i, value -> PointValue(i.toFloat(), value) }
        val line = Line(points).setColor(color).setCubic(true).setFilled(true).setHasPoints(false).setStrokeWidth(1)
        chartView.lineChartData = LineChartData(listOf(line)).apply {
            axisYLeft = Axis.generateAxisFromRange(0f, 100f, 50f).setTextColor(textColor).setHasLines(true)
                .setLineColor(Color.argb(Color.alpha(textColor) / 4, Color.red(textColor), Color.green(textColor), Color.blue(textColor)))
        }
        // Sets a fixed viewport with x from 0 to 29 and y from 0 to 100; with fewer than 30
        // samples the line stops short of the right edge. It stays fixed only because viewport
        // calculation is turned off in init.
        val viewport = Viewport(0f, 100f, (POINTS - 1).toFloat(), 0f)
        chartView.maximumViewport = viewport
        chartView.currentViewport = viewport
    }

    companion object {
        const val POINTS = 30
    }
}
