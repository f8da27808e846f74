package com.alnodor.v4.Settings.SystemSettings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.couchbase.lite.Document;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J043: diary settings show the stored choices and save the edited ones to the same settings document. */
@RunWith(RobolectricTestRunner.class)
public class DiarySettingsTest {

    @Test
    public void storedSettingsAreShownAndEditsSaved() throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("uuid", "diary-settings-1");
        p.put("type", Types.DIARYSETTINGS.toString());
        p.put("abortedevents", 3);
        p.put("rejectedevents", 1);
        p.put("noaccessevents", 1);
        p.put("cancelledevents", 2);
        p.put("overlapevents", false);
        App.getDatabase().getDocument("diary-settings-1").putProperties(p);

        DiarySettings activity = Robolectric.buildActivity(DiarySettings.class,
                new Intent(RuntimeEnvironment.getApplication(), DiarySettings.class)).setup().get();
        Spinner aborted = activity.findViewById(R.id.spinnerAbortedEvent);
        Spinner cancelled = activity.findViewById(R.id.spinnercancelledEvent);
        assertTrue(Screens.waitFor(() -> aborted.getSelectedItemPosition() == 2, 5000));   // "Show greyed out"
        assertEquals(1, cancelled.getSelectedItemPosition());                                 // "Hide"

        ((Spinner) activity.findViewById(R.id.spinnerRejectedEvent)).setSelection(1);
        ((SwitchCompat) activity.findViewById(R.id.overlapeventSwitch)).setChecked(true);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 200);

        Document saved = App.getDatabase().getExistingDocument("diary-settings-1");
        assertEquals(2, saved.getProperty("rejectedevents"));
        assertEquals(3, saved.getProperty("abortedevents"));
        assertEquals(2, saved.getProperty("cancelledevents"));
        assertEquals(true, saved.getProperty("overlapevents"));
    }

    @Test
    public void withoutUpdatePermissionNothingIsSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiarySettings.class).putExtra("update_permission", false);
        DiarySettings activity = Robolectric.buildActivity(DiarySettings.class, intent).setup().get();
        Screens.waitFor(() -> false, 200);
        assertEquals(false, activity.findViewById(R.id.spinnerAbortedEvent).isEnabled());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 200);

        com.couchbase.lite.Query q = App.getDatabase().getView(com.alnodor.v4.Database.DiaryViews.getDiaryViews()).createQuery();
        q.setKeys(java.util.Collections.<Object>singletonList(Types.DIARYSETTINGS.toString()));
        assertEquals(0, q.run().getCount());
        assertEquals(false, activity.isFinishing());
    }
}
