/*
 * Tests the status buttons of EstimateDiaryStatusFragment for a diary visit to an estimate. Each
 * test logs in user 7 and seeds a diary document with a diary_status and engineerid 7, then adds
 * the fragment through shownFor. It waits until the fragment has read the status and engineer,
 * taps a status layout, and reads back the diary document. Time records are kept in the diary's
 * diary_status_timetracking map, keyed by the status as a string. Each entry holds the uuid of a
 * DIARYTIMETRACKING document.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Common.Fragments.DiaryFeedBackReasonsFragment;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.couchbase.lite.Document;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * J041: the engineer accepts an estimate visit (status 2 stored with a time-tracking record); aborting it then asks for
 * the reason instead of storing the status at once.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimateDiaryStatusFragmentTest {

    @Test
    public void acceptIsStoredAndAbortAsksForAReason() throws Exception {
        // Level 1 with no features is enough for the status buttons.
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // The engineerid 7 matches the logged-in user 7, and diary_status 0 is the state whose
        // buttons read accept and reject.
        String diary = EstimateSeed.doc(Types.DIARY.toString(), "related_uuid", s.estimate, "property_uuid", s.property,
                "diary_status", 0, "engineerid", 7);
        EstimateDiaryStatusFragment f = shownFor(diary, s.estimate);
        FragmentActivity activity = f.requireActivity();
        // Waits until the fragment has loaded the diary, because button labels read earlier would
        // reflect its defaults rather than status 0.
        Screens.waitFor(() -> f.eventStatus == 0 && f.engineerId == 7, 3000);
        assertEquals(activity.getString(R.string.accept), f.statusTextOne.getText().toString());
        assertEquals(activity.getString(R.string.reject), f.statusTextTwo.getText().toString());

        Screens.tap(f.statusButton1Layout);
        Screens.pause(200);
        Document saved = App.getDatabase().getExistingDocument(diary);
        assertEquals(2, ((Number) saved.getProperty("diary_status")).intValue());
        // The map key is the string "2", not the number, matching the new diary_status.
        Map<?, ?> accepted = (Map<?, ?>) ((Map<?, ?>) saved.getProperty("diary_status_timetracking")).get("2");
        assertNotNull(accepted);
        assertEquals(Types.DIARYTIMETRACKING.toString(),
                App.getDatabase().getExistingDocument((String) accepted.get("uuid")).getProperty("type"));

        // With the visit now at status 2, the second button opens the reasons dialog, and the
        // status stays 2 because nothing is stored until a reason is given.
        Screens.tap(f.statusButton2Layout);
        Screens.pause(200);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DiaryFeedBackReasonsFragment);
        assertEquals(2, ((Number) App.getDatabase().getExistingDocument(diary).getProperty("diary_status")).intValue());
    }

    @Test
    public void aCancelledVisitReadsCancelled() throws Exception {
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // Status 9 is expected to show the cancelled text in statusView instead of the buttons, so
        // the wait requires statusView to be visible.
        String diary = EstimateSeed.doc(Types.DIARY.toString(), "related_uuid", s.estimate, "property_uuid", s.property,
                "diary_status", 9, "engineerid", 7);
        EstimateDiaryStatusFragment f = shownFor(diary, s.estimate);
        FragmentActivity activity = f.requireActivity();
        Screens.waitFor(() -> f.engineerId == 7 && f.statusView.isShown(), 3000);
        assertEquals(activity.getString(R.string.cancelled), f.statusView.getText().toString());
    }

    /**
     * The visit is accepted with location off; location is turned on before any fix, and again once there is one: the
     * time record gets the position, not zeros.
     */
    @Test
    public void theAcceptedVisitGetsThePositionOnceThereIsAFix() throws Exception {
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        String diary = EstimateSeed.doc(Types.DIARY.toString(), "related_uuid", s.estimate, "property_uuid", s.property,
                "diary_status", 0, "engineerid", 7);
        EstimateDiaryStatusFragment f = shownFor(diary, s.estimate);
        // Both providers are off before accepting, so no position exists when the time record is
        // first written.
        ShadowLocationManager location = shadowOf((LocationManager) f.requireActivity().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Screens.waitFor(() -> f.eventStatus == 0 && f.engineerId == 7, 3000);
        Screens.tap(f.statusButton1Layout);
        Screens.pause(200);

        // Enabling GPS with no fix yet must not fill the record. The provider is then toggled off
        // and on after a last-known location is set, so a new enable happens while a fix exists.
        // The record is expected to pick up that fix rather than keep zeros.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Screens.pause(200);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Screens.pause(200);

        Map<?, ?> accepted = (Map<?, ?>) ((Map<?, ?>) App.getDatabase().getExistingDocument(diary).getProperty("diary_status_timetracking")).get("2");
        Document record = App.getDatabase().getExistingDocument((String) accepted.get("uuid"));
        // Only the latitude is checked, with a tolerance of 0.0001.
        assertEquals(51.5, ((Number) record.getProperty("latitude")).doubleValue(), 0.0001);
    }

    /** The status buttons of the diary visit to the estimate, an hour from now, shown in an activity of their own. */
    private static EstimateDiaryStatusFragment shownFor(String diary, String estimate) {
        Event event = new Event();
        event.uuid = diary;
        event.relatedUuid = estimate;
        // The visit starts one hour after the current clock time.
        event.startTime = System.currentTimeMillis() + 3600_000L;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EstimateDiaryStatusFragment f = EstimateDiaryStatusFragment.newInstance(diary, event, false);
        // commitNow adds the fragment synchronously into the content view, so its views exist when
        // it is returned.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }
}
