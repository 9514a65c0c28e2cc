package billing

import android.app.Activity
import android.content.Context
import com.ss.berris.PurchaseHost

/** Buys premium straight away from a screen that offers it ("go premium"). */
object PurchaseHelper {
    fun purchase(context: Context, from: String, preview: String, callback: (PurchaseHost.PurchaseResult) -> Unit) {
        EventTracker.logEvent(context, "purchase_$from")
        // context must be an Activity. Any other Context throws ClassCastException here.
        val activity = context as Activity
        BillingManager(activity).purchase(activity, PurchaseInfo.premiumSku(), callback)
    }
}
