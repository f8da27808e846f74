package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J040: accepting a job visit saves status 2 on the diary event with a time-tracking record. */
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
}
