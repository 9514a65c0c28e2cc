package com.ss.common

import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import aris.hacker.launcher.m1.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WrapImageLoaderTest {

    private fun load(uri: String): Any? {
        // pending marks a callback that never ran. Success stores the bitmap and failure stores
        // null, and both are read after the looper is idled.
        var result: Any? = "pending"
        WrapImageLoader.getInstance().loadImage(uri, object : WrapImageLoader.OnImageLoadCallback {
            override fun onImageLoaded(bitmap: Bitmap?) {
                result = bitmap
            }

            override fun onFailed() {
                result = null
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun drawableUrisResolveByIdAndByName() {
        val bitmap = load("drawable://${R.drawable.world_map}") as Bitmap
        // A resource name resolves as an id does, and an unknown name reports failure, seen here
        // as null.
        assertNotNull(load("drawable://world_map1"))
        assertNull(load("drawable://no_such_drawable"))

        val view = ImageView(RuntimeEnvironment.getApplication())
        WrapImageLoader.getInstance().displayImage("drawable://ic_folder_white", view)
        assertEquals(R.drawable.ic_folder_white, shadowOf(view.drawable).createdFromResId)
        // The bitmap's width is 320 times the screen density, within one pixel, so the load scales
        // the drawable by density.
        assertEquals(bitmap.width.toFloat(), 320 * view.resources.displayMetrics.density, 1f)
    }
}
