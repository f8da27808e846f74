package com.alnodor.v4.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

/**
 * Base of the app's dialog fragments. Subclasses declare their views with ButterKnife @BindView
 * and inflate them in onCreateView; the views are bound here once the view exists, so they are
 * ready right after super.onViewCreated. They stay bound after the view is destroyed: work the
 * fragment started (a background save reading its views) may still run after it is closed.
 * Shown as a dialog, its window spans the screen's width, so that its toolbar actions and rows
 * show whatever the width of its text.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
