package indi.shinado.piping.pipes.impl.widget

import android.net.Uri
import android.view.View
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.pipes.impl.talk.DisplayCallback

/**
 * Pipe 58, run as "?widgetId=N": shows widget or plugin N over the console. The console names
 * the views by id as a WidgetProvider.
 */
class WidgetPipe(id: Int) : SimpleActionPipe(id) {

    interface WidgetProvider {
        fun provideWidget(widgetId: Int): View?
    }

    override fun doExecute(pipe: Pipe, callback: BasePipe.OutputCallback?) {
        // Null for a missing or non-numeric widgetId: "?widgetId=7" gives 7, "?widgetId=x" gives
        // null.
        val widgetId = Uri.parse(pipe.executable).getQueryParameter("widgetId")?.toIntOrNull()
        // Also null when the console is not a WidgetProvider.
        val view = widgetId?.let { (console as? WidgetProvider)?.provideWidget(it) }
        if (view == null) {
            // Reads "no widget null" when the id could not be parsed.
            callback?.onOutput("no widget $widgetId")
        } else {
            (console as AdvanceConsole).displayOverlay(view, pipe, 260, 230, DisplayCallback())
        }
    }

    override fun getDisplayName(): String = "widget"
}
