/*
 * Drives EarnPointDialog, ApplyForFreeDialog and the dialog ThemeApplier opens for a locked theme.
 * Each step clicks a button in the latest shown dialog and idles the main looper, then checks hint
 * and button texts. Each dialog's callback appends its statuses to the shared reported list, in
 * the order they fire. AdManager.fillNext arms the next ad: with no call the ad fails, false gives
 * an ad shown without reward, and true gives a rewarded one. After each test the published
 * remote-config values are cleared and fetched again, so the lock flag does not reach the next
 * test.
 */
package com.ss.berris.store

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.ss.berris.impl.AppSettings
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeApplier
import com.ss.common.billing.AppStore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ext.theme.unlock.UnlockRecords
import indi.shinado.piping.config.InternalConfigs
import com.ss.common.ads.AdManager
import com.ss.views.ProgressLineView
import indi.shinado.piping.bridge.IConfigBridge.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EarnPointDialogTest {

    /**
     * One plain activity hosts every dialog. reported is compared as a list at the end, so its
     * order matters.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val reported = mutableListOf<Status>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

    /**
     * Acts on the most recently shown dialog, so a tap that opens another dialog moves every later
     * tap and text read to that one.
     */
    private fun tap(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    private fun text(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun layoutFollowsItsUseARewardAppliesAndAnUnrewardedCloseReportsNoAd() {
        // A plugin1 dialog has the plugin1 view and no theme screenshot. The keyboard dialog built
        // with true as its fourth argument does have the screenshot.
        EarnPointDialog(activity, "plugin1", "").showThen { reported.add(it) }
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.plugin1))
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.theme_screenshot))
        // Closing with no ad tapped reports AD_NOT_DISPLAYED, the first entry checked at the end.
        ShadowDialog.getLatestDialog().dismiss()
        idle()

        EarnPointDialog(activity, "keyboard", "", true).showThen { reported.add(it) }
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.theme_screenshot))
        // An unrewarded ad leaves the dialog open with the not-finished hint. Go premium, with no
        // purchase armed, leaves the settings not premium.
        AdManager.fillNext(false)
        tap(R.id.btn_earn_points)
        assertEquals(activity.getString(R.string.reward_not_finish), text(R.id.hint_ctv))
        tap(R.id.btn_go_premium)
        assertFalse(AppSettings(activity).isPremium())
        // Cancelling after that unrewarded ad also reports AD_NOT_DISPLAYED.
        ShadowDialog.getLatestDialog().cancel()
        idle()

        EarnPointDialog(activity, "theme", "").showThen { reported.add(it) }
        // With no ad armed, the tap fails and the button reads failed. A rewarded ad on the next
        // tap turns the same button into apply, and tapping it reports APPLIED.
        tap(R.id.btn_earn_points)
        assertEquals(activity.getString(R.string.failed), text(R.id.button_ctv))
        AdManager.fillNext(true)
        tap(R.id.btn_earn_points)
        assertEquals(activity.getString(R.string.ready_to_apply), text(R.id.hint_ctv))
        assertEquals(activity.getString(R.string.apply), text(R.id.button_ctv))
        tap(R.id.btn_earn_points)
        assertEquals(listOf(Status.AD_NOT_DISPLAYED, Status.AD_NOT_DISPLAYED, Status.APPLIED), reported)
    }

    @Test
    fun aDialogWhoseAdFailedClosesOnBackAndReportsTheFailure() {
        EarnPointDialog(activity, "keyboard", "").showThen { reported.add(it) }
        val dialog = ShadowDialog.getLatestDialog()
        // No ad is armed, so this tap fails. Back then closes the dialog, and FAILED is the only
        // status, unlike the plain closes above, which report AD_NOT_DISPLAYED.
        tap(R.id.btn_earn_points)
        dialog.onBackPressed()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(Status.FAILED), reported)
    }

    @Test
    fun applyForFreeFallsBackWithNoAdAndAppliesOnAShownAd() {
        // With no ad, the earn button only toasts failed, and cancel reports NONE. In the second
        // dialog an unrewarded ad is still enough to report APPLIED.
        ApplyForFreeDialog(activity, "theme", "").showWithCallback(false) { reported.add(it) }
        tap(R.id.btn_earn_points)
        assertEquals(activity.getString(R.string.failed), ShadowToast.getTextOfLatestToast())
        tap(R.id.btn_cancel)

        ApplyForFreeDialog(activity, "plugin2", "").showWithCallback(false) { reported.add(it) }
        AdManager.fillNext(false)
        tap(R.id.btn_earn_points)
        assertEquals(listOf(Status.NONE, Status.APPLIED), reported)
    }

    /**
     * The private progress field is read by reflection to see how far the line has filled after
     * each watch.
     */
    private val progress = ProgressLineView::class.java.getDeclaredField("progress").apply { isAccessible = true }

    @After
    fun unpublish() {
        // Drops the values a test published and fetches again, so those values do not carry into
        // the next test.
        FirebaseRemoteConfig.published.clear()
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    /**
     * Builds a theme whose config JSON sets textSize. InternalConfigs.getTextSize(0) returning
     * that number shows which theme was applied.
     */
    private fun theme(id: Int, textSize: Int) = Theme2().apply { themeId = id; config = "{\"textSize\": $textSize}" }

    @Test
    fun aLockedThemeOpensTheSuperThemeWhoseWatchesUnlockAndApplyItAsAPurchaseDoes() {
        // With lock_themes published as true, applying theme 7 opens a dialog that needs three
        // rewarded watches instead of applying at once.
        FirebaseRemoteConfig.published["lock_themes"] = "true"
        ThemeApplier(activity).apply(theme(7, 3), "config", false) { reported.add(Status.APPLIED) }
        for (watched in 1..3) {
            // Before watch n the hint shows n-1 of 3. After it, the progress is n*100/3 in integer
            // division: 33, then 66, then 100.
            assertEquals(activity.getString(R.string.watch_ads_to_apply_super_theme, watched - 1, 3), text(R.id.hint_ctv))
            AdManager.fillNext(true)
            tap(R.id.btn_earn_points)
            val line = ShadowDialog.getLatestDialog().findViewById<ProgressLineView>(R.id.progressLineView)
            assertEquals(watched * 100 / 3, progress.getFloat(line).toInt())
        }
        assertEquals(activity.getString(R.string.ready_to_apply), text(R.id.hint_ctv))
        assertEquals(activity.getString(R.string.apply), text(R.id.button_ctv))
        tap(R.id.btn_earn_points)
        assertEquals(listOf(Status.APPLIED), reported)
        // Applying unlocks theme 7 and writes its text size of 3.
        assertTrue(UnlockRecords.isUnlocked(7))
        assertEquals(3, InternalConfigs(activity).getTextSize(0))

        ThemeApplier(activity).apply(theme(8, 5), "config", false) {}
        // For theme 8 no ad is watched. A go premium tap with a payment armed applies it just as
        // the watches did, so the text size becomes 5.
        AppStore.paysNext = true
        tap(R.id.btn_go_premium)
        assertEquals(5, InternalConfigs(activity).getTextSize(0))
    }
}
