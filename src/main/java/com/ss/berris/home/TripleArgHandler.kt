package com.ss.berris.home

/**
 * Three-argument handler that ignores its inputs, used as a do-nothing default.
 */
internal object TripleArgHandler : (Boolean, Boolean, Int) -> Unit {
    override fun invoke(first: Boolean, second: Boolean, value: Int) {}
}
