/*
 * Builds one question of a dynamic form as a vertical layout. The constructor fills an option map
 * from the parameters, asks the subclass for its input view through createView, and then fills in
 * the question text, a prefilled answer and help text. Subclasses decide how the answer is shown
 * and read back through setAnswer and getAnswer. When the question has dependants, submitAnswer
 * posts the answer ID mapped from selectedKey on the shared event bus, together with the question
 * ID, page number and group answers.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.Answer;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldAnswerOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base view to get info from the user about the answer chosen. There are two important abstract methods that must be
 * handle by the specific child/spec class. First one is {@link #setAnswer(String)} that delegates the (pre) settings of
 * the view based on a chosen answer as a pre-filled value. Second is {@link #getAnswer()} that delegates getting back
 * the choice of the user. Usually involves getting back the text value as a string.
 */
public abstract class MyFormView extends LinearLayout {

    String answerID = "";
    Context context;
    FormQParams formParams;
    ArrayList<String> groupAnswers = new ArrayList<String>();

    HashMap<String, Bitmap> imageBitmaps;
    int pageNumber;
    String questionId;
    View scrolltoView;

    /**
     * Option value used as the key into values when submitAnswer looks up the answer ID to post;
     * this class never assigns it after its initial value.
     */
    String selectedKey = "";

    /**
     * Maps each option's display value to its answer ID in option order; a duplicate option value
     * keeps its first position but takes the last answer ID.
     */
    LinkedHashMap<String, String> values;

    boolean answered = false;

    public MyFormView(Context context, FormQParams formParams) {
        super(context);

        this.formParams = formParams;

        initView(context, formParams);
    }

    private void initView(Context context, FormQParams formParams) {
        this.context = context;

        setOrientation(VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        setQuestion_id(formParams.getQuestion_id());
        setQuestionTag(formParams.getQuestion_id());

        values = new LinkedHashMap<String, String>();

        // A page number of -1 means none, so pageNumber keeps its default of 0.
        if (formParams.getPage_number() != -1) {
            setPagenumber(formParams.getPage_number());
        }

        if (formParams.getAnswerOptions() != null && formParams.getAnswerOptions().size() > 0) {
            for (FieldAnswerOption ao : formParams.getAnswerOptions()) {
                values.put(ao.getOptionValue(), ao.getAnswerID());
            }
        }

        // A single checkbox has no option list here, so the question text itself is added as a key
        // mapped to the question ID.
        if (formParams.getFieldType() != null && formParams.getFieldType().equals("Single Checkbox")) {
            values.put(formParams.getQuestionText(), formParams.getQuestion_id());
        }

        // createView runs inside the superclass constructor, before the subclass's own field
        // initializers run, so a subclass field that has an initializer would overwrite whatever
        // createView stored in it.
        View bview = createView();
        // If createView returns null, scrolltoView stays null and setQuestionText and
        // setQuestionHelpText then do nothing.
        scrolltoView = bview;
        if (bview != null) {
            addView(bview);
        }

        if (formParams.getQuestionText() != null) {
            setQuestionText(formParams.getQuestionText());
        }
        // setAnswer comes after createView so that the subclass's input widget already exists.
        if (formParams.getAnswer() != null) {
            setAnswer(formParams.getAnswer());
        }
        if (formParams.getQuestionhelpText() != null) {
            setQuestionHelpText(formParams.getQuestionhelpText());
        }

    }

    public abstract View createView();

    public abstract String getAnswer();

    public boolean isRequired() {
        return formParams.isRequired();
    }

    public void submitAnswer() {
        // Posts only when other questions depend on this one and at least one option exists; if
        // selectedKey matches no option, the posted answer ID is null.
        if (getFormParams().isHasDependants() && values.size() > 0) {
            AndroidBusProvider.getInstance().post(new Answer(values.get(selectedKey), getQuestion_id(), getPagenumber(), getGroup_answers()));
        }
    }

    public String getAnswerID() {
        return answerID;
    }

    public FormQParams getFormParams() {
        return formParams;
    }

    public ArrayList<String> getGroup_answers() {
        // setGroup_answers can store null, so the getter replaces it with an empty list before
        // returning.
        if (groupAnswers == null) {
            groupAnswers = new ArrayList<String>();
        }

        return groupAnswers;
    }

    public HashMap<String, Bitmap> getImagebitmap() {
        return imageBitmaps;
    }

    public int getPagenumber() {
        return pageNumber;
    }

    public String getQuestion_id() {
        return questionId;
    }

    public View getScrolltoView() {
        return scrolltoView;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public abstract void setAnswer(String answer);

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public void setFormParams(FormQParams formParams) {
        this.formParams = formParams;
    }

    public void setGroup_answers(ArrayList<String> group_answers) {
        this.groupAnswers = group_answers;
    }

    public void setImagebitmap(HashMap<String, Bitmap> imagebitmap) {
        this.imageBitmaps = imagebitmap;
    }

    public void setPagenumber(int pagenumber) {
        this.pageNumber = pagenumber;
    }

    public void setQuestionHelpText(String question_helptxt) {
        if (scrolltoView != null) {
            TextView helpTV = new TextView(context);
            helpTV.setTextColor(ContextCompat.getColor(context, R.color.green));

            int top_margin = (int) context.getResources().getDimension(R.dimen.spinnertop_margin);
            // The same dimension pads the left, top and right sides, with no bottom padding.
            helpTV.setPadding(top_margin, top_margin, top_margin, 0);

            helpTV.setTypeface(null, Typeface.BOLD);
            helpTV.setText(question_helptxt);
            // Inserting at index 0 places the help text above the question view that was added
            // earlier.
            addView(helpTV, 0);
        }
    }

    public void setQuestionTag(String question_id) {
        setTag(question_id);
    }

    public void setQuestionText(String questiontxt) {
        if (scrolltoView != null) {
            // The created view must contain a TextView with the id question; otherwise
            // findViewById returns null and setText throws.
            TextView qtv = (TextView) scrolltoView.findViewById(R.id.question);
            qtv.setText(questiontxt);

            if (isRequired()) {
                // Appends a red asterisk, preceded by a non-breaking space, to mark a required
                // question.
                qtv.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            }
        }
    }

    public void setQuestion_id(String question_id) {
        this.questionId = question_id;
    }

    public void setValues(LinkedHashMap<String, String> values) {
        this.values = values;
    }
}
