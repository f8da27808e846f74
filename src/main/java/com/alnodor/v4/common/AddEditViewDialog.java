/*
 * Turns on options-menu contributions and keeps the fragment instance across activity recreation,
 * on top of BindViewFragment.
 */
package com.alnodor.v4.common;

import android.os.Bundle;

public class AddEditViewDialog extends BindViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

}
