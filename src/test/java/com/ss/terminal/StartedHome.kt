package com.ss.terminal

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
import java.time.Duration

/** The host started as Android starts the app, with the launcher it loads; close() ends it. */
class StartedHome {
    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(Home::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    val home: Home = controller.get()
    val launcher = home.mRemoteActivity as A3isTerminalHome
    val manager get() = launcher.pipeManager as PipeManager
    /** Where the launcher shows its overlays. */
    val overlays: ViewGroup get() = home.findViewById(R.id.new_window_place_holder)
    val output get() = home.findViewById<TextView>(R.id.indicator).text.toString()

    fun close() { controller.pause().stop().destroy() }
}

fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

/** Installs an app with one launcher activity, as the package manager reports it. */
fun install(packageName: String, label: String): ComponentName {
    val component = ComponentName(packageName, "$packageName.Main")
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.addOrUpdateActivity(ActivityInfo().apply {
        this.packageName = packageName
        name = component.className
        nonLocalizedLabel = label
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
    })
    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    return component
}

/** Every text shown in the view tree. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
