/*
 * Exercises NavigationActivity's drawer under Robolectric against a local company server. @Before
 * signs in and sets up the activity, and each test seeds documents or rights, reloads the drawer
 * with loadMenuItems when its content changed, taps a row and checks the fragment or intent that
 * follows. rowOf finds a drawer row by its exact text. tapInNewMainScreen builds a second main
 * screen, which shows that recently viewed entries outlive the screen that recorded them. Other
 * tests cover the sync status after a refresh or a restart, the diary's slot-tap dialog, opening
 * from a notification, and the System settings list at 320 dp.
 */
package com.alnodor.v4.Navigation.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Navigation.Fragments.CompanySettingsFragment;
import com.alnodor.v4.Navigation.Fragments.NavigationDrawerFragment;
import com.alnodor.v4.common.RecentlyViewed;
import com.alnodor.v4.Navigation.NavigationItem;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.EventWidgetProvider;
import com.alnodor.v4.Suppliers.Activities.SuppliersTabActivity;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.replicator.Replication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // Runs before this test's activity is built, since several tests post bus events and check
        // how this activity reacts.
        Screens.forgetEarlierSubscribers();
        // what the login and the first download leave behind
        server = TestServer.startLoggedIn();
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Lets the new activity settle before a test touches its drawer.
        Screens.pause(200);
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
        // Stays -1 when no row matches; if several rows match, the last one wins.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((NavigationItem) list.getAdapter().getItem(i)).getText())) position = i;
        }
        assertTrue("no drawer item " + title, position >= 0);
        // The position, not the view passed, picks the row, so any child will do as the view.
        list.performItemClick(list.getChildAt(0), position, position);
        // The fragment is swapped in after the click, so the test waits up to 3 s for it.
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof CompanySettingsFragment, 3000));
    }

    @Test
    public void myVanRowOpensMyVan() throws Exception {
        // the company has the stock module: the drawer lists Part pickup and My van
        String modules = CrmSeed.seedDocument(Types.CLIENTMODULES.toString(), "modules",
                java.util.Map.of(String.valueOf(com.alnodor.v4.utilities.Constants.databaseTypeIds.get("Stock")), "true"));
        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer)).loadMenuItems();
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        ListView list = activity.findViewById(R.id.drawerList);
        int row = rowOf(list, "My van");
        assertTrue("no drawer row My van", row >= 0);
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(list, row);
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000);
        assertTrue("nothing opened", next[0] != null);
        assertEquals(com.alnodor.v4.myvan.MyVanActivity.class.getName(), next[0].getComponent().getClassName());
        App.getDatabase().getDocument(modules).purge();   // the next tests' sync has nothing of this test's to push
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

    /** Once one recently viewed visit is opened from the drawer by touch, touching the next one (description over address) opens it too. */
    @Test
    public void recentlyViewedVisitsOpenOneAfterAnotherByTouch() {
        // Two visits are stored and then opened in the other order, so the second tap comes after
        // a visit already opened from the drawer.
        for (String uuid : new String[]{"visit-2", "visit-1"}) {
            RecentlyViewed visit = new RecentlyViewed();
            visit.setType(RecentlyViewed.TYPE_EVENT);
            visit.setEvent(new Event());
            visit.getEvent().uuid = uuid;
            visit.setUuid(uuid);
            // The name holds the description and the address on two lines; rowOf must match it
            // whole, newline included.
            visit.setName("Survey " + uuid + "\n12 High Street");
            GeneralMethods.addRecentlyViewed(activity, visit);
        }
        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer)).loadMenuItems();
        ListView list = activity.findViewById(R.id.drawerList);
        for (String uuid : new String[]{"visit-1", "visit-2"}) {
            ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
            com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(list, rowOf(list, "Survey " + uuid + "\n12 High Street"));
            Intent[] next = new Intent[1];
            // Each pass reads its own started intent. The uuid in CalEvent shows that the touch
            // opened this visit and not the previous one.
            Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000);
            assertTrue("nothing opened for " + uuid, next[0] != null);
            assertEquals(uuid, ((Event) next[0].getParcelableExtra("CalEvent")).uuid);
        }
    }

    /** A user whose role may not read estimates is refused an estimate visit he viewed before. */
    @Test
    public void recentlyViewedEstimateVisitNeedsTheEstimateRight() throws Exception {
        // Only suppliers is granted, so the user lacks the estimate right that this visit needs.
        CrmSeed.grant(Types.SUPPLIERS.toString());
        RecentlyViewed visit = new RecentlyViewed();
        visit.setType(RecentlyViewed.TYPE_EVENT);
        visit.setEvent(new Event());
        visit.getEvent().uuid = "visit-1";
        // originalType 2 marks the visit as an estimate one, which the missing estimate right then
        // refuses.
        visit.getEvent().originalType = 2;
        visit.setUuid("visit-1");
        visit.setName("Survey\n12 High Street");
        GeneralMethods.addRecentlyViewed(activity, visit);
        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer)).loadMenuItems();
        ListView list = activity.findViewById(R.id.drawerList);
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(list, rowOf(list, "Survey\n12 High Street"));
        assertTrue("the visit was not refused", Screens.waitFor(() -> activity.getString(R.string.user_permission_error)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 3000));
        // When the visit is refused, no activity is started at all.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The diary opened from the drawer after System settings has its own (empty) title, and so has a new event's description. */
    @Test
    public void diaryAfterSystemSettingsDropsItsTitle() {
        ListView list = activity.findViewById(R.id.drawerList);
        // System settings is opened first, then the diary, because the title check concerns the
        // diary that follows System settings.
        for (int title : new int[]{R.string.menu_item_system_settings, R.string.menu_item_view_diary}) {
            ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
            com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(list, rowOf(list, activity.getString(title)));
            Screens.pause(1000);   // the drawer tells the screen half a second after the touch
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof com.alnodor.v4.Diary.Google.DiaryFragment);
        assertEquals("", String.valueOf(activity.getSupportActionBar().getTitle()));
        // a touch on an empty slot of the diary, then on New event
        com.alnodor.v4.OttoEvents.AndroidBusProvider.getInstance().post(new com.alnodor.v4.Diary.OttoEvents.EventTypeOptions(
                System.currentTimeMillis(), System.currentTimeMillis() + 3600000L, false, 1));
        java.util.ArrayList<android.view.View> rows = new java.util.ArrayList<>();
        Screens.waitFor(() -> {
            org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                    .findViewsWithText(rows, activity.getResources().getStringArray(R.array.event_types)[0], android.view.View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 1000);
        Screens.tap(rows.get(0));
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000);
        // The started intent is built into a real CreateEventActivity so that its description
        // field can be read.
        com.alnodor.v4.Diary.Activities.CreateEventActivity form = Robolectric.buildActivity(
                com.alnodor.v4.Diary.Activities.CreateEventActivity.class, next[0]).setup().get();
        Screens.pause(200);
        assertEquals("", ((TextView) form.findViewById(R.id.descriptionValue)).getText().toString());
    }

    /** The drawer row that shows the text, or -1. */
    public static int rowOf(ListView list, String text) {
        // Compares each row's text exactly and returns the first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((NavigationItem) list.getAdapter().getItem(i)).getText())) return i;
        }
        return -1;
    }

    /** The main screen started again, its drawer's row with the text tapped; returns the screen it opens. */
    private static Intent tapInNewMainScreen(String text) {
        // A fresh main screen builds its drawer from what is already stored, without the test
        // reloading it.
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ListView list = main.findViewById(R.id.drawerList);
        int row = rowOf(list, text);
        assertTrue("no drawer row " + text, row >= 0);
        list.performItemClick(list.getChildAt(0), row, row);
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 3000);
        // Returns null when nothing starts within 3 s; callers then fail when they read its
        // component.
        return next[0];
    }

    @Test
    public void recentlyViewedVisitAndSupplierReopenFromTheDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrmSeed.grant(Types.ESTIMATE.toString(), Types.SUPPLIERS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // The diary event is tied to the seeded estimate and its property, with original_type 2,
        // so it opens as an estimate visit.
        CrmSeed.seedDocument(Types.DIARYEVENTS.toString(), "uuid", "visit-1", "engineerid", 1, "original_type", 2,
                "related_uuid", s.estimate, "property_uuid", s.property, "descriptionText", "Kitchen survey", "diary_status", 5,
                "fromdatetime", CrmSeed.date("2025-01-16 09:00:00"), "todatetime", CrmSeed.date("2025-01-16 10:00:00"));
        // the estimate visit opened from the widget
        new EventWidgetProvider().onReceive(app, new Intent(app, EventWidgetProvider.class).setAction("EventWidgetProvider")
                .putExtra("com.alnodor.v4.EXTRA_STRING", "visit-1").putExtra("type", 2));
        // Building the activity the widget started is what records the visit as recently viewed;
        // the next line waits for that entry.
        Robolectric.buildActivity(WorkAddressTabsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(Screens.waitFor(() -> !GeneralMethods.getRecentlyViewed(app, RecentlyViewed.TYPE_EVENT).isEmpty(), 5000));
        // The row text is taken from the stored entry, so it matches whatever name the visit's
        // screen recorded.
        Intent visit = tapInNewMainScreen(GeneralMethods.getRecentlyViewed(app, RecentlyViewed.TYPE_EVENT).get(0).getName());
        assertEquals(WorkAddressTabsActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("visit-1", ((Event) visit.getParcelableExtra("CalEvent")).uuid);

        // a supplier without contact rows, opened in its screen
        String supplier = CrmSeed.seedDocument(Types.SUPPLIERS.toString(), "addressline1", "3 Mill Lane", "deleted", false);
        // Opening the supplier's screen records the supplier as recently viewed.
        SuppliersTabActivity tabs = Robolectric.buildActivity(SuppliersTabActivity.class,
                new Intent(app, SuppliersTabActivity.class).putExtra("uuid", supplier)).setup().get();
        assertTrue(Screens.waitFor(() -> GeneralMethods.getRecentlyViewed(app, RecentlyViewed.TYPE_SUPPLIER).size() > 0, 5000));
        // The supplier is seeded with only an address line, so the drawer row must show the same
        // text as the screen's supplier name view.
        Intent opened = tapInNewMainScreen(((TextView) tabs.findViewById(R.id.supplier_name)).getText().toString());
        assertEquals(SuppliersTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(supplier, opened.getStringExtra("uuid"));
    }

    @Test
    public void refreshButtonStartsSync() {
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        TextView status = activity.findViewById(R.id.last_sync_date_view);
        // the words the drawer shows, each as it is set: a quick replication may say Synced before the tap returns
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Every value set on the status view is recorded. A quick replication can replace the
        // syncing text before the tap returns, so checking only the final text could miss it.
        status.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { shown.add(s.toString()); }
            public void afterTextChanged(android.text.Editable s) { }
        });
        Screens.tap(activity.findViewById(R.id.refresh_btn));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.syncing)));
        boolean pull = false, push = false;
        // The refresh must have started a client-specific filtered pull and a continuous push.
        for (Replication r : App.getDatabase().getAllReplications()) {
            if (r.isPull() && "clientonly/clientspecific".equals(r.getFilter())) pull = true;
            if (!r.isPull() && r.isContinuous()) push = true;
        }
        assertTrue("client-specific pull", pull);
        assertTrue("continuous push", push);
        // once pull and push have caught up the drawer says so
        assertTrue(status.getText().toString(), Screens.waitFor(() -> "Synced".equals(status.getText().toString()), 20000));
    }

    /** After the app has been in the background the drawer still tells how the sync goes. */
    @Test
    public void drawerFollowsTheSyncAfterTheAppComesBack() {
        // A second controller, separate from the activity @Before built, is taken through pause,
        // stop, restart and resume.
        org.robolectric.android.controller.ActivityController<NavigationActivity> main = Robolectric.buildActivity(NavigationActivity.class).setup();
        main.pause().stop().restart().resume();   // restart() starts it again
        // The status is posted on the greenrobot EventBus; the activity that came back must still
        // show it.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.alnodor.v4.OttoEvents.ReplicationEvent("Offline"));
        assertEquals("Offline", ((TextView) main.get().findViewById(R.id.last_sync_date_view)).getText().toString());
    }

    /** A diary notification for a job visit not yet downloaded opens the visit's screen. */
    @Test
    public void diaryNotificationForAVisitNotYetHereOpensIt() {
        // The intent a diary notification would carry, for a visit uuid that no local document
        // holds.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra("uuid", "visit-9")
                .putExtra("category", Types.DIARY.toString()).putExtra("original_type", 3);
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, tapped).setup().get();
        // Starting the visit happens during setup, so the intent is read at once without waiting.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue("nothing opened", next != null);
        assertEquals(WorkAddressTabsActivity.class.getName(), next.getComponent().getClassName());
        // The notification's original_type arrives in the visit's intent as event_type.
        assertEquals(3, next.getIntExtra("event_type", 0));
    }

    @Test
    public void diarySlotTapOpensTheEventTypeChoice() {
        // what DayViewTablet posts when an empty slot is tapped
        com.alnodor.v4.OttoEvents.AndroidBusProvider.getInstance()
                .post(new com.alnodor.v4.Diary.OttoEvents.EventTypeOptions(0L, 3600000L, false, 1));
        Screens.pause(100);
        // The slot tap must both create a CustomListDialog and show it.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof uk.me.lewisdeane.ldialogs.CustomListDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * At 320 dp the System settings list takes the screen down to its bottom, so Appliance models, the
     * last row of the first screen when views hung under the list (a blank band then), shows whole and a touch opens it.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // drawn for the screenshot
    public void applianceModelsShowsWholeAt320dpAndOpensByTouch() throws Exception {
        CrmSeed.grant(Types.APPLIANCE_MODEL.toString());
        ListView drawer = activity.findViewById(R.id.drawerList);
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(drawer, rowOf(drawer, activity.getString(R.string.menu_item_system_settings)));
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof com.alnodor.v4.Navigation.Fragments.SystemSettingsFragment, 3000));
        // The System settings fragment's list, whose height and rows are checked below.
        ListView list = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.generic_listview);
        Screens.pause(200);
        // Saves a screenshot of the screen under target/screens.
        Screens.savePng(activity, new java.io.File("target/screens"), "system-settings-320dp");
        // nothing under the list: it ends where the screen does
        assertEquals(activity.findViewById(R.id.container).getHeight(), list.getHeight());
        // Only the children laid out now are searched, so the row must be on the first screen
        // without scrolling.
        android.view.View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if ("Appliance models".contentEquals(((TextView) list.getChildAt(i)).getText())) row = list.getChildAt(i);
        assertTrue("no Appliance models row on the first screen", row != null);
        // A row whose bottom is within the list's height shows whole; the message gives how many
        // pixels of it show.
        assertTrue("Appliance models shows " + (list.getHeight() - row.getTop()) + " of " + row.getHeight() + " px",
                row.getBottom() <= list.getHeight());
        Screens.tap(row);
        Intent[] next = new Intent[1];
        assertTrue("nothing opened", Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000));
        // The intent must open the generic items list, with a systemsettings extra whose document
        // type is appliance model.
        assertEquals(com.alnodor.v4.Settings.SystemSettings.Activities.GenericItemsListActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Types.APPLIANCE_MODEL.toString(), ((com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting)
                next[0].getParcelableExtra("systemsettings")).getDocument_type());
    }
}
