/*
 * Collects written feedback along with a category chosen from idea, question and bug radio
 * buttons. onCreateView finds the text box and the buttons, and onViewCreated attaches one shared
 * listener to all three. The listener records the category in public static flags and takes a
 * trimmed snapshot of the text, and getFeedback returns the text as currently typed.
 */
package com.alnodor.v4.Feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.R;
import com.alnodor.v4.common.ReviewRequest;

public class UserDetailedFeedbackFragment extends Fragment {

    private FragmentActivity hostActivity;

    private RadioButton ideaButton,questionButton,bugButton;

    private EditText feedbackInput;

    ReviewRequest reviewRequest;

    /**
     * These are static, so the selection outlives this fragment and is seen by every instance; the
     * boxed values are null until the first check.
     */
    public static Boolean bugSelected,ideaSelected,questionSelected;


    public String feedback="";


    /**
     * Reads the box's current text without trimming and overwrites the stored value, unlike the
     * listener, which trims.
     */
    public String getFeedback() {
        feedback = feedbackInput.getText().toString();
        return feedback;
    }

    /**
     * Fires on uncheck as well as check. Uncheck callbacks are ignored, so the flag for the button
     * that became checked is the one that is true.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        if (!isChecked) return;

        // Clearing all three flags first leaves exactly one flag true after a known button is
        // checked, so checking bug after idea gives bug true and idea false.
        bugSelected = false;
        ideaSelected = false;
        questionSelected = false;
        // If the text box was not found, the read throws, the exception is swallowed and feedback
        // keeps its previous value.
        try {
            feedback = feedbackInput.getText().toString().trim();
        }catch (Exception e){

        }

        switch (buttonView.getId()){

            case R.id.question:
                questionSelected = true;
               break;
            case R.id.bug:
                bugSelected = true;

                break;
            case R.id.idea:
                ideaSelected = true;
                break;



        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;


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

        View view = inflater.inflate(R.layout.user_feedback_layout, container, false);

        try {
            feedbackInput = view.findViewById(R.id.feedbackValue);

            ideaButton = view.findViewById(R.id.idea);
            questionButton = view.findViewById(R.id.question);
            bugButton = view.findViewById(R.id.bug);

        }catch (Exception e){}

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        reviewRequest = null;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


       // These calls rely on onCreateView having found all three buttons.
       ideaButton.setOnCheckedChangeListener(checkedChangeListener);
       bugButton.setOnCheckedChangeListener(checkedChangeListener);
       questionButton.setOnCheckedChangeListener(checkedChangeListener);





    }


}
