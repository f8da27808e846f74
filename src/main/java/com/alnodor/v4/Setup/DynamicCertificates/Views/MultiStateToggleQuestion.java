/*
 * Shows the keys of values as the segments of a multi-state toggle button and records the tapped
 * segment as the answer. createView builds the toggle, fills it through setValues and submits the
 * starting state. Each change maps the segment's text back to its id in values and submits it.
 * setAnswer goes the other way and selects the segment whose key matches.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alnodor.v4.R;

import java.util.ArrayList;
import java.util.List;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;

public class MultiStateToggleQuestion extends MyFormView {


    boolean enabled = true;

    public MultiStateToggleQuestion(Context context, FormQParams formParams) {
        super(context, formParams);
    }

    MultiStateToggleButton toggleButton;
    List<String> keys;

    @Override
    public View createView() {

        scrolltoView = LayoutInflater.from(context).inflate(R.layout.dynamic_toggletripple, null);

        toggleButton = (MultiStateToggleButton) scrolltoView.findViewById(R.id.mstb_multi_id);
        toggleButton.setEnabled(formParams.enabled);

        toggleButton.setBackgroundResource(R.drawable.toggle_yes);

        toggleButton.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {

                // Forwards to the outer method, because the bare name would resolve to this
                // listener's own onValueChanged and call itself.
                MultiStateToggleQuestion.this.onValueChanged(position);

            }
        });

        setValues();

        // keys is built from the same unchanged map as toggleKeys, so its indexes line up with the
        // toggle's segments.
        keys = new ArrayList(values.keySet());
        submitAnswer();


        // When the form is disabled, each child button is turned off too; the cast is guarded in
        // case a child is not a Button.
        if (!formParams.enabled){
            for (int i=0; i<toggleButton.getChildCount();i++){

                try {
                    ((Button)(toggleButton.getChildAt(i))).setEnabled(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
                scrolltoView.setEnabled(false);

            }
        }

        return scrolltoView;
    }

    void onValueChanged(int pos) {
        CharSequence[] keys = toggleButton.getTexts();

        // The segment's label is looked up in values to get the answer id.
        selectedKey = keys[pos].toString();
        answerID = values.get(selectedKey);

        setAnswerID(answerID);
        submitAnswer();

    }

    @Override
    public String getAnswer() {
        return selectedKey;
    }

    @Override public void setAnswer(String answer) {
        try{
            // An answer that is not in keys gives index -1, and any exception thrown by setValue
            // is logged.
            toggleButton.setValue(keys.indexOf(answer));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    List<String> toggleKeys;

    public void setValues() {
        toggleKeys = new ArrayList<>();
        if (values.size() > 0
                && values != null) {
            for (String key : values.keySet()) {
                toggleKeys.add(key);
            }
        }
        // With no keys the toggle is hidden but still gets an empty element list, and the map is
        // stored as the view's tag.
        if (toggleKeys == null || toggleKeys.size() == 0) {
            toggleButton.setVisibility(View.GONE);
        }
        toggleButton.setElements(toggleKeys, 0);
        toggleButton.setTag(values);
    }

}
