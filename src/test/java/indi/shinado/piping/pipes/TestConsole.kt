package indi.shinado.piping.pipes

import android.app.Activity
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
import org.robolectric.Robolectric

/**
 * A console for the panel widgets: shows overlays in an activity and keeps the file shown in its
 * window. (Under the launcher started through Home the hud widget's animation never lets the
 * looper idle, so PanelWidgetsTest stays on this.)
 */
class TestConsole : AdvanceConsole, DeviceConsole {
    /**
     * A real activity, set up, so overlay views have a window to attach to.
     */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val container = FrameLayout(activity).also { activity.setContentView(it) }
    /**
     * Declared after activity, which it uses; properties are set up in the order written.
     */
    val manager = PipeManager(activity.application, this, KeyboardPipesLoader())
    var fileWindow: String? = null

    override fun getPipeManager() = manager
    /**
     * Runs at once on the calling thread, so tests need no looper or wait.
     */
    override fun waitUntilReady(then: Runnable) = then.run()
    /**
     * Ignored: the callback is never called, so nothing waiting on a grant goes on.
     */
    override fun requestPermission(permissions: Array<String>, callback: PermissionCallback) {}
    /**
     * Text output is dropped; tests read overlays or fileWindow instead.
     */
    override fun display(output: String, pipe: Pipe?) {}
    override fun getTypeface(): Typeface = Typeface.DEFAULT
    /**
     * Every overlay goes into container at offset 0, 0, so texts() finds what it shows.
     */
    override fun displayOverlay(view: View, pipe: Pipe?, width: Int, height: Int, callback: AdvanceConsole.ViewEventCallback) =
        Overlay(container, view, width, height, 0, 0, callback)
    /**
     * Only the last file shown is kept.
     */
    override fun displayFileInWindowOverlay(content: String) { fileWindow = content }
    override fun getTextColor() = 0xFF00FF00.toInt()
    override fun displayInitText(then: Runnable) = then.run()
    /**
     * No pipe gets a tab here.
     */
    override fun displayViewInTerminal(view: View, pipe: Pipe): ITab? = null
    /**
     * Goes straight on to execution with nothing done first.
     */
    override fun doBeforeExecute(then: AdvanceConsole.DoBeforeExecute) = then.then()

    /** Every text shown in the view tree. */
    fun texts(view: View = container): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
