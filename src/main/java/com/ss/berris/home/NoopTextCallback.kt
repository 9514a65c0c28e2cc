/*
 * CodingTextView callback whose onFinished does nothing, for typing without follow-up.
 */
package com.ss.berris.home

import com.ss.views.CodingTextView

internal object NoopTextCallback : CodingTextView.Callback {
    override fun onFinished() {}
}
