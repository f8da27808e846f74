/*
 * Offers a question's answer options in a searchable spinner, with a localized "select"
 * placeholder at position 0 ahead of the option values in their given order. createView inflates
 * the layout and calls setupSpinner, which fills the adapter and hooks a listener. That listener
 * stores the chosen text as selectedKey, looks up its ID in values and submits. getAnswer treats
 * position 0 as no answer, and setAnswer selects by matching text.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldAnswerOption;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

public class DropDownQuestion extends MyFormView {

    View formView;

    SearchableSpinner spinner;
    List<String> options;

    public DropDownQuestion(Context context, FormQParams formParams) {
        super(context, formParams);
    }

    private void setupSpinner() {
        options = new ArrayList<>();
        options.add(context.getString(R.string.selectTitle));
        // With no answer options the spinner is hidden and no listener is attached.
        if (formParams.getAnswerOptions() != null && formParams.getAnswerOptions().size() > 0) {
            for (FieldAnswerOption f : formParams.getAnswerOptions()) {
                options.add(f.getOptionValue());
            }

            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_spinner_item, options);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setEnabled(formParams.enabled);
            try {
                // Right after setAdapter the selection is normally the placeholder, so selectedKey
                // starts as its text.
                if (spinner.getSelectedItem() != null) {
                    selectedKey = (String) spinner.getSelectedItem();
                }
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the placeholder also runs this path, storing its text and
                        // submitting.
                        selectedKey = (String) spinner.getItemAtPosition(position);
                        setAnswerID(values.get(selectedKey));
                        submitAnswer();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // With no saved answer the answer ID is preset from the first real option, while
                // the spinner still shows the placeholder.
                if(formParams.getAnswer() == null){
                    setAnswerID(values.get(formParams.getAnswerOptions().get(0).getOptionValue()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView() {
        formView = LayoutInflater.from(context).inflate(R.layout.dynamic_spinner, null);
        spinner = formView.findViewById(R.id.spinner);
        setupSpinner();
        return formView;
    }

    @Override
    public String getAnswer() {
        // Reading the answer on the placeholder also clears selectedKey and answerID.
        if (spinner.getSelectedItemPosition() == 0) {
            selectedKey = "";
            answerID = "";
            return "";
        } else {
            return (String) spinner.getSelectedItem();
        }
    }

    @Override
    public void setAnswer(String answer) {
        try {
            // Matching is exact and case-sensitive; text not in options gives -1, which is passed
            // to setSelection unchanged.
            int pos = options.indexOf(answer);
            spinner.setSelection(pos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
