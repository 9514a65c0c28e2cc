package ext.share.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.ss.common.WrapImageLoader

/**
 * Draws the user's name card: the profile picture (when it loads), the name and the invitation
 * code, light on dark; the bitmap goes to then (null when it cannot be drawn).
 */
object NameCardGenerator {
    fun generate(context: Context, name: String, profilePic: String, style: Int, invitationCode: String, then: (Bitmap?) -> Unit) {
        fun draw(picture: Bitmap?) {
            // 600 by 320 card; the picture is scaled into the 160 by 160 square at (40, 40), and
            // the text starts at x 240, right of it.
            val card = Bitmap.createBitmap(600, 320, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(card)
            canvas.drawColor(Color.BLACK)
            picture?.let { canvas.drawBitmap(it, null, Rect(40, 40, 200, 200), null) }
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GREEN; textSize = 40f }
            // The y values are text baselines.
            canvas.drawText(name, 240f, 110f, paint)
            canvas.drawText(invitationCode, 240f, 170f, paint)
            then(card)
        }
        // Without a picture the card is drawn at once, without the loader.
        if (profilePic.isEmpty()) return draw(null)
        // Both outcomes draw, so then gets a card even when the picture fails to load.
        WrapImageLoader.getInstance().loadImage(profilePic, object : WrapImageLoader.OnImageLoadCallback {
            override fun onImageLoaded(bitmap: Bitmap?) = draw(bitmap)
            override fun onFailed() = draw(null)
        })
    }
}
