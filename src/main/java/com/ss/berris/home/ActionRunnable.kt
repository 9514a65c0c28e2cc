/*
 * Adapts a Kotlin lambda to Runnable, invoking it on each run.
 */
package com.ss.berris.home

class ActionRunnable(private val action:()->Unit):Runnable{
    override fun run() {
        action.invoke()
    }
}
