package com.ss.berris.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Writes an e-mail in the app that sends them; nothing happens when there is none. (Addresses open
 * through WebsiteUtil.start.)
 */
object IntentUtils {
    fun sendEmail(context: Context, to: String, subject: String, body: String) {
        // ACTION_SENDTO with a mailto uri offers only apps that send e-mail.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
            .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body)
        try {
            // NEW_TASK lets any context start it; with no mail app the exception is dropped and
            // nothing is shown.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
        }
    }
}
