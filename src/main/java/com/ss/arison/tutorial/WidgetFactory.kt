/*
 * Maps a stored widget id to a new plugin widget instance: ids 0 to 6 each give one widget type,
 * and any other id, such as the -1 stored when disabled, returns null so callers hide the
 * placeholder.
 */
package com.ss.arison.tutorial

import com.ss.arison.widget2.BasePluginWidget
import com.ss.arison.widget2.BatteryChartWidget
import com.ss.arison.widget2.BatteryWidget
import com.ss.arison.widget2.CamoWidget
import com.ss.arison.widget2.ConsoleTextWidget
import com.ss.arison.widget2.EdexWidget
import com.ss.arison.widget2.FileSystemWidget
import com.ss.arison.widget2.HudWidget

object WidgetFactory {

    fun createWidget(widgetId: Int): BasePluginWidget? {
        return when (widgetId) {
            0 -> FileSystemWidget()
            1 -> HudWidget()
            2 -> BatteryChartWidget()
            3 -> CamoWidget()
            4 -> EdexWidget()
            5 -> ConsoleTextWidget()
            6 -> BatteryWidget()
            else -> null
        }
    }
}
