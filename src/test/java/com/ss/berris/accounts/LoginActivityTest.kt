/*
 * Tests the login screen that the home screen starts. It covers the title for each start call, the
 * privacy box that must be ticked, the password dialog, and what a login does to the cloud store,
 * the local user, applied themes and premium state. Top-level helpers read and write cloud rows
 * through SaasFactory and LeanCloudObject, build the LoginActivity from the last started intent,
 * and act on the newest dialog. The test class listens on EventBus for login and premium events.
 * Each cloud call answers through a callback, so the helpers idle the main looper before reading a
 * result.
 */
package com.ss.berris.accounts

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppSettings
import com.ss.berris.policy.PolicyActivity
import com.ss.berris.saas.LeanCloudObject
import com.ss.terminal.StartedHome
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Users rows of the cloud store that match [key] = [value]. */
fun usersWhere(key: String, value: Any): List<ISObject> {
    // rows stays empty if the query fails or its callback has not run by the time the looper is
    // idle.
    var rows: List<ISObject> = emptyList()
    SaasFactory.getQuery(RuntimeEnvironment.getApplication(), "Users").equalTo(key, value)
            .find(object : IFoundCallback {
                override fun found(objects: List<ISObject>) { rows = objects }
                override fun onFailed() {}
            })
    // Runs the posted callback before rows is returned.
    shadowOf(Looper.getMainLooper()).idle()
    return rows
}

/** Saves a row of [table] holding [values] to the cloud store; returns its id. */
fun putRow(table: String, vararg values: Pair<String, Any>): String {
    // id stays empty when the save fails or its callback has not run.
    var id = ""
    LeanCloudObject().apply { setName(table); values.forEach { put(it.first, it.second) } }
            .save(object : ISucceedCallback {
                override fun onSucceed(objectId: String) { id = objectId }
                override fun onFail(message: String?) {}
            })
    shadowOf(Looper.getMainLooper()).idle()
    return id
}

