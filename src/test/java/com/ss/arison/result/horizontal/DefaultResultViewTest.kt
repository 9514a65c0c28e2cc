package com.ss.arison.result.horizontal

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.aris.open.console.IConsoleHelper
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.pipes.TestConsole
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultResultViewTest {

    @Test
    fun showsResultsAndHandsATappedOneToTheConsoleHelper() {
        val console = TestConsole()
        console.install("com.example.calc", "Calculator")
        console.install("com.example.camera", "Camera")
        console.manager.start()
        val list = RecyclerView(console.activity).apply { tag = "selections" }
        console.container.addView(list, FrameLayout.LayoutParams(800, 200))
        val executed = ArrayList<Pipe>()
        val view = DefaultResultView()
        view.setup(console.activity, console, object : IConsoleHelper {
            override fun execute(pipe: Pipe) { executed += pipe }
            override fun reset() {}
        }, console.container)

        view.displayResult(console.manager.search("ca"))
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 200)

        assertEquals(listOf("Calculator", "Camera"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        list.getChildAt(1).performClick()
        assertEquals(listOf("Camera"), executed.map { it.displayName })
    }
}
