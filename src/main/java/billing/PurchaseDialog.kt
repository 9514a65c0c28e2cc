/*
 * Fills the premium page with the cached prices at once, then asks the store for fresh ones and
 * redraws them. Each product button starts a purchase through BillingManager; a completed purchase
 * records its status and dismisses the page. The dismiss listener then hands that status to the
 * listener set through setOnResultListener.
 */
package billing

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.ss.berris.IPremium.PurchaseStatus
import com.ss.berris.PurchaseHost.PurchaseResult
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback

/**
 * The premium page: premium and VIP premium with the prices the store lists, each bought with a
 * tap. Closing it reports how it ended: PURCHASED_SINGLE, PURCHASED_VIP or PURCHASE_FAILED.
 */
open class PurchaseDialog(
    private val activity: Activity,
    private val billing: BillingManager,
    private val from: String
) : Dialog(activity, R.style.MGDialog) {

    /**
     * Stays PURCHASE_FAILED unless a purchase completes, so cancel or back reports failure.
     */
    private var status = PurchaseStatus.PURCHASE_FAILED
    private var listener: (PurchaseStatus) -> Unit = {}

    init {
        setContentView(R.layout.dialog_purchase)
        // Shows the prices cached by an earlier query (empty if none) until this query answers.
        showPrices()
        bind(R.id.btn_premium, PurchaseInfo.premiumSku())
        bind(R.id.btn_vip, PurchaseInfo.vipSku())
        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        // The listener is read when the dismiss happens, so one set after construction still
        // receives the result.
        setOnDismissListener { listener(status) }
        billing.query(listOf(PurchaseInfo.premiumSku(), PurchaseInfo.vipSku()), PurchaseInfo.skuType(), object : SkusQueryCallback {
            override fun onSkuDetailsResponse(result: List<SkuItem>?) {
                // A null result keeps the cached prices; products other than the two are skipped.
                result?.forEach {
                    if (it.sku == PurchaseInfo.premiumSku()) PurchaseInfo.setPremiumPrice(it.price)
                    else if (it.sku == PurchaseInfo.vipSku()) PurchaseInfo.setVipPrice(it.price)
                }
                showPrices()
            }
        })
        EventTracker.logEvent(activity, "purchase_${from}_show")
    }

    fun setOnResultListener(listener: (PurchaseStatus) -> Unit) {
        this.listener = listener
    }

    private fun showPrices() {
        findViewById<TextView>(R.id.premium_price).text = PurchaseInfo.getPrice()
        findViewById<TextView>(R.id.vip_price).text = PurchaseInfo.getVipPrice()
    }

    private fun bind(button: Int, sku: String) {
        findViewById<View>(button).setOnClickListener {
            EventTracker.logEvent(activity, "purchase_${from}_$sku")
            billing.purchase(activity, sku) { result ->
                if (result != PurchaseResult.NOT_PURCHASED) {
                    status = if (result == PurchaseResult.PURCHASED_VIP) PurchaseStatus.PURCHASED_VIP else PurchaseStatus.PURCHASED_SINGLE
                    dismiss()
                }
            }
        }
    }
}
