/*
 * Checks InternalConfigs' storage. Start-up items are kept as a semicolon-ended list per package
 * name: adding an item already present is ignored and removing an absent one does nothing.
 * First-use flags and campaign display counters change on each call.
 */
package indi.shinado.piping.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InternalConfigsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun settingsAreKeptPerPackageAndListsHoldEachItemOnce() {
        val theme = InternalConfigs(context, "com.example.theme")
        theme.addStartUpItems(3)
        theme.addStartUpItems(13)
        theme.addStartUpItems(3)
        theme.removeStartUpItems(1)
        // A fresh instance for the same package sees the list, so the list is persisted rather
        // than held in the object.
        assertEquals("3;13;", InternalConfigs(context, "com.example.theme").startUpItems)
        theme.removeStartUpItems(3)
        assertEquals("13;", theme.startUpItems)
        // The instance built without a package name keeps its own, still empty list.
        assertEquals("", InternalConfigs(context).startUpItems)

        assertTrue(theme.isFirstTimeUsing("check_default_theme"))
        assertFalse(theme.isFirstTimeUsing("check_default_theme"))
        // Each update returns the new count, which getCampaignDisplayTimes then reads back
        // unchanged.
        assertEquals(1, theme.updateCampaignLastDisplayTime("rate_us"))
        assertEquals(2, theme.updateCampaignLastDisplayTime("rate_us"))
        assertEquals(2, theme.getCampaignDisplayTimes("rate_us"))
    }
}
