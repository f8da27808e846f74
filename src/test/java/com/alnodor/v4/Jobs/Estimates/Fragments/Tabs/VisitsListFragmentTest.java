package com.alnodor.v4.Jobs.Estimates.Fragments.Tabs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Model.VisitsDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void theEstimatesVisitsTabListsItsVisits() throws Exception {
        Screens.forgetEarlierSubscribers();
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        EstimateSeed.doc(Types.DIARYEVENTS.toString(), "related_uuid", s.estimate, "resourceId", 7, "descriptionText", "Survey");
        // as the property's ongoing work opens an estimate
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkAddressTabsActivity.class);
        intent.putExtra("type", Types.ESTIMATE.toString());
        intent.putExtra(Types.JOBS.toString(), s.estimate);
        intent.putExtra("estimate_options_uuid", s.option);
        intent.putExtra(Types.ESTIMATEOPTIONS.toString(), 1);
        intent.putExtra(Types.CUSTOMERS.toString(), s.property);
        WorkAddressTabsActivity hub = Robolectric.buildActivity(WorkAddressTabsActivity.class, intent).setup().get();
        RecyclerView grid = hub.findViewById(R.id.list);
        String visits = hub.getString(R.string.tab_visits);
        Screens.waitFor(() -> tab(grid, visits) != null, 5000);
        tab(grid, visits).performClick();

        Screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VisitsListFragment, 3000);
        VisitsListFragment list = (VisitsListFragment) hub.getSupportFragmentManager().findFragmentById(R.id.container);
        Screens.waitFor(() -> list.listItemsView.getAdapter() != null && list.listItemsView.getAdapter().getCount() == 1, 4000);
        assertEquals("Survey", ((VisitsDetailsItem) list.listItemsView.getAdapter().getItem(0)).getDescription());
    }

    /** The tab of the tab grid with that name, once the grid is laid out, or null. */
    private static View tab(RecyclerView grid, String name) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) return row.findViewById(R.id.tab_linear);
        }
        return null;
    }

    private static VisitsAddFragment add(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VisitsAddFragment) return (VisitsAddFragment) f;
        }
        return null;
    }
}
