/*
 * Stand-in for the adapter-helper library's draggable list adapter: once drag is enabled, a long
 * press on an item starts dragging it with the given ItemTouchHelper, whose callback reports the
 * drag here; moves reorder the data, and each step goes to the drag listener.
 */
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper itemTouchHelper;
    private OnItemDragListener onItemDragListener;

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        this.onItemDragListener = onItemDragListener;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (itemTouchHelper != null) {
            holder.itemView.setOnLongClickListener(v -> {
                itemTouchHelper.startDrag(holder);
                return true;
            });
        }
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) onItemDragListener.onItemDragStart(holder, holder.getAdapterPosition());
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The positions are raw adapter positions, with no header count taken off as the library
        // does, since this stub has no header views.
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(getData(), i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(getData(), i, i - 1);
        }
        notifyItemMoved(from, to);
        if (onItemDragListener != null) onItemDragListener.onItemDragMoving(source, from, target, to);
    }

    public void onItemDragging(RecyclerView.ViewHolder holder, float x, float y, boolean canceled) {
        if (onItemDragListener != null) onItemDragListener.onItemDragging(holder, x, y, canceled);
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) onItemDragListener.onItemDragEnd(holder, holder.getAdapterPosition());
    }
}
