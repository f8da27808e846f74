/*
 * Robolectric tests for the arrive and leave questions dialog. answer seeds a chain of records: a
 * one-question form, its job setting, the visit's question record form-1 and diary event event-1.
 * It then shows the dialog in a bare AppCompatActivity, types the meter reading and taps next.
 * With issignature set, a receiver page follows the questions, and its outcome is stored as
 * MobileSignature, DiaryTimeTracking and the event's diary_status. On leaving without a signature,
 * the answers are stored on form-1 and the dialog closes.
 */
package com.alnodor.v4.Diary.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SimpleInputQuestion;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J042: the leave questions set up for a job visit are answered and stored on its question record; on
 * arrival the receiver page follows the questions and finishing records the arrival.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ArriveLeaveQuestionsFragmentTest {

    /**
     * Depth-first search in child order that returns the first SimpleInputQuestion at any depth,
     * or null if the tree has none.
     */
    public static SimpleInputQuestion firstInput(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SimpleInputQuestion) return (SimpleInputQuestion) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                SimpleInputQuestion q = firstInput((ViewGroup) group.getChildAt(i));
                if (q != null) return q;
            }
        }
        return null;
    }

    /**
     * The host activity, kept so the tests can resolve string resources after answer returns.
     */
    AppCompatActivity activity;
    /** Typed key by key into the meter reading instead of the usual "12345", when set. */
    String keys;

    /** One page with a required meter reading, set up for the visit's arrival or leaving. */
    ArriveLeaveQuestionsFragment answer(int status, boolean signature) throws Exception {
        CrmSeed.login();
        // One page (pageNumber 0) with one required Input field, q1. The tests look for q1 in the
        // stored answers.
        String form = "{\"pages\":[{\"pageNumber\":0,\"pageName\":\"Meter\",\"fields\":[{\"fieldAnswerType\":\"Input\","
                + "\"fieldLabel\":\"Gas meter reading\",\"questionID\":\"q1\",\"required\":true}]}]}";
        // issignature decides whether the receiver and signature page follows the questions.
        CrmSeed.seed("uuid", "setq-1", "type", "SettingsArriveLeaveQuestions", "formconfiguration", form, "issignature", signature);
        CrmSeed.seed("uuid", "jdq-1", "type", "SettingsJDArriveLeaveQuestions", "settingsarriveleavequestionuuid", "setq-1");
        // form-1 is tied to event-1 and uses jdq-1 for both its leave and arrival questions, so
        // the same form serves either status.
        CrmSeed.seed("uuid", "form-1", "type", "DiaryArriveLeaveQuestions", "diary_uuid", "event-1", "tabletype", "Jobs",
                "JDleavequestion_uuid", "jdq-1", "JDArrivequestion_uuid", "jdq-1");
        CrmSeed.seed("uuid", "event-1", "type", "DiaryEvents", "original_type", 3, "engineerid", 7, "related_uuid", "job-1",
                "deleted", 0);

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as JobDiaryEventStatusFragment opens it when the engineer arrives (5) or leaves (8)
        ArriveLeaveQuestionsFragment questions = ArriveLeaveQuestionsFragment.newInstance("event-1", "jd-1", status, false, false);
        questions.show(activity.getSupportFragmentManager(), "dialog");
        // show() only commits the fragment, so the dialog is polled until it exists.
        Screens.waitFor(() -> questions.getDialog() != null, 2000);
        ViewFlipper pages = questions.getDialog().findViewById(R.id.viewflipper);
        // The question views are built after the dialog appears, so this waits up to 5000 ms for
        // the input.
        assertTrue(Screens.waitFor(() -> firstInput(pages) != null, 5000));

        // the question page takes the dialog's height below its toolbar, not a strip of it
        assertTrue(pages.getHeight() > questions.getDialog().getWindow().getDecorView().getHeight() / 2);
        // setText fills the answer in one step, while typeKeys sends each character as a key
        // press.
        if (keys == null) firstInput(pages).getEditText().setText("12345");
        else Screens.typeKeys(firstInput(pages).getEditText(), keys);
        // toolbar_next submits the page, and the pause lets the save and the page change happen.
        Screens.tap(questions.getDialog().findViewById(R.id.toolbar_next));
        Screens.pause(200);
        return questions;
    }

    @Test
    public void arrivalWithNoOneToSignIsRecorded() throws Exception {
        // Arrival (5) with a signature, so the questions are followed by the receiver page.
        ArriveLeaveQuestionsFragment questions = answer(5, true);
        // the receiver page follows the questions
        android.app.Dialog d = questions.getDialog();
        assertEquals(R.id.customerSignScrollview, ((ViewFlipper) d.findViewById(R.id.viewflipper)).getCurrentView().getId());
        android.widget.Spinner receivedBy = d.findViewById(R.id.receivedbyspinner);
        // The spinner's last entry is chosen, and the test then expects the stored contacttype to
        // be the no_person_present string.
        receivedBy.setSelection(receivedBy.getAdapter().getCount() - 1);
        Screens.pause(100);
        Screens.tap(d.findViewById(R.id.toolbar_next));

        String noOne = activity.getString(R.string.no_person_present);
        // The signature record is written after the tap, so the records are polled until one has
        // that contacttype.
        assertTrue(Screens.waitFor(() -> {
            for (Map<String, Object> p : ofType("MobileSignature")) if (noOne.equals(p.get("contacttype"))) return true;
            return false;
        }, 5000));
        Map<String, Object> visit = App.getDatabase().getDocument("event-1").getProperties();
        // Recording the arrival sets the event's diary_status to 5 and adds one DiaryTimeTracking
        // record.
        assertEquals(5, ((Number) visit.get("diary_status")).intValue());
        assertEquals(1, ofType("DiaryTimeTracking").size());
        assertEquals("12345", ((Map<?, ?>) App.getDatabase().getDocument("form-1").getProperty("diaryarriveleaveanswers")).get("q1"));
    }

    @Test
    public void aSignatureAtTheFirstReceiverEntryNamesARole() throws Exception {
        android.app.Dialog d = answer(5, true).getDialog();
        // the receiver left at the entry shown first, as a user who signs without choosing leaves it
        ((android.widget.EditText) d.findViewById(R.id.namevalue)).setText("Ann Lee");
        com.alnodor.v4.Jobs.Estimates.Fragments.QuestionsAndSignaturesFragmentTest.sign(d.findViewById(R.id.customersignature_pad));
        Screens.tap(d.findViewById(R.id.toolbar_next));

        assertTrue(Screens.waitFor(() -> !ofType("MobileSignature").isEmpty(), 5000));
        // When the receiver entry is left as first shown, the signature's signingauthority is the
        // customer string.
        assertEquals(activity.getString(R.string.customer), ofType("MobileSignature").get(0).get("signingauthority"));
    }

    @Test
    public void aSignatureWithoutTheSignersNameIsNotSaved() throws Exception {
        ArriveLeaveQuestionsFragment questions = answer(5, true);
        android.app.Dialog d = questions.getDialog();
        // signed at the receiver shown first, the name left empty
        com.alnodor.v4.Jobs.Estimates.Fragments.QuestionsAndSignaturesFragmentTest.sign(d.findViewById(R.id.customersignature_pad));
        Screens.tap(d.findViewById(R.id.toolbar_next));
        Screens.pause(500);

        // A drawn signature with an empty name is refused. The name field gets the required error,
        // nothing is stored and the dialog stays open.
        assertEquals(activity.getString(R.string.error_field_required), ((android.widget.EditText) d.findViewById(R.id.namevalue)).getError().toString());
        assertTrue("a signature was saved without a name", ofType("MobileSignature").isEmpty());
        assertTrue("the arrival was recorded", ofType("DiaryTimeTracking").isEmpty());
        assertTrue(questions.isAdded());
    }

    /**
     * Any failure to read is rethrown as an AssertionError, so the helper declares no checked
     * exception and can be called inside the waitFor lambdas.
     */
    static java.util.List<Map<String, Object>> ofType(String type) {
        try {
            return CrmSeed.documentsOfType(type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void leaveAnswersAreStoredForTheVisit() throws Exception {
        // Leaving (8) with no signature, so submitting the questions ends the dialog.
        ArriveLeaveQuestionsFragment questions = answer(8, false);

        Map<String, Object> stored = App.getDatabase().getDocument("form-1").getProperties();
        assertEquals("12345", ((Map<?, ?>) stored.get("diaryarriveleaveanswers")).get("q1"));
        // The answers are stored twice: flat under diaryarriveleaveanswers, and under value keyed
        // by page number ("0" for the one page).
        assertEquals("12345", ((Map<?, ?>) ((Map<?, ?>) stored.get("value")).get("0")).get("q1"));
        assertTrue(!questions.isAdded());
    }

    @Test
    public void anInputQuestionTakesNoLineBreak() throws Exception {
        // Typing "310\nmm" key by key must give "310mm": the Enter does not end up in the one-line
        // answer.
        keys = "310\nmm";   // Enter pressed in the one-line answer
        answer(8, false);
        assertEquals("310mm", ((Map<?, ?>) App.getDatabase().getDocument("form-1").getProperty("diaryarriveleaveanswers")).get("q1"));
    }
}
