package com.alnodor.v4.Jobs.Estimates.Fragments.Address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/**
 * J041: the engineer accepts an estimate visit (status 2 stored with a time-tracking record); aborting it then asks for
 * the reason instead of storing the status at once.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimateDiaryStatusFragmentTest {

    @Test
    public void acceptIsStoredAndAbortAsksForAReason() throws Exception {
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        String diary = EstimateSeed.doc(Types.DIARY.toString(), "related_uuid", s.estimate, "property_uuid", s.property,
                "diary_status", 0, "engineerid", 7);
        EstimateDiaryStatusFragment f = shownFor(diary, s.estimate);
        FragmentActivity activity = f.requireActivity();
        Screens.waitFor(() -> f.eventStatus == 0 && f.engineerId == 7, 3000);
        assertEquals(activity.getString(R.string.accept), f.statusTextOne.getText().toString());
        assertEquals(activity.getString(R.string.reject), f.statusTextTwo.getText().toString());

        Screens.tap(f.statusButton1Layout);
        Screens.pause(200);
        Document saved = App.getDatabase().getExistingDocument(diary);
        assertEquals(2, ((Number) saved.getProperty("diary_status")).intValue());
        Map<?, ?> accepted = (Map<?, ?>) ((Map<?, ?>) saved.getProperty("diary_status_timetracking")).get("2");
        assertNotNull(accepted);
        assertEquals(Types.DIARYTIMETRACKING.toString(),
                App.getDatabase().getExistingDocument((String) accepted.get("uuid")).getProperty("type"));

        Screens.tap(f.statusButton2Layout);
        Screens.pause(200);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DiaryFeedBackReasonsFragment);
        assertEquals(2, ((Number) App.getDatabase().getExistingDocument(diary).getProperty("diary_status")).intValue());
    }

    @Test
    public void aCancelledVisitReadsCancelled() throws Exception {
        EstimateSeed.login(1);
        EstimateSeed s = EstimateSeed.estimateWithOption();
        String diary = EstimateSeed.doc(Types.DIARY.toString(), "related_uuid", s.estimate, "property_uuid", s.property,
                "diary_status", 9, "engineerid", 7);
        EstimateDiaryStatusFragment f = shownFor(diary, s.estimate);
        FragmentActivity activity = f.requireActivity();
        Screens.waitFor(() -> f.engineerId == 7 && f.statusView.isShown(), 3000);
        assertEquals(activity.getString(R.string.cancelled), f.statusView.getText().toString());
    }

    /** The status buttons of the diary visit to the estimate, an hour from now, shown in an activity of their own. */
    private static EstimateDiaryStatusFragment shownFor(String diary, String estimate) {
        Event event = new Event();
        event.uuid = diary;
        event.relatedUuid = estimate;
        event.startTime = System.currentTimeMillis() + 3600_000L;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EstimateDiaryStatusFragment f = EstimateDiaryStatusFragment.newInstance(diary, event, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }
}
