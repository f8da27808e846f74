/*
 * Copies each view of the diary event add/edit layout into the matching field of
 * DiaryNormalEventAddEditFragment, and clears those fields again on unbind. The constructor takes
 * the fragment and the inflated root view, looks up every id under that root and assigns the typed
 * view, so the fragment's fields hold views only between this constructor and unbind. It follows
 * ButterKnife's Unbinder contract, and target records whether the bindings are still live: it is
 * non-null after construction and null after the first unbind. Because this class assigns the
 * fields directly, every bound field in the fragment must stay visible to this package.
 */
package com.alnodor.v4.Diary.Fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

public class DiaryNormalEventAddEditFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled. unbind sets it to null, which is how a second unbind
     * is detected and rejected.
     */
    private DiaryNormalEventAddEditFragment target;

    /**
     * Must run after the layout is inflated, because every lookup searches the passed view's
     * hierarchy. None of the lookups is optional: the first id that is missing from the layout, or
     * that holds a view of another class, makes ButterKnife throw, and no later field is assigned.
     */
    public DiaryNormalEventAddEditFragment_ViewBinding(DiaryNormalEventAddEditFragment diaryNormalEventAddEditFragment, View view) {
        this.target = diaryNormalEventAddEditFragment;
        // The quoted field text is used only in ButterKnife's error message. The field name and
        // the id differ here (spinnerdatelayout reads dateLayout), so renaming either side means
        // editing this line.
        diaryNormalEventAddEditFragment.spinnerdatelayout = Utils.findRequiredViewAsType(view, R.id.dateLayout, "field 'spinnerdatelayout'", RelativeLayout.class);
        diaryNormalEventAddEditFragment.starttimelayout = Utils.findRequiredViewAsType(view, R.id.starttimelayout, "field 'starttimelayout'", LinearLayout.class);
        // endtimelayoutView reads the endtimelayout id, while endlayoutView further down reads a
        // separate endlayout id. These are two distinct views.
        diaryNormalEventAddEditFragment.endtimelayoutView = Utils.findRequiredViewAsType(view, R.id.endtimelayout, "field 'endtimelayoutView'", LinearLayout.class);
        // The id is spelled specialeventlayot, and the layout must use that exact spelling for
        // this lookup to succeed.
        diaryNormalEventAddEditFragment.specialeventlayout = Utils.findRequiredViewAsType(view, R.id.specialeventlayot, "field 'specialeventlayout'", LinearLayout.class);
        diaryNormalEventAddEditFragment.intervallayout = Utils.findRequiredViewAsType(view, R.id.intervallayout, "field 'intervallayout'", LinearLayout.class);
        // The date text is found under spinnerDateText, not a date-named id, so trace it in the
        // layout by its id rather than by the field name.
        diaryNormalEventAddEditFragment.datetextView = Utils.findRequiredViewAsType(view, R.id.spinnerDateText, "field 'datetextView'", TextView.class);
        diaryNormalEventAddEditFragment.startTimeView = Utils.findRequiredViewAsType(view, R.id.starttimevalue, "field 'startTimeView'", TextView.class);
        diaryNormalEventAddEditFragment.endTimeView = Utils.findRequiredViewAsType(view, R.id.endtimevalue, "field 'endTimeView'", TextView.class);
        // The exact-time control is bound as SwitchCompat. If the layout switches to another
        // widget class, the typed lookup fails at bind time.
        diaryNormalEventAddEditFragment.exacttimeswitchbuttonView = Utils.findRequiredViewAsType(view, R.id.exacttimeSwitch, "field 'exacttimeswitchbuttonView'", SwitchCompat.class);
        // mDescription and mNotes are the editable inputs. descriptionView below is the TextView
        // label and is bound separately.
        diaryNormalEventAddEditFragment.mDescription = Utils.findRequiredViewAsType(view, R.id.descriptionValue, "field 'mDescription'", EditText.class);
        diaryNormalEventAddEditFragment.mNotes = Utils.findRequiredViewAsType(view, R.id.engineernotesValue, "field 'mNotes'", EditText.class);
        diaryNormalEventAddEditFragment.descriptionView = Utils.findRequiredViewAsType(view, R.id.descriptionText, "field 'descriptionView'", TextView.class);
        diaryNormalEventAddEditFragment.engineernameView = Utils.findRequiredViewAsType(view, R.id.engineernametext, "field 'engineernameView'", TextView.class);
        // Three spinners are bound in this block: engineer, duration and interval. Only the view
        // references are set; this class attaches no adapter or listener to them.
        diaryNormalEventAddEditFragment.spinner_engineernameView = Utils.findRequiredViewAsType(view, R.id.engineerNameSpinner, "field 'spinner_engineernameView'", Spinner.class);
        diaryNormalEventAddEditFragment.durationSpinnerView = Utils.findRequiredViewAsType(view, R.id.durationSpinner, "field 'durationSpinnerView'", Spinner.class);
        diaryNormalEventAddEditFragment.durationView = Utils.findRequiredViewAsType(view, R.id.durationtext, "field 'durationView'", TextView.class);
        diaryNormalEventAddEditFragment.spinnerintervalView = Utils.findRequiredViewAsType(view, R.id.intervalSpinner, "field 'spinnerintervalView'", Spinner.class);
        diaryNormalEventAddEditFragment.startlayoutView = Utils.findRequiredViewAsType(view, R.id.startlayout, "field 'startlayoutView'", LinearLayout.class);
        diaryNormalEventAddEditFragment.endlayoutView = Utils.findRequiredViewAsType(view, R.id.endlayout, "field 'endlayoutView'", LinearLayout.class);
        diaryNormalEventAddEditFragment.durationlayout = Utils.findRequiredViewAsType(view, R.id.durationlayout, "field 'durationlayout'", LinearLayout.class);
        // specialeventbox is a SwitchCompat despite its name, and it is bound to the specialevent
        // id.
        diaryNormalEventAddEditFragment.specialeventbox = Utils.findRequiredViewAsType(view, R.id.specialevent, "field 'specialeventbox'", SwitchCompat.class);
        diaryNormalEventAddEditFragment.engineerLinearView = Utils.findRequiredViewAsType(view, R.id.engineer_layout, "field 'engineerLinearView'", LinearLayout.class);
        // This starts the engineer-notification group: the notify switch, the method and send
        // labels and spinners, the subject and message inputs, and their layouts.
        diaryNormalEventAddEditFragment.notifyengineerValue = Utils.findRequiredViewAsType(view, R.id.notifyengineerValue, "field 'notifyengineerValue'", SwitchCompat.class);
        diaryNormalEventAddEditFragment.engineermethodView = Utils.findRequiredViewAsType(view, R.id.engineermethodView, "field 'engineermethodView'", TextView.class);
        diaryNormalEventAddEditFragment.sendnotificationView = Utils.findRequiredViewAsType(view, R.id.sendnotificationView, "field 'sendnotificationView'", TextView.class);
        diaryNormalEventAddEditFragment.engineersubjectView = Utils.findRequiredViewAsType(view, R.id.engineersubjectView, "field 'engineersubjectView'", TextView.class);
        diaryNormalEventAddEditFragment.engineerMessageView = Utils.findRequiredViewAsType(view, R.id.engineerMessageView, "field 'engineerMessageView'", TextView.class);
        diaryNormalEventAddEditFragment.spinnerengineermethodView = Utils.findRequiredViewAsType(view, R.id.engineermethodspinnerView, "field 'spinnerengineermethodView'", Spinner.class);
        diaryNormalEventAddEditFragment.mEngineermessageValue = Utils.findRequiredViewAsType(view, R.id.engineermessageValue, "field 'mEngineermessageValue'", EditText.class);
        diaryNormalEventAddEditFragment.mEngineerSubjectValue = Utils.findRequiredViewAsType(view, R.id.engineersubjectValue, "field 'mEngineerSubjectValue'", EditText.class);
        diaryNormalEventAddEditFragment.sendnotificationspinnerView = Utils.findRequiredViewAsType(view, R.id.sendnotificationspinnerView, "field 'sendnotificationspinnerView'", Spinner.class);
        // The id enginnernotificationlayout is spelled differently from the field it feeds,
        // engineernotificationlayout. engineernotificationLayoutView, a few lines down, is a
        // different view with its own id.
        diaryNormalEventAddEditFragment.engineernotificationlayout = Utils.findRequiredViewAsType(view, R.id.enginnernotificationlayout, "field 'engineernotificationlayout'", LinearLayout.class);
        diaryNormalEventAddEditFragment.engineerSubjectLayout = Utils.findRequiredViewAsType(view, R.id.engineersubjectlayout, "field 'engineerSubjectLayout'", LinearLayout.class);
        diaryNormalEventAddEditFragment.engineermessageLayout = Utils.findRequiredViewAsType(view, R.id.engineermessageLayout, "field 'engineermessageLayout'", LinearLayout.class);
        diaryNormalEventAddEditFragment.isrecurringeventLayoutView = Utils.findRequiredViewAsType(view, R.id.isrecurringeventLayout, "field 'isrecurringeventLayoutView'", LinearLayout.class);
        diaryNormalEventAddEditFragment.engineernotificationLayoutView = Utils.findRequiredViewAsType(view, R.id.engineernotificationLayoutView, "field 'engineernotificationLayoutView'", LinearLayout.class);
        diaryNormalEventAddEditFragment.repeateventHint = Utils.findRequiredViewAsType(view, R.id.repeateventHint, "field 'repeateventHint'", TextView.class);
        // Bound as the platform ScrollView class, so the layout's parent scroller must be that
        // class or a subclass of it.
        diaryNormalEventAddEditFragment.parentScrollview = Utils.findRequiredViewAsType(view, R.id.parentScrollview, "field 'parentScrollview'", ScrollView.class);
        // This starts the recurrence group: the recurring switch, the repeat labels, the repeat
        // and repeat-every spinners, and the occurrences input.
        diaryNormalEventAddEditFragment.recurringeventSwitchbutton = Utils.findRequiredViewAsType(view, R.id.recurringeventSwitch, "field 'recurringeventSwitchbutton'", SwitchCompat.class);
        diaryNormalEventAddEditFragment.repeatsView = Utils.findRequiredViewAsType(view, R.id.repeats, "field 'repeatsView'", TextView.class);
        diaryNormalEventAddEditFragment.repeatseveryView = Utils.findRequiredViewAsType(view, R.id.repeats_every, "field 'repeatseveryView'", TextView.class);
        diaryNormalEventAddEditFragment.occurenceView = Utils.findRequiredViewAsType(view, R.id.occurenceView, "field 'occurenceView'", TextView.class);
        diaryNormalEventAddEditFragment.spinnerrepeatView = Utils.findRequiredViewAsType(view, R.id.repeatSpinner, "field 'spinnerrepeatView'", Spinner.class);
        diaryNormalEventAddEditFragment.spinnerrepeatseveryView = Utils.findRequiredViewAsType(view, R.id.repeatseverySpinner, "field 'spinnerrepeatseveryView'", Spinner.class);
        // mOccurrencesValue reads occurenceValue. The id has a single r, while the field has a
        // double r.
        diaryNormalEventAddEditFragment.mOccurrencesValue = Utils.findRequiredViewAsType(view, R.id.occurenceValue, "field 'mOccurrencesValue'", EditText.class);
        diaryNormalEventAddEditFragment.recurringeventlayout = Utils.findRequiredViewAsType(view, R.id.recurringeventlayout, "field 'recurringeventlayout'", LinearLayout.class);
        diaryNormalEventAddEditFragment.repeatsonLayout = Utils.findRequiredViewAsType(view, R.id.repeatsonLayout, "field 'repeatsonLayout'", LinearLayout.class);
        // Seven weekday CheckBoxes are bound, Monday through Sunday, each from its own day-named
        // id such as mondayValue.
        diaryNormalEventAddEditFragment.mondaycheckboxView = Utils.findRequiredViewAsType(view, R.id.mondayValue, "field 'mondaycheckboxView'", CheckBox.class);
        diaryNormalEventAddEditFragment.tuesdaycheckboxView = Utils.findRequiredViewAsType(view, R.id.tuesdayValue, "field 'tuesdaycheckboxView'", CheckBox.class);
        diaryNormalEventAddEditFragment.wednesdaycheckboxView = Utils.findRequiredViewAsType(view, R.id.wednesdayValue, "field 'wednesdaycheckboxView'", CheckBox.class);
        diaryNormalEventAddEditFragment.thursdaycheckboxView = Utils.findRequiredViewAsType(view, R.id.thursdayValue, "field 'thursdaycheckboxView'", CheckBox.class);
        diaryNormalEventAddEditFragment.fridaycheckboxView = Utils.findRequiredViewAsType(view, R.id.fridayValue, "field 'fridaycheckboxView'", CheckBox.class);
        diaryNormalEventAddEditFragment.saturdaycheckboxView = Utils.findRequiredViewAsType(view, R.id.saturdayValue, "field 'saturdaycheckboxView'", CheckBox.class);
        // This is the last lookup. Any new bound field needs a lookup here and a matching null
        // assignment in unbind, or the fragment keeps the old view after unbind.
        diaryNormalEventAddEditFragment.sundaycheckboxView = Utils.findRequiredViewAsType(view, R.id.sundayValue, "field 'sundaycheckboxView'", CheckBox.class);
    }

    /**
     * Releases the fragment's references to these views so they are not held once the view is
     * gone. Call it at most once per binding object.
     */
    public void unbind() {
        DiaryNormalEventAddEditFragment diaryNormalEventAddEditFragment = this.target;
        // A null target means unbind has already run, and that case falls through to the exception
        // below.
        if (diaryNormalEventAddEditFragment != null) {
            // Clearing target first marks this binding as spent. The fragment stays reachable
            // through the local variable for the null assignments that follow.
            this.target = null;
            // Every field set in the constructor is nulled here in the same order, and the two
            // lists must stay in step.
            diaryNormalEventAddEditFragment.spinnerdatelayout = null;
            diaryNormalEventAddEditFragment.starttimelayout = null;
            diaryNormalEventAddEditFragment.endtimelayoutView = null;
            diaryNormalEventAddEditFragment.specialeventlayout = null;
            diaryNormalEventAddEditFragment.intervallayout = null;
            diaryNormalEventAddEditFragment.datetextView = null;
            diaryNormalEventAddEditFragment.startTimeView = null;
            diaryNormalEventAddEditFragment.endTimeView = null;
            diaryNormalEventAddEditFragment.exacttimeswitchbuttonView = null;
            diaryNormalEventAddEditFragment.mDescription = null;
            diaryNormalEventAddEditFragment.mNotes = null;
            diaryNormalEventAddEditFragment.descriptionView = null;
            diaryNormalEventAddEditFragment.engineernameView = null;
            diaryNormalEventAddEditFragment.spinner_engineernameView = null;
            diaryNormalEventAddEditFragment.durationSpinnerView = null;
            diaryNormalEventAddEditFragment.durationView = null;
            diaryNormalEventAddEditFragment.spinnerintervalView = null;
            diaryNormalEventAddEditFragment.startlayoutView = null;
            diaryNormalEventAddEditFragment.endlayoutView = null;
            diaryNormalEventAddEditFragment.durationlayout = null;
            diaryNormalEventAddEditFragment.specialeventbox = null;
            diaryNormalEventAddEditFragment.engineerLinearView = null;
            diaryNormalEventAddEditFragment.notifyengineerValue = null;
            diaryNormalEventAddEditFragment.engineermethodView = null;
            diaryNormalEventAddEditFragment.sendnotificationView = null;
            diaryNormalEventAddEditFragment.engineersubjectView = null;
            diaryNormalEventAddEditFragment.engineerMessageView = null;
            diaryNormalEventAddEditFragment.spinnerengineermethodView = null;
            diaryNormalEventAddEditFragment.mEngineermessageValue = null;
            diaryNormalEventAddEditFragment.mEngineerSubjectValue = null;
            diaryNormalEventAddEditFragment.sendnotificationspinnerView = null;
            diaryNormalEventAddEditFragment.engineernotificationlayout = null;
            diaryNormalEventAddEditFragment.engineerSubjectLayout = null;
            diaryNormalEventAddEditFragment.engineermessageLayout = null;
            diaryNormalEventAddEditFragment.isrecurringeventLayoutView = null;
            diaryNormalEventAddEditFragment.engineernotificationLayoutView = null;
            diaryNormalEventAddEditFragment.repeateventHint = null;
            diaryNormalEventAddEditFragment.parentScrollview = null;
            diaryNormalEventAddEditFragment.recurringeventSwitchbutton = null;
            diaryNormalEventAddEditFragment.repeatsView = null;
            diaryNormalEventAddEditFragment.repeatseveryView = null;
            diaryNormalEventAddEditFragment.occurenceView = null;
            diaryNormalEventAddEditFragment.spinnerrepeatView = null;
            diaryNormalEventAddEditFragment.spinnerrepeatseveryView = null;
            diaryNormalEventAddEditFragment.mOccurrencesValue = null;
            diaryNormalEventAddEditFragment.recurringeventlayout = null;
            diaryNormalEventAddEditFragment.repeatsonLayout = null;
            diaryNormalEventAddEditFragment.mondaycheckboxView = null;
            diaryNormalEventAddEditFragment.tuesdaycheckboxView = null;
            diaryNormalEventAddEditFragment.wednesdaycheckboxView = null;
            diaryNormalEventAddEditFragment.thursdaycheckboxView = null;
            diaryNormalEventAddEditFragment.fridaycheckboxView = null;
            diaryNormalEventAddEditFragment.saturdaycheckboxView = null;
            diaryNormalEventAddEditFragment.sundaycheckboxView = null;
            // Returning here skips the throw, which is reached only on the second and later calls.
            return;
        }
        // A repeated unbind on the same binding object fails loudly instead of silently doing
        // nothing.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
