package com.alnodor.v4.common;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

/**
 * Base of the app's dialog fragments. Subclasses declare their views with ButterKnife @BindView
 * and inflate them in onCreateView; the views are bound here once the view exists, so they are
 * ready right after super.onViewCreated. They stay bound after the view is destroyed: work the
 * fragment started (a background save reading its views) may still run after it is closed.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }
}
