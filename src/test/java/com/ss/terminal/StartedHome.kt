package com.ss.terminal

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.ss.berris.home.Home
import indi.shinado.piping.pipes.core.PipeManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The host started as Android starts the app (or with the intent it restarts itself with), with
 * the launcher it loads; close() ends it. On a fresh start the user answers the tutorial's start
 * dialog: yes with startsTutorial, no by default, not at all with null.
 */
class StartedHome(startsTutorial: Boolean? = false, intent: Intent? = null) {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * With no intent given, the package's own launch intent is used, as when the app is opened
     * from the launcher; setup() carries the activity through create, start and resume before
     * anything below reads it.
     */
    val controller = Robolectric.buildActivity(Home::class.java, intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    /**
     * The tutorial is answered while the object is built, so every later property and test sees
     * the state after the answer, or the open dialog when startsTutorial is null.
     */
    val home: Home = controller.get().also { answerTutorial(it, startsTutorial) }
    /**
     * The cast throws at construction if Home loaded any other launcher, so such a test fails
     * before it runs.
     */
    val launcher = home.mRemoteActivity as A3isTerminalHome
    /**
     * Read on every access, not stored.
     */
    val manager get() = launcher.pipeManager as PipeManager
    /** Where the launcher shows its overlays. */
    val overlays: ViewGroup get() = home.findViewById(R.id.new_window_place_holder)
    /**
     * The indicator's text at the moment of reading, not a log of everything shown.
     */
    val output get() = home.findViewById<TextView>(R.id.indicator).text.toString()

    /**
     * The lifecycle is ended in its own order, pause then stop then destroy.
     */
    fun close() { controller.pause().stop().destroy() }
}

/**
 * Moves the main looper's clock on by duration and runs every task that comes due in that time.
 */
fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

/** The tutorial's start dialog, if it is showing. */
fun tutorialStart(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.btn_yes) != null &&
        texts(it.window!!.decorView).contains(it.context.getString(R.string.tutorial_start_content)) }

/** Waits until the launcher's console has animated in, then answers the tutorial's start dialog if one asks. */
fun answerTutorial(home: Activity, yes: Boolean?) {
    // Without the divider there is no console to wait for, so no dialog is answered either.
    val divider = home.findViewById<View>(R.id.result_div_tv1) ?: return
    var waited = 0
    // At most 100 steps of 100 ms, 10 seconds of looper time, so a divider that never reaches full
    // alpha ends the wait instead of looping forever.
    while (divider.alpha < 1f && waited++ < 100) idle(Duration.ofMillis(100))
    // Null leaves the dialog as it is; with no dialog or no such button nothing is clicked.
    if (yes != null) tutorialStart()?.findViewById<View>(if (yes) R.id.btn_yes else R.id.btn_no)?.performClick()
}

/** Installs an app with one launcher activity, as the package manager reports it. */
fun install(packageName: String, label: String): ComponentName {
    // The activity class is the package plus ".Main", e.g. com.example.maps.Main.
    val component = ComponentName(packageName, "$packageName.Main")
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.addOrUpdateActivity(ActivityInfo().apply {
        this.packageName = packageName
        name = component.className
        nonLocalizedLabel = label
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
    })
    // The MAIN and LAUNCHER filter is what makes the activity turn up in queries for launchable
    // apps.
    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    return component
}

/** Every text shown in the view tree. */
fun texts(view: View): List<String> = textViews(view).map { it.text.toString() }

/** Every text view in the view tree. */
fun textViews(view: View): List<TextView> = when (view) {
    is TextView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
    else -> emptyList()
}
