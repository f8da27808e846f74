/*
 * Wraps a click callback with a fixed position: each instance forwards its View's clicks to one
 * shared Listener, along with the position captured at construction.
 */
package com.alnodor.v4.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int position;

    public OnClickListener(Listener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(android.view.View view) {
        this.listener.onViewClick(this.position, view);
    }

    public interface Listener {
        void onViewClick(int position, android.view.View view);
    }
}
