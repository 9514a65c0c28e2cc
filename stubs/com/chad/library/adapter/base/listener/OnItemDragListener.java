/* Stand-in for the adapter-helper library's listener of an item being dragged in the list. */
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemDragListener {

    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    /** The dragged item is offset by (x, y); canceled once the finger has let go. */
    void onItemDragging(RecyclerView.ViewHolder viewHolder, float x, float y, boolean canceled);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
