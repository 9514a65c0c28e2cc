package billing

/**
 * The app's two products, premium and VIP premium, and their prices as the store last listed them
 * (empty until it has).
 */
class PurchaseInfo {
    companion object Instance {
        /**
         * The prices are held in memory only and shared by every page. They are empty until a
         * query answer sets them, and a new process starts them empty again.
         */
        private var premiumPrice = ""
        private var vipPrice = ""

        @JvmStatic fun premiumSku() = "premium"
        @JvmStatic fun vipSku() = "vip_premium"
        @JvmStatic fun skuType() = "inapp"

        @JvmStatic fun setPremiumPrice(price: String) {
            premiumPrice = price
        }

        @JvmStatic fun setVipPrice(price: String) {
            vipPrice = price
        }

        /** The premium price. */
        @JvmStatic fun getPrice() = premiumPrice

        @JvmStatic fun getVipPrice() = vipPrice
    }
}
