/*
 * Drives the purchase, free-method, promotion and unlock dialogs under Robolectric by clicking
 * their buttons on the dialog on top. After each click it drains the main looper so posted work
 * has run before the asserts. It also checks the names StoreTracker builds for analytics events.
 * AppStore.catalogue is shared between tests and is cleared after each one.
 */
package billing

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.ss.arison.a3is.SetHomeHintActivity
import com.ss.berris.IPremium.PurchaseStatus
import com.ss.berris.analysis.AnalysisListener
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.impl.AppSettings
import com.ss.berris.store.GoPremiumFreeActivity
import com.ss.berris.store.StoreTracker
import com.ss.common.ads.AdManager
import com.ss.common.billing.AppStore
import indi.shinado.piping.bridge.IConfigBridge.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BillingDialogsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs every task queued on the main looper, so callbacks posted by a click have happened
     * before the next assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tap(id: Int) {
        // Always acts on the most recently shown dialog, so tap only reaches the dialog on top.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Prices put in the catalogue would otherwise carry over into the next test.
     */
    @After
    fun emptyTheStore() = AppStore.catalogue.clear()

    @Test
    fun purchaseDialogListsTheProductsWithPricesAndEndsUnpaid() {
        // The catalogue maps product ids to price strings, and the dialog copies them into its
        // price views.
        AppStore.catalogue["premium"] = "$4.99"
        AppStore.catalogue["vip_premium"] = "$19.99"
        val results = mutableListOf<PurchaseStatus>()
        PurchaseDialog(activity, BillingManager(activity), "config").also { it.setOnResultListener { results.add(it) } }.show()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("$4.99", dialog.findViewById<TextView>(R.id.premium_price).text.toString())
        assertEquals("$19.99", dialog.findViewById<TextView>(R.id.vip_price).text.toString())
        // Choosing either product leaves the dialog open and reports nothing yet, since results
        // ends up with only the entry from cancel.
        tap(R.id.btn_vip)
        tap(R.id.btn_premium)
        assertTrue(dialog.isShowing)
        tap(R.id.btn_cancel)
        // Cancelling reports exactly one PURCHASE_FAILED.
        assertEquals(listOf(PurchaseStatus.PURCHASE_FAILED), results)
        // Nothing was bought, so the premium flag is still off.
        assertFalse(AppSettings(activity).isPremium())
    }

    @Test
    fun freeMethodPromotionUnlockWidgetsAndUnlockDialogsReportTheirChoice() {
        val choices = mutableListOf<Status>()
        FreeMethodDialog(activity, "PL2", FreeMethodDialog.MODE_FREE_METHOD).apply { setCallback { choices.add(it) } }.show()
        // In free-method mode yes reports GO_EARN_POINTS and starts GoPremiumFreeActivity.
        tap(R.id.btn_positive)
        assertEquals(GoPremiumFreeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        FreeMethodDialog(activity, "PL2", FreeMethodDialog.MODE_SET_DEFAULT).apply { setCallback { choices.add(it) } }.show()
        // In set-default mode no reports NONE and starts nothing.
        tap(R.id.btn_negative)
        // The choices arrive in the order the dialogs were answered.
        assertEquals(listOf(Status.GO_EARN_POINTS, Status.NONE), choices)
        // yes: the home settings open, and their hint, started last, shows over them
        FreeMethodDialog(activity, "PL2", FreeMethodDialog.MODE_SET_DEFAULT).show()
        tap(R.id.btn_positive)
        // Robolectric hands back the latest start first, so the hint comes out before the home
        // settings.
        assertEquals(SetHomeHintActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        PromotionDialog(activity, "config", PromotionDialog.DEFAULT_MODE).show()
        // Go premium opens a PremiumDialog on top of the promotion.
        tap(R.id.btn_go_premium)
        assertTrue(ShadowDialog.getLatestDialog() is PremiumDialog)

        var widgets = 0
        UnlockWidgetsDialog(activity, "unlock").show { widgets++ }
        tap(R.id.btn_earn_points)
        // With no ad ready, earn points does not run the callback.
        assertEquals(0, widgets)
        AdManager.fillNext(true)
        tap(R.id.btn_earn_points)
        // Once an ad is queued, the same tap runs the callback exactly once.
        assertEquals(1, widgets)

        val unlock = UnlockDialog(activity, "tutorial")
        unlock.setContentLayout(R.layout.dialog_earn_point_to_unlock)
        // The layout is set before finishSetup, the order this test uses before any unlock
        // request.
        unlock.finishSetup()
        unlock.requestUnlock()
        idle()
        // With no ad ready the request leaves the dialog locked, and the second request, with an
        // ad queued, unlocks it.
        assertFalse(unlock.isUnlocked())
        AdManager.fillNext(true)
        unlock.requestUnlock()
        idle()
        assertTrue(unlock.isUnlocked())
    }

    @Test
    fun storeTrackerEventsReachTheAnalyticsListeners() {
        val received = mutableListOf<String>()
        // Only valued and detailed events are recorded, as "event=value" or "event=first,second",
        // and plain events are ignored.
        AnalysisManager.addListeners(object : AnalysisListener {
            override fun onSessionStart(context: Context) {}
            override fun onSessionEnd(context: Context) {}
            override fun onEvent(context: Context, event: String) {}
            override fun onEventWithValue(context: Context, event: String, value: String) { received.add("$event=$value") }
            override fun onEventDetailed(context: Context, event: String, first: String, second: String) { received.add("$event=$first,$second") }
        })
        StoreTracker.logTh5(activity, "home", "shown")
        StoreTracker.logTh5Click(activity, "home", "3")
        StoreTracker.logPro(activity, "home", "go")
        // The names show the rule: logTh5 and logTh5Click both go to "TH5_" plus the place, with
        // the click adding "click" and the index, while logPro goes to "pro_" plus the place.
        assertEquals(listOf("TH5_home=shown", "TH5_home=click,3", "pro_home=go"), received)
    }
}
