package com.alnodor.v4.Navigation.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alnodor.v4.App;
import com.alnodor.v4.Navigation.Fragments.CompanySettingsFragment;
import com.alnodor.v4.Navigation.Fragments.NavigationDrawerFragment;
import com.alnodor.v4.common.RecentlyViewed;
import com.alnodor.v4.Navigation.NavigationItem;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.replicator.Replication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CompanyServer;

/** J013 / J014 / J004: the drawer's items open their screens; its refresh button starts a sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NavigationActivityTest {

    private CompanyServer server;
    private NavigationActivity activity;

    @Before
    public void signedInUser() throws Exception {
        // what the login and the first download leave behind
        server = TestServer.startLoggedIn();
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Screens.waitFor(() -> false, 200);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void drawerItemOpensItsScreen() {
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
        ListView list = activity.findViewById(R.id.drawerList);
        String title = activity.getString(R.string.menu_item_company_settings);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((NavigationItem) list.getAdapter().getItem(i)).getText())) position = i;
        }
        assertTrue("no drawer item " + title, position >= 0);
        list.performItemClick(list.getChildAt(0), position, position);
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof CompanySettingsFragment, 3000));
    }

    @Test
    public void recentlyViewedCustomerIsListedInTheDrawer() {
        RecentlyViewed customer = new RecentlyViewed();
        customer.setType(RecentlyViewed.TYPE_CUSTOMER);
        customer.setName("Jane Miller");
        customer.setUuid("customer-1");
        GeneralMethods.addRecentlyViewed(activity, customer);
        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer)).loadMenuItems();
        ListView list = activity.findViewById(R.id.drawerList);
        boolean header = false, item = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String text = ((NavigationItem) list.getAdapter().getItem(i)).getText();
            if (activity.getString(R.string.menu_section_recently_viewed).equals(text)) header = true;
            if ("Jane Miller".equals(text)) item = true;
        }
        assertTrue(header);
        assertTrue(item);
    }

    @Test
    public void refreshButtonStartsSync() {
        activity.findViewById(R.id.refresh_btn).performClick();
        assertEquals(activity.getString(R.string.syncing),
                ((TextView) activity.findViewById(R.id.last_sync_date_view)).getText().toString());
        boolean pull = false, push = false;
        for (Replication r : App.getDatabase().getAllReplications()) {
            if (r.isPull() && "clientonly/clientspecific".equals(r.getFilter())) pull = true;
            if (!r.isPull() && r.isContinuous()) push = true;
        }
        assertTrue("client-specific pull", pull);
        assertTrue("continuous push", push);
        // once pull and push have caught up the drawer says so
        TextView status = activity.findViewById(R.id.last_sync_date_view);
        assertTrue(status.getText().toString(), Screens.waitFor(() -> "Synced".equals(status.getText().toString()), 20000));
    }

    @Test
    public void diarySlotTapOpensTheEventTypeChoice() {
        // what DayViewTablet posts when an empty slot is tapped
        com.alnodor.v4.OttoEvents.AndroidBusProvider.getInstance()
                .post(new com.alnodor.v4.Diary.OttoEvents.EventTypeOptions(0L, 3600000L, false, 1));
        Screens.waitFor(() -> false, 100);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof options.dialog.list.widget.OptionsDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
