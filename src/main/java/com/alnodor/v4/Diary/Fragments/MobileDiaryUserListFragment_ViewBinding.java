/*
 * Binds the user list dialog's list, toolbar and error text into MobileDiaryUserListFragment, and
 * clears them on unbind; a second unbind throws. The fragment also sets dialogtoolbarView itself
 * from the same toolbar id in onCreateView.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class MobileDiaryUserListFragment_ViewBinding implements Unbinder {
    private MobileDiaryUserListFragment target;

    /**
     * If any of the three ids is missing from the layout, or holds a view of another class,
     * ButterKnife throws here.
     */
    public MobileDiaryUserListFragment_ViewBinding(MobileDiaryUserListFragment mobileDiaryUserListFragment, View view) {
        this.target = mobileDiaryUserListFragment;
        mobileDiaryUserListFragment.userslistView = Utils.findRequiredViewAsType(view, R.id.listRecords, "field 'userslistView'", ListView.class);
        mobileDiaryUserListFragment.dialogtoolbarView = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'dialogtoolbarView'", Toolbar.class);
        mobileDiaryUserListFragment.errorView = Utils.findRequiredViewAsType(view, R.id.errorView, "field 'errorView'", TextView.class);
    }

    /**
     * Clears only the three fields set in the constructor. Setting target to null marks the
     * binding as spent.
     */
    public void unbind() {
        MobileDiaryUserListFragment mobileDiaryUserListFragment = this.target;
        if (mobileDiaryUserListFragment != null) {
            this.target = null;
            mobileDiaryUserListFragment.userslistView = null;
            mobileDiaryUserListFragment.dialogtoolbarView = null;
            mobileDiaryUserListFragment.errorView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
