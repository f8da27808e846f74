/*
 * Robolectric test for a property's ongoing-work list, which mixes estimates and jobs in one
 * RecyclerView. It seeds the work that should be shown next to work that should not: an accepted
 * estimate, a completed job and a job on another property. It then counts the rows and checks the
 * description, type and option count of the items the fragment builds. Last, it checks in the
 * laid-out rows that an estimate's number label sits on the same line as the number and before it.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Model.EstimateDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J045: a property's ongoing-work tab lists its open estimates (described by their template, with their option count)
 * and open jobs, newest first, and leaves out accepted estimates and completed jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class OngoingWorkListFragmentTest {

    @Test
    public void listsOnlyOngoingWorkOfTheProperty() throws Exception {
        // Logs in with both the estimate and job types, so the list can read both kinds of
        // document.
        EstimateSeed.login(1, Types.ESTIMATE.toString(), Types.JOBS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // The new estimate has no description of its own, only a link to this template, so the
        // Bathroom refit shown below can come only from the template.
        String template = EstimateSeed.doc(Types.ESTIMATETEMPLATES.toString(), "descriptionText", "Bathroom refit");
        String estimate = EstimateSeed.doc(Types.ESTIMATE.toString(), "property_uuid", s.property, "estimatetemplate_uuid", template,
                "id", 17, "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
        // Two options point at the estimate, and its option count below must be 2.
        EstimateSeed.doc(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", s.property,
                "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
        EstimateSeed.doc(Types.ESTIMATEOPTIONS.toString(), "related_uuid", estimate, "property_uuid", s.property,
                "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
        // The job's created time is changed to a later date, so with newest first it becomes the
        // first item.
        java.util.Map<String, Object> later = EstimateSeed.created();
        later.put("date", "2024-06-01 09:00:00");
        EstimateSeed.doc(Types.JOBS.toString(), "property_uuid", s.property, "descriptionText", "Boiler service",
                "createdondatetime", later, "shouldProcess", true);
        // as the accept step stores it (DBHelper)
        EstimateSeed.doc(Types.ESTIMATE.toString(), "property_uuid", s.property, "status", "Accepted",
                "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
        // A completedreason marks this job as finished, and the same holds for the Accepted status
        // above; both must be left out of the list.
        EstimateSeed.doc(Types.JOBS.toString(), "property_uuid", s.property, "descriptionText", "Old repair",
                "completedreason", "Finished", "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
        // A job of another property, which must not be listed.
        EstimateSeed.doc(Types.JOBS.toString(), "property_uuid", "another-property", "descriptionText", "Elsewhere",
                "createdondatetime", EstimateSeed.created(), "shouldProcess", true);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OngoingWorkListFragment f = OngoingWorkListFragment.newInstance(s.property);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Waits for the list to show three rows; the accepted estimate, the completed job and the
        // other property's job must all be left out.
        Screens.waitFor(() -> f.recyclerView.getAdapter() != null && f.recyclerView.getAdapter().getItemCount() == 3, 4000);

        assertEquals(3, f.recyclerView.getAdapter().getItemCount());
        // Index 0 is the job because its created time is the latest.
        EstimateDetails job = f.estimateList.get(0);
        assertEquals("Boiler service", job.getDescription());
        assertEquals(Types.JOBS.toString(), job.getTypeValue());
        boolean found = false;
        for (EstimateDetails d : f.estimateList) {
            if (estimate.equals(d.getEstimateUuid())) {
                found = true;
                assertEquals("Bathroom refit", d.getDescription());
                // The count is 2 because two options were seeded for this estimate.
                assertEquals(2, d.getOptionCountValue());
                assertEquals(activity.getString(R.string.estimate_text), d.getTypeValue());
            }
        }
        assertEquals(true, found);

        // the estimate's row shows its label before its number, on one line
        TextView number = null;
        // Finds the row whose number text is "17", the id seeded on the estimate; only rows that
        // are laid out are searched.
        for (int i = 0; i < f.recyclerView.getChildCount(); i++) {
            TextView v = f.recyclerView.getChildAt(i).findViewById(R.id.typenoValue);
            if ("17".contentEquals(v.getText())) number = v;
        }
        TextView label = ((View) number.getParent()).findViewById(R.id.typenoView);
        assertEquals("Estimate No: ", label.getText().toString());
        int[] at = new int[2], labelAt = new int[2];
        number.getLocationOnScreen(at);
        label.getLocationOnScreen(labelAt);
        // Label and number share a screen y and the label has the smaller x, so they sit on one
        // line with the label first.
        assertEquals(at[1], labelAt[1]);
        assertTrue(labelAt[0] < at[0]);
    }
}
