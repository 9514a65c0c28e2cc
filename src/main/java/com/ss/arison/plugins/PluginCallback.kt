/*
 * Declares lookups by key, per-slot integer writes and named event notifications.
 */
package com.ss.arison.plugins

interface PluginCallback {
    fun queryValue(key: String): String?
    fun setSlotValue(slot: Int, value: Int)
    fun notifyEvent(eventType: String, param: String)
}
