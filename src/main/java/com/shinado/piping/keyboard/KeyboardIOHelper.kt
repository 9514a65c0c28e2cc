package com.shinado.piping.keyboard

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import indi.shinado.piping.console.io.IOHelper

/**
 * Typing into the console's input field, through the launcher's keyboard while it is the input
 * method, else through the system's: each change of the text and the enter (go) key go to the
 * callback.
 */
class KeyboardIOHelper(private val input: EditText, private val callback: InputCallback) : IOHelper(), IOHelper.Configurable {

    private val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** The launcher's keyboard while it is the input method (null: the system's); the system's stays closed then. */
    var keyboard: TerminalKeyboardView? = null
        set(value) {
            field = value
            value?.onKey = { key -> type(key) }
            // While the launcher's keyboard is set, focusing the field must not bring up the
            // system keyboard as well.
            input.showSoftInputOnFocus = value == null
            // A forced hide (flag 0) also closes a system keyboard that is already open when this
            // one takes over.
            if (value != null) hideInputMethod(true)
        }

    init {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This also fires for setText, so setInput reports the new text to the callback.
            override fun afterTextChanged(s: Editable) = callback.onInput(s.toString())
        })
        // Returning true consumes every editor action, not only the go key.
        input.setOnEditorActionListener { _, _, _ ->
            callback.onEnterPressed()
            true
        }
    }

    /** A key of the launcher's keyboard: enter, backspace (the selection or the character before the cursor), or text typed at the cursor. */
    private fun type(key: String) {
        val text = input.editableText
        // A negative selection (no cursor) counts as the end of the text. min and max put a
        // backwards selection in order.
        val end = maxOf(input.selectionStart, input.selectionEnd).let { if (it < 0) text.length else it }
        // With no cursor, start falls back to end, so typed text is appended.
        val start = minOf(input.selectionStart, input.selectionEnd).let { if (it < 0) end else it }
        when {
            key == "\n" -> callback.onEnterPressed()
            key != "\b" -> text.replace(start, end, key)
            // Backspace removes the selection when there is one, else one character before the
            // cursor; at position 0 it does nothing.
            start != end -> text.delete(start, end)
            start > 0 -> text.delete(start - 1, start)
        }
    }

    override fun setInput(input: String) {
        this.input.setText(input)
        // This puts the cursor after the last character, so typing continues the text.
        this.input.setSelection(input.length)
    }

    override fun showInputMethod(forced: Boolean): Boolean {
        input.requestFocus()
        // The launcher's keyboard is always on screen, so focus is all it needs and the call
        // reports success.
        if (keyboard != null) return true
        return imm.showSoftInput(input, if (forced) InputMethodManager.SHOW_FORCED else InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * An unforced hide passes HIDE_NOT_ALWAYS, which spares a keyboard shown with SHOW_FORCED; a
     * forced hide passes 0.
     */
    override fun hideInputMethod(forced: Boolean): Boolean =
        imm.hideSoftInputFromWindow(input.windowToken, if (forced) 0 else InputMethodManager.HIDE_NOT_ALWAYS)

    override fun setTypeface(typeface: Typeface) {
        input.typeface = typeface
    }
}
