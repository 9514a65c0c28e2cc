/*
 * Builds the location card in load as a FrameLayout: a map image from the given URI, a dot at the
 * centre that pulses under an endless animator, and a text button at the bottom left. The dot, the
 * button's outline and its text share the colour set by setButtonStyle. withUserInfo works before
 * or after load. pause, resume and destroy do nothing until load has made the animator.
 */
package indi.shinado.piping.pipes.impl.action.mylocation

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ss.common.WrapImageLoader

/**
 * A map with a pulsing marker at its centre and a button carrying the user's name and details;
 * the button opens the device's map app at the current location. [tag] names the host showing it.
 */
class MyLocationView(
    private val activity: Activity,
    private val context: Context,
    private val parent: ViewGroup,
    tag: String
) {
    private val density = context.resources.displayMetrics.density
    /**
     * Holds the text until the button exists, so load shows info given earlier.
     */
    private var userInfo = ""
    private val marker = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    private val button = GradientDrawable().apply { setColor(0x66000000) }
    private var pulse: ValueAnimator? = null
    private var buttonView: TextView? = null

    fun withUserInfo(name: String, detail: String, extra: String) {
        // Empty parts are dropped: "n", "", "x" gives the two lines "n" and "x".
        userInfo = listOf(name, detail, extra).filter { it.isNotEmpty() }.joinToString("\n")
        buttonView?.text = userInfo
    }

    fun load(mapUri: String): View {
        val root = FrameLayout(context)
        // The root copies the parent's layout width and height, falling back to MATCH_PARENT when
        // the parent has no layout params.
        root.layoutParams = ViewGroup.LayoutParams(parent.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT, parent.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT)
        root.addView(ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            WrapImageLoader.getInstance().displayImage(mapUri, this)
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val dot = View(context).apply { background = marker }
        // The dot is 12 dp square; density turns dp into pixels, so it is 24 px at density 2.
        root.addView(dot, FrameLayout.LayoutParams((12 * density).toInt(), (12 * density).toInt(), Gravity.CENTER))
        buttonView = TextView(context).apply {
            text = userInfo
            background = button
            setPadding((6 * density).toInt(), (3 * density).toInt(), (6 * density).toInt(), (3 * density).toInt())
            setOnClickListener { openMap() }
        }
        root.addView(buttonView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        // Grows the dot to twice its size while fading it to 0.3 alpha over 800 ms, then reverses,
        // and repeats until destroy cancels it.
        pulse = ObjectAnimator.ofPropertyValuesHolder(dot,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0.3f)).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
        // Runs after the button exists, so its text takes the colour as well as the shared
        // drawables.
        setButtonStyle(Color.WHITE)
        return root
    }

    private fun openMap() {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")))
        } catch (e: ActivityNotFoundException) {
            // no map app: the button stays as it is
        }
    }

    fun setButtonStyle(color: Int) {
        marker.setColor(color)
        // The outline is about 1 dp wide but never under 1 px: at density 0.75 the cast gives 0,
        // which is raised to 1.
        button.setStroke(density.toInt().coerceAtLeast(1), color)
        buttonView?.setTextColor(color)
    }

    fun pause() {
        pulse?.pause()
    }

    fun resume() {
        pulse?.resume()
    }

    fun destroy() {
        pulse?.cancel()
    }
}
