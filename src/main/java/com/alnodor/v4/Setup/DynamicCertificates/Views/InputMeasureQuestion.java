/*
 * Edits a measurement as a quantity text field plus a unit spinner filled from the units list
 * given to the constructor. getAnswer returns only the trimmed quantity; the unit is read
 * separately through getMeasurementUnit. Stored values from measurementValues are restored at
 * construction.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;

import java.util.LinkedHashMap;
import java.util.List;

public class InputMeasureQuestion extends MyFormView {

    public InputMeasureQuestion(Context context, FormQParams formParams, List<String> units) {
        super(context, formParams);

        // units is assigned after super, and setupUnitSpinner then fills the spinner that
        // createView bound, so these steps must stay in this order.
        this.units = units;

        setupUnitSpinner();
        if (formParams.getMeasurement_values()!=null){
            setAnswer(formParams.getMeasurement_values());
        }
    }

    EditText quantityInput;
    Spinner unitSpinner;
    List<String> units;

    View rootView;

    @Override
    public View createView() {

        rootView = LayoutInflater.from(context).inflate(R.layout.dynamic_input_withmeasure, null);

        quantityInput = (EditText) rootView.findViewById(R.id.input);
        unitSpinner = (Spinner) rootView.findViewById(R.id.measurementunit);

        return rootView;
    }

    /**
     * A null or empty units list leaves the spinner without an adapter, and getMeasurementUnit
     * then returns an empty string.
     */
    void setupUnitSpinner() {
        if (units != null && units.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, units);

            adapter.setDropDownViewResource(R.layout.measurement_spinner_item);
            unitSpinner.setAdapter(adapter);
        }
    }

    @Override
    public String getAnswer() {
        return quantityInput.getText().toString().trim();
    }

    public EditText getEditText() {
        return quantityInput;
    }

    public String getMeasurementUnit() {
        return unitSpinner.getSelectedItem() != null ? unitSpinner.getSelectedItem().toString() : "";
    }

    @Override public void setAnswer(String answer) {
        quantityInput.setText(DBHelper.nullToEmpty(answer));
    }

    public void setEditText(EditText quantityInput) {
        this.quantityInput = quantityInput;
    }

    public void setInputType(Integer inputType) {
        quantityInput.setInputType(inputType);
    }

    /**
     * Only keys that are present are applied. The unit is matched by its exact text in units, and
     * that index becomes the spinner's selection.
     */
    public void setAnswer(LinkedHashMap<String, String > answerMapValues) {

        if (answerMapValues.get("quantity")!=null){

            quantityInput.setText(answerMapValues.get("quantity"));
        }

        if (answerMapValues.get("measurementunit")!=null && units != null){
            int position = units.indexOf(answerMapValues.get("measurementunit"));
            unitSpinner.setSelection(position);
        }
    }
}
