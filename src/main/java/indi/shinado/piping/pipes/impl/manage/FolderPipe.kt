/*
 * Finds the AliasPipe registered under its id and sends the aliases' display names to the
 * callback, one per line, in their saved order.
 */
package indi.shinado.piping.pipes.impl.manage

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe

/**
 * Pipe 101, the folder itself: lists the names of its aliases.
 */
class FolderPipe(id: Int) : SimpleActionPipe(id) {

    override fun doExecute(pipe: Pipe, callback: BasePipe.OutputCallback?) {
        val aliases = pipeManager.getBasePipeById(AliasPipe.ID) as? AliasPipe
        // The output is empty when no AliasPipe is registered.
        callback?.onOutput(aliases?.all?.joinToString("\n") { it.displayName } ?: "")
    }

    override fun getDisplayName(): String = "folder"
}
