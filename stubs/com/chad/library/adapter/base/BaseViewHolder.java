/* Stand-in for the adapter-helper library's view holder: a RecyclerView holder of one item view. */
package com.chad.library.adapter.base;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) getView(viewId)).setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public BaseViewHolder setTypeface(int viewId, Typeface typeface) {
        ((TextView) getView(viewId)).setTypeface(typeface);
        return this;
    }

    public BaseViewHolder setText(int viewId, int textRes) {
        ((TextView) itemView.findViewById(viewId)).setText(textRes);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, android.graphics.drawable.Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder setChecked(int viewId, boolean checked) {
        ((android.widget.Checkable) getView(viewId)).setChecked(checked);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageRes) {
        ((ImageView) itemView.findViewById(viewId)).setImageResource(imageRes);
        return this;
    }

}
