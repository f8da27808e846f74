/*
 * Binds the clone-option dialog's toolbar and spinner from the inflated layout into the fragment's
 * fields, and clears them on unbind; a missing id or wrong view type fails at construction.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Options;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class CloneOptionAddFragment_ViewBinding implements Unbinder {
    private CloneOptionAddFragment target;

    public CloneOptionAddFragment_ViewBinding(CloneOptionAddFragment target, View source) {
        this.target = target;

        target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
        target.spinnercloneView = Utils.findRequiredViewAsType(source, R.id.spinnerCloneView, "field 'spinnercloneView'", Spinner.class);
    }

    public void unbind() {
        CloneOptionAddFragment target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.dialogtoolbarView = null;
            target.spinnercloneView = null;
        }
    }
}
