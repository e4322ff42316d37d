/*
 * Detects single taps on a RecyclerView's rows and reports the tapped row with its adapter
 * position. Every touch event passes through a GestureDetector, and only the event that completes
 * a single tap over a row is intercepted.
 */
package com.daldetor.mytv.clickhandler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a row of a RecyclerView into onItemClick(row view, its adapter position).
 */
public class RecyclerViewItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerViewItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // The detector returns true only from onSingleTapUp, so onTouchEvent is true just for the
        // up event that ends a tap; down, move and scroll events return false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION when the row is no longer bound to an
            // adapter item, and it is passed on unchanged.
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            // Returning true claims this event, so the RecyclerView does not handle the up event
            // itself.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
