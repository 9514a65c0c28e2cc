package ui.graphics.bitmap

import android.graphics.Bitmap

/**
 * Scales a bitmap to cover width x height and cuts off what stands out on either side.
 */
object BitmapCropper {
    fun centerCrop(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        // The larger ratio makes both sides at least the target. For example, 200x100 into 100x100
        // uses scale 1.0 and crops 50px from each side.
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        // maxOf keeps float truncation from leaving a side a pixel short of the target.
        val scaled = Bitmap.createScaledBitmap(bitmap, maxOf(width, (bitmap.width * scale).toInt()), maxOf(height, (bitmap.height * scale).toInt()), true)
        return Bitmap.createBitmap(scaled, (scaled.width - width) / 2, (scaled.height - height) / 2, width, height)
    }
}
