package com.ss.arison.payload

/**
 * Posted when the console's widget was set or previewed.
 */
class ConsoleWidgetIdEvent(val widgetId: Int)
