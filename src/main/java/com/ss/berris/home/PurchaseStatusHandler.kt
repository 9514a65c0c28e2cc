/*
 * Maps a purchase result to a boolean: true only for PURCHASED_SINGLE or PURCHASED_VIP, false for
 * any other status.
 */
package com.ss.berris.home

import com.ss.berris.PurchaseHost.PurchaseResult

class PurchaseStatusHandler(private val callback: (Boolean) -> Unit) : (PurchaseResult) -> Unit {
    override fun invoke(status: PurchaseResult) {
        callback.invoke(status === PurchaseResult.PURCHASED_SINGLE || status === PurchaseResult.PURCHASED_VIP)
    }
}
