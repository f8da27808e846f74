/*
 * Shows a read-only text field whose value is picked from a bottom sheet of choices, with the
 * choices loaded from the database for one certificate lookup and field option id. The constructor
 * registers the instance on the Otto bus, wires the click that opens
 * InputWithChoicesSheetFragment, and loads the options. The sheet's choice comes back as a
 * SelectionAnswer event, which getSelection turns into the field text and the answer ID. values
 * ends up mapping each option text to its order as a string.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.SelectionAnswer;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DynamicListQuestion extends MyFormView {


    EditText editText;
    FragmentActivity activity;
    View rootView;
    /**
     * Key used to restrict the view query that loads the options.
     */
    int certificateLookupId;

    public DynamicListQuestion(FragmentActivity context, FormQParams formParams, int certificateLookupId, String fieldOptionId) {
        super(context, formParams);
        activity = context;
        // Registration lets getSelection receive SelectionAnswer events from the sheet.
        AndroidBusProvider.getInstance().register(this);
        setupClickListener();
        this.certificateLookupId = certificateLookupId;
        this.fieldOptionId = fieldOptionId;
        getDefaultList();
    }

    /**
     * Parsed as an int when matching list entries; a non-numeric id throws inside the per-row
     * catch, so no options load.
     */
    String fieldOptionId;

    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dynamic_simple_question, null);
        editText = rootView.findViewById(R.id.edittext);
        rootView.findViewById(R.id.simple_answer).setVisibility(View.GONE);
        return rootView;
    }

    void setupClickListener() {
        // Not focusable and with no cursor, so a tap opens the sheet instead of the keyboard.
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arg = new Bundle();
                // The sheet gets the full values map and this questionId, which getSelection later
                // matches against the returned event.
                arg.putSerializable("HashMap", values);
                arg.putString("question_id", questionId);
                InputWithChoicesSheetFragment bottomSheetFragment = InputWithChoicesSheetFragment.newInstance(arg);
                bottomSheetFragment.show(activity.getSupportFragmentManager(), "sheet");
            }
        });
    }

    @Override
    public String getAnswer() {
        return editText.getText().toString().trim();
    }

    public int getCertificatelookup_id() {
        return certificateLookupId;
    }

    void getDefaultList() {
        try {
            // The TreeMap is keyed by order, so options come out in ascending order. For example,
            // orders 2 and 1 with values "B" and "A" give "A", "B". Values with an equal order are
            // kept in the order read, and a missing or unreadable order counts as 0.
            Map<Integer, List<String>> dropdownValueMap = new TreeMap<>();
            // The view name comes from JobViews, and the query only returns rows whose keys are
            // built from certificateLookupId.
            String viewMango = JobViews.getJobViews();
            com.couchbase.lite.View dataView = GeneralMethods.getDatabase().getExistingView(viewMango);
            Query dataViewQuery = dataView.createQuery();
            List<Object> keys = GeneralMethods.makeStringKey(certificateLookupId);
            dataViewQuery.setKeys(keys);
            QueryEnumerator queryRows = dataViewQuery.run();
            while (queryRows.hasNext()) {
                try {
                    QueryRow row = queryRows.next();
                    Document document = row.getDocument();
                    Map<String, Object> properties = document.getProperties();
                    Map<String, Object> fieldOptions;
                    fieldOptions = (Map<String, Object>) properties.get("fieldoptions");
                    if (fieldOptions != null && fieldOptions.size() > 0) {
                        ArrayList<Map<String, Object>> fieldOptionList = (ArrayList<Map<String, Object>>) fieldOptions.get("fieldoptionlist");
                        if(fieldOptionList != null){
                            for (Map<String, Object> field : fieldOptionList) {
                                // The id must be stored as an Integer; any other type throws, and
                                // the rest of that row is skipped.
                                int id = (int) field.get("id");
                                if (id == Integer.parseInt(fieldOptionId)) {
                                    ArrayList<HashMap<String, Object>> fieldOptionValues = (ArrayList<HashMap<String, Object>>) field.get("options");
                                    if (fieldOptionValues != null && fieldOptionValues.size() > 0) {
                                        for (HashMap<String, Object> entry : fieldOptionValues) {
                                            String value = (String) entry.get("value");
                                            Integer order = 0;
                                            try {
                                                order = GeneralMethods.toInteger(entry.get("order"));
                                            } catch (Exception ex) {
                                            }
                                            List<String> sameOrder = dropdownValueMap.get(order);
                                            if (sameOrder == null) {
                                                sameOrder = new ArrayList<>();
                                                dropdownValueMap.put(order, sameOrder);
                                            }
                                            sameOrder.add(value);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                // values is rebuilt from the accumulated map after every row, so after the loop it
                // holds the options of all matched rows. A value under two orders keeps its first
                // slot but takes the later order, e.g. "A" at orders 1 and 3 gives "A"->"3". With
                // no rows values is never rebuilt.
                values = new LinkedHashMap<>();
                for (Map.Entry<Integer, List<String>> entry : dropdownValueMap.entrySet()) {
                    String order = String.valueOf(entry.getKey());
                    for (String value : entry.getValue()) {
                        values.put(value, order);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public EditText getEditText() {
        return editText;
    }

    @Subscribe
    public void getSelection(SelectionAnswer selectionAnswer) {
        // Compared by content, so any equal id string matches. The event's questionId
        // field is the text that gets shown.
        if (questionId != null && questionId.equals(selectionAnswer.answerText)) {
            editText.setText(selectionAnswer.questionId);
            // The answer ID is the option's order string from values, e.g. "2"; text not in values
            // gives null.
            setAnswerID(values.get(selectionAnswer.questionId));
        }
    }

    @Override
    public void setAnswer(String answer) {
        // Only the shown text changes; the answer ID keeps its earlier value.
        editText.setText(answer);
    }

    public void setCertificatelookup_id(int certificatelookup_id) {
        this.certificateLookupId = certificatelookup_id;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setInputType(Integer inputType) {
        // Sets the input type on a field that taps never focus.
        editText.setInputType(inputType);
    }
}
