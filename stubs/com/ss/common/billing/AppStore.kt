/*
 * Stand-in for the app store's billing service (the store app and its servers), which is not
 * rebuilt here. It lists the products a test puts in its catalogue, at their prices, and no purchase
 * ever completes: every purchase flow ends unpaid.
 */
package com.ss.common.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper

object AppStore {

    /** The store's products: SKU to price. Empty unless a test lists some. */
    @JvmField
    val catalogue = LinkedHashMap<String, String>()

    fun connect(then: (Boolean) -> Unit) = post { then(true) }

    /** The listed products among [skus], with their prices. */
    fun query(skus: List<String>, then: (Map<String, String>) -> Unit) =
        post { then(skus.filter { catalogue.containsKey(it) }.associateWith { catalogue.getValue(it) }) }

    /** Set only by a test's own call: the next purchase ends paid. */
    @JvmField
    var paysNext = false

    /** Starts the purchase flow for [sku]; it ends unpaid unless a test set [paysNext]. */
    fun buy(activity: Activity, sku: String, then: (Boolean) -> Unit) = post { then(paysNext.also { paysNext = false }) }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}
