package com.shinado.piping.keyboard

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import indi.shinado.piping.console.io.IOHelper

/**
 * Typing through the system's input method into the console's input field: each change of the
 * text and the enter (go) key go to the callback.
 */
class KeyboardIOHelper(private val input: EditText, callback: InputCallback) : IOHelper(), IOHelper.Configurable {

    private val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    init {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) = callback.onInput(s.toString())
        })
        input.setOnEditorActionListener { _, _, _ ->
            callback.onEnterPressed()
            true
        }
    }

    override fun setInput(input: String) {
        this.input.setText(input)
        this.input.setSelection(input.length)
    }

    override fun showInputMethod(forced: Boolean): Boolean {
        input.requestFocus()
        return imm.showSoftInput(input, if (forced) InputMethodManager.SHOW_FORCED else InputMethodManager.SHOW_IMPLICIT)
    }

    override fun hideInputMethod(forced: Boolean): Boolean =
        imm.hideSoftInputFromWindow(input.windowToken, if (forced) 0 else InputMethodManager.HIDE_NOT_ALWAYS)

    override fun setTypeface(typeface: Typeface) {
        input.typeface = typeface
    }
}
