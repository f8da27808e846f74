/*
 * Checks the tab reorder screen for the customer screen. It reads the tab labels through the
 * drag-sort list's input adapter, drags the first tab to the third place, and checks both the
 * shown order and the order stored under the customer tabs key. A second screen opened afterwards
 * must show the stored order, followed by the technical-ref tab.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;

import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.Database.Types;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J120: dragging a tab of the customer screen to a new place stores the new order, and the screen reopens with it. */
@RunWith(RobolectricTestRunner.class)
public class TabsReorderActivityTest {

    /**
     * The isScreen extra carries the customer screen's label, which selects that screen's tabs.
     */
    static TabsReorderActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabsReorderActivity.class)
                .putExtra("isScreen", RuntimeEnvironment.getApplication().getString(R.string.system_settings_customer));
        return Robolectric.buildActivity(TabsReorderActivity.class, intent).setup().get();
    }

    /**
     * Reads the labels through the input adapter. A missing adapter gives an empty list, so the
     * waits below can poll safely.
     */
    static List<String> shown(TabsReorderActivity a) {
        List<String> out = new ArrayList<>();
        ListAdapter ad = ((DragSortListView) a.findViewById(R.id.listRecords)).getInputAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) out.add((String) ad.getItem(i));
        return out;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void droppedTabOrderIsSavedAndReloaded() {
        TabsReorderActivity activity = open();
        // More than two tabs are needed for the move to position 2.
        assertTrue(Screens.waitFor(() -> shown(activity).size() > 2, 5000));
        List<String> before = shown(activity);
        assertEquals(activity.getString(R.string.tab_customer), before.get(0));

        ((DragSortListView) activity.findViewById(R.id.listRecords)).moveItem(0, 2);
        Screens.pause(300);

        List<String> expected = new ArrayList<>(before);
        // Worked example: [A, B, C, D] loses A to give [B, C, D], and A inserted at 2 gives [B, C,
        // A, D].
        expected.add(2, expected.remove(0));
        assertEquals(expected, shown(activity));
        // The stored map holds the order under "tab_arraylist", read here as a list of labels.
        List<String> stored = (List<String>) GeneralMethods.loadTabsForCustomer(activity, Types.CUSTOMERTABS.toString()).get("tab_arraylist");
        assertEquals(expected, stored);

        TabsReorderActivity again = open();
        assertTrue(Screens.waitFor(() -> shown(again).size() > 2, 5000));
        // a stored customer order always offers the technical-ref tab, appended at the end
        assertEquals(expected, shown(again).subList(0, expected.size()));
        // The reopened list is one longer than the stored order, and its last tab is
        // technical-ref.
        assertEquals(activity.getString(R.string.tab_technical_ref), shown(again).get(expected.size()));
    }
}
