package com.shinado.piping.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.media.AudioManager
import android.os.Vibrator
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The launcher's own keyboard: a row of digits (or of symbols), three rows of letters with
 * backspace, then space and enter. A key tells onKey its text: "\b" for backspace, "\n" for enter.
 * It looks as the keyboard settings say: background, key and key text colours, one of the three
 * heights of a row, one of the six key styles (rectangle, line, none, solid, rounded rectangle,
 * oval), and a click and a vibration (off, light, strong) on each key.
 */
class TerminalKeyboardView(context: Context) : LinearLayout(context) {

    /**
     * Does nothing until set; each press reaches it after the click and the vibration.
     */
    var onKey: (String) -> Unit = {}

    private val topRow = LinearLayout(context)
    /**
     * Every key view, so colour and style changes reach them all. Top-row keys are swapped out
     * whenever that row is rebuilt.
     */
    private val keys = ArrayList<TextView>()
    private var buttonColor = Color.DKGRAY
    private var textColor = Color.WHITE
    private var style = 0
    private var soundEnabled = false
    private var vibration = 0

    init {
        orientation = VERTICAL
        addView(topRow)
        // The '\b' at the end of the last letter row makes backspace that row's final key.
        listOf("qwertyuiop", "asdfghjkl", "zxcvbnm\b").forEach { addView(row(LinearLayout(context), it)) }
        // Space has weight 4 against enter's 1, so it takes four fifths of the row.
        addView(row(LinearLayout(context), " \n"))
        displaySymbols(false)
        setKeyboardHeight(0)
    }

    private fun row(row: LinearLayout, keys: String): LinearLayout {
        // Width 0 with a weight makes keys share the row by weight alone.
        keys.forEach { row.addView(key(it.toString()), LayoutParams(0, LayoutParams.MATCH_PARENT, if (it == ' ') 4f else 1f)) }
        return row
    }

    private fun key(value: String) = TextView(context).apply {
        text = when (value) {
            "\b" -> "del"
            "\n" -> "enter"
            " " -> "space"
            else -> value
        }
        gravity = Gravity.CENTER
        // New keys take the current colours and style, so a top row rebuilt after a settings
        // change matches the others.
        setTextColor(textColor)
        background = keyBackground()
        setOnClickListener { press(value) }
        keys += this
    }

    private fun press(value: String) {
        // A volume of -1 uses the platform's default click volume.
        if (soundEnabled) (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).playSoundEffect(AudioManager.FX_KEY_CLICK, -1f)
        // Vibration 1 buzzes for 15 ms; any higher value buzzes for 40 ms.
        if (vibration > 0) {
            @Suppress("DEPRECATION")
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(if (vibration == 1) 15L else 40L)
        }
        onKey(value)
    }

    /** The top row: symbols, or digits. */
    fun displaySymbols(display: Boolean) {
        // The old top-row keys must leave the list first, while their parent is still topRow.
        // After removeAllViews they would match nothing and stay in the list.
        keys.removeAll { it.parent == topRow }
        topRow.removeAllViews()
        row(topRow, if (display) "-/:;()@&.?" else "1234567890")
    }

    /** Height: an index of the keyboard_heights array (short, normal, tall). */
    fun setKeyboardHeight(height: Int) {
        // Index 0, 1 or 2 gives 36, 44 or 52 dp; for example, 44 dp at density 2 is 88 px. Any
        // other index throws.
        val rowHeight = (intArrayOf(36, 44, 52)[height] * resources.displayMetrics.density).toInt()
        // This replaces each row's own params only; the key weights inside each row are untouched.
        for (i in 0 until childCount) getChildAt(i).layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, rowHeight)
    }

    fun setKeyboardTextColor(color: Int) {
        textColor = color
        keys.forEach { it.setTextColor(color) }
    }

    fun setKeyboardButtonColor(color: Int) {
        buttonColor = color
        // Each key gets a drawable of its own rather than sharing one.
        keys.forEach { it.background = keyBackground() }
    }

    fun setKeyboardStyle(style: Int) {
        this.style = style
        keys.forEach { it.background = keyBackground() }
    }

    fun setKeyboardSoundEffectEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }

    /** Vibration: an index of the keyboard_vibration array (off, light, strong). */
    fun setKeyboardVibrate(vibrate: Int) {
        vibration = vibrate
    }

    /** A key's shape in the style, outlined or (solid) filled in the key colour. */
    private fun keyBackground(): Drawable? {
        // Style 2 (none) leaves keys with no background at all.
        if (style == 2) return null
        // The line width is the density truncated, at least 1 px: density 1.5 gives 1 px, density
        // 3 gives 3 px.
        val line = (resources.displayMetrics.density).toInt().coerceAtLeast(1)
        val shape = GradientDrawable()
        // Only solid (3) fills the shape; every other style outlines it.
        if (style == 3) shape.setColor(buttonColor) else shape.setStroke(line, buttonColor)
        if (style == 4) shape.cornerRadius = 6f * resources.displayMetrics.density
        if (style == 5) shape.shape = GradientDrawable.OVAL
        // Other styles sit one line width inside the key, leaving a gap between neighbouring
        // outlines.
        val key = LayerDrawable(arrayOf(shape))
        // the line style keeps only the rectangle's bottom edge
        if (style == 1) key.setLayerInset(0, -line, -line, -line, 0) else key.setLayerInset(0, line, line, line, line)
        return key
    }
}
