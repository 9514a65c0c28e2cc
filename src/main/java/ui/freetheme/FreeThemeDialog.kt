/*
 * Shows a dialog whose list CampaignManager fills with themes under the "free_theme" tag. The
 * callback passed to displayThemes dismisses the dialog, and so does the cancel button. Showing it
 * first logs an event named after the caller's source.
 */
package ui.freetheme

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.impl.AppSettings
import com.ss.berris.market.CampaignManager

/**
 * Offers one of the themes kept on the device for free; a tap applies it.
 */
class FreeThemeDialog(private val activity: Activity, private val from: String) {

    fun show() {
        // A source of "settings", for example, logs "free_theme_settings".
        AnalysisManager.logEvent(activity, "free_theme_$from")
        val dialog = Dialog(activity, R.style.MGDialog)
        // The content must be set before the findViewById calls below, or they find nothing.
        dialog.setContentView(R.layout.dialog_free_theme)
        CampaignManager(activity, AppSettings(activity)).displayThemes(dialog.findViewById<RecyclerView>(R.id.recyclerView), "free_theme", false) {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
