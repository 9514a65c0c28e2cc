/*
 * Opens GoPremiumFreeActivity the way a caller launches it, after a chosen number of watched ads
 * stored in AppSettings. It checks the tier rows built from the free_premium_cost array and what a
 * rewarded watch unlocks. It also checks the two ways to premium: the paid page and the last tier.
 * The watch count and the unlocked features live in settings that the test shares with the
 * activity. So open seeds the count before the screen is built, and the assertions read settings
 * afterwards. RecyclerViews bind no rows until measured and laid out, so the lists are laid out by
 * hand before any view holder is read.
 */
package com.ss.berris.store

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppSettings
import com.ss.common.ads.AdManager
import com.ss.common.billing.AppStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GoPremiumFreeActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val settings = AppSettings(app)

    /** The screen as a caller opens it, after [watched] ads already watched. */
    private fun open(watched: Int): GoPremiumFreeActivity {
        // The count is written before the activity is built, so the first binding of the rows
        // already reflects it.
        repeat(watched) { settings.increaseWatchedAdCount() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        GoPremiumFreeActivity.launch(caller, "test")
        // launch only records an intent on the caller. Building the activity from that intent runs
        // it with whatever launch put there.
        val activity = Robolectric.buildActivity(GoPremiumFreeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun row(activity: GoPremiumFreeActivity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling to the position and laying the list out in a 1000 by 4000 box binds the wanted
        // row, so findViewHolderForAdapterPosition does not return null for it.
        list.scrollToPosition(position)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun watchAd(activity: GoPremiumFreeActivity) {
        activity.findViewById<View>(R.id.btn_earn_points).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rowsShowCostsAndOnlyARewardedAdAddsAWatchUnlockingItsTierWithTheEntriesShown() {
        val activity = open(10)
        val costs = app.resources.getIntArray(R.array.free_premium_cost)
        assertEquals(10, costs.size)
        for (i in costs.indices) {
            val subtitle = row(activity, i).findViewById<TextView>(R.id.subtitle).text.toString()
            // A tier costing at most the 10 watched ads shows as unlocked. Any dearer tier shows
            // the watch text with its cost.
            assertEquals(if (costs[i] <= 10) app.getString(R.string.unlocked) else app.getString(R.string.watch_x_ad, costs[i]), subtitle)
        }

        watchAd(activity)
        // No ad is armed, so the watch fails with this toast, and neither the count nor the
        // unlocked features change.
        assertEquals("Error: 3", ShadowToast.getTextOfLatestToast())
        assertEquals(10, settings.getWatchedAdCount())
        assertEquals("", settings.getUnlockedFeatures())

        AdManager.fillNext(true)
        watchAd(activity)
        // A rewarded watch moves the count from 10 to 11.
        assertEquals(11, settings.getWatchedAdCount())
        // the keyboard tier is reached; the widget row after it shows its first two entries unlocked
        assertEquals("keyboard;widget2;widget3", settings.getUnlockedFeatures())
        val widgets = row(activity, 6).findViewById<RecyclerView>(R.id.recyclerView)
        widgets.measure(0, 0)
        widgets.layout(0, 0, 1000, 100)
        // Positions 0 and 1 hide their lock and position 2 keeps it, matching widget2 and widget3
        // being stored as unlocked.
        val locked = (0..2).map { widgets.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.locked_view).visibility }
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), locked)
        assertFalse(settings.isPremium())
    }

    @Test
    fun theWatchThatReachesATierStoresTheLastEntriesItsRowShowsUnlocked() {
        // From 13 watches, one more reaches a tier. In the row at position 6, entry 6 shows
        // unlocked and widget8 is stored, just as position 0 matched widget2 above.
        val activity = open(13)
        AdManager.fillNext(true)
        watchAd(activity)
        val widgets = row(activity, 6).findViewById<RecyclerView>(R.id.recyclerView)
        widgets.measure(0, 0)
        widgets.layout(0, 0, 1000, 100)
        // Scrolling and laying out again binds entry 6, which the first 100-pixel layout need not
        // have bound.
        widgets.scrollToPosition(6)
        widgets.layout(0, 0, 1000, 100)
        assertEquals(View.INVISIBLE, widgets.findViewHolderForAdapterPosition(6)!!.itemView.findViewById<View>(R.id.locked_view).visibility)
        assertTrue(settings.getUnlockedFeatures().split(";").contains("widget8"))
    }

    /**
     * Records the isPremium flag of each PremiumChangedEvent, so the test can check that exactly
     * one event, with true, was posted.
     */
    class PremiumEvents {
        val events = mutableListOf<Boolean>()
        @Subscribe fun on(event: PremiumChangedEvent) { events.add(event.isPremium) }
    }

    @Test
    fun theLastTierSetsPremiumWhileGoPremiumEndsUnpaid() {
        // The price put in the catalogue must appear on the premium page. A buy click with no
        // payment armed leaves the page showing and settings not premium.
        AppStore.catalogue["premium"] = "$4.99"
        val activity = open(0)
        activity.findViewById<View>(R.id.btn_go_premium).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = ShadowDialog.getLatestDialog()
        assertEquals("$4.99", page.findViewById<TextView>(R.id.premium_price).text.toString())
        page.findViewById<View>(R.id.btn_premium).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isShowing)
        assertFalse(settings.isPremium())
        page.dismiss()
        // Cleared so this price does not stay in the catalogue for later code.
        AppStore.catalogue.clear()

        val events = PremiumEvents()
        EventBus.getDefault().register(events)
        // 39 earlier watches plus this rewarded one reach the last tier. That sets premium, posts
        // a single true event and shows a dialog with a dismiss button.
        val last = open(39)
        AdManager.fillNext(true)
        watchAd(last)
        // Unregistered right after the watch, so only events from that watch are recorded.
        EventBus.getDefault().unregister(events)
        assertTrue(settings.isPremium())
        assertEquals(listOf(true), events.events)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss))
    }
}
