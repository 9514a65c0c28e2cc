/*
 * Chooses an update link from a remote-config string and shows a dialog whose button opens it,
 * logging show and click events under the caller-supplied name. showUpdateFailDialog calls
 * getUpdateTarget before building the dialog, so the link is fixed for the life of each dialog.
 */
package com.ss.berris.home

import android.app.Dialog
import android.content.Context
import android.view.View
import aris.hacker.launcher.m1.R
import com.ss.berris.analysis.AnalysisManager
import com.ss.common.Logger
import com.ss.common.util.RandomUtil
import app.remoteconfig.RemoteConfigManager
import indi.shinado.piping.utils.WebsiteUtil

class UpdateHelper(val context: Context) {

    fun getUpdateTarget(): String {
        val updateUrls = RemoteConfigManager().getString(RemoteConfigManager.adFailToUpdateUrls)
        // A value with no ";" is returned unchanged, while e.g. "a;b" splits into two candidates.
        if(updateUrls.contains(";")) {
            // Several targets configured: pick one at random
            val urls = updateUrls.split(";")
            val index = RandomUtil.nextInt(urls.size, 0)
            Logger.d("UpdateHelper", "$updateUrls\n, $index, ${urls[index]}")
            return urls[index]
        }

        Logger.d("UpdateHelper", updateUrls)
        return updateUrls
    }

    fun showUpdateFailDialog(from: String) {

        val target = getUpdateTarget()

        AnalysisManager.logEventWithValue(context, from, "show")

        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_free_unlock_fail_n_update)

        // Showing and listener wiring share one try block, so if show throws, the button gets no
        // listener and the exception is dropped.
        try {
            dialog.show()
            dialog.findViewById<View>(R.id.btn_update).setOnClickListener {
                AnalysisManager.logEventWithValue(context, from, "click")
                WebsiteUtil.start(context, target)
                dialog.dismiss()
            }
        } catch (e: Exception) {
        }

    }

}
