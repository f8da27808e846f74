package com.alnodor.v4.common.OfficeTasks.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.common.OfficeTasks.Model.OfficeTaskDetails;
import com.couchbase.lite.Document;

import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J093: an office task is added, then completed (saved again) through the office task dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OfficeTaskAddEditFragmentTest {

    private OfficeTaskAddEditFragment open(AppCompatActivity activity, String relatedUuid, OfficeTaskDetails details, String text) {
        OfficeTaskAddEditFragment dialog = OfficeTaskAddEditFragment.newInstance(null, relatedUuid, details, 1);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.getDialog().findViewById(R.id.officetaskValue)).setText(text);
        Toolbar toolbar = dialog.getDialog().findViewById(R.id.toolbar_data_fragment);
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void addThenCompleteAnOfficeTask() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String jobUuid = UUID.randomUUID().toString();

        OfficeTaskAddEditFragment add = open(activity, jobUuid, null, " Order the boiler part ");
        Document created = App.getDatabase().getExistingDocument(add.taskDocument.getId());
        assertNotNull(created);
        Map<String, Object> props = created.getProperties();
        assertEquals(Types.OFFICETASKS.toString(), props.get("type"));
        assertEquals("Order the boiler part", props.get("descriptionText"));
        assertEquals(jobUuid, props.get("related_uuid"));
        assertNull(props.get("completed_on_datetime"));

        OfficeTaskDetails details = new OfficeTaskDetails(created.getId(), "Order the boiler part", 1, jobUuid, 0, "", 0L, "demo", null);
        open(activity, jobUuid, details, "Order the boiler part - done");
        Map<String, Object> completed = App.getDatabase().getExistingDocument(created.getId()).getProperties();
        assertEquals("Order the boiler part - done", completed.get("descriptionText"));
        assertNotNull(completed.get("completed_on_datetime"));
        assertEquals(Types.OFFICETASKS.toString(), completed.get("type"));
    }

    @Test
    public void blankTaskIsNotSaved() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OfficeTaskAddEditFragment add = open(activity, UUID.randomUUID().toString(), null, "   ");
        assertNull(App.getDatabase().getExistingDocument(add.taskDocument.getId()));
    }
}
