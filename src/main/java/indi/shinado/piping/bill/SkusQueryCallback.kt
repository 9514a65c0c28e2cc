/*
 * Receives the store's products with prices; result may be null.
 */
package indi.shinado.piping.bill

interface SkusQueryCallback {
    fun onSkuDetailsResponse(result: List<SkuItem>?)
}
