/*
 * Drives PremiumRedeemer against the home screen under Robolectric and checks each outcome in
 * three places: the failure dialog's message, the rows found in the "Premium" and "Users" queries,
 * and the PremiumChangedEvent posts collected from the default EventBus. Each redeem call builds a
 * fresh redeemer, redeems one code and drains the main looper, so lookups and dialogs finish
 * before any assertion. A refused code must leave the row, the premium flag and the event list
 * unchanged. A free code first goes through the login screen and is claimed for the user only
 * after sign-in.
 */
package com.ss.berris.accounts

import android.os.Looper
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppSettings
import com.ss.terminal.StartedHome
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PremiumRedeemerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by onPremium while the test is registered; an empty list after a refusal shows that
     * no premium change was announced.
     */
    private val premiumEvents = mutableListOf<PremiumChangedEvent>()
    /** The app's home screen, which redeems a code the user typed. */
    private val started = StartedHome()
    private val home = started.home

    /**
     * Registration comes before any redeem so events posted during the test reach premiumEvents;
     * unregistering after each test keeps this subscriber from collecting another test's events.
     */
    @Before fun register() = EventBus.getDefault().register(this)
    @After fun unregister() { EventBus.getDefault().unregister(this); started.close() }
    @Subscribe fun onPremium(event: PremiumChangedEvent) { premiumEvents += event }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the redeemer so the caller can unregister it when done; idle() runs queued
     * main-looper work such as query callbacks and showing the dialog.
     */
    private fun redeem(code: String) = PremiumRedeemer(home).apply { redeem(code); idle() }

    /**
     * Compares the whole message of the latest dialog, so the reason string must be formatted into
     * redeem_premium_failed_hint exactly as the redeemer does it.
     */
    private fun failedWith(reason: Int) = assertEquals(
            app.getString(R.string.redeem_premium_failed_hint, app.getString(reason)),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())

    private fun premiumRow(code: String): ISObject {
        var row: ISObject? = null
        // The result arrives through the callback; single() fails if no row or several rows share
        // the code, and onFailed leaves row null so the !! below fails.
        SaasFactory.getQuery(app, "Premium").equalTo("code", code).find(object : IFoundCallback {
            override fun found(objects: List<ISObject>) { row = objects.single() }
            override fun onFailed() {}
        })
        // Required before reading row, because the callback runs only once the looper is drained.
        idle()
        return row!!
    }

    @Test
    fun unknownCodesAndCodesClaimedByAnotherUserAreRefused() {
        putRow("Premium", "code" to "TAKEN", "userId" to "someone-else")
        UserManager(app).login(UserInfo("me", "p1", "me@app.example", "me", "", 0, 0, "", "", ""))

        // Each redeemer is unregistered as soon as its dialog is shown, so it cannot react to the
        // later redeem in the same test.
        redeem("NOPE").unregister()
        failedWith(R.string.redeem_code_not_found)
        redeem("TAKEN").unregister()
        failedWith(R.string.redeem_user_not_matched)
        // The refused claim must not change the owner of the taken code.
        assertEquals("someone-else", premiumRow("TAKEN").getString("userId"))
        assertFalse(AppSettings(app).isPremium)
        assertTrue(premiumEvents.isEmpty())
    }

    @Test
    fun aFreeCodeAsksForALoginFirstThenIsClaimedForTheUser() {
        putRow("Premium", "code" to "FREE1")
        val userRow = putRow("Users", "platformId" to "g-1", "email" to "u@app.example", "name" to "U")

        // With nobody logged in the code is not claimed yet, and the redeemer stays registered so
        // it can finish the claim after login.
        val redeemer = redeem("FREE1")
        assertFalse(AppSettings(app).isPremium)
        val login = startedLogin()
        // Queues the account the next sign-in returns; its platformId matches the Users row above,
        // so the login resolves to that existing row.
        LoginProviders.signInNext(UserInfo(null, "g-1", "u@app.example", "U", "", 0, 0, "", "", ""))
        tickPrivacyBox()
        clickIn(R.id.btn_login)
        idle()
        assertTrue(login.isFinishing)
        // The logged-in id is the id of the row created above, not a new row.
        assertEquals(userRow, UserManager(app).user!!.id)

        assertEquals(userRow, premiumRow("FREE1").getString("userId"))
        assertTrue(usersWhere("objectId", userRow).single().getBoolean("isVIP"))
        assertTrue(AppSettings(app).premium)
        assertTrue(premiumEvents.single().isPremium)
        // Dismisses the success dialog before the redeemer is unregistered.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_ok).performClick()
        redeemer.unregister()
    }
}
