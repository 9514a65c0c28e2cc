package com.ss.berris.configs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import billing.PurchaseDialog
import com.aigestudio.wheelpicker.WheelPicker
import com.flask.colorpicker.ColorPickerView
import com.ss.berris.accounts.LoginProviders
import com.ss.berris.accounts.clickIn
import com.ss.berris.accounts.putRow
import com.ss.berris.accounts.startedLogin
import com.ss.berris.accounts.tickPrivacyBox
import com.ss.berris.accounts.usersWhere
import com.ss.berris.impl.AppSettings
import com.ss.common.billing.AppStore
import indi.shinado.piping.account.UserInfo
import org.json.JSONObject
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.terminal.StartedHome
import com.ss.terminal.idle
import indi.shinado.piping.config.InternalConfigs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConfigFragmentTest {

    private val home = StartedHome()
    private val configs = InternalConfigs(home.home)

    @After
    fun close() = home.close()

    /** The settings screen as the launcher opens it. */
    private fun open(page: Int = 0): ConfigsActivity {
        idle(Duration.ofSeconds(10))
        ConfigFragment.start(home.home, Bundle(), page)
        val screen = Robolectric.buildActivity(ConfigsActivity::class.java, shadowOf(home.home).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        return screen
    }

    private fun ConfigsActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)
    private fun ConfigsActivity.rows() = (list().adapter as ConfigAdapter).data
    private fun ConfigsActivity.titles() = rows().map { getString(it.titleRes) }
    private fun ConfigsActivity.headers() = rows().filter { it.type == ConfigItem.TYPE_HEADER || it.type == ConfigItem.TYPE_TITLE }.map { getString(it.titleRes) }

    private fun ConfigsActivity.tap(title: String) {
        val position = titles().lastIndexOf(title)
        list().scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Picks an entry of a choice row's list. */
    private fun choose(index: Int) {
        val list = (dialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ScrollView).getChildAt(0) as ViewGroup
        list.getChildAt(index).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun enter(text: String) {
        dialog().findViewById<EditText>(R.id.config_input_input).setText(text)
        dialog().findViewById<View>(R.id.config_input_btn_done).performClick()
    }

    private fun find(view: View, type: Class<*>): View? = if (type.isInstance(view)) view else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    @Test
    fun showsItsSectionsAndEachKindOfRowStoresItsValueAndReachesTheLauncher() {
        val screen = open()
        assertEquals(listOf("Display", "Results", "Console", "Auto input", "Console", "Gestures", "Start-up", "Keyboard",
            "Notifications", "Instant run", "Sync", "Account"), screen.headers())

        val plugins = home.home.findViewById<ViewGroup>(R.id.plugins)
        assertTrue(plugins.childCount > 0)
        screen.tap("Plugins")
        assertEquals(false, configs.showPlugins())
        assertEquals(0, plugins.childCount)

        shadowOf(home.home.application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE)
        screen.tap("Contacts")
        assertNotNull(home.manager.getBasePipeById(1))
        screen.tap("Contacts")
        assertNull(home.manager.getBasePipeById(1))

        screen.tap("Window gap")
        choose(4)
        assertEquals(5, configs.windowTypeGap)

        screen.tap("Auto input")
        val autoInput = screen.titles().lastIndexOf("Auto input")
        assertEquals("Auto input text", screen.titles()[autoInput + 1])
        assertTrue(screen.titles().contains("Execute in windows"))

        screen.tap("Console output")
        enter("done in \$t")
        assertEquals("done in \$t", configs.consoleOutput)

        screen.tap("Text colour")
        val picker = find(dialog().window!!.decorView, ColorPickerView::class.java)!!
        val now = SystemClock.uptimeMillis()
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0xFFFF0000.toInt(), configs.getTextColor(ITextureAris.ColorType.BASE, 0))

        screen.tap("Notification feed")
        assertTrue(configs.isFeedEnabled)
        assertEquals(com.ss.arison.a3is.EnableNotificationHintActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(screen).nextStartedActivity.action)

        screen.tap("Customize windows")
        dialog().findViewById<View>(R.id.btn_add).performClick()
        dialog().findViewById<View>(R.id.btn_local_file).performClick()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/w.png")))
        assertEquals("file:///sdcard/w.png;", configs.windowTypeList)
    }

    @Test
    fun theKeyboardPageShowsOnlyTheKeyboardRowsAndTheInputMethodSwapsItsChildRows() {
        val screen = open(ConfigsActivity.PAGE_KEYBOARD)
        val keyboard = listOf("Keyboard", "Input method", "Keyboard height", "Keyboard background", "Key text colour",
            "Key colour", "Keyboard style", "Symbols", "Key sound", "Vibration")
        assertEquals(keyboard, screen.titles())
        val system = listOf("Keyboard", "Input method", "Status bar")
        for ((method, rows) in listOf(1 to system, 1 to system, 0 to keyboard, 0 to keyboard)) {
            screen.tap("Input method")
            choose(method)
            assertEquals(method, configs.getInputMethod(-1))
            assertEquals(rows, screen.titles())
        }
    }

    @Test
    fun aPremiumRowAsksForThePurchaseAndAppliesOnlyOnceItIsBought() {
        val screen = open()
        screen.tap("Text size")
        val purchase = dialog()
        assertTrue(purchase is PurchaseDialog)
        assertEquals(-1, configs.getTextSize(-1))

        AppStore.paysNext = true
        purchase.findViewById<View>(R.id.btn_premium).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(AppSettings(home.home).isPremium)
        screen.tap("Text size")
        dialog().findViewById<WheelPicker>(R.id.wheelPicker).performItemClick(null, 9, 0)
        (dialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(14, configs.getTextSize(-1))
    }

    @Test
    fun syncAndImportAskForALoginThenUploadToTheUsersRowAndApplyItBack() {
        val row = putRow("Users", "platformId" to "g-1", "email" to "u@app.example")
        configs.consoleOutput = "synced"
        val screen = open()
        screen.tap("Sync settings")
        LoginProviders.signInNext(UserInfo(null, "g-1", "u@app.example", "U", "", 0, 0, "", "", ""))
        startedLogin()
        tickPrivacyBox()
        clickIn(R.id.btn_login)
        ShadowLooper.idleMainLooper()
        val uploaded = JSONObject(usersWhere("objectId", row).single().getString("configs")).getJSONObject(home.home.packageName)
        assertEquals("synced", uploaded.getString("consoleOutput"))
        assertNotEquals(0L, configs.lastSyncTime)

        configs.consoleOutput = "changed"
        screen.tap("Import")
        assertEquals("synced", configs.consoleOutput)
        assertTrue(screen.isFinishing)
    }
}
