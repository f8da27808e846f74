/*
 * Asks a question answered with one line of text and returns the trimmed text as the answer.
 * createView inflates the layout, hides its simple_answer view and stores rootView, which
 * initViews then needs.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alnodor.v4.R;

public class SimpleInputQuestion extends MyFormView {

    View rootView;
    EditText editText;

    public SimpleInputQuestion(Context context, FormQParams formParams) {
        super(context, formParams);
        initViews();
    }


    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dynamic_simple_question, null);
        editText = rootView.findViewById(R.id.edittext);
        rootView.findViewById(R.id.simple_answer).setVisibility(View.GONE);
        return rootView;
    }

    void initViews(){
        editText = rootView.findViewById(R.id.edittext);
        editText.setEnabled(formParams.enabled);

        // The text box is hidden for the field type "Plain Text", matched with exact case, and for
        // "Radio" or "Checkbox", matched in any case.
        if(getFormParams().getFieldType().equals("Plain Text")
                || getFormParams().getFieldType().equalsIgnoreCase("Radio")
                || getFormParams().getFieldType().equalsIgnoreCase("Checkbox") )
            editText.setVisibility(View.GONE);
    }

    @Override
    public String getAnswer() {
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
     * Passing true does nothing, so this method can only lock the field. Input type 0 also means
     * no text input type, so the field no longer takes typed text.
     */
    public void setEditable(boolean isEditable) {
        if(!isEditable){
            editText.setEnabled(false);
            editText.setInputType(0);
        }
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }
    public void setInputType(Integer inputType) {
        editText.setInputType(inputType);
    }
}
