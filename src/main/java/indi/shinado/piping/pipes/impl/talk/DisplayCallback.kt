package indi.shinado.piping.pipes.impl.talk

import com.ss.aris.open.console.impl.AdvanceConsole

/**
 * Lets an overlay close when the user asks.
 */
class DisplayCallback : AdvanceConsole.ViewEventCallback {
    /**
     * Always true: no close request is refused.
     */
    override fun onViewClosed(): Boolean = true

    override fun onFocusChange(hasFocus: Boolean) {}
}
