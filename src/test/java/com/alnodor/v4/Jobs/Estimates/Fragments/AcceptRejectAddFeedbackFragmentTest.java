package com.alnodor.v4.Jobs.Estimates.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.couchbase.lite.QueryEnumerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J056: accepting an estimate records the chosen option as accepted and the other as rejected. */
@RunWith(RobolectricTestRunner.class)
public class AcceptRejectAddFeedbackFragmentTest {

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
        String estimate = seedDocument(Types.ESTIMATE.toString(), "property_uuid", property, "descriptionText", "Kitchen refit",
                "createdondatetime", created, "shouldProcess", true);
        String chosen = seedDocument(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", property);
        String other = seedDocument(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", property);

        HashMap<String, Boolean> shown = new HashMap<>();
        shown.put(chosen, true);
        shown.put(other, true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String accept = activity.getString(R.string.accept);
        AcceptRejectAddFeedbackFragment f = AcceptRejectAddFeedbackFragment.newInstance(property, estimate, accept,
                new ArrayList<>(Arrays.asList(chosen, other)), new ArrayList<>(Arrays.asList(1, 0)), null, "", 120.0, shown);
        f.show(activity.getSupportFragmentManager(), "dialog");
        for (int i = 0; i < 100 && (f.spinnerreceivedbyView == null || f.spinnerreceivedbyView.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        SpinnerAdapter options = f.spinnerreceivedbyView.getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            if (activity.getString(R.string.no_person_present).equals(options.getItem(i))) f.spinnerreceivedbyView.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        f.rejectButtonView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(accept, responseFor(chosen).get("optionstatus"));
        assertEquals(1, ((Number) responseFor(chosen).get("status")).intValue());
        assertEquals(activity.getString(R.string.reject), responseFor(other).get("optionstatus"));
    }
}
