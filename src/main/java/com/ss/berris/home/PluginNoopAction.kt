package com.ss.berris.home

/**
 * Default for the premium callback, doing nothing until one is set.
 */
internal object PluginNoopAction : () -> Unit {
    override fun invoke() {}
}
