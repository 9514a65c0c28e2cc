/*
 * Builds a chat view preloaded with a fixed sample conversation and shows it as an overlay on the
 * console when the pipe runs. doExecute inflates the layout, gives its list a vertical layout and
 * a ChatAdapter, fills that adapter with received and sent messages, and then hands the view to
 * the console.
 */
package indi.shinado.piping.pipes.impl.talk

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.im.Friend
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.pipes.R

class SampleChatPipe(id: Int) : SimpleActionPipe(id) {

    override fun doExecute(pipe: Pipe, callback: BasePipe.OutputCallback?) {
        // The cast requires the console to be an AdvanceConsole; any other console type throws
        // ClassCastException here.
        val console = this.console as AdvanceConsole
        // Inflated without a parent, so the layout's root layout params are not applied.
        val chatView = LayoutInflater.from(context).inflate(R.layout.layout_chat, null)
        val recyclerView: RecyclerView = chatView.findViewById(R.id.recyclerView)
        // Vertical and not reversed, so adapter item 0 sits at the top of the list.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = ChatAdapter()
        recyclerView.adapter = adapter

        // sample conversation shown in the overlay
        adapter.onReceiveMessage("Eyes on package. Be in position in 5. ", Friend("", "COULSON PHIL", ""))
        adapter.sendingMessage("Copy that")
        adapter.onReceiveMessage("P.S. bring the price. ", Friend("", "COULSON PHIL", ""))
        adapter.onReceiveMessage("DLTK. ", Friend("", "COULSON PHIL", ""))
        adapter.sendingMessage("Of course")

        console.displayOverlay(chatView, defaultPipe,  260, 230, DisplayCallback())
    }

    override fun getDisplayName(): String {
        return "chat"
    }
}
