/*
 * Stand-in for the adapter-helper library's item click listener: a touch listener on the
 * RecyclerView that reports a single tap on an item with the adapter, item view and position.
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
                public boolean onSingleTapUp(MotionEvent tap) {
                    View child = recyclerView.findChildViewUnder(tap.getX(), tap.getY());
                    // The raw adapter position is reported. The library also subtracts the header
                    // count and ignores taps on header, footer and empty views.
                    int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                    if (position == RecyclerView.NO_POSITION) return false;
                    onSimpleItemClick((BaseQuickAdapter<?, ?>) recyclerView.getAdapter(), child, position);
                    return true;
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
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
