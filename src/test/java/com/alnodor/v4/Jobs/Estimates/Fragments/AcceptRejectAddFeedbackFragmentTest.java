/*
 * Robolectric tests that drive the estimate acceptance dialogs inside a bare AppCompatActivity,
 * then read the Couchbase Lite documents that acceptance wrote. Each test seeds a property, an
 * estimate and its options through CrmSeed or EstimateSeed, shows the fragments and waits for
 * their views and adapters before touching real views. The two later tests call acceptStep,
 * tapOnName and acceptAndConfirm in that order. The step must list every option and be laid out
 * before a row can be tapped, and Accept must be confirmed in the CustomersDialogFragment before
 * the feedback form opens. On that form the receiver is set to "no person present", and the
 * rejectButtonView is tapped; the assertions expect that tap to store the answers.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.couchbase.lite.QueryEnumerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J056: accepting an estimate records the chosen option as accepted and the other as rejected; an estimate the server
 * knows (it has an id), accepted from the accept step with its option's row tapped, is stored as accepted with that option
 * (Accept is off until an option is chosen).
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptRejectAddFeedbackFragmentTest {

    /**
     * Runs an all-documents query and returns the properties of the first document whose
     * estimate_options_uuid equals the option, or null. The seeded options never set that key, so
     * only a record written by the form can match. A missing record makes the caller's get throw a
     * NullPointerException rather than fail an assertion.
     */
    private static Map<String, Object> responseFor(String option) throws Exception {
        QueryEnumerator rows = App.getDatabase().createAllDocumentsQuery().run();
        while (rows.hasNext()) {
            Map<String, Object> p = rows.next().getDocument().getProperties();
            if (option.equals(p.get("estimate_options_uuid"))) return p;
        }
        return null;
    }

    @Test
    public void acceptingWithNoOnePresentStoresEachOptionsAnswer() throws Exception {
        String property = seedDocument("Properties", "addressline1", "3 Mill Lane");
        Map<String, Object> created = new HashMap<>();
        created.put("date", "2024-05-01 09:00:00");
        // Seeded by hand rather than through EstimateSeed, so the estimate has no status and the
        // two options carry only their estimate and property links.
        String estimate = seedDocument(Types.ESTIMATE.toString(), "property_uuid", property, "descriptionText", "Kitchen refit",
                "createdondatetime", created, "shouldProcess", true);
        String chosen = seedDocument(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", property);
        String other = seedDocument(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", property);

        // Both options are marked as shown. In newInstance, the list (1, 0) pairs with (chosen,
        // other) by position. The assertions expect the option paired with 1 to be stored as
        // accept with status 1, and the other as reject.
        HashMap<String, Boolean> shown = new HashMap<>();
        shown.put(chosen, true);
        shown.put(other, true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String accept = activity.getString(R.string.accept);
        AcceptRejectAddFeedbackFragment f = AcceptRejectAddFeedbackFragment.newInstance(property, estimate, accept,
                new ArrayList<>(Arrays.asList(chosen, other)), new ArrayList<>(Arrays.asList(1, 0)), null, "", 120.0, shown);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // The spinner and its adapter appear asynchronously, so this polls up to 300 times with 50
        // ms sleeps, which is at most about 15 seconds of waiting.
        for (int i = 0; i < 300 && (f.spinnerreceivedbyView == null || f.spinnerreceivedbyView.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        SpinnerAdapter options = f.spinnerreceivedbyView.getAdapter();
        // Selects the entry whose text equals no_person_present, and the last one wins if it
        // appears twice. If no entry matches, the selection is unchanged and the visibility
        // asserts below fail.
        for (int i = 0; i < options.getCount(); i++) {
            if (activity.getString(R.string.no_person_present).equals(options.getItem(i))) f.spinnerreceivedbyView.setSelection(i);
        }
        // Idling runs the selection listener, so the section is hidden before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // no person present: the name and signature are hidden with their section
        assertFalse(f.customersignature.isShown());
        assertFalse(f.mCustomername.isShown());
        Screens.tap(f.rejectButtonView);
        shadowOf(Looper.getMainLooper()).idle();

        // Each responseFor call rescans the whole database; the chosen option must carry the
        // localised accept text, not a fixed English word.
        assertEquals(accept, responseFor(chosen).get("optionstatus"));
        assertEquals(1, ((Number) responseFor(chosen).get("status")).intValue());
        assertEquals(activity.getString(R.string.reject), responseFor(other).get("optionstatus"));
    }

    /**
     * Of two options (100 and 250), the first is chosen on the accept step and accepted: the declaration the customer
     * signs names the chosen option's price, not the price of the option the list loaded last.
     */
    @Test
    public void theDeclarationNamesThePriceOfTheChosenOption() throws Exception {
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(1, "Estimateacceptreject");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // Both the uuid and a creation date one day after created() place this option after the
        // first one.
        String second = EstimateSeed.doc(Types.ESTIMATEOPTIONS.toString(), "uuid", "zz-second-option", "related_uuid", s.estimate,
                "property_uuid", s.property, "createdondatetime", CrmSeed.date("2024-05-02 09:00:00"), "shouldProcess", true);   // loaded last
        String[] options = {s.option, second};
        double[] prices = {100.0, 250.0};
        for (int o = 0; o < 2; o++) {
            String todo = EstimateSeed.doc(Types.ESTIMATETODOS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", options[o],
                    "property_uuid", s.property, "todotypeid", 1, "descriptionText", "Fit sink", "tododisplaystatus", 0);
            EstimateSeed.doc(Types.ESTIMATEBUDGETCOSTS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", options[o],
                    "property_uuid", s.property, "todo_uuid", todo, "quantity", 1.0, "unitcost", 50.0, "unitprice", prices[o], "vatrate", 0.0);
        }
        // The template's [estimate_price] placeholder is expected to become the chosen option's
        // price written as a double, which gives "100.0" for the first option.
        EstimateSeed.doc(Types.ESTIMATEDECLARATIONMESSAGE.toString(), "value", "I accept the price of [estimate_price].");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Options are passed first then second, and the test takes list row 0 to be s.option.
        EstimateAcceptRejectFragment step = acceptStep(activity, s.estimate, options);
        ListView list = step.optionListView;
        // the user taps the first option's row, on its name
        tapOnName(list, 0);
        AcceptRejectAddFeedbackFragment f = acceptAndConfirm(activity, step);
        Screens.waitFor(() -> f.acceptancemessageText.getText().length() > 0, 3000);

        assertEquals("I accept the price of 100.0.", f.acceptancemessageText.getText().toString());
    }

    @Test
    public void aSyncedEstimateAcceptedFromTheAcceptStepIsAccepted() throws Exception {
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(1, "Estimateacceptreject");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // Copying the current properties keeps every existing field, including the revision, so
        // putProperties saves a new revision that differs only by the added id.
        Map<String, Object> synced = new HashMap<>(App.getDatabase().getDocument(s.estimate).getProperties());
        synced.put("id", 12);
        App.getDatabase().getDocument(s.estimate).putProperties(synced);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EstimateAcceptRejectFragment step = acceptStep(activity, s.estimate, s.option);
        ListView options = step.optionListView;
        assertFalse(step.acceptButtonView.isEnabled());
        // the user taps the option's row, on its name
        tapOnName(options, 0);
        assertTrue(step.acceptButtonView.isEnabled());
        AcceptRejectAddFeedbackFragment f = acceptAndConfirm(activity, step);
        Screens.waitFor(() -> f.spinnerreceivedbyView.getAdapter() != null, 3000);
        SpinnerAdapter receivedBy = f.spinnerreceivedbyView.getAdapter();
        // Same receiver selection as the first test, but it waits through Screens instead of
        // polling the looper.
        for (int i = 0; i < receivedBy.getCount(); i++) {
            if (activity.getString(R.string.no_person_present).equals(receivedBy.getItem(i))) f.spinnerreceivedbyView.setSelection(i);
        }
        // The pauses let the selection settle before the tap, and let the save finish before the
        // documents are read.
        Screens.pause(200);
        Screens.tap(f.rejectButtonView);
        Screens.pause(300);

        // Here the stored values are the fixed word "Accepted" on both the option and the
        // estimate.
        assertEquals("Accepted", App.getDatabase().getDocument(s.option).getProperties().get("optionstatus"));
        assertEquals("Accepted", App.getDatabase().getDocument(s.estimate).getProperties().get("status"));
    }

    /**
     * The estimate's accept/reject step for the given options, as the estimate opens it, once it lists them all; its
     * options list laid out on a 1080 x 1920 screen.
     */
    private static EstimateAcceptRejectFragment acceptStep(AppCompatActivity activity, String estimate, String... options) {
        // The wait ends only when the adapter count equals the number of options passed, with a
        // limit of 4 seconds.
        EstimateAcceptRejectFragment step = EstimateAcceptRejectFragment.newInstance(new ArrayList<>(Arrays.asList(options)),
                "Ongoing", estimate, null, false);
        step.show(activity.getSupportFragmentManager(), "dialog");
        Screens.waitFor(() -> step.optionListView != null && step.optionListView.getAdapter() != null
                && step.optionListView.getAdapter().getCount() == options.length, 4000);
        ListView list = step.optionListView;
        // An explicit measure and layout give the list child views with real positions; without
        // it, getChildAt returns null and tapOnName cannot locate a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return step;
    }

    /** A finger's tap on the option's name in the given row of the list. */
    private static void tapOnName(ListView list, int row) {
        // Takes the name view's drawing rect in its own coordinates, then offsets it into the
        // list's coordinates. The touch therefore lands on the name's centre and goes through the
        // list's own touch handling. The row argument is a child index, which matches the adapter
        // position here because the list was just laid out from the top.
        Rect name = new Rect();
        list.getChildAt(row).findViewById(R.id.optionValue).getDrawingRect(name);
        list.offsetDescendantRectToMyCoords(list.getChildAt(row).findViewById(R.id.optionValue), name);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, name.centerX(), name.centerY(), 0));
        // The DOWN and UP events share one down time and are 50 ms apart, so they form a single
        // short tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, name.centerX(), name.centerY(), 0));
        Screens.pause(200);
    }

    /** Accept on the step, confirmed: the feedback form it opens. */
    private static AcceptRejectAddFeedbackFragment acceptAndConfirm(AppCompatActivity activity, EstimateAcceptRejectFragment step) {
        Screens.tap(step.acceptButtonView);
        // The confirmation reuses the tag "dialog" that the step was shown under, so the wait
        // checks that the fragment under that tag has become a CustomersDialogFragment.
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CustomersDialogFragment, 3000);
        CustomersDialogFragment confirm = (CustomersDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        Screens.tap(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The feedback form is found by its class rather than by tag, and is returned once it
        // exists or the 3-second wait ends.
        Screens.waitFor(() -> Screens.dialog(activity, AcceptRejectAddFeedbackFragment.class) != null, 3000);
        return Screens.dialog(activity, AcceptRejectAddFeedbackFragment.class);
    }
}
