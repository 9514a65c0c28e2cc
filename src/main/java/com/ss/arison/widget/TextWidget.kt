/*
 * Inflates the text layout once, keeps only its TextView and returns that view from every getView.
 * Subclasses write their lines into textView; it stays null until getView has run, and their
 * writes do nothing before then. The entry runs its continuation at once.
 */
package com.ss.arison.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes

/**
 * A console widget that shows lines of text the device's readings fill.
 */
abstract class TextWidget : AbsArisWidget() {

    protected var textView: TextView? = null

    override fun getView(parent: ViewGroup?): View {
        if (textView == null) {
            textView = LayoutInflater.from(context).inflate(LayoutRes.widget_console_text, parent, false)
                .findViewById(IdIds.textTv)
        }
        return textView!!
    }

    override fun setTextColor(textColor: Int) {
        textView?.setTextColor(textColor)
    }

    override fun enter(then: () -> Unit, animated: Boolean) {
        then()
    }
}
