/*
 * Exercises the settings screen end to end: each test starts the launcher home, opens
 * ConfigsActivity through ConfigFragment.start, taps rows in its RecyclerView and then checks both
 * the value stored in InternalConfigs and the visible effect on the running home. Rows are found
 * by their displayed title, so helpers turn a title into an adapter position, scroll it into view
 * and click its view holder. Dialog rows are answered through the latest shown dialog, and
 * restart() replaces the home so stored values can be checked after a fresh start. The main looper
 * is drained after clicks, because list binding, dialogs and config changes are posted rather than
 * run at once.
 */
package com.ss.berris.configs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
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
import com.ss.terminal.install
import com.ss.terminal.texts
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConfigFragmentTest {

    /**
     * A var so restart() can swap in a new home; configs stays built on the first home's context.
     */
    private var home = StartedHome()
    private val configs = InternalConfigs(home.home)

    @After
    fun close() = home.close()

    /** The settings screen as the launcher opens it. */
    private fun open(page: Int = 0): ConfigsActivity {
        // Advances the clock ten seconds so pending start-up work of the home runs before the
        // settings screen opens.
        idle(Duration.ofSeconds(10))
        ConfigFragment.start(home.home, Bundle(), page)
        // Robolectric records the intent start asks for instead of launching it, so the screen is
        // built from that intent and the page argument reaches it exactly as passed.
        val screen = Robolectric.buildActivity(ConfigsActivity::class.java, shadowOf(home.home).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        return screen
    }

    private fun ConfigsActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * The adapter's backing list in display order; its indexes are the adapter positions tap uses.
     */
    private fun ConfigsActivity.rows() = (list().adapter as ConfigAdapter).data
    private fun ConfigsActivity.titles() = rows().map { getString(it.titleRes) }
    /**
     * Keeps both header and title rows, in order, and maps each to its displayed text.
     */
    private fun ConfigsActivity.headers() = rows().filter { it.type == ConfigItem.TYPE_HEADER || it.type == ConfigItem.TYPE_TITLE }.map { getString(it.titleRes) }

    private fun ConfigsActivity.tap(title: String) {
        // When a title repeats, as "Auto input" does as both a section header and a row, the last
        // occurrence is the one tapped.
        val position = titles().lastIndexOf(title)
        // The RecyclerView binds holders only for positions on screen, so the row is scrolled in
        // and the layout drained first; otherwise findViewHolderForAdapterPosition returns null
        // and the !! fails.
        list().scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Picks an entry of a choice row's list. */
    private fun choose(index: Int) {
        // Depends on the choice dialog's layout: the content's first child is a ScrollView whose
        // child holds one view per entry, so index is the entry's position in the list.
        val list = (dialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ScrollView).getChildAt(0) as ViewGroup
        list.getChildAt(index).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun enter(text: String) {
        // The tests read the stored value right after the done click, with no looper drain in
        // between.
        dialog().findViewById<EditText>(R.id.config_input_input).setText(text)
        dialog().findViewById<View>(R.id.config_input_btn_done).performClick()
    }

    /** Home, once through its first start, started again as after a reboot. */
    private fun restart() {
        // Pending work of the old home runs before it is closed, and the new home then gets the
        // same ten seconds to finish starting.
        idle(Duration.ofSeconds(10))
        home.close()
        home = StartedHome()
        idle(Duration.ofSeconds(10))
    }

    /** Types the command into the launcher's input as a user does and presses Enter. */
    private fun run(command: String) {
        val input = home.home.findViewById<EditText>(R.id.input_display)
        // One character at a time, with a drain after each, so any handling of each keystroke runs
        // as it would for typed input.
        command.forEach { input.append(it.toString()); ShadowLooper.idleMainLooper() }
        // Sends the editor's go action in place of pressing Enter on a keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_GO)
    }

    /**
     * Depth-first search for the first view of the given class, checking the view itself before
     * its children in order; returns null when nothing matches.
     */
    private fun find(view: View, type: Class<*>): View? = if (type.isInstance(view)) view else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    @Test
    fun showsItsSectionsAndEachKindOfRowStoresItsValueAndReachesTheLauncher() {
        val screen = open()
        assertEquals(listOf("Display", "Results", "Console", "Auto input", "Console", "Gestures", "Start-up", "Keyboard",
            "Notifications", "Instant run", "Sync", "Account"), screen.headers())

        val plugins = home.home.findViewById<ViewGroup>(R.id.plugins)
        // Tiles are present before the toggle, so the drop to zero below shows that the row
        // removes them from the running home.
        assertTrue(plugins.childCount > 0)
        screen.tap("Plugins")
        assertEquals(false, configs.showPlugins())
        assertEquals(0, plugins.childCount)

        // With these permissions granted, the first tap on Contacts makes pipe id 1 available in
        // the home's manager and the second tap removes it again, so the row is a toggle.
        shadowOf(home.home.application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE)
        screen.tap("Contacts")
        assertNotNull(home.manager.getBasePipeById(1))
        screen.tap("Contacts")
        assertNull(home.manager.getBasePipeById(1))

        screen.tap("Window gap")
        // Choosing the fifth entry, index 4, stores a window gap of 5.
        choose(4)
        assertEquals(5, configs.windowTypeGap)

        screen.tap("Auto input")
        // Turning Auto input on adds its child row right below it, so the title after the toggled
        // row must be "Auto input text".
        val autoInput = screen.titles().lastIndexOf("Auto input")
        assertEquals("Auto input text", screen.titles()[autoInput + 1])
        assertTrue(screen.titles().contains("Execute in windows"))

        screen.tap("Console output")
        // The dollar sign is escaped so the literal placeholder $t is entered, and it must be
        // stored unexpanded.
        enter("done in \$t")
        assertEquals("done in \$t", configs.consoleOutput)

        screen.tap("Text colour")
        val picker = find(dialog().window!!.decorView, ColorPickerView::class.java)!!
        val now = SystemClock.uptimeMillis()
        // A press and release at the picker's (0, 0) chooses a colour, and the positive button
        // confirms it; the assertion below expects the colour found there.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0xFFFF0000.toInt(), configs.getTextColor(ITextureAris.ColorType.BASE, 0))

        screen.tap("Notification feed")
        assertTrue(configs.isFeedEnabled)
        // Enabling the feed starts two activities, the hint screen first and the
        // notification-listener settings second; nextStartedActivity returns them in that order.
        assertEquals(com.ss.arison.a3is.EnableNotificationHintActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(screen).nextStartedActivity.action)

        screen.tap("Customize windows")
        dialog().findViewById<View>(R.id.btn_add).performClick()
        dialog().findViewById<View>(R.id.btn_local_file).performClick()
        // Answers the file request as if the user picked a file; with one entry, the stored list
        // is that URI followed by ';'.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/w.png")))
        assertEquals("file:///sdcard/w.png;", configs.windowTypeList)
    }

    @Test
    fun theKeyboardPageShowsOnlyTheKeyboardRowsAndTheInputMethodSwapsItsChildRows() {
        // Opened on the keyboard page, the list holds only the keyboard rows.
        val screen = open(ConfigsActivity.PAGE_KEYBOARD)
        val keyboard = listOf("Keyboard", "Input method", "Keyboard height", "Keyboard background", "Key text colour",
            "Key colour", "Keyboard style", "Symbols", "Key sound", "Vibration")
        assertEquals(keyboard, screen.titles())
        val system = listOf("Keyboard", "Input method", "Status bar")
        // Each method is chosen twice in a row: picking the method already set must keep the same
        // rows, and switching back to 0 must bring back the full keyboard list, while method 1
        // shows only three rows.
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
        // Without premium the row opens a purchase offer, and the stored size stays at the -1
        // default passed in.
        assertEquals(-1, configs.getTextSize(-1))

        // Makes the store's next payment succeed, so btn_premium completes a purchase.
        AppStore.paysNext = true
        purchase.findViewById<View>(R.id.btn_premium).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(AppSettings(home.home).isPremium)
        screen.tap("Text size")
        // Wheel item 9 stores a text size of 14 once the positive button confirms it.
        dialog().findViewById<WheelPicker>(R.id.wheelPicker).performItemClick(null, 9, 0)
        (dialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(14, configs.getTextSize(-1))
    }

    @Test
    fun syncAndImportAskForALoginThenUploadToTheUsersRowAndApplyItBack() {
        // The Users row the sign-in below resolves to, through its matching platformId.
        val row = putRow("Users", "platformId" to "g-1", "email" to "u@app.example")
        configs.consoleOutput = "synced"
        val screen = open()
        screen.tap("Sync settings")
        // The sign-in answer is queued before the login screen acts, so the login click receives
        // it.
        LoginProviders.signInNext(UserInfo(null, "g-1", "u@app.example", "U", "", 0, 0, "", "", ""))
        startedLogin()
        tickPrivacyBox()
        clickIn(R.id.btn_login)
        ShadowLooper.idleMainLooper()
        // The uploaded configs are JSON keyed by the app's package name, and this package's object
        // must carry the consoleOutput set before the sync.
        val uploaded = JSONObject(usersWhere("objectId", row).single().getString("configs")).getJSONObject(home.home.packageName)
        assertEquals("synced", uploaded.getString("consoleOutput"))
        // A completed sync records a non-zero lastSyncTime.
        assertNotEquals(0L, configs.lastSyncTime)

        // Changed locally after the upload, so Import must restore "synced" from the row and then
        // close the screen.
        configs.consoleOutput = "changed"
        screen.tap("Import")
        assertEquals("synced", configs.consoleOutput)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theUserNameShowsInThePromptAtOnceAndAfterARestart() {
        val screen = open()
        screen.tap("User name")
        enter("neo")
        // The prompt shows the entered name at once, and restart() checks that the new home reads
        // it back.
        assertEquals("neo:~\$", home.output)
        restart()
        assertEquals("neo:~\$", home.output)
    }

    @Test
    fun theExecutingTextShowsWhileACommandRunsAndTheConsoleOutputAfterItWithTheirPlaceholdersFilled() {
        // Installed before restart so the new home lists the app and "cal" finds Calendar.
        install("com.example.calendar", "Calendar")
        restart()
        val screen = open()
        screen.tap("Executing text")
        // Per the assertion below, $s, $n and $p are filled with the typed text, the result's name
        // and "apps".
        enter("running \$s: \$n in \$p")
        screen.tap("Console output")
        enter("done at \$t")
        run("cal")
        assertEquals("running cal: Calendar in apps", home.output)
        // After two seconds the command has finished and the output shows $t as a time, which the
        // pattern matches as digits, a colon and two digits, such as 9:05.
        idle(Duration.ofSeconds(2))
        assertTrue(home.output, Regex("done at \\d+:\\d\\d.*").matches(home.output))
    }

    @Test
    fun executeInWindowsRunsTheCommandInAPopUpWindow() {
        install("com.example.calendar", "Calendar")
        restart()
        open().tap("Execute in windows")
        assertTrue(configs.isWindowExecuteEnabled)
        run("cal")
        idle(Duration.ofSeconds(2))
        // The command runs in a pop-up overlay whose text starts with "> Calendar".
        assertTrue(texts(home.overlays).any { it.startsWith("> Calendar") })
    }

    @Test
    fun theDisplayWindowTypesTheAutoInputTextAndANewOneAtOnce() {
        // Set before restart so the new home reads both at start and types the text into its
        // window.
        configs.isAutoInputEnabled = true
        configs.autoInputString = "hack the planet"
        restart()
        assertTrue(texts(home.home.window.decorView).contains("hack the planet"))
        val screen = open()
        screen.tap("Auto input text")
        enter("follow the rabbit")
        idle(Duration.ofSeconds(1))
        assertTrue(texts(home.home.window.decorView).contains("follow the rabbit"))
        fun shown() = texts(home.home.window.decorView).count { it == "follow the rabbit" }
        screen.tap("Auto input")
        idle(Duration.ofSeconds(1))
        // Counted after Auto input is turned off; turning it on again while the home runs must add
        // exactly one more copy.
        val withoutWindow = shown()
        // turned on again while running: the new display window types the text by itself
        screen.tap("Auto input")
        idle(Duration.ofSeconds(1))
        assertEquals(withoutWindow + 1, shown())
    }

    /** The app drawer's cell of the app, with its icon on top. */
    private fun drawerCell(label: String): TextView {
        val content = home.home.findViewById<ViewGroup>(android.R.id.content)
        // The drawer is the last child added to the content view, a ScrollView whose first child
        // is the grid of app cells.
        val drawer = content.getChildAt(content.childCount - 1) as ScrollView
        val grid = drawer.getChildAt(0) as ViewGroup
        // single fails if no cell or more than one cell carries the label.
        return (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.single { it.text == label }
    }

    @Test
    fun anIconPackChosenRedrawsTheAppIconsThroughItAndTintIconsColoursThem() {
        install("com.example.calendar", "Calendar")
        restart()
        home.launcher.openAppDrawer()
        val screen = open()
        screen.tap("Icon pack")
        choose(0)
        // Index 1 of compoundDrawables is the top drawable, where a cell shows its icon.
        val icon = drawerCell("Calendar").compoundDrawables[1]
        assertEquals(R.drawable.ic_file_1, shadowOf(icon).createdFromResId)
        // Without tinting the pack icon has no colour filter; after Tint icons the filter uses the
        // launcher's theme text colour.
        assertNull(icon.colorFilter)
        screen.tap("Tint icons")
        val tinted = drawerCell("Calendar").compoundDrawables[1]
        assertEquals(home.launcher.themeTextColor, (tinted.colorFilter as PorterDuffColorFilter).color)
    }

    private fun swipe(fromY: Float, toY: Float) {
        val decor = home.home.window.decorView
        val now = SystemClock.uptimeMillis()
        // Down, one move at the midpoint, then up, all at the same time and x = 160, which gives a
        // straight vertical swipe from fromY to toY.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to (fromY + toY) / 2, MotionEvent.ACTION_UP to toY)) {
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 160f, y, 0))
        }
        ShadowLooper.idleMainLooper()
    }

    /**
     * From y = 400 to y = 100, a 300-pixel swipe upwards.
     */
    private fun swipeUp() = swipe(400f, 100f)

    @Test
    fun aSwipeUpOpensTheAppDrawerWhileItsRowIsOn() {
        install("com.example.calendar", "Calendar")
        restart()
        val screen = open()
        // After the first tap a swipe up leaves the drawer closed; after the second tap the same
        // swipe opens it.
        screen.tap("Swipe up")
        swipeUp()
        assertFalse(texts(home.home.window.decorView).contains("Calendar"))
        screen.tap("Swipe up")
        swipeUp()
        assertEquals("Calendar", drawerCell("Calendar").text)
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    fun aSwipeDownFromTheKeyboardsTopRowToItsBottomHidesItWhileItsRowIsOn() {
        val screen = open()
        val keyboard = home.home.findViewById<View>(R.id.home_keyboard)
        // The keyboard's top in screen coordinates plus one pixel; the swipe below ends at top +
        // height - 2, one pixel above the bottom, so both ends stay on the keyboard.
        val top = IntArray(2).also { keyboard.getLocationOnScreen(it) }[1] + 1f
        // Checks the keyboard is shorter than 760 / 4 = 190 before swiping across it.
        assertTrue(keyboard.height < 760 / 4)
        screen.tap("Swipe the keyboard")
        swipe(top, top + keyboard.height - 2)
        assertTrue(keyboard.isShown)
        screen.tap("Swipe the keyboard")
        swipe(top, top + keyboard.height - 2)
        assertFalse(keyboard.isShown)
    }

    @Test
    fun theTextSizeAndContactsStoredAreAppliedAtTheNextStart() {
        install("com.example.calendar", "Calendar")
        shadowOf(home.home.application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE)
        open().tap("Contacts")
        // Stored straight into configs rather than through a row; both it and Contacts must take
        // effect at the next start.
        configs.setTextSize(14)
        restart()
        assertNotNull(home.manager.getBasePipeById(1))
        run("cal")
        val result = home.home.findViewById<RecyclerView>(R.id.selections).findViewHolderForAdapterPosition(0)!!.itemView
        val label = generateSequence(result) { (it as? ViewGroup)?.getChildAt(0) }.first { it is TextView } as TextView
        // A size of 14 is in sp, so the label's size in pixels is 14 times scaledDensity.
        assertEquals(14 * home.home.resources.displayMetrics.scaledDensity, label.textSize)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theConfigPopupsSwitchesShowOnAndOffOnItsBackground() {
        // Lets start-up finish before the config bridge opens the popup.
        idle(Duration.ofSeconds(10))
        (home.home as IConfigBridge).config(IConfigBridge.POPUP_WINDOW)
        ShadowLooper.idleMainLooper()
        val popup = dialog()
        val rows = popup.findViewById<RecyclerView>(R.id.config_popup_window_rv)
        fun switch() = rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CompoundButton>(R.id.config_switch)
        /** The popup drawn: how far the switch's pixels stand from the background beside it. */
        fun contrast(): Int {
            val switch = switch()
            val decor = popup.window!!.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val at = IntArray(2).also { switch.getLocationInWindow(it) }
            // The background is sampled two pixels left of the switch at its vertical middle; the
            // result is the largest single-channel difference of any switch pixel from it, so
            // above 80 means some pixel differs by more than 80 out of 255 in red, green or blue.
            val background = bitmap.getPixel(at[0] - 2, at[1] + switch.height / 2)
            return (0 until switch.width).flatMap { x -> (0 until switch.height).map { y -> bitmap.getPixel(at[0] + x, at[1] + y) } }
                .maxOf { maxOf(Math.abs(Color.red(it) - Color.red(background)), Math.abs(Color.green(it) - Color.green(background)), Math.abs(Color.blue(it) - Color.blue(background))) }
        }
        // Checked both before and after the switch turns on, so both states must stand out from
        // the background.
        assertTrue(contrast() > 80)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(Duration.ofSeconds(1))
        assertTrue(configs.isWindowExecuteEnabled)
        assertTrue(switch().isChecked)
        assertTrue(contrast() > 80)
    }
}
