/*
 * Turns touches on a RecyclerView's items into click and long-click callbacks.
 * onInterceptTouchEvent feeds touches on a child into a GestureDetector and reports a click on
 * tap-up. It returns false so the RecyclerView still handles the touch. Long presses arrive
 * through onLongPress.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//single and long item click listener for RecyclerView
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private RecyclerItemClickListener.OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, RecyclerItemClickListener.OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            // Returning true makes gestureDetector.onTouchEvent return true, which
            // onInterceptTouchEvent treats as a click.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Finds the child again at the press point; nothing is reported if no item or no
                // listener is there.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                }
            }
        });
    }


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {


    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override

    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // The detector only sees events that land on a child while a listener is set.
        if (childView != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {

            this.listener.onItemClick(childView, rv.getChildPosition(childView));

        }

        return false;

    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

}
