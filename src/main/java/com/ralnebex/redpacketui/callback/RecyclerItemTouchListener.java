/*
 * Turns taps on a RecyclerView's rows into callbacks that carry the row view and its adapter
 * position. Events over a row are fed to a GestureDetector whose listener accepts only a single
 * tap-up, and only such a tap is reported. The listener never claims the gesture, so scrolling and
 * the rows' own handling carry on as usual.
 */
package com.ralnebex.redpacketui.callback;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the items of a RecyclerView with the tapped item's adapter position.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final RecyclerItemClickCallback callback;

    public RecyclerItemTouchListener(Context context, RecyclerItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Short-circuit order means the detector only sees events that land on a row while a
        // callback is set.
        if (child != null && callback != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            // A row with no current adapter position is skipped, so the callback only ever gets a
            // valid index.
            if (position != RecyclerView.NO_POSITION) {
                callback.onItemClick(child, position);
            }
        }
        // Returning false keeps the RecyclerView in charge of the touch, which is why onTouchEvent
        // below is never needed.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface RecyclerItemClickCallback {
        void onItemClick(View view, int position);
    }
}
