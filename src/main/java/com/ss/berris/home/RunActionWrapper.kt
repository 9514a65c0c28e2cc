/*
 * Function object that forwards each invocation to the wrapped action.
 */
package com.ss.berris.home

class RunActionWrapper(private val action:()->Unit):()->Unit{
    override fun invoke() {
        action.invoke()
    }
}
