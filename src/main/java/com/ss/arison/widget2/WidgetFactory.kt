/*
 * Maps an integer widget type code to a new ArisWidget instance.
 */
package com.ss.arison.widget2

import com.ss.arison.DrawableIds
import com.ss.arison.widget.DisplayWidget
import com.ss.arison.widget.MapWidget
import com.ss.arison.widget.SpeedWidget
import com.ss.arison.widget.StateWidget
import com.ss.arison.widget.StatusRingWidget
import com.ss.arison.widget.TrafficWidget
import com.ss.aris.open.widget.ArisWidget

object WidgetFactory {

    /**
     * Codes 3, 8, 9 and 10 build a MapWidget over different map drawables. Codes 1 and 6 and any
     * unknown code fall back to DisplayWidget, the same as 0.
     */
    fun createWidget(type: Int): ArisWidget {
        return when(type) {
            0 -> DisplayWidget()
            2 -> StateWidget()
            3 -> MapWidget(DrawableIds.world_map)
            4 -> SpeedWidget()
            5 -> TrafficWidget()
            7 -> StatusRingWidget()
            8 -> MapWidget(DrawableIds.world_map1)
            9 -> MapWidget(DrawableIds.world_map2)
            10 -> MapWidget(DrawableIds.world_map4)
            else -> DisplayWidget()
        }
    }

}
