/*
 * Shows five radio buttons for rating the app and forwards each chosen rating to the hosting
 * activity through ReviewRequest. onAttach captures the activity as ReviewRequest, onCreateView
 * looks up the buttons, and onViewCreated hooks them all to one shared listener, so these
 * lifecycle steps must run in that order before any rating arrives. The top two ratings report
 * satisfied as true and the other three as false, each with its text label. onDetach drops the
 * activity reference again.
 */
package com.alnodor.v4.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.R;

public class AppSatisfactionRequestFragment extends Fragment {
    private FragmentActivity activity;
    private RadioButton exSatisfyButton, verySatisfyButton,
            moderateSatisfyButton, slightlySatisfyButton, notSatisfyButton;
    /**
     * Null when the activity does not implement ReviewRequest, because the failed cast in onAttach
     * is swallowed, and null again after onDetach.
     */
    ReviewRequest reviewRequest;
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only checked events report, so a button being unchecked sends nothing; for example,
            // picking the very_satisfy button calls submitSatisfaction(true, "Very satisfied").
            switch (buttonView.getId()) {
                case R.id.ex_satisfy:
                    if (isChecked) {
                        submitSatisfaction(true,"Extremely satisfied");
                    }
                    break;
                case R.id.very_satisfy:
                    if (isChecked) {
                        submitSatisfaction(true,"Very satisfied");
                    }
                    break;
                case R.id.moderate_satisfy:
                    if (isChecked) {
                        submitSatisfaction(false,"Moderately satisfied");

                    }
                    break;
                case R.id.slightly_satisfy:
                    if (isChecked) {
                        submitSatisfaction(false,"Slightly satisfied");

                    }
                    break;
                case R.id.not_satisfy:
                    if (isChecked) {
                        submitSatisfaction(false,"Not satisfied");

                    }
                    break;

            }
        }
    };



    /**
     * Passes the flag and label straight to the activity, so reviewRequest must already be set,
     * which onAttach does before the later lifecycle callbacks.
     */
    public void submitSatisfaction(boolean isSetUserSatisfied,String message) {
        reviewRequest.onRequestResultWithMessage(isSetUserSatisfied,message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        try {
            reviewRequest = (ReviewRequest) getActivity();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports satisfied with an empty label as soon as the fragment is created, before the
        // user touches any button; it relies on onAttach having already run.
        submitSatisfaction(true,"");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.user_satisify_layout, container, false);
        try {
            exSatisfyButton = (RadioButton) mView.findViewById(R.id.ex_satisfy);
            verySatisfyButton = (RadioButton) mView.findViewById(R.id.very_satisfy);
            moderateSatisfyButton = (RadioButton) mView.findViewById(R.id.moderate_satisfy);
            slightlySatisfyButton = (RadioButton) mView.findViewById(R.id.slightly_satisfy);
            notSatisfyButton = (RadioButton) mView.findViewById(R.id.not_satisfy);
        } catch (Exception ex) {
        }
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        reviewRequest = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields used here are set in onCreateView, which the fragment lifecycle calls first;
        // one listener instance serves all five buttons and dispatches on the view id.
        exSatisfyButton.setOnCheckedChangeListener(checkedChangeListener);
        verySatisfyButton.setOnCheckedChangeListener(checkedChangeListener);
        moderateSatisfyButton.setOnCheckedChangeListener(checkedChangeListener);
        slightlySatisfyButton.setOnCheckedChangeListener(checkedChangeListener);
        notSatisfyButton.setOnCheckedChangeListener(checkedChangeListener);
    }
}
