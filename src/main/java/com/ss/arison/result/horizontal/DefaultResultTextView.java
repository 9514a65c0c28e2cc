/*
 * Wraps one TextView, padded 6 dp on every side, which is returned by every getView call whatever
 * the parent or highlight. The font, size and colour setters write straight to it, and subclasses
 * shape the same view in their constructors.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultTextView;

import indi.shinado.piping.utils.DisplayUtil;

/**
 * Result shown as its name; a pipe that feeds the next one ends in " >".
 */
public class DefaultResultTextView extends IResultTextView {

    protected final TextView textView;

    public DefaultResultTextView(Context context, ViewGroup parent) {
        super(context, parent);
        textView = new TextView(context);
        int padding = (int) DisplayUtil.dip2px(context, 6);
        textView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public View getView(ViewGroup parent, String highlight) {
        return textView;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    @Override
    public void setTextSize(int textSize) {
        textView.setTextSize(textSize);
    }

    @Override
    public void display(Pipe pipe, int textColor, boolean hasPrevious, Type type) {
        // An INPUT or BOTH result passes its output on, so "ls" shows as "ls >". Any other type
        // shows the name alone.
        boolean feedsNext = type == Type.INPUT || type == Type.BOTH;
        textView.setText(feedsNext ? pipe.getDisplayName() + " >" : pipe.getDisplayName());
        textView.setTextColor(textColor);
    }
}
