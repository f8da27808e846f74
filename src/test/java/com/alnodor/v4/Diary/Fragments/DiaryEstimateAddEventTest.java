/*
 * Robolectric test for booking an estimate visit in CreateEventActivity. It grants the estimate
 * and diary features, seeds a customer and one estimate template with its content, and opens the
 * screen with event kind 2. A PropertySearchRecord is then posted on the app bus, the template is
 * picked once its spinner fills, and the end time is set with CreateEventActivityTest.pickTime.
 * Save should store one estimate from the template and one diary event linked to it.
 */
package com.alnodor.v4.Diary.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;


import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Activities.CreateEventActivity;
import com.alnodor.v4.Diary.Activities.CreateEventActivityTest;
import com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J036: booking an estimate visit for a searched work address makes the estimate from the template and its diary event, at the time picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DiaryEstimateAddEventTest {

    @Test
    public void estimateVisitIsBookedForTheSearchedAddress() throws Exception {
        CrmSeed.login();
        CrmSeed.grant(Types.ESTIMATE.toString(), Types.DIARY.toString());
        // The posted search record below names customer cust-1 and contact contact-1, and the
        // stored estimate is expected to point at cust-1.
        CrmSeed.seedCustomer();
        CrmSeed.seed("uuid", "content-1", "type", "TemplateContent", "subject", "Dear customer", "message", "Our price");
        // The template's descriptionText is expected to become the estimate's descriptionText, and
        // templatecontent_uuid links it to content-1.
        CrmSeed.seed("uuid", "template-1", "type", Types.ESTIMATETEMPLATES.toString(), "descriptionText", "Kitchen refit",
                "templatecontent_uuid", "content-1");
        Calendar start = Calendar.getInstance();
        // The start is three days ahead at 14:00:00.000, so the default end is 15:00 until the
        // picker changes it.
        start.add(Calendar.DATE, 3);
        start.set(Calendar.HOUR_OF_DAY, 14);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // the diary's option 1 (estimate)
        Intent intent = Robolectric.buildActivity(NavigationActivity.class).get().buildEventIntent(
                start.getTimeInMillis(), start.getTimeInMillis() + 3600000L, false, "", 2, 7);
        CreateEventActivity activity = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
        // The pause lets the screen finish setting up before the bus record arrives.
        Screens.pause(300);

        // the search screen hands back the chosen work address
        AndroidBusProvider.getInstance().post(new PropertySearchRecord(Types.CUSTOMERS.toString(), "cust-1", null,
                "contact-1", "Alex Smith", "fromaddestimate", "", false));
        Spinner templates = activity.findViewById(R.id.templatespinnerView);
        // The spinner fills only after the address is received, so the test waits for 2 entries:
        // the selectTitle prompt at index 0 and the one seeded template at 1.
        assertTrue(Screens.waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 2, 5000));
        assertEquals(activity.getString(R.string.selectTitle), templates.getAdapter().getItem(0));
        templates.setSelection(1);
        // the visit's end picked by a touch on its row
        CreateEventActivityTest.pickTime(activity, activity.findViewById(R.id.endtimelayout), 16, 30);
        // Moves the clock two seconds forward so the save button's start-up guard no longer
        // ignores the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(activity).clickMenuItem(R.id.save);
        Screens.pause(200);

        List<Map<String, Object>> estimates = CrmSeed.documentsOfType(Types.ESTIMATE.toString());
        assertEquals(1, estimates.size());
        Map<String, Object> estimate = estimates.get(0);
        assertEquals("cust-1", estimate.get("property_uuid"));
        assertEquals("Kitchen refit", estimate.get("descriptionText"));
        List<Map<String, Object>> events = CrmSeed.documentsOfType("DiaryEvents");
        assertEquals(1, events.size());
        Map<String, Object> event = events.get(0);
        // The diary event keeps kind 2 as original_type and links to the new estimate through
        // related_uuid.
        assertEquals(2, ((Number) event.get("original_type")).intValue());
        assertEquals(estimate.get("uuid"), event.get("related_uuid"));
        assertEquals(7, ((Number) event.get("engineerid")).intValue());
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        // Only the end time is checked: the picked 16:30 on the start's day, in the yyyy-MM-dd
        // HH:mm:ss.0 format.
        assertEquals(day + " 16:30:00.0", ((Map<?, ?>) event.get("todatetime")).get("date"));
        assertTrue(activity.isFinishing());
    }
}
