package com.ss.berris

/**
 * A named event with a flag, e.g. ("pnep", false) when the plugin picker closes without a plugin.
 */
class BusEvent(val name: String, val value: Boolean)
