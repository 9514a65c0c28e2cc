/*
 * Keeps plugin settings as strings and slot assignments as ints under keys "slot<n>" in one
 * private SharedPreferences file, and writes go through apply. toJson exports every key except
 * those starting with "slot", which leaves slot assignments out of the JSON.
 */
package com.ss.arison.plugins

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

class PluginSettings(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("plugin_settigns", Context.MODE_PRIVATE)

    fun getSetting(key: String): String {
        return preferences.getString(key, "") ?: ""
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        preferences.all.keys.forEach {
            if (!it.startsWith("slot")) {
                json.put(it, preferences.all[it])
            }
        }
        return json
    }

    /**
     * Returns -1 when the slot was never set, the value createPlugin treats as a request for the
     * slot default.
     */
    fun getSlot(slot: Int): Int {
        return preferences.getInt("slot$slot", -1)
    }

    fun putSetting(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun putSlot(slot: Int, value: Int) {
        preferences.edit().putInt("slot$slot", value).apply()
    }
}
