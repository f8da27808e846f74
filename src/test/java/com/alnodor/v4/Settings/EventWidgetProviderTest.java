/*
 * Checks the home-screen widget end to end without a launcher. event writes diary events straight
 * to the database for a given engineer, day and times, each with the same property details, and
 * one more event is made through CreateEventActivity. The first test binds EventWidgetService,
 * asks its RemoteViewsFactory for rows, and applies each RemoteViews into a FrameLayout to read
 * its texts. Taps are simulated by calling the provider's onReceive with its own action, an event
 * uuid and a type extra, then reading the next started activity from the application shadow.
 */
package com.alnodor.v4.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import android.view.View;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Fragments.Address.EstimateDiaryStatusFragment;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J012: the home-screen widget lists today's events of the signed-in engineer in time order; a tapped diary event opens
 * in the diary, a tapped estimate visit in its work address screens with the visit's status.
 */
@RunWith(RobolectricTestRunner.class)
public class EventWidgetProviderTest {

    /**
     * Writes an original_type 1 diary event. fromdatetime and todatetime are maps whose "date" is
     * the day and time joined by a space, for example a "yyyy-MM-dd" day with "09:00:00".
     */
    static void event(String uuid, int engineer, String day, String from, String to, String text) throws Exception {
        Map<String, Object> e = new HashMap<>();
        e.put("uuid", uuid);
        e.put("type", Types.DIARYEVENTS.toString());
        e.put("engineerid", engineer);
        e.put("original_type", 1);
        e.put("descriptionText", text);
        Map<String, Object> f = new HashMap<>();
        f.put("date", day + " " + from);
        Map<String, Object> t = new HashMap<>();
        t.put("date", day + " " + to);
        e.put("fromdatetime", f);
        e.put("todatetime", t);
        // The property details hold a name and a nested fulladdress map; the first test expects
        // the row to show its addressline1 and town joined as "12 High Street, Leeds".
        Map<String, Object> address = new HashMap<>();
        address.put("addressline1", "12 High Street");
        address.put("town", "Leeds");
        Map<String, Object> details = new HashMap<>();
        details.put("fullname", "Alex Smith");
        details.put("fulladdress", address);
        e.put("property_details", details);
        App.getDatabase().getDocument(uuid).putProperties(e);
    }

