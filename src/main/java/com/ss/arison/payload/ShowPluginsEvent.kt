package com.ss.arison.payload

/**
 * Posted when the plugins were turned on or off in the settings.
 */
class ShowPluginsEvent(val show: Boolean)
