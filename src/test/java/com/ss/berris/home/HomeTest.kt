/*
 * Starts Home the way the app's launch intent does and checks how it reacts to intent extras, push
 * flags, config actions, themes, plugin tiles, dialogs and purchases. start() builds each activity
 * through Robolectric, answers the tutorial and runs ten seconds of queued work so start-up
 * dialogs and loads settle; every controller is kept so close() can destroy any still alive.
 * Remote config values a test publishes are cleared and fetched again after each test so they do
 * not carry over. Cloud themes are saved as "Themes" objects before a home starts, so start-up can
 * find them.
 */
package com.ss.berris.home

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import billing.PurchaseHelper
import aris.hacker.launcher.m1.R
import com.activeandroid.query.Select
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.LongClickable
import com.ss.berris.configs.ColorPresets
import com.ss.berris.configs.ConfigsActivity
import com.ss.berris.impl.AppSettings
import com.ss.berris.saas.LeanCloudObject
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeStoreActivity
import com.ss.common.ads.AdManager
import com.ss.common.billing.AppStore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.terminal.A3isTerminalHome
import com.ss.terminal.StartedHome
import com.ss.terminal.answerTutorial
import com.ss.terminal.idle
import com.ss.terminal.install
import com.ss.terminal.texts
import fcm.FcmPayload
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import indi.shinado.piping.saas.ISucceedCallback
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Home started as Android starts the app, with the terminal launcher it hosts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller start() made, including homes a test finishes itself; close() skips those
     * already destroyed.
     */
    private val started = ArrayList<ActivityController<Home>>()

    private fun start(extras: Intent.() -> Unit = {}): Home {
        // The app's own launch intent with the caller's extras added, so Home is started as from
        // the launcher.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.apply(extras)
        return Robolectric.buildActivity(Home::class.java, intent).also { started += it }.setup().get().also { answerTutorial(it, false); seconds(10) }
    }

    @After
    fun close() {
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Published values are cleared and then fetched again, so the activated values no longer
        // include anything a test set.
        FirebaseRemoteConfig.published.clear()
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    private fun seconds(n: Long) = idle(Duration.ofSeconds(n))

    /**
     * mRemoteActivity is the terminal launcher Home hosts; the cast fails if it holds any other
     * type.
     */
    private fun launcher(home: Home) = home.mRemoteActivity as A3isTerminalHome

    private fun dialogTexts(dialog: Dialog = ShadowDialog.getLatestDialog()) = texts(dialog.window!!.decorView)

    /**
     * The second of idle time after the click lets posted dialog work run.
     */
    private fun click(dialog: Dialog, id: Int) = dialog.findViewById<View>(id).performClick().also { seconds(1) }

    /** A tap on the list's item at position, as a finger makes it. */
    private fun tap(list: RecyclerView, position: Int) {
        seconds(1)
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        val now = SystemClock.uptimeMillis()
        // The item's centre in the list's own coordinates; real down and up events go through the
        // list's touch handling instead of calling performClick on the item.
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        // Up comes 10 ms after down, a short tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
        seconds(1)
    }

    /** The pixel in the middle of the new-theme hint the dock shows over its themes entry. */
    private fun hintColor(home: Home): Int? {
        // Returns null when the dock has no hint view; the pixel is read from the drawable's
        // bitmap, so the drawable must be a BitmapDrawable.
        val hint = home.findViewById<View>(R.id.theme_preview_container).findViewById<ImageView>(R.id.theme_preview) ?: return null
        val bitmap = (hint.drawable as BitmapDrawable).bitmap
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    /**
     * Saves a script entry named "themes" for pipe id 19, which gives the dock the themes entry
     * the hint is shown over.
     */
    private fun dockWithThemes() = ScriptEntity("themes", PRI("pipe").addId(19).toString(), 0).save()

    @Test
    fun launchIntentsApplyTheThemeResumeTheTutorialAndActOnPushFlags() {
        dockWithThemes()
        val themed = start {
            putExtra("action", RestartEvent.ACTION_APPLY_THEME)
            putExtra("preview", "drawable://" + R.drawable.keyboard_red)
        }
        assertEquals(0xFFD03030.toInt(), hintColor(themed))

        // extraValues "2" resumes the tutorial at the step whose first line is tutorial_3[0].
        val tutorial = start { putExtra("action", RestartEvent.TUTORIAL); putExtra("extraValues", "2") }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(dialogTexts().contains(tutorial.resources.getStringArray(R.array.tutorial_3)[0]))

        val home = start()
        val overlays = home.findViewById<ViewGroup>(R.id.new_window_place_holder)
        val before = overlays.childCount
        // newIntent hands the push flag to the running home instead of starting another one.
        started.last().newIntent(Intent(app, Home::class.java).putExtra("flag", FcmPayload.PushDisplayScript))
        seconds(2)
        // The display-script push adds exactly one view to the overlay holder.
        assertEquals(before + 1, overlays.childCount)

        started.last().newIntent(Intent(app, Home::class.java).putExtra("flag", FcmPayload.FreeThemes3))
        seconds(1)
        assertTrue(dialogTexts().contains(home.getString(R.string.choose_fav_theme)))

        // free widgets: after a rewarded ad the widget tutorial's widgets are unlocked
        started.last().newIntent(Intent(app, Home::class.java).putExtra("flag", FcmPayload.FreeWidgets))
        seconds(1)
        // Makes the next rewarded ad fill, so tapping btn_earn_points completes.
        AdManager.fillNext(true)
        click(ShadowDialog.getLatestDialog(), R.id.btn_earn_points)
        // Unlocked features are stored as a ';'-separated list, and "widget7" must be one whole
        // entry.
        assertTrue(AppSettings(app).getUnlockedFeatures().split(";").contains("widget7"))
        // and the plugin tiles on screen unlock: each slot keeps its plugin
        assertEquals(listOf(9, 7), (1..2).map { PluginSettings(app).getSlot(it) })
    }

    @Test
    fun theLongPressOpensTheSettingsAndEachConfigActionItsDialog() {
        install("com.example.calendar", "Calendar")
        val home = start()
        (launcher(home) as LongClickable).longClickableView()!!.performLongClick()
        assertEquals(ConfigsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        home.config(IConfigBridge.TEXT)
        seconds(1)
        // the size picked in the tutorial reaches the launcher's results
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.wheelPicker).performItemClick(null, 9, 0)
        "cal".forEach { home.findViewById<EditText>(R.id.input_display).append(it.toString()); seconds(1) }
        // The first result's label is reached by following first children down to the first
        // TextView.
        val result = home.findViewById<RecyclerView>(R.id.selections).findViewHolderForAdapterPosition(0)!!.itemView
        val label = generateSequence(result) { (it as? ViewGroup)?.getChildAt(0) }.first { it is TextView } as TextView
        // Wheel item 9 sets 14 sp, so the label's pixel size is 14 times scaledDensity.
        assertEquals(14 * app.resources.displayMetrics.scaledDensity, label.textSize)
        home.config(IConfigBridge.POPUP_WINDOW)
        seconds(1)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.config_popup_window_rv) != null)
        home.config(IConfigBridge.WALLPAPER)
        val chooser = shadowOf(app).nextStartedActivity
        // The wallpaper action goes through a chooser, so the set-wallpaper intent is the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_SET_WALLPAPER, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
    }

    @Test
    fun aPluginTilesPickerSetsTheSlotAndALockedPluginAsksFirst() {
        // Only plugin 20 is unlocked; tapping grid position 0 must store it in slot 1.
        AppSettings(app).unlock("plugin20")
        val home = start()
        val tiles = home.findViewById<ViewGroup>(R.id.plugins)
        tiles.getChildAt(0).findViewById<View>(R.id.btn_config).performClick()
        val picker = ShadowDialog.getLatestDialog()
        val grid = picker.findViewById<RecyclerView>(R.id.recyclerView)
        tap(grid, 0)
        assertEquals(20, PluginSettings(app).getSlot(1))
        // A successful pick closes the picker.
        assertFalse(picker.isShowing)

        tiles.getChildAt(1).findViewById<View>(R.id.btn_config).performClick()
        val second = ShadowDialog.getLatestDialog()
        val grid2 = second.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 26 is scrolled into view so its holder is bound before tap looks it up.
        grid2.scrollToPosition(26)
        tap(grid2, 26) // plugin 2: "plugin20" holds its key, not as a whole
        seconds(2)
        // The locked pick leaves slot 2 unset at -1 and opens a separate offer dialog instead.
        assertEquals(-1, PluginSettings(app).getSlot(2))
        val offer = ShadowDialog.getLatestDialog()
        assertNotEquals(second, offer)
        assertTrue(offer.isShowing)
    }

    @Test
    fun colourTemplatesPreviewStoreAndRevertAndKeyboardStylesAskForAnAd() {
        val home = start()
        val configs = InternalConfigs(app)
        val stored = configs.getTextColor(ITextureAris.ColorType.BASE, 0)
        // The template dialog previews a tapped colour on the launcher without storing it; only
        // btn_done stores it.
        home.selectColorTemplate("test")
        val dialog = ShadowDialog.getLatestDialog()
        val templates = dialog.findViewById<RecyclerView>(R.id.colorRecyclerView)
        tap(templates, 1)
        val green = ColorPresets.colorPresets[1].baseColor
        assertEquals(green, launcher(home).textColor)
        assertEquals(stored, configs.getTextColor(ITextureAris.ColorType.BASE, 0))
        click(dialog, R.id.btn_done)
        assertEquals(green, configs.getTextColor(ITextureAris.ColorType.BASE, 0))

        home.selectColorTemplate("test")
        val again = ShadowDialog.getLatestDialog()
        tap(again.findViewById(R.id.colorRecyclerView), 0)
        assertEquals(ColorPresets.colorPresets[0].baseColor, launcher(home).textColor)
        // Dismissing without done brings up a question, and its negative button puts the stored
        // colour back on the launcher.
        again.dismiss()
        seconds(1)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        seconds(1)
        assertEquals(green, launcher(home).textColor)
        assertEquals(green, configs.getTextColor(ITextureAris.ColorType.BASE, 0))

        // Tapping a keyboard style shows the screenshot dialog and leaves the stored style
        // unchanged.
        val style = configs.getKeyboardStyle(-1)
        home.selectKeyboardStyle()
        val keyboards = ShadowDialog.getLatestDialog()
        tap(keyboards.findViewById(R.id.recyclerView), 0)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.theme_screenshot) != null)
        assertEquals(style, configs.getKeyboardStyle(-1))
    }

    private fun cloudTheme(id: Int, title: String, preview: Int, config: String? = "{\"textSize\": 3}") {
        val theme = LeanCloudObject()
        theme.setName("Themes")
        theme.put("themeId", id)
        theme.put("title", title)
        theme.put("preview", "drawable://$preview")
        if (config != null) theme.put("config", config)
        theme.save(object : ISucceedCallback {
            override fun onSucceed(id: String?) {}
            override fun onFail(message: String?) = throw AssertionError(message)
        })
        // The save is asynchronous, so a second of idle time follows.
        seconds(1)
    }

    @Test
    fun themesNewerThanTheLocalOnesAreStoredHintedListedAndApplied() {
        dockWithThemes()
        cloudTheme(7, "Neon", R.drawable.keyboard_green)
        val home = start()
        // At start the home stores the cloud theme as a Theme2 row, and the hint shows its
        // preview.
        assertEquals(listOf("Neon"), Select().from(Theme2::class.java).execute<Theme2>().map { it.title() })
        assertEquals(0xFF2EA03C.toInt(), hintColor(home))

        home.displayThemes("test")
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)

        val store = Robolectric.buildActivity(ThemeStoreActivity::class.java).setup().get()
        seconds(1)
        tap(store.findViewById(R.id.recyclerView), 0)
        // Applying the theme writes its config, so the textSize of 3 from cloudTheme's default
        // reaches InternalConfigs.
        assertEquals(3, InternalConfigs(app).getTextSize(0))
        assertTrue(store.isFinishing)
        // Drains every recorded start and keeps the last one, the home restart carrying
        // ACTION_APPLY_THEME.
        val restart = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(RestartEvent.ACTION_APPLY_THEME, restart.getIntExtra("action", 0))
    }

    @Test
    fun aLockedThemeAsksFirstFromTheStoreAndTheThemesDialogAndAppliesOnlyWhenPaid() {
        // Published and activated before the home starts so the lock is in force for it.
        FirebaseRemoteConfig.published["lock_themes"] = "true"
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        cloudTheme(7, "Neon", R.drawable.keyboard_green)
        val home = start()
        val size = InternalConfigs(app).getTextSize(0)
        val store = Robolectric.buildActivity(ThemeStoreActivity::class.java).setup().get()
        tap(store.findViewById(R.id.recyclerView), 0)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.apply_super_theme_subtitle))
        // A locked theme shows the offer and keeps the store open.
        assertFalse(store.isFinishing)

        home.displayThemes("test")
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 0)
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing && ask.findViewById<View>(R.id.apply_super_theme_subtitle) != null)
        // Nothing is applied before payment; after a paid btn_go_premium the theme's size of 3 is
        // stored.
        assertEquals(size, InternalConfigs(app).getTextSize(0))
        AppStore.paysNext = true
        click(ask, R.id.btn_go_premium)
        assertEquals(3, InternalConfigs(app).getTextSize(0))
    }

    @Test
    fun aCloudThemeWithoutConfigAppliesAsAnEmptyOne() {
        // With config left out the theme still applies and the store closes.
        cloudTheme(8, "Plain", R.drawable.keyboard_red, null)
        val store = Robolectric.buildActivity(ThemeStoreActivity::class.java).setup().get()
        tap(store.findViewById(R.id.recyclerView), 0)
        assertTrue(store.isFinishing)
    }

    @Test
    fun theFreeThemePromoWaitsForAThemeToOffer() {
        val promo = app.getString(R.string.free_theme)
        cloudTheme(7, "Neon", R.drawable.keyboard_green)
        // The first home shows no promo; a home started one second later must show it.
        StartedHome().close()
        assertFalse(ShadowDialog.getShownDialogs().any { dialogTexts(it).contains(promo) })
        seconds(1)
        val second = StartedHome()
        seconds(1)
        assertTrue(ShadowDialog.getShownDialogs().any { dialogTexts(it).contains(promo) })
        second.close()
    }

    @Test
    fun backAsksBeforeLeavingAndRateUsOpensTheStorePage() {
        val home = start()
        // Back opens an exit dialog instead of finishing, and only its btn_ok finishes the home.
        home.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit.findViewById<View>(R.id.btn_cancel) != null && exit.isShowing)
        click(exit, R.id.btn_ok)
        assertTrue(home.isFinishing)

        val other = start()
        var rated: Boolean? = null
        // The result reaches the callback only after the home resumes from the store page, hence
        // the pause and resume below.
        other.rateUs { rated = it }
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok)
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), shadowOf(app).nextStartedActivity.data)
        started.last().pause().resume()
        seconds(1)
        assertEquals(true, rated)
    }

    @Test
    fun aPurchaseCutShortShowsTheFailureAndASiblingAppsVipUserSignsIn() {
        // a purchase starts, and the app is ended before the store answers
        val buyer = Robolectric.buildActivity(Activity::class.java).setup().get()
        PurchaseHelper.purchase(buyer, "config", "") {}
        // Clearing the main queue drops the pending purchase work, as if the app ended before the
        // store answered.
        shadowOf(Looper.getMainLooper().queue).reset()
        val home = start()
        // The next start finds the unfinished attempt, shows purchase_failed, clears the attempt
        // and grants no premium.
        val failed = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals(home.getString(R.string.purchase_failed), failed.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertFalse(AppSettings(app).hasPurchaseAttempt())
        assertFalse(AppSettings(app).isPremium)

        val sibling = "aris.hacker.launcher.m2"
        // The app and the sibling package are given the same signature.
        val signature = arrayOf(Signature("0102"))
        val pm = shadowOf(app.packageManager)
        pm.getInternalMutablePackageInfo(app.packageName).signatures = signature
        pm.installPackage(PackageInfo().apply {
            packageName = sibling
            signatures = signature
            applicationInfo = ApplicationInfo().apply { packageName = sibling; dataDir = File(app.dataDir.parent, sibling).path }
        })
        pm.addActivityIfNotPresent(ComponentName(sibling, "$sibling.Launcher"))
        // Registers an activity in the sibling that answers com.ss.aris.start in the default
        // category.
        pm.addIntentFilterForActivity(ComponentName(sibling, "$sibling.Launcher"), IntentFilter("com.ss.aris.start").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // A user signed in under the sibling's package; at the next start the home takes this user
        // over and becomes VIP premium.
        UserManager(app, sibling).login(UserInfo("u1", "p", "neo@example.com", "neo", "", 1, 0, "", "", ""))
        start()
        assertTrue(AppSettings(app).isVIPPremium)
        assertEquals("neo", UserManager(app).user!!.nickName)
    }
}
