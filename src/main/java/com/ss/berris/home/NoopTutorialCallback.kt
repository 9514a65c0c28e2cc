/*
 * A tutorial callback that ignores both flags and the progress.
 */
package com.ss.berris.home

internal object NoopTutorialCallback : (Boolean, Boolean, Int) -> Unit {
    override fun invoke(applied: Boolean, loaded: Boolean, progress: Int) {}
}
