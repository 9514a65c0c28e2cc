package com.ss.berris

/**
 * A host that knows whether the user is premium and can take them through a purchase; the
 * callback tells how it ended.
 */
interface IPremium {

    enum class PurchaseStatus {
        PURCHASED_VIP, PURCHASED_SINGLE, EARN_POINTS, PURCHASE_FAILED
    }

    fun isPremium(): Boolean
    fun isVipPremium(): Boolean
    /**
     * The callback gets one PurchaseStatus, which may be EARN_POINTS or PURCHASE_FAILED.
     */
    fun goPremium(showGoPremiumAfterAds: Boolean, name: String, callback: (PurchaseStatus) -> Unit)
}
