/*
 * Function object that does nothing; default when no action is supplied.
 */
package com.ss.berris.home

internal object NoopAction : () -> Unit {
    override fun invoke() {}
}
