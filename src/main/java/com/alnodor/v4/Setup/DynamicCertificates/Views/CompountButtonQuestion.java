/*
 * Presents a question's options as a group of compound buttons and keeps the answer, answer ID and
 * group answers in step with which entries are checked. setupOptions builds keyList and
 * indexToValue from the inherited values map in its iteration order. It then configures the group,
 * disables the buttons when the form is disabled, attaches the selection listener and restores
 * earlier checks. Each handled check change updates the answer fields and then calls submitAnswer.
 * getAnswer and isValueChecked read the group's checked positions back, so positions must line up
 * with keyList order.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.helpers.CompoundButtonGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CompountButtonQuestion extends MyFormView {

    View formView;

    /**
     * Maps a position in keyList to the value stored for that key; isValueChecked resolves checked
     * positions through it.
     */
    LinkedHashMap<Integer, String> indexToValue;
    List<String> valueList;
    LinkedHashMap<String, String> valueMap;
    CompoundButtonGroup buttonGroup;
    /**
     * Entry labels in values iteration order; checked position i always refers to keyList.get(i).
     */
    List<String> keyList;
    private boolean multiAnswer = false;
    /**
     * Saved per-entry statuses from the form params; restoreSelection checks the entry at the same
     * iteration position when its status is non-empty.
     */
    LinkedHashMap<String, String> checkboxValues;

    public CompountButtonQuestion(Context context, FormQParams formParams, boolean multiAnswer) {
        super(context, formParams);
        this.multiAnswer = multiAnswer;
        this.checkboxValues = formParams.getCheckbox_values();
        setupOptions();
    }

    @Override
    public View createView() {
        formView = LayoutInflater.from(context).inflate(R.layout.dynamic_radiogroup, null);
        buttonGroup = formView.findViewById(R.id.compoundgroup);
        valueList = new ArrayList<>(values.values());
        return formView;
    }

    void setupOptions() {
        indexToValue = new LinkedHashMap<>();
        valueMap = new LinkedHashMap<>();
        keyList = new ArrayList<>();
        // pos follows insertion order, e.g. values {"Yes"->"1", "No"->"2"} give indexToValue
        // {0->"1", 1->"2"} and keyList ["Yes", "No"].
        int pos = 0;
        for (String key : values.keySet()) {
            indexToValue.put(pos, values.get(key));
            keyList.add(key);
            pos++;
        }

        // With no values the group gets no entries, but it still has its enabled state, listener
        // and restore applied below.
        if (values.size() > 0) {
            buttonGroup.setEntries(keyList);
            // When multiAnswer is false the group is switched to check boxes before reset.
            if (multiAnswer == false) {
                buttonGroup.setCompoundType(CompoundButtonGroup.CompoundType.CHECK_BOX);
            }
            buttonGroup.reset();
        }
        buttonGroup.setEnabled(formParams.enabled);
        if (!formParams.enabled) {
            // Each child is cast to a LinearLayout so its inner buttons can be disabled; a child
            // of another type throws ClassCastException, which is printed so the loop goes on to
            // the next child.
            for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                try {
                    LinearLayout widget = (LinearLayout) buttonGroup.getChildAt(i);
                    for (int k = 0; k < widget.getChildCount(); k++) {
                        widget.getChildAt(k).setEnabled(false);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                formView.setEnabled(false);
            }
            setEnabled(false);
        }

        buttonGroup.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {
            @Override
            public void onButtonSelected(int index, String item, boolean isChecked) {
                // On a disabled form the change is not recorded and nothing is submitted.
                if (!formParams.enabled) {
                    setEnabled(false);
                } else {
                    // Checking "All" checks every other entry
                    if (item.equalsIgnoreCase("All") && !multiAnswer) {
                        if (isChecked) {
                            List<Integer> indexes = new ArrayList<>();
                            // The answer becomes the "All" label, while setAnswerID runs once per
                            // other key, so the ID left is the last key other than "All" in
                            // keyList order.
                            setAnswer(item);
                            if (keyList != null && keyList.size() > 0) {
                                for (int i = 0; i < keyList.size(); i++) {
                                    if (!keyList.get(i).equals(item)) {
                                        indexes.add(i);
                                        setAnswerID(keyList.get(i));
                                    }
                                }
                                buttonGroup.setCheckedPositions(indexes);
                            }
                        } else {
                            // Unchecking "All" clears every check through reset.
                            buttonGroup.reset();
                        }
                    } else {
                        if (isChecked) {
                            setAnswer(item);
                            setAnswerID(values.get(item));
                            if (multiAnswer) {
                                groupAnswers = null;
                            }

                            // The stored value, not the label, goes into the group answers, and
                            // unchecking removes the first equal value.
                            ArrayList<String> group = getGroup_answers();
                            group.add(values.get(item));
                            setGroup_answers(group);
                        } else {
                            // Unchecking any entry clears the single answer and ID, even when
                            // other entries stay checked.
                            setAnswer("");
                            setAnswerID("");
                            ArrayList<String> group = getGroup_answers();
                            group.remove(values.get(item));
                            setGroup_answers(group);
                        }
                    }
                    // Runs after every handled change, including both "All" branches.
                    submitAnswer();
                }
            }
        });

        restoreSelection();
    }

    // Returns whether the given value belongs to a checked entry
    public boolean isValueChecked(String valueToCheck) {
        // Compares values through indexToValue, e.g. checked positions [1] with {0->"1", 1->"2"}
        // return true for "2" and false for "1".
        for (int i = 0; i < buttonGroup.getCheckedPositions().size(); i++) {
            if (indexToValue.get(buttonGroup.getCheckedPositions().get(i)).equals(valueToCheck)) {
                return true;
            } else {
                continue;
            }
        }
        return false;
    }

    @Override
    public String getAnswer() {
        try {
            List<Integer> allPositions = buttonGroup.getCheckedPositions();
            // Starts from the saved answer, so with nothing checked that answer is returned
            // unchanged.
            selectedKey = formParams.getAnswer();
            for (int i = 0; i < allPositions.size(); i++) {
                // Only the last checked position counts: positions [0, 2] with keyList ["A", "B",
                // "C"] give "C". Any exception is reported to Bugsnag and the value reached so far
                // is returned.
                selectedKey = keyList.get(allPositions.get(i));
            }
        } catch (Exception e) {
            Bugsnag.notify(e);
        }
        return selectedKey;
    }

    void getAnswerMap() {
    }

    void restoreSelection() {
        List<Integer> indexes = new ArrayList<>();

        // Any non-empty status counts as checked whatever its text, e.g. {a:"x", b:"", c:"y"}
        // gives positions [0, 2].
        if (checkboxValues != null && checkboxValues.size() > 0) {
            int i = 0;
            for (String key : checkboxValues.keySet()) {
                String themeStatus = checkboxValues.get(key);
                if (!themeStatus.equals("")) {
                    indexes.add(i);
                }
                i++;
            }
            buttonGroup.setCheckedPositions(indexes);
        }
        // The same indexes list is reused, so the final setCheckedPositions applies both the
        // status positions and the selectedKey match.
        if (keyList != null && keyList.size() > 0) {
            ArrayList<String> ids = getGroup_answers();
            for (int i = 0; i < keyList.size(); i++) {
                if (keyList.get(i).equals(selectedKey)) {
                    indexes.add(i);
                    setAnswerID(values.get(selectedKey));
                    // Only in multiAnswer mode is the restored value also added to the group
                    // answers.
                    if (multiAnswer) {
                        ids.add(values.get(selectedKey));
                    }
                }
            }
            setGroup_answers(ids);
            buttonGroup.setCheckedPositions(indexes);
        }
        // Called even when nothing was restored.
        submitAnswer();
    }

    @Override
    public void setAnswer(String answer) {
        // Only stores the key; the checked buttons are not changed.
        this.selectedKey = answer;
    }
}
