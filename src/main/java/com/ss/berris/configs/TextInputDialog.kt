/*
 * Shows a styled dialog with a title, a column of hint lines and an EditText filled with the
 * current value. Pressing done hands the entered text to the caller's callback and then closes the
 * dialog. showMultilineInputDialog is the shortcut the settings screen uses, with the input type
 * fixed to multi-line text.
 */
package com.ss.berris.configs

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import aris.hacker.launcher.m1.R

class TextInputDialog(private val context: Context) {


    fun showInputDialog(data: String, title: Int, hints: Array<Int>, inputType: Int, then: (data: String) -> Unit) {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_text_input)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()

        val hintsLayout = dialog.findViewById(R.id.config_input_hints_layout) as LinearLayout
        (dialog.findViewById(R.id.config_input_title) as TextView).setText(title)

        // Each hint is a string resource id that gets its own inflated TextView, in array order;
        // an empty array leaves the hint area empty.
        hints.forEach {
            val hint = LayoutInflater.from(context).inflate(R.layout.layout_config_hint, hintsLayout, false) as TextView
            hint.setText(it)
            hintsLayout.addView(hint)
        }

        val input = dialog.findViewById(R.id.config_input_input) as EditText
        input.inputType = inputType
        input.setText(data)

        dialog.findViewById<View>(R.id.config_input_btn_done).setOnClickListener(DoneClickListener(input, then, dialog))
    }

    fun showMultilineInputDialog(data: String, title: Int, hints: Array<Int>, then: (data: String) -> Unit) {
        showInputDialog(data, title, hints, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE, then)
    }

    private class DoneClickListener(private val text: EditText, private val then: (data: String) -> Unit,
                                    private val dialog: Dialog) : View.OnClickListener {

        /**
         * The callback runs before dismiss, so it gets the text first. Closing the dialog by
         * touching outside never calls it.
         */
        override fun onClick(v: View?) {
            val text = text.text.toString()
            then(text)

            dialog.dismiss()
        }
    }
}
