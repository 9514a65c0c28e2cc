/*
 * Item view that inflates an icon layout once in its constructor and keeps it, so getView ignores
 * its arguments and always returns that same view. display lets the pipe draw its icon into the
 * layout with the given text color and writes the pipe's display name into the label. Typeface and
 * size change only the label.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.icons.FolderItemLayout;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultTextView;
import com.ss.arison.IdIds;
import com.ss.arison.LayoutRes;

public class IconResultTextView extends IResultTextView {

    private FolderItemLayout iconLayout;
    private TextView label;

    public IconResultTextView(Context context, ViewGroup parent) {
        super(context, parent);
        // Inflated without attaching to the parent, so the RecyclerView can attach it as an item.
        iconLayout = (FolderItemLayout) LayoutInflater.from(context).inflate(LayoutRes.item_result_icon, parent, false);
        label = iconLayout.findViewById(IdIds.label);
    }

    @Override
    public View getView(ViewGroup parent, String highlight) {
        return iconLayout;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        label.setTypeface(typeface);
    }

    @Override
    public void setTextSize(int textSize) {
        label.setTextSize(textSize);
    }

    @Override
    public void display(Pipe pipe, int textColor, boolean hasPrevious, Type type) {
        pipe.displayIcon(iconLayout, textColor);
        label.setText(pipe.getDisplayName());
        label.setTextColor(textColor);
    }
}
