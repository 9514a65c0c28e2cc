package market

/**
 * The app store's page of a package.
 */
object StoreLink {
    fun create(context: android.content.Context, packageName: String): String = "market://details?id=$packageName"
}
