package com.ss.berris

/**
 * What a plugin asks of the activity hosting it about purchases: whether the user is premium, and
 * a purchase of an item, answered with its result.
 */
interface PurchaseHost {
    enum class PurchaseResult { PURCHASED_SINGLE, PURCHASED_VIP, NOT_PURCHASED }

    fun isPremium(): Boolean
    /**
     * The callback gets one PurchaseResult, NOT_PURCHASED when nothing was bought.
     */
    fun requestPurchase(consumable: Boolean, sku: String, callback: (PurchaseResult) -> Unit)
}
