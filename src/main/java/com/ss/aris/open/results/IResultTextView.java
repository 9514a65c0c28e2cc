package com.ss.aris.open.results;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * One cell of the result strip. The type tells how the pipe joins its neighbours in a chain:
 * INPUT feeds the next one, OUTPUT takes the previous one's output, BOTH does both.
 */
public abstract class IResultTextView {

    /**
     * NONE joins neither neighbour.
     */
    public enum Type {BOTH, INPUT, OUTPUT, NONE}

    protected final Context context;
    private final ViewGroup parent;
    private View view;

    public IResultTextView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    /** The cell's view, made once. */
    public View getView() {
        // Made on the first call, with an empty highlight and the constructor's parent; later
        // calls return that same view.
        if (view == null) view = getView(parent, "");
        return view;
    }

    public abstract View getView(ViewGroup parent, String highlight);

    public abstract void setTypeface(Typeface typeface);

    public abstract void setTextSize(int textSize);

    public abstract void display(Pipe pipe, int textColor, boolean hasPrevious, Type type);
}
