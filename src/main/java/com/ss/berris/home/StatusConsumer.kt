/*
 * Status handler that ignores every IConfigBridge status it receives.
 */
package com.ss.berris.home

import indi.shinado.piping.bridge.IConfigBridge

internal object StatusConsumer : (IConfigBridge.Status) -> Unit {
    override fun invoke(status: IConfigBridge.Status) {}
}
