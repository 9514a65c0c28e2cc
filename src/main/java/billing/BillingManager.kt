package billing

import android.app.Activity
import android.content.Context
import com.ss.berris.PurchaseHost
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppSettings
import com.ss.common.billing.AppStore
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback
import org.greenrobot.eventbus.EventBus

/**
 * The app's side of the app store: it connects, lists the products with their prices and runs a
 * purchase. Only a purchase the store completes makes the user premium (VIP for the VIP product).
 */
class BillingManager(private val context: Context) {

    /**
     * Set only by the store's connect answer. It stays false until that answer arrives, so
     * onResume may connect again while a connect is still pending.
     */
    private var connected = false

    /**
     * The activity argument is not passed on to the store.
     */
    fun connect(activity: Activity?, listener: BillingConnectionListener? = null) {
        AppStore.connect { success ->
            connected = success
            listener?.onConnected(success)
        }
    }

    fun setup(activity: Activity?) = connect(activity)

    /**
     * skuType is not sent to the store. Each entry of the returned price map becomes one SkuItem,
     * with the key as the sku and the value as the price.
     */
    fun query(skus: List<String>, skuType: String, callback: SkusQueryCallback) {
        AppStore.query(skus) { prices -> callback.onSkuDetailsResponse(prices.map { SkuItem(it.key, it.value) }) }
    }

    /** A purchase the store has not answered stays marked, so the next start can tell of it. */
    fun purchase(activity: Activity, sku: String, callback: (PurchaseHost.PurchaseResult) -> Unit) {
        AppSettings(context).setPurchaseAttempt(true)
        AppStore.buy(activity, sku) { purchased ->
            AppSettings(context).setPurchaseAttempt(false)
            if (!purchased) {
                callback(PurchaseHost.PurchaseResult.NOT_PURCHASED)
            } else {
                // Any sku other than the VIP one, including an unknown one, grants plain premium.
                val vip = sku == PurchaseInfo.vipSku()
                if (vip) AppSettings(context).setVIPPremium(true) else AppSettings(context).setPremium(true)
                // The settings are written before the event is posted, so listeners that read them
                // already see premium.
                EventBus.getDefault().post(PremiumChangedEvent(true))
                callback(if (vip) PurchaseHost.PurchaseResult.PURCHASED_VIP else PurchaseHost.PurchaseResult.PURCHASED_SINGLE)
            }
        }
    }

    /** The connection stays open while the screen is paused. */
    fun onPause() {}

    fun onResume() {
        if (!connected) connect(null)
    }
}