    /**
     * The cast is unchecked, so an id that is not a TextView throws ClassCastException and a
     * missing id throws NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTodaysEventsInOrderAndOpensATappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrmSeed.login();
        // Same "yyyy-MM-dd" form as the day part that event stores, in the default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // Written late first and early second, so the widget's order has to come from the times,
        // not from insertion order.
        event("ev-late", 7, today, "15:00:00", "16:00:00", "Boiler repair");
        event("ev-early", 7, today, "09:00:00", "10:00:00", "Boiler service");
        // Engineer 8's event and engineer 7's event for tomorrow are both expected to be left out.
        event("ev-other", 8, today, "11:00:00", "12:00:00", "Someone else's");
        event("ev-tomorrow", 7, tomorrow, "09:00:00", "10:00:00", "Tomorrow");
        // a normal event between the visits, made on the app's normal-event form
        Calendar noon = Calendar.getInstance();
        // Only the hour and minute are set, so the seconds and milliseconds of the current time
        // remain.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // NavigationActivity is only built, not set up, to obtain its event intent, and the event
        // ends 3,600,000 ms (one hour) after it starts.
        CreateEventActivity form = Robolectric.buildActivity(CreateEventActivity.class, Robolectric.buildActivity(NavigationActivity.class)
                .get().buildEventIntent(noon.getTimeInMillis(), noon.getTimeInMillis() + 3600000L, false, "", 1, 7)).setup().get();
        Screens.pause(200);
        ((EditText) form.findViewById(R.id.descriptionValue)).setText("Team meeting");
        // Advances the main looper clock by 2 s so work posted by the form runs before save is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.tap(form.findViewById(R.id.save));
        // Not asserted; if the form does not finish, the row count below is what fails.
        Screens.waitFor(form::isFinishing, 5000);

        Intent bind = new Intent(app, EventWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.buildService(EventWidgetService.class, bind).create().get().onGetViewFactory(bind);
        // Called before getCount, in the same order the system uses with a factory.
        factory.onCreate();

        // Three rows: engineer 7's 09:00 and 15:00 events for today plus the form's noon event.
        assertEquals(3, factory.getCount());
        View first = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Boiler service", text(first, R.id.eventdescriptionView));
        assertEquals("Alex Smith", text(first, R.id.jobaddressnameView));
        assertEquals("12 High Street, Leeds", text(first, R.id.jobaddressView));
        // The noon event sorts between 09:00 and 15:00. It has no property details, so its address
        // line is GONE.
        View normal = factory.getViewAt(1).apply(app, new FrameLayout(app));
        assertEquals("Team meeting", text(normal, R.id.eventdescriptionView));
        assertEquals(View.GONE, normal.findViewById(R.id.jobaddressView).getVisibility());
        assertEquals("Boiler repair", text(factory.getViewAt(2).apply(app, new FrameLayout(app)), R.id.eventdescriptionView));

        // The uuid travels under "com.alnodor.v4.EXTRA_STRING" and type 1 marks a diary event.
        Intent tap = new Intent(app, EventWidgetProvider.class).setAction("EventWidgetProvider")
                .putExtra("com.alnodor.v4.EXTRA_STRING", "ev-early").putExtra("type", 1);
        new EventWidgetProvider().onReceive(app, tap);
        // Returns the earliest intent started since the last call, which here is the one the tap
        // started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ev-early", opened.getStringExtra("uuid"));
        assertEquals(Types.DIARY.toString(), opened.getStringExtra("category"));
    }

    @Test
    public void aTappedEstimateVisitOpensItsStatusScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        event("ev-estimate", 7, today, "09:00:00", "10:00:00", "Kitchen survey");
        // Copies the stored properties, which carry the current revision, so the second put
        // updates the event instead of clashing with it.
        Map<String, Object> visit = new HashMap<>(App.getDatabase().getExistingDocument("ev-estimate").getProperties());
        // Turns the event into type 2, linked to the seeded estimate and its property, matching
        // the type 2 extra of the tap below.
        visit.put("original_type", 2);
        visit.put("related_uuid", s.estimate);
        visit.put("property_uuid", s.property);
        visit.put("diary_status", 5);
        App.getDatabase().getExistingDocument("ev-estimate").putProperties(visit);

        new EventWidgetProvider().onReceive(app, new Intent(app, EventWidgetProvider.class).setAction("EventWidgetProvider")
                .putExtra("com.alnodor.v4.EXTRA_STRING", "ev-estimate").putExtra("type", 2));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Replays the started intent into a real WorkAddressTabsActivity to see where the tap
        // lands.
        WorkAddressTabsActivity hub = Robolectric.buildActivity(WorkAddressTabsActivity.class, opened).setup().get();
        Screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("diarystatus") != null, 5000);
        // instanceof also rejects null, so a missing fragment fails here.
        assertTrue(hub.getSupportFragmentManager().findFragmentByTag("diarystatus") instanceof EstimateDiaryStatusFragment);
        // its details tab shows the visit
        Screens.waitFor(() -> "12 High Street".equals(detailsAddress(hub)), 8000);
        assertEquals("12 High Street", detailsAddress(hub));
    }

    static String detailsAddress(WorkAddressTabsActivity hub) {
        // Searches only inside R.id.container and returns null while the details view is absent,
        // which keeps the caller's wait going.
        TextView line1 = hub.findViewById(R.id.container).findViewById(R.id.workaddress_address1);
        return line1 == null ? null : line1.getText().toString();
    }
}
