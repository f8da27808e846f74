package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.DiaryFragment;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J040: accepting a job visit saves status 2 on the diary event with a time-tracking record; a visit opened from the
 * diary goes accept, travel, arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class JobDiaryEventStatusFragmentTest {

    @Test
    public void acceptingTheVisitSavesItsStatus() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service");
        String diary = seedDocument(Types.DIARY.toString(), "job_uuid", job, "property_uuid", property,
                "diary_status", 0, "engineerid", 5);
        Event event = new Event();
        event.uuid = diary;
        event.jobUuid = job;
        event.startTime = System.currentTimeMillis() + 3600_000L;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobDiaryEventStatusFragment f = JobDiaryEventStatusFragment.newInstance(diary, event, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        f.statusButton1.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Document saved = App.getDatabase().getExistingDocument(diary);
        assertEquals(2, ((Number) saved.getProperty("diary_status")).intValue());
        Map<?, ?> tracking = (Map<?, ?>) saved.getProperty("diary_status_timetracking");
        Map<?, ?> accepted = (Map<?, ?>) tracking.get("2");
        assertNotNull(accepted);
        Document record = App.getDatabase().getExistingDocument((String) accepted.get("uuid"));
        assertEquals(Types.DIARYTIMETRACKING.toString(), record.getProperty("type"));
        assertEquals(diary, record.getProperty("diary_uuid"));
    }

    /** Today's job visit of Ann Field (user 7) at 1 High Street, tapped in the diary's month list; the hub it opens. */
    static WorkAddressTabsActivity openVisitFromDiary() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.login();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Boiler service");
        seedDocument(Types.DIARY.toString(), "uuid", "visit-1", "original_type", 3, "related_uuid", job,
                "property_uuid", property, "engineerid", 7, "time", 0, "deleted", 0, "descriptionText", "Boiler service",
                "fromdatetime", CrmSeed.date(today + " 12:00:00"), "todatetime", CrmSeed.date(today + " 13:00:00"));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiaryFragment()).commitNow();
        activity.findViewById(R.id.diary_month).performClick();
        ListView list = activity.findViewById(R.id.diary_month_events);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        WorkAddressTabsActivity hub = Robolectric.buildActivity(WorkAddressTabsActivity.class, opened).setup().get();
        assertTrue(Screens.waitFor(() -> status(hub) != null && status(hub).statusLabel1.getText().length() > 0, 10000));
        return hub;
    }

    static JobDiaryEventStatusFragment status(WorkAddressTabsActivity hub) {
        return (JobDiaryEventStatusFragment) hub.getSupportFragmentManager().findFragmentByTag("diarystatus");
    }

    static int diaryStatus() {
        Object s = App.getDatabase().getExistingDocument("visit-1").getProperty("diary_status");
        return s == null ? 0 : ((Number) s).intValue();
    }

    @Test
    public void visitOpenedFromTheDiaryIsAcceptedTravelledToAndArrivedAt() throws Exception {
        WorkAddressTabsActivity hub = openVisitFromDiary();
        assertEquals(hub.getString(R.string.accept), status(hub).statusLabel1.getText().toString());
        for (int next : new int[]{2, 4, 5}) {
            status(hub).statusButton1.performClick();
            assertTrue("status " + next, Screens.waitFor(() -> diaryStatus() == next, 5000));
            Screens.waitFor(() -> false, 1100); // the arrive button ignores taps within a second of the last
        }
        Map<?, ?> tracking = (Map<?, ?>) App.getDatabase().getExistingDocument("visit-1").getProperty("diary_status_timetracking");
        assertEquals(Set.of("2", "4", "5"), tracking.keySet());
    }
}
