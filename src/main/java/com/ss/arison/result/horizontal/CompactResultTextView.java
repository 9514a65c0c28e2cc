package com.ss.arison.result.horizontal;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Result shown as a grid cell: one centred line, cut short when too long.
 */
public class CompactResultTextView extends DefaultResultTextView {

    public CompactResultTextView(Context context, ViewGroup parent) {
        super(context, parent);
        // One line ending in an ellipsis when cut, so every grid cell keeps the height of a single
        // line.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
    }
}
