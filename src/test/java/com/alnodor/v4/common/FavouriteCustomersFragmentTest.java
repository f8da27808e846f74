/*
 * Checks that a customer stored and marked as favourite appears in the favourite customers list,
 * using the navigation activity under Robolectric. Each test seeds the database and preferences,
 * opens the list through the drawer, then polls the container fragment's list until its adapter
 * has rows. The second test also recreates the activity in landscape and checks that the row is
 * still there.
 */
package com.alnodor.v4.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.Screens;

import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.CustomerSearchItem;
import com.alnodor.v4.Search.Model.LocalSearchLoaderTest;
import com.alnodor.v4.utilities.GeneralMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J015: the drawer's "Favourite customers" lists a customer marked as favourite, with its stored address. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteCustomersFragmentTest {

    /** Customer cust-1 (Alex Smith) stored and marked as favourite, the download finished and user 1 logged in. */
    private static void seedFavourite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalSearchLoaderTest.seedCustomer();
        FavouriteDetailsItem favourite = new FavouriteDetailsItem();
        favourite.setUuid("cust-1");
        favourite.setCustomerName("Alex Smith");
        favourite.setType(FavouriteDetailsItem.TYPE_CUSTOMER);
        GeneralMethods.toggleFavourite(context, favourite);
        // Both preferences are set before any activity is built, so the activity starts up as it
        // would after a finished download and a login.
        GeneralMethods.savePreferenceString(context, "downloadfinished", "true");
        GeneralMethods.savePreferenceString(context, "userId", "1");   // as login leaves it
    }

    @Test
    public void favouriteCustomerIsListed() throws Exception {
        seedFavourite();

        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        activity.onDrawerItemSelected(activity.getString(R.string.favourite_customers));

        ListAdapter adapter = null;
        // Polls at most 300 times, about 15 s with the 50 ms sleeps, and stops once the adapter
        // has a row. Each pass drains the main looper and looks up the fragment, its view and the
        // list again, since any of them may not exist yet.
        for (int i = 0; i < 300 && (adapter == null || adapter.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FavouriteCustomersFragment f = (FavouriteCustomersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
            ListView list = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.generic_listview);
            adapter = list == null ? null : list.getAdapter();
            Thread.sleep(50);
        }
        assertNotNull(adapter);
        assertEquals(1, adapter.getCount());
        // The row must be a customers search result carrying the stored postcode, not just the
        // favourite's saved name.
        CustomerSearchItem item = (CustomerSearchItem) adapter.getItem(0);
        assertEquals("Alex Smith", item.getContact_name());
        assertEquals("LS6 3AB", item.getPostcode());
        assertEquals("customers", item.getSearch_category());
    }

    @Test
    public void favouritesStayListedAfterTurningTheScreen() throws Exception {
        seedFavourite();

        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity activity = controller.get();
        activity.onDrawerItemSelected(activity.getString(R.string.favourite_customers));
        // shownRows gives -1 until fragment, view and adapter all exist, so the wait keeps going
        // until exactly one row is shown.
        Screens.waitFor(() -> shownRows(controller.get()) == 1, 5000);
        assertEquals("listed before turning", 1, shownRows(controller.get()));

        // The land qualifier is set before recreate, so the rebuilt activity gets a landscape
        // configuration, as turning the screen would.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        // controller.get() is read inside the lambda because recreate replaces the activity
        // instance.
        Screens.waitFor(() -> shownRows(controller.get()) == 1, 3000);
        assertEquals("still listed after turning", 1, shownRows(controller.get()));
    }

    /**
     * Returns the row count of the container fragment's generic list, or -1 when the fragment, its
     * view or the list's adapter is missing.
     */
    private static int shownRows(NavigationActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.generic_listview);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }
}
