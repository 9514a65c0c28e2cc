package com.ss.berris.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.terminal.answerTutorial
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The README's start command: starts Home as Android starts the app, which loads the terminal
 * launcher, declines the tutorial it offers on the first start, types each line given into the
 * console as a user types and enters it as a user presses Enter; prints what the console shows,
 * the results listed while typing and any screen or app the entry started, and saves a screenshot
 * (target/terminal.png). Not a test: main runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
class TerminalRunner {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(Home::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // the first start offers the tutorial: the user declines it
        answerTutorial(home, false)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(10))
        val launcher = home.mRemoteActivity
        // Without a launcher no lines are typed, but the screenshot is still saved.
        if (launcher == null) {
            println("No launcher: the class this app declares for ${BaseHome.ACTION_START} could not be loaded.")
        } else {
            println("Launcher: ${launcher.javaClass.name}")
            show(home)
            val input = home.findViewById<EditText>(R.id.input_display)
            // Each non-empty line of the property is one console entry; empty arguments type
            // nothing.
            System.getProperty(LINES).orEmpty().split("\n").filter { it.isNotEmpty() }.forEach { line ->
                input.setText("")
                line.forEach {
                    input.append(it.toString())
                    // Idling after each character lets results update per keystroke, as while a
                    // user types.
                    looper.idle()
                }
                println("\n> typed \"$line\"")
                show(home)
                input.onEditorAction(EditorInfo.IME_ACTION_GO)
                looper.idleFor(Duration.ofSeconds(2))
                println("> entered")
                show(home)
                // Draining the started-activity queue prints each started screen once, under the
                // line that started it.
                generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("started: ${it.component?.className ?: it}") }
            }
        }
        val root = home.window.decorView
        // Width and height are kept at least 1 because createBitmap rejects a zero size when the
        // window has no layout.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and its target directory must exist.
        val file = File("target/terminal.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("\nScreenshot: ${file.absolutePath}")
    }

    private fun show(home: BaseHome) {
        println("console: ${home.findViewById<TextView>(R.id.indicator).text} ${home.findViewById<TextView>(R.id.input_display).text}")
        // The results list is assumed to be a BaseQuickAdapter holding Pipes.
        val results = (home.findViewById<RecyclerView>(R.id.selections).adapter as BaseQuickAdapter<*, *>).data
        println("results: " + results.joinToString(", ") { (it as Pipe).displayName })
    }

    companion object {
        private const val LINES = "terminal.lines"

        @JvmStatic
        fun main(args: Array<String>) {
            // JUnitCore passes no arguments to a test, so the lines travel in a system property,
            // one argument per line.
            System.setProperty(LINES, args.joinToString("\n"))
            val result = JUnitCore.runClasses(TerminalRunner::class.java)
            result.failures.forEach { println(it.trace) }
            // The exit code is 0 only when run succeeded, so scripts can detect a failure.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
