/*
 * Declares the contract for console widgets: they take a text colour and run an entry step.
 */
package com.ss.aris.open.widget

import com.ss.aris.open.view.BaseArisView

abstract class ArisWidget: BaseArisView() {
    abstract fun setTextColor(themeTextColor: Int)
    abstract fun enter(then: () -> Unit, animated: Boolean)
}
