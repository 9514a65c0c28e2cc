/*
 * Adapts a Kotlin callback to Runnable, invoking it on every run.
 */
package com.ss.arison.widget

internal class DisplayInitRunnable(val then: () -> Unit) : Runnable {
    override fun run() {
        then.invoke()
    }
}
