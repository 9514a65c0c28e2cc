package indi.shinado.piping.pipes

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.console.impl.PermissionCallback
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.berris.impl.keyboard.KeyboardPipesLoader
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.widget.WidgetPipe
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The console side of the launcher, which comes with the launcher classes: it records what the
 * pipes print and ask, shows overlays in an activity, keeps the file shown in its window and has
 * widget 7.
 */
class TestConsole : AdvanceConsole, DeviceConsole, WidgetPipe.WidgetProvider {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val container = FrameLayout(activity).also { activity.setContentView(it) }
    val manager = PipeManager(activity.application, this, KeyboardPipesLoader())
    val outputs = ArrayList<String>()
    var permissions: List<String>? = null
    var permissionCallback: PermissionCallback? = null
    var fileWindow: String? = null

    override fun getPipeManager() = manager
    override fun waitUntilReady(then: Runnable) = then.run()
    override fun requestPermission(permissions: Array<String>, callback: PermissionCallback) {
        this.permissions = permissions.toList()
        permissionCallback = callback
    }
    override fun display(output: String, pipe: Pipe?) { outputs += output }
    override fun getTypeface(): Typeface = Typeface.DEFAULT
    override fun displayOverlay(view: View, pipe: Pipe?, width: Int, height: Int, callback: AdvanceConsole.ViewEventCallback) =
        Overlay(container, view, width, height, 0, 0, callback)
    override fun displayFileInWindowOverlay(content: String) { fileWindow = content }
    override fun getTextColor() = 0xFF00FF00.toInt()
    override fun displayInitText(then: Runnable) = then.run()
    override fun displayViewInTerminal(view: View, pipe: Pipe): ITab? = null
    override fun doBeforeExecute(then: AdvanceConsole.DoBeforeExecute) = then.then()
    override fun provideWidget(widgetId: Int): View? =
        if (widgetId == 7) TextView(activity).apply { text = "widget 7" } else null

    /** Installs an app with one launcher activity, as the package manager reports it. */
    fun install(packageName: String, label: String): ComponentName {
        val component = ComponentName(packageName, "$packageName.Main")
        val pm = shadowOf(activity.packageManager)
        pm.addOrUpdateActivity(ActivityInfo().apply {
            this.packageName = packageName
            name = component.className
            nonLocalizedLabel = label
            applicationInfo = android.content.pm.ApplicationInfo().apply { this.packageName = packageName }
        })
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        return component
    }

    /** Every text shown in the view tree. */
    fun texts(view: View = container): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
