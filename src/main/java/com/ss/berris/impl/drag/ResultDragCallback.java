/*
 * Forwards ItemTouchHelper's drag lifecycle to the adapter: selection starts a drag, each swap
 * reports a move, each drawn drag frame reports the offset, and clearing the view ends it.
 */
package com.ss.berris.impl.drag;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

/**
 * Lets the results be dragged, in any direction, into a new order, and tells the adapter each
 * step of the drag. Swiping is off, and a drag starts from the adapter's long press.
 */
public class ResultDragCallback extends ItemTouchHelper.Callback {

    private final BaseItemDraggableAdapter<?, ?> adapter;

    public ResultDragCallback(BaseItemDraggableAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Returning false leaves starting a drag to an explicit ItemTouchHelper.startDrag call.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags cover all four directions and swipe flags are 0, so ItemTouchHelper never
        // swipes and onSwiped needs no body.
        int all = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(all, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the swap took place, so it goes on dragging from
        // the target's position.
        adapter.onItemDragMoving(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) adapter.onItemDragStart(viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Only drag frames reach the adapter; the last argument is true once the finger has lifted
        // and the item is animating back.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) adapter.onItemDragging(viewHolder, dX, dY, !isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after a drop or cancel, once super has reset the view's translation and elevation.
        adapter.onItemDragEnd(viewHolder);
    }
}
