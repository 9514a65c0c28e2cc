/*
 * Preview callback that ignores both arguments; default before callbacks are set.
 */
package com.ss.berris.home

internal object PluginNoopPreview : (Int, Boolean) -> Unit {
    override fun invoke(id: Int, confirmed: Boolean) {}
}
