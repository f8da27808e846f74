/*
 * Shows a static warning screen: newInstance builds the fragment with no arguments, and
 * onCreateView inflates the multipleusers_intro2 layout. No other lifecycle callback adds state or
 * logic.
 */
package com.alnodor.v4.Diary.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.R;

/**
 *
 *   Warning fragment
 */



public class MultipleUsersWarningFragment extends Fragment {

    public MultipleUsersWarningFragment() {
        // Required empty public constructor
    }


    public static MultipleUsersWarningFragment newInstance() {
        return new MultipleUsersWarningFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false so the fragment manager attaches the view itself; container is
        // still used to give the root view its layout parameters.
        return inflater.inflate(R.layout.multipleusers_intro2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



    }



}
