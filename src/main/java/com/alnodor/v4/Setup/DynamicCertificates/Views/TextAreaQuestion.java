/*
 * Asks a question answered with multi-line text and returns the trimmed text as the answer.
 * createView inflates the layout, hides its answer and simple_answer views and binds editText.
 * initViews then only enables or disables editText from the form parameters.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alnodor.v4.R;

public class TextAreaQuestion extends MyFormView {

    View rootView;
    EditText editText;

    public TextAreaQuestion(Context context, FormQParams formParams) {
        super(context, formParams);
        initViews();
    }


    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dynamic_textarea_question, null);
        editText = rootView.findViewById(R.id.edittext);
        rootView.findViewById(R.id.answer).setVisibility(View.GONE);
        rootView.findViewById(R.id.simple_answer).setVisibility(View.GONE);
        return rootView;
    }

    void initViews(){
        editText.setEnabled(formParams.enabled);
    }

    @Override
    public String getAnswer() {
        // Trimming removes leading and trailing spaces and line breaks, so an answer made only of
        // blank lines comes back empty.
        return editText.getText().toString().trim();
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void setAnswer(String string) {
        editText.setText(string);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }


    /**
     * A null Integer throws when it is unboxed for the int parameter.
     */
    public void setInputType(Integer inputType) {
        editText.setInputType(inputType);
    }

    public void setMinimumLines(Integer minimumLines) {
        editText.setMinLines(minimumLines);
    }

    public void setAnswerText(String string) {
        editText.setText(string);
    }
}
