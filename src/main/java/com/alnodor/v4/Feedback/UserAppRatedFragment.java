/*
 * Shows the rate-app prompt and reports the user's choice to the host activity through
 * ReviewRequest. The host is captured in onAttach and the two radio buttons are found in
 * onCreateView. onViewCreated then reports false and wires both buttons to one listener, so it
 * depends on the two earlier lifecycle steps having set these fields.
 */
package com.alnodor.v4.Feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.R;
import com.alnodor.v4.common.ReviewRequest;

public class UserAppRatedFragment extends Fragment{

    private FragmentActivity hostActivity;

    private RadioButton reminderLaterButton,rateButton;


    ReviewRequest reviewRequest;


    /**
     * Reports only when a button becomes checked: "remind later" sends false and "rate" sends
     * true, while unchecking either sends nothing.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        switch (buttonView.getId()){

            case R.id.reminde_later:
                if(isChecked){
                    reviewRequest.onRequestResult(false);
                }

                break;
            case R.id.rate:
                if(isChecked){
                    reviewRequest.onRequestResult(true);
                }



        }
    };
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;


        // If the host does not implement ReviewRequest, the cast fails, the exception is swallowed
        // and reviewRequest stays null.
        try {
            reviewRequest = (ReviewRequest) getActivity();
        }catch (Exception e){

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rate_app_layout, container, false);

        try {
            reminderLaterButton = view.findViewById(R.id.reminde_later);
            rateButton = view.findViewById(R.id.rate);
        }catch (Exception e){}

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding on to the activity after it is
        // detached.
        reviewRequest = null;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports false as soon as the view exists, before any button is touched, so the host
        // starts from a not-rated result.
        reviewRequest.onRequestResult(false);
        reminderLaterButton.setOnCheckedChangeListener(checkedChangeListener);
        rateButton.setOnCheckedChangeListener(checkedChangeListener);
    }



}
