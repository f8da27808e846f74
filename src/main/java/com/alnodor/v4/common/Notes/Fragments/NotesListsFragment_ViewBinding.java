/*
 * Binds the notes list view and its swipe-to-refresh layout from the inflated layout to
 * NotesListsFragment's fields; unbind clears both fields and throws if called twice.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class NotesListsFragment_ViewBinding implements Unbinder {
    private NotesListsFragment target;

    public NotesListsFragment_ViewBinding(NotesListsFragment target, View source) {
        this.target = target;

        // Fails at once if either view is missing from the layout or has another type.
        target.phonefullnotesListView = Utils.findRequiredViewAsType(source, R.id.noteslist, "field 'phonefullnotesListView'", ListView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);

    }

    @Override
    public void unbind() {
        NotesListsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phonefullnotesListView = null;
        target.mSwipeRefreshLayout = null;


    }
}
