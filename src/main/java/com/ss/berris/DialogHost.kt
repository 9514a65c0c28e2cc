package com.ss.berris

import android.app.Dialog

/**
 * An activity that makes the dialogs plugins show, in its own style.
 */
interface DialogHost {
    /**
     * Returns a Dialog in the host's style, for a plugin to fill.
     */
    fun createDialog(): Dialog
}
