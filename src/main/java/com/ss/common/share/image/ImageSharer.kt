package com.ss.common.share.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.ss.common.social.share.callback.ShareCallback
import java.io.File

/**
 * Shares a picture: writes it as a PNG under the app's files and offers it to the apps that take
 * images, through the app's FileProvider.
 */
class ImageSharer(private val context: Context, private val filename: String) {
    private var bitmap: Bitmap? = null
    private var listener: ShareCallback? = null

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    fun setListener(listener: ShareCallback) {
        this.listener = listener
    }

    fun share() {
        // External app files, or internal files when external storage is unavailable. An empty
        // filename becomes "share.png", and each share overwrites the file with the same name.
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, "${filename.ifEmpty { "share" }}.png")
        // With no bitmap set, an empty file is still shared.
        file.outputStream().use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match a FileProvider declared as "<package>.provider" whose paths
        // cover this directory, else this throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Reported as "system" once the chooser opens, whatever the user picks.
        listener?.share("system")
    }
}
