/*
 * Read-only text field that opens InputWithChoicesSheetFragment when tapped and fills itself from
 * the SelectionAnswer the sheet posts. It registers on the Otto bus in its constructor and acts
 * only on events whose question id equals its own. It then maps the chosen text to an answer id
 * through values before calling submitAnswer.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.SelectionAnswer;
import com.alnodor.v4.R;

import com.squareup.otto.Subscribe;

public class InputWithSelectionQuestion extends MyFormView {

    View rootView;
    EditText input;
    FragmentActivity activity;

    public InputWithSelectionQuestion(FragmentActivity activity, FormQParams formParams) {
        super(activity, formParams);

        this.activity = activity;

        // Registering on the bus lets getSelection receive the SelectionAnswer events the sheet
        // posts.
        AndroidBusProvider.getInstance().register(this);
        init();
    }

    private void showSheet(View view) {
        Bundle b = new Bundle();
        // values is sent to the sheet serialized under "HashMap", and the sheet lists its keys.
        b.putSerializable("HashMap", values);
        b.putString("question_id", questionId);
        InputWithChoicesSheetFragment f = InputWithChoicesSheetFragment.newInstance(b);
        f.show(activity.getSupportFragmentManager(), "sheet");
    }


    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dynamic_simple_question, null);

        input = (EditText) rootView.findViewById(R.id.simple_answer);
        rootView.findViewById(R.id.edittext).setVisibility(View.GONE);

        return rootView;
    }

    void init(){
        input.setEnabled(formParams.enabled);

        // The field is not focusable and shows no cursor, so a tap opens the sheet instead of
        // starting to type.
        input.setFocusable(false);
        input.setCursorVisible(false);

        // show the choices sheet to pick an answer.
        input.setOnClickListener((View v) -> showSheet(v));

        // Submits whatever text the field holds at construction, looking up its id in values.
        selectedKey = input.getText().toString();
        answerID = values.get(selectedKey);

        setAnswerID(answerID);
        submitAnswer();

    }

    @Override
    public String getAnswer() {
        return input.getText().toString().trim();
    }

    public EditText getEditText() {
        return input;
    }

    @Subscribe
    public void getSelection(SelectionAnswer event) {
        String questionID = event.questionId;
        String answerText = event.answerText;

        // TextUtils.equals accepts null ids. Events for other questions are ignored, since every
        // registered view of this type receives them.
        if (TextUtils.equals(questionID, questionId)) {
            input.setText(answerText);

            // get the answer id for output.
            answerID = values.get(answerText);

            setAnswerID(answerID);
            selectedKey = answerText;
            submitAnswer();
        }
    }

    /**
     * Sets only the text and selectedKey; answerID is not updated and submitAnswer is not called.
     */
    @Override public void setAnswer(String answer) {
        input.setText(answer);
        selectedKey = answer;
    }

    public void setEditText(EditText input) {
        this.input = input;
    }

    public void setInputType(Integer inputType) {
        input.setInputType(inputType);
    }

}