/** The LoginActivity that the last start call asked for, started as Android does. */
fun startedLogin(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java,
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()

/**
 * Clicks the view with this id in the newest dialog.
 */
fun clickIn(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

/**
 * Ticks the privacy box directly, without a click.
 */
fun tickPrivacyBox() { ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.checkbox).isChecked = true }

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Events that the subscribers below collect while registered.
     */
    private val events = mutableListOf<Any>()
    /** The app's home screen, which starts the login screen. */
    private val started = StartedHome()
    private val home = started.home

    /**
     * Registering before each test lets onLogin and onPremium record what is posted.
     */
    @Before fun register() = EventBus.getDefault().register(this)
    @After fun unregister() {
        EventBus.getDefault().unregister(this)
        started.close()
        // Clears published remote values so one test's password does not reach the next test.
        FirebaseRemoteConfig.published.clear()
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }
    @Subscribe fun onLogin(event: UserLoginEvent) { events += event }
    @Subscribe fun onPremium(event: PremiumChangedEvent) { events += event }

    private fun text(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun loginScreenTitleFollowsTheFlagAndTheUntickedPrivacyBoxOnlyToasts() {
        // Each start call paired with the title its login screen must show: flag 3 for sharing, 5
        // for applying themes, and a content call's own title.
        val starts = listOf<Pair<() -> Unit, Int>>(
                { LoginActivity.startLogin(home) } to R.string.login_to_access_your_premiumship,
                { LoginActivity.startLogin(home, 3) } to R.string.login_to_share,
                { LoginActivity.startLogin(home, 5) } to R.string.login_to_apply_themes_title,
                { LoginActivity.startLoginWithContent(home, R.string.login_failed, R.string.ok) } to R.string.login_failed)
        for ((start, title) in starts) {
            start()
            // Building the started activity consumes its intent, so the next pass reads its own.
            startedLogin()
            assertEquals(app.getString(title), text(R.id.login_title_tv))
        }
        val activity = startedLogin().also { LoginActivity.startLogin(home) }
        val loginDialog = ShadowDialog.getLatestDialog()
        // With the privacy box unticked, login only toasts; the dialog stays open and the activity
        // does not finish.
        clickIn(R.id.btn_login)
        assertEquals(app.getString(R.string.privacy_policy_not_agreed), ShadowToast.getTextOfLatestToast())
        assertTrue(loginDialog.isShowing)
        assertFalse(activity.isFinishing)

        val link = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.checkbox_text)
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        val policyIntent = shadowOf(activity).nextStartedActivity
        assertEquals(PolicyActivity::class.java.name, policyIntent.component!!.className)
        val policy = Robolectric.buildActivity(PolicyActivity::class.java, policyIntent).setup().get()
        assertEquals(app.getString(R.string.privacy_policy), policy.findViewById<TextView>(R.id.policy_text).text.toString())
    }

    /** Logs in through the password dialog of a newly started login screen. */
    private fun logInWithPassword(account: String, password: String): LoginActivity {
        LoginActivity.startLogin(home)
        val activity = startedLogin()
        // Runs pending main-looper work before the password option is clicked in the newest
        // dialog.
        idle()
        clickIn(R.id.btn_login_with_pwd)
        tickPrivacyBox()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.account_input).setText(account)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.account_pwd).setText(password)
        clickIn(R.id.btn_login)
        // Idles so the login answer and any toast arrive before the caller checks them.
        idle()
        return activity
    }

    @Test
    fun passwordLoginSignsUpTheAppsOwnAccountAndCancellingPostsNoUser() {
        LoginActivity.startLogin(home)
        val cancelled = startedLogin()
        // Cancelling the first dialog posts one login event with no user and finishes the screen.
        ShadowDialog.getLatestDialog().cancel()
        idle()
        assertNull((events.single() as UserLoginEvent).user)
        assertTrue(cancelled.isFinishing)

        // A wrong password toasts and leaves the screen open.
        assertFalse(logInWithPassword("test", "wrong").isFinishing)
        assertEquals("Wrong Account or password", ShadowToast.getTextOfLatestToast())
        val activity = logInWithPassword("test", "testpwd")
        // The right account creates a Users row with this platformId, and that row's objectId
        // becomes the local user's id; the login does not make the user premium.
        val row = usersWhere("platformId", "efgh5678").single()
        assertEquals(row.objectId, UserManager(app).user!!.id)
        assertEquals("test user", row.getString("name"))
        assertTrue(activity.isFinishing)
        assertFalse(AppSettings(app).isPremium)
    }

    @Test
    fun thePasswordAccountIsTheOneTheRemoteSettingsGive() {
        // A published review_password replaces testpwd as the accepted password.
        FirebaseRemoteConfig.published["review_password"] = "changed"
        assertFalse(logInWithPassword("test", "testpwd").isFinishing)
        assertTrue(logInWithPassword("test", "changed").isFinishing)
    }

    @Test
    fun eachLoginToAStoredAccountMergesItsAppliedThemesWithTheDevicesOnce() {
        // A stored row holds theme 3 and the device holds theme 7; after two logins both hold
        // "3;7;", so each id appears once.
        putRow("Users", "platformId" to "efgh5678", "name" to "test user", "appliedThemes" to "3;")
        InternalConfigs(app).setAppliedThemesIds("7;")
        repeat(2) { assertTrue(logInWithPassword("test", "testpwd").isFinishing) }
        assertEquals("3;7;", usersWhere("platformId", "efgh5678").single().getString("appliedThemes"))
        assertEquals("3;7;", InternalConfigs(app).appliedThemesIds)
    }

    @Test
    fun aStoredVipUserIsWelcomedBackAsVipPremium() {
        // Stores a VIP row and logs its id in locally before the login screen opens.
        val id = putRow("Users", "name" to "vip", "email" to "vip@app.example", "isVIP" to true)
        UserManager(app).login(UserInfo(id, "p1", "vip@app.example", "vip", "", 0, 0, "", "", ""))
        // Drops the events from the local login so only the screen's own events are checked.
        events.clear()
        LoginActivity.startLogin(home)
        val activity = startedLogin()
        idle()
        // Opening the screen is enough to mark the user VIP premium and post a single premium
        // event.
        assertTrue(AppSettings(app).isVIPPremium)
        assertTrue((events.single() as PremiumChangedEvent).isPremium)
        // Dismissing then finishes the screen, and the local user keeps VIP premium.
        clickIn(R.id.btn_dismiss)
        idle()
        assertTrue(activity.isFinishing)
        assertTrue(UserManager(app).user!!.isVIPPremium)
    }
}
