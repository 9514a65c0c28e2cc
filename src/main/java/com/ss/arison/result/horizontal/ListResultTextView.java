/*
 * Gives the padded result text RecyclerView layout parameters that span the parent's width, with a
 * height that fits the text, so each result fills its row.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Result shown as a full-width row.
 */
public class ListResultTextView extends DefaultResultTextView {

    public ListResultTextView(Context context, ViewGroup parent) {
        super(context, parent);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
