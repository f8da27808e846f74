/*
 * A number-entry question built from the shared text-area layout: it hides two other widgets in
 * that layout, keeps the answer EditText, and returns its trimmed text as the answer.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alnodor.v4.R;

public class NumberQuestion extends MyFormView {

    EditText editText;
    View inflatedView;

    protected NumberQuestion(Context context, FormQParams formParams) {
        super(context, formParams);
    }

    @Override
    public View createView() {
        // Inflated with no parent; the base constructor adds the returned view to this layout.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.dynamic_textarea_question, null);
        editText = (EditText) inflatedView.findViewById(R.id.answer);
        inflatedView.findViewById(R.id.edittext).setVisibility(View.GONE);
        inflatedView.findViewById(R.id.simple_answer).setVisibility(View.GONE);
        return inflatedView;
    }

    @Override
    public String getAnswer() {
        // Surrounding whitespace is removed, so an input of "  12 " yields "12".
        return editText.getText().toString().trim();
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void setAnswer(String answer) {
        editText.setText(answer);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * The Integer is unboxed, so passing null throws; the value is an Android InputType flag
     * combination.
     */
    public void setInputType(Integer typeNumber) {
        editText.setInputType(typeNumber);
    }

    public void setMinimumLines(Integer numberOfLines) {
        editText.setMinLines(numberOfLines);
    }

}
