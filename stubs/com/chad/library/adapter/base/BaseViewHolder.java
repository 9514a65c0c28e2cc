/* Stand-in for the adapter-helper library's view holder: a RecyclerView holder of one item view. */
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
