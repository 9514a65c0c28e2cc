/*
 * When the host context is an IConfigBridge, asks it to show its themes, passing "pipe".
 */
package indi.shinado.piping.pipes.impl.action

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.bridge.IConfigBridge

/**
 * Pipe 19: opens the host's themes.
 */
class ThemePipe(id: Int) : SimpleActionPipe(id) {

    /**
     * When the context is not an IConfigBridge, the safe cast gives null and the callback gets the
     * fallback text.
     */
    override fun doExecute(pipe: Pipe, callback: BasePipe.OutputCallback?) {
        (context as? IConfigBridge)?.displayThemes("pipe") ?: callback?.onOutput("no themes here")
    }

    override fun getDisplayName(): String = "themes"
}
