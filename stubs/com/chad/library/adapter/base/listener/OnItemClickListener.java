/*
 * Stand-in for the adapter-helper library's item click listener: a touch listener for a
 * RecyclerView that reports a tap on an item with the adapter, the item's view and its position.
 */
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector detector;

    public abstract void onSimpleItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        onSimpleItemClick((BaseQuickAdapter<?, ?>) recyclerView.getAdapter(), child, position);
                    }
                    return false;
                }
            });
        }
        detector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
