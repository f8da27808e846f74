/*
 * Robolectric tests for the invoice schedule editor, which shows three stages and checks their
 * payments against the total passed to it. The open helper seeds an initial, a completion and a
 * retention stage for the estimate's option, with all of the 250.0 total on completion. It keeps
 * their uuids in fields so the tests can read each stage back after saving. One test enters a
 * split that adds up and expects it stored, and the other enters a short split and expects the
 * seeded payments to stay.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J057: the deposit / completion / retention split is stored only when it adds up to the estimate total. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceScheduleEditFragmentTest {

    /**
     * Uuids of the three seeded stages, set by open and read back through payment.
     */
    private String initial, completion, retention;

    /**
     * The stage names come from the same string resources the editor uses, and positions 1 to 3
     * with 12 months on retention match a new estimate's stages.
     */
    private InvoiceScheduleEditFragment open(EstimateSeed s, AppCompatActivity activity) throws Exception {
        initial = EstimateSeed.doc(Types.ESTIMATEINVOICESCHEDULE.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "stage", activity.getString(R.string.initial), "payment", 0, "position", 1, "monthaftercompletion", 0);
        completion = EstimateSeed.doc(Types.ESTIMATEINVOICESCHEDULE.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "stage", activity.getString(R.string.completion), "payment", 250.0, "position", 2, "monthaftercompletion", 0);
        retention = EstimateSeed.doc(Types.ESTIMATEINVOICESCHEDULE.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "stage", activity.getString(R.string.retention), "payment", 0, "position", 3, "monthaftercompletion", 12);
        // 250.0 is the estimate total that the three payments must add up to.
        InvoiceScheduleEditFragment f = InvoiceScheduleEditFragment.newInstance(new ArrayList<>(Arrays.asList(initial, completion, retention)),
                "", s.estimate, s.option, s.property, 250.0);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // The validator field is set once the form is built, so the test waits for it before
        // typing.
        Screens.waitFor(() -> f.validator != null, 3000);
        return f;
    }

    /**
     * Reads a stage's stored payment as it is, with no conversion, since a save stores the typed
     * text.
     */
    private static Object payment(String uuid) {
        return App.getDatabase().getExistingDocument(uuid).getProperty("payment");
    }

    @Test
    public void aSplitThatAddsUpIsStored() throws Exception {
        EstimateSeed.login(1, "Estimatedetails");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InvoiceScheduleEditFragment f = open(s, activity);
        // The form starts from the seeded payments, so completion shows 250.0.
        assertEquals("250.0", f.completionValue.getText().toString());

        // The payments 50, 175 and 25 add up to the 250 total, so the save is accepted.
        f.initialValue.setText("50");
        f.completionValue.setText("175");
        f.retentionValue.setText("25");
        f.mRetentionmonthcompletionValue.setText("6");
        Screens.tap(f.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(200);

        // Saved payments are held as the strings typed, not as numbers.
        assertEquals("50", payment(initial));
        assertEquals("175", payment(completion));
        assertEquals("25", payment(retention));
        // The retention months are also stored as the typed text.
        assertEquals("6", App.getDatabase().getExistingDocument(retention).getProperty("monthaftercompletion"));
    }

    @Test
    public void aSplitShortOfTheTotalIsNotStored() throws Exception {
        EstimateSeed.login(1, "Estimatedetails");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InvoiceScheduleEditFragment f = open(s, activity);

        // The payments 50, 150 and the untouched 0 add up to 200, short of 250, so nothing may be
        // stored.
        f.initialValue.setText("50");
        f.completionValue.setText("150");
        Screens.tap(f.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(200);

        // The seeded 0 and 250.0 are still there, which proves the short split was not written.
        assertEquals(0, ((Number) payment(initial)).intValue());
        assertEquals(250.0, ((Number) payment(completion)).doubleValue(), 0.001);
    }
}
