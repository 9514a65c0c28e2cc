/*
 * Writes a slot and a named setting through one PluginSettings, then reads both back through a
 * second instance on the same application; an unset slot reads -1, and toJson lists only the
 * setting's key, not the slot.
 */
package com.ss.arison.plugins

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PluginSettingsTest {

    @Test
    fun slotsStayApartFromSettings() {
        val settings = PluginSettings(RuntimeEnvironment.getApplication())
        assertEquals(-1, settings.getSlot(1))
        settings.putSlot(1, 12)
        settings.putSetting("city", "Paris")

        val reopened = PluginSettings(RuntimeEnvironment.getApplication())
        assertEquals(12, reopened.getSlot(1))
        assertEquals("Paris", reopened.getSetting("city"))
        assertEquals(listOf("city"), reopened.toJson().keys().asSequence().toList())
    }
}
