package billing

import android.app.Activity
import com.ss.berris.IPremium

/** The premium page as Home opens it ("go premium"). */
class PremiumDialog(activity: Activity, billing: BillingManager, from: String) : PurchaseDialog(activity, billing, from) {
    /**
     * The listener receives the PurchaseStatus that PurchaseDialog reports on close.
     */
    fun setOnDismissed(listener: (IPremium.PurchaseStatus) -> Unit) = setOnResultListener(listener)
}
