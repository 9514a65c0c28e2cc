package billing

import android.app.Activity

/** Opens the premium page: the products with their prices, to buy one. */
object BillingLauncher {
    /**
     * Each launch makes its own BillingManager. then runs whenever the page closes, whatever the
     * purchase result.
     */
    fun launch(activity: Activity, from: String, then: () -> Unit = {}) {
        val billing = BillingManager(activity)
        billing.connect(activity)
        PremiumDialog(activity, billing, from).apply { setOnDismissed { then() } }.show()
    }
}
