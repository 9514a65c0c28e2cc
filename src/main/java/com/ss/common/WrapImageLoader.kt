package com.ss.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.core.content.ContextCompat
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Loads images from "drawable://<id or name>", "file://<path>" (or a bare path) and http(s) URLs.
 * Files and downloads are read off the main thread; results always arrive on it.
 */
class WrapImageLoader private constructor() {

    interface OnImageLoadCallback {
        fun onImageLoaded(bitmap: Bitmap?)
        fun onFailed()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Two threads, so at most two files or downloads load at once; the others wait.
     */
    private val executor = Executors.newFixedThreadPool(2)
    /** The uri each view waits for, so a recycled view keeps only its latest image. */
    private val wanted = WeakHashMap<ImageView, String>()
    /**
     * Null until init; loadImage then always fails.
     */
    private var appContext: Context? = null

    /** Gives [loadImage] the resources that "drawable://" uris need. */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun displayImage(uri: String?, imageView: ImageView) {
        if (uri == null) return
        // Recorded before loading, so a later call for the same view supersedes any earlier load
        // still running.
        wanted[imageView] = uri
        val id = drawableId(imageView.context, uri)
        if (id != null) {
            // Drawables are set at once; an unknown name (id 0) leaves the view as it is.
            if (id != 0) imageView.setImageResource(id)
            return
        }
        load(imageView.context, uri, object : OnImageLoadCallback {
            override fun onImageLoaded(bitmap: Bitmap?) {
                // Dropped unless the view still wants this uri. A failure leaves the view
                // unchanged, placeholder included.
                if (wanted[imageView] == uri) imageView.setImageBitmap(bitmap)
            }

            override fun onFailed() {}
        })
    }

    /** Shows [placeholder] until the image has loaded, and keeps it if loading fails. */
    fun displayImage(uri: String?, placeholder: Int, imageView: ImageView) {
        imageView.setImageResource(placeholder)
        displayImage(uri, imageView)
    }

    fun loadImage(uri: String, callback: OnImageLoadCallback) {
        val context = appContext
        // Even without init the result is posted to the main thread, like every other result.
        if (context == null) mainHandler.post { callback.onFailed() } else load(context, uri, callback)
    }

    private fun load(context: Context, uri: String, callback: OnImageLoadCallback) {
        val id = drawableId(context, uri)
        if (id != null) {
            // Resource drawables are read on the calling thread; only the callback is posted.
            val drawable = if (id == 0) null else ContextCompat.getDrawable(context, id)
            mainHandler.post {
                if (drawable == null) callback.onFailed() else callback.onImageLoaded(toBitmap(drawable))
            }
            return
        }
        // The screen's longer side, e.g. 2340 for 1080 x 2340.
        val maxSide = context.resources.displayMetrics.run { maxOf(widthPixels, heightPixels) }
        executor.execute {
            val bitmap = try {
                if (uri.startsWith("http://") || uri.startsWith("https://")) download(uri)
                else decodeFile(uri.removePrefix("file://"), maxSide)
            } catch (e: Exception) {
                null
            }
            mainHandler.post { if (bitmap == null) callback.onFailed() else callback.onImageLoaded(bitmap) }
        }
    }

    /** The resource a "drawable://" uri names (0 when there is none), or null for other uris. */
    private fun drawableId(context: Context, uri: String): Int? {
        if (!uri.startsWith(DRAWABLE)) return null
        val name = uri.substring(DRAWABLE.length)
        // A numeric name is used as the resource id itself; other names are looked up, and a
        // missing one gives 0.
        return name.toIntOrNull() ?: context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    private fun download(url: String): Bitmap? {
        val connection = URL(url).openConnection() as HttpURLConnection
        // 15 s each to connect and to read.
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        try {
            // Data that is not an image decodes to null and ends in onFailed.
            return connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            connection.disconnect()
        }
    }

    /** Decodes the file scaled down by powers of two until its longer side fits [maxSide]. */
    private fun decodeFile(path: String, maxSide: Int): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // E.g. 4000 px with maxSide 2340: 4000 > 2340 gives sample 2, and 2000 fits. If the bounds
        // can't be read, sample stays 1 and the decode returns null.
        while (maxOf(options.outWidth, options.outHeight) / sample > maxSide) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    private fun toBitmap(drawable: android.graphics.drawable.Drawable): Bitmap {
        // The drawable's own bitmap is returned as is, not copied.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // Drawables without an intrinsic size (-1) are drawn at least 1 x 1.
        val bitmap = Bitmap.createBitmap(maxOf(1, drawable.intrinsicWidth), maxOf(1, drawable.intrinsicHeight),
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    companion object {
        private const val DRAWABLE = "drawable://"
        /**
         * One shared loader, so the wanted map covers every view in the app.
         */
        private val instance = WrapImageLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}
