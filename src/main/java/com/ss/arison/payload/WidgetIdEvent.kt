package com.ss.arison.payload

/**
 * Posted when the filesystem panel's widget was set; -1 is no widget.
 */
class WidgetIdEvent(val widgetId: Int)
