package com.ss.berris.home

import com.ss.berris.purchase.PurchaseStatus

class PurchaseStatusHandler(private val callback: (Boolean) -> Unit) : (PurchaseStatus) -> Unit {
    override fun invoke(status: PurchaseStatus) {
        // Only single and VIP purchases count as purchased; every other status reports false.
        callback.invoke(status === PurchaseStatus.PURCHASED_SINGLE || status === PurchaseStatus.PURCHASED_VIP)
    }
}
