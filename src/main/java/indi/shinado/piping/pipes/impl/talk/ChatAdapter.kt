/*
 * Keeps the chat as a list of lines, each paired with a flag that is true for sent lines. Received
 * messages get "name: " put in front. Both entry points go through add, and binding aligns sent
 * lines to the end and received lines to the start.
 */
package indi.shinado.piping.pipes.impl.talk

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.aris.open.im.Friend

/**
 * A chat: received lines start with the sender's name, sent ones sit on the right.
 */
class ChatAdapter : RecyclerView.Adapter<ChatAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private val lines = ArrayList<Pair<String, Boolean>>()

    fun onReceiveMessage(message: String, from: Friend) = add("${from.name}: $message", false)

    fun sendingMessage(message: String) = add(message, true)

    private fun add(line: String, sent: Boolean) {
        lines.add(line to sent)
        /**
         * Only the new last position is announced, so the third line added inserts position 2
         * without rebinding the rest.
         */
        notifyItemInserted(lines.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        // The row spans the full width, which Gravity.END needs to push sent text to the right
        // edge.
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = lines[position].first
        holder.text.gravity = if (lines[position].second) Gravity.END else Gravity.START
    }

    override fun getItemCount(): Int = lines.size
}
