package checker

import android.content.Context
import android.content.Intent
import android.net.Uri

object CChecker {
    /** Opens the app store's page of [pkg]. */
    @JvmStatic
    fun getMarketIntent(context: Context, pkg: String) = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
}
