/*
 * Receives whether connecting to the app store succeeded, from BillingManager.connect.
 */
package billing

interface BillingConnectionListener {
    fun onConnected(success: Boolean)
    fun onDisconnected()
}
