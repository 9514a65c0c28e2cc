/*
 * Shows the console's alias pipes as a grid of icons with labels, and starts a pipe when its cell
 * is tapped. Data enters through loadPipes, which reads the alias pipe from the console's pipe
 * manager, filters its entries and replaces the adapter's contents. EventBus events then keep the
 * grid current: app add and remove events edit single items, and an icon-pack event clears and
 * reloads everything. The adapter's convert reads the shared themeColor field, so setThemeColor
 * stores the color first and then rebinds every cell.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.icons.FolderItemLayout
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.arison.R
import com.ss.arison.plugins.Plugin
import iconpack.core.event.IconPackAppliedEvent
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import org.greenrobot.eventbus.Subscribe

class FolderPlugin(context: Context, console: Console, parent: ViewGroup?) : Plugin(context, console, parent) {

    private lateinit var recyclerView: RecyclerView
    private var themeColor: Int = Color.WHITE

    private val adapter = object : BaseQuickAdapter<Pipe, BaseViewHolder>(R.layout.item_folder_pipe) {
        override fun convert(helper: BaseViewHolder, item: Pipe) {

            // Each cell's root view must be a FolderItemLayout for this cast to succeed.
            val layout = helper.itemView as FolderItemLayout

            item.basePipe
            // Icon and label both use the themeColor held at bind time, so cells bound before a
            // color change keep the old color until they are rebound.
            item.displayIcon(layout, themeColor)
            layout.labelView.text = item.displayName
            // Requires the console to be an AdvanceConsole; any other Console type makes this cast
            // throw.
            layout.labelView.typeface = (console as AdvanceConsole).typeface
            layout.labelView.setTextColor(themeColor)
        }

    }

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_folder, parent, false)

        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.adapter = adapter
        // Four columns: eight pipes fill two full rows.
        recyclerView.layoutManager = GridLayoutManager(context, 4)

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The qualified name is needed because the callback's own adapter parameter
                // shadows the field. getItem can return null, and a tap then does nothing.
                val pipe = this@FolderPlugin.adapter.getItem(position)
                pipe?.startExecution()
            }
        })

        return view
    }

    override fun getTitle(): String {
        return "sys/user/folder"
    }

    override fun loadData() {
        super.loadData()

        // loadPipes needs console.pipeManager, so it runs only once the console reports it is
        // ready.
        console.waitUntilReady {
            loadPipes()
        }
    }

    override fun setThemeColor(themeColor: Int) {
        super.setThemeColor(themeColor)

        // rootView has to exist here, so this method must not run before the view has been
        // created.
        rootView.findViewById<View>(R.id.title_bar).setBackgroundColor(themeColor)

        this.themeColor = themeColor

        // Rebinds all cells so convert picks up the new themeColor.
        adapter.notifyDataSetChanged()
    }

    /**
     * EventBus calls these handlers only while this object is registered on the bus. A null pipe
     * in any event is ignored.
     */
    @Subscribe
    fun onAppAddEvent(event: OnAppAddEvent) {
        event.pipe?.let {
            // Appends to the end of the grid without a duplicate check, so the same pipe posted
            // twice shows twice.
            adapter.addData(it)
        }
    }

    @Subscribe
    fun onAppRemoveEvent(event: OnAppRemoveEvent) {
        event.pipe?.let {
            adapter.remove(it)
        }
    }

    @Subscribe
    fun onIconPackAppliedEvent(event: IconPackAppliedEvent) {
        // The grid is cleared before the reload, so if loadPipes stops early the grid stays empty.
        adapter.clear()

        loadPipes()
    }

    private fun loadPipes() {

        // Stops quietly, leaving the grid unchanged, when there is no manager, or when the alias pipe is
        // missing or is not an AliasPipe.
        val manager = console.pipeManager
        if (manager != null) {

            val ap = manager.getBasePipeById(AliasPipe.ID) as AliasPipe?
            if (ap != null) {

                val pipes = ap.all

                // drop aliases whose script resolves to pipe 101
                val iterator = pipes.iterator()
                // The iterator is used because removing from a list inside a for-each loop would
                // throw.
                while (iterator.hasNext()) {
                    val pipe = iterator.next()
                    val exe = ScriptExecutor.convert(manager, pipe.executable)
                    if (exe != null && exe.id == 101) {
                        iterator.remove()
                    }
                }

                // The default pipe is left out of the grid; if it is not in the list, nothing
                // changes.
                pipes.remove(ap.defaultPipe)

                // Replaces rather than appends, so repeated loads never stack duplicates.
                adapter.setNewData(pipes)
            }
        }

    }
}
