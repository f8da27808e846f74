package com.alnodor.v4.Jobs.Estimates.Fragments.Tabs;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Model.VisitsDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** J054: an estimate's visits list its diary visits with their engineer; a visit added from it is stored in the diary. */
@RunWith(RobolectricTestRunner.class)
public class VisitsListFragmentTest {

    @Test
    public void visitsAreListedAndAnAddedVisitIsStored() throws Exception {
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        EstimateSeed.doc(Types.DIARYEVENTS.toString(), "related_uuid", s.estimate, "resourceId", 7,
                "descriptionText", "Measure the kitchen", "engineernotes", "Bring the laser");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        VisitsListFragment list = new VisitsListFragment();
        Bundle args = new Bundle();
        args.putString("uuid", s.estimate);
        list.setArguments(args);
        list.show(activity.getSupportFragmentManager(), "visits");
        Screens.waitFor(() -> list.listItemsView != null && list.listItemsView.getAdapter() != null
                && list.listItemsView.getAdapter().getCount() == 1, 4000);
        assertEquals(1, list.listItemsView.getAdapter().getCount());
        VisitsDetailsItem visit = (VisitsDetailsItem) list.listItemsView.getAdapter().getItem(0);
        assertEquals("Measure the kitchen", visit.getDescription());
        assertEquals("ann", visit.getEngineerName());

        list.addvisitButton.performClick();
        Screens.waitFor(() -> add(activity) != null && add(activity).mDescription != null, 3000);
        VisitsAddFragment add = add(activity);
        add.mDescription.setText("Fit the worktops");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        Screens.waitFor(() -> false, 300);

        List<Map<String, Object>> visits = EstimateSeed.ofType(Types.DIARYEVENTS, "related_uuid", s.estimate);
        assertEquals(2, visits.size());
        boolean added = false;
        for (Map<String, Object> v : visits) added |= "Fit the worktops".equals(v.get("descriptionText"));
        assertEquals(true, added);
    }

    private static VisitsAddFragment add(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VisitsAddFragment) return (VisitsAddFragment) f;
        }
        return null;
    }
}
