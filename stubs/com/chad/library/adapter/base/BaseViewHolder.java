/* Stand-in for the adapter-helper library's view holder: a RecyclerView holder of one item view. */
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        ((TextView) itemView.findViewById(viewId)).setTextColor(color);
        return this;
    }
}
