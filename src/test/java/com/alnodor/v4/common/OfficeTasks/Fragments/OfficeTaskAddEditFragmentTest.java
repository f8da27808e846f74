/*
 * Tests the office task add/edit dialog and the office tasks list tab under Robolectric. The open
 * helper shows an OfficeTaskAddEditFragment in a bare AppCompatActivity, types the text and
 * triggers save from the toolbar. Assertions then read the stored document through the fragment's
 * taskDocument. The list tests grant the permission and seed office task documents through
 * CrmSeed, then attach an OfficeTaskListFragment for one related uuid. They drive its rows through
 * the action list, details and edit dialogs, polling with Screens.waitFor because the list fills
 * and refreshes asynchronously.
 */
package com.alnodor.v4.common.OfficeTasks.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.OfficeTasks.Model.OfficeTaskDetails;
import com.couchbase.lite.Document;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * J093: an office task is added, then completed (saved again) through the office task dialog; tasks edited from the
 * office tasks tab (row, View, Edit) stay listed there with their new text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OfficeTaskAddEditFragmentTest {

    /**
     * Null details opens the dialog for a new task, and existing details saves that task again.
     * The first looper idle lets the dialog's views exist before findViewById. The second lets
     * work posted by the save run before the caller reads the database.
     */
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

        // The surrounding spaces are stripped on save, so " Order the boiler part " is stored as
        // "Order the boiler part". A new task has no completed_on_datetime.
        OfficeTaskAddEditFragment add = open(activity, jobUuid, null, " Order the boiler part ");
        Document created = App.getDatabase().getExistingDocument(add.taskDocument.getId());
        assertNotNull(created);
        Map<String, Object> props = created.getProperties();
        assertEquals(Types.OFFICETASKS.toString(), props.get("type"));
        assertEquals("Order the boiler part", props.get("descriptionText"));
        assertEquals(jobUuid, props.get("related_uuid"));
        assertNull(props.get("completed_on_datetime"));

        // Details built from the created document's id make the second open save the same
        // document. That save replaces the text and sets completed_on_datetime while keeping the
        // type.
        OfficeTaskDetails details = new OfficeTaskDetails(created.getId(), "Order the boiler part", 1, jobUuid, 0, "", 0L, "demo", null);
        open(activity, jobUuid, details, "Order the boiler part - done");
        Map<String, Object> completed = App.getDatabase().getExistingDocument(created.getId()).getProperties();
        assertEquals("Order the boiler part - done", completed.get("descriptionText"));
        assertNotNull(completed.get("completed_on_datetime"));
        assertEquals(Types.OFFICETASKS.toString(), completed.get("type"));
    }

    @Test
    public void atSignTappedMidTextIsInsertedAtTheCursor() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OfficeTaskAddEditFragment dialog = OfficeTaskAddEditFragment.newInstance(null, UUID.randomUUID().toString(), null, 1);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        EditText value = dialog.getDialog().findViewById(R.id.officetaskValue);
        Screens.typeKeys(value, "Ask about the boiler");
        // the cursor is put after "Ask ", then the at sign button is tapped
        value.setSelection(4);
        Screens.tap(dialog.getDialog().findViewById(R.id.atsigntextView));
        assertEquals("Ask @about the boiler", value.getText().toString());
    }

    /**
     * Two tasks are seeded for job-1. Each round opens a task not yet edited, chooses the first
     * action (View), then Edit from the details toolbar, appends " - done" and saves. After round
     * n, exactly n rows must end that way. At the end both rows are still listed and the error
     * message is hidden.
     */
    @Test
    public void editedTasksStayListedInTheOfficeTasksTab() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.grant(Types.OFFICETASKS.toString());
        for (String task : List.of("Order the boiler part", "Call the supplier")) {
            CrmSeed.seedDocument(Types.OFFICETASKS.toString(), "related_uuid", "job-1", "descriptionText", task,
                    "tabletype", 1, "createdondatetime", CrmSeed.date("2024-01-02 09:00:00"));
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the job's office tasks tab
        OfficeTaskListFragment tab = OfficeTaskListFragment.newInstance("job-1", 3);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        for (int edited = 0; edited < 2; edited++) {
            // a row not edited yet -> "View" -> Edit -> save
            int row = ((OfficeTaskDetails) list.getAdapter().getItem(0)).getDescription().endsWith("done") ? 1 : 0;
            // Remembering the current dialog lets the wait detect the action list opened by this
            // tap, not one left from the previous round.
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            // getChildAt counts from the first visible row, so the adapter position is shifted by
            // getFirstVisiblePosition.
            Screens.tap(list.getChildAt(row - list.getFirstVisiblePosition()));
            Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before, 2000);
            ((CustomListDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            OfficeTaskDetailsFragment details = Screens.dialog(activity, OfficeTaskDetailsFragment.class);
            ((Toolbar) details.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
            Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("editdialog") != null, 3000);
            DialogFragment edit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("editdialog");
            EditText value = edit.getDialog().findViewById(R.id.officetaskValue);
            // Waits until the edit dialog has loaded the task's text, so " - done" is appended to
            // it and not to an empty field.
            assertTrue(Screens.waitFor(() -> value.getText().length() > 0, 3000));
            value.setText(value.getText() + " - done");
            ((Toolbar) edit.getDialog().findViewById(R.id.toolbar_data_fragment)).getMenu().performIdentifierAction(R.id.save, 0);
            // A final copy of the round number, since the lambda cannot capture the changing loop
            // variable.
            int count = edited + 1;
            assertTrue(Screens.waitFor(() -> done(list) == count, 5000));
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.errormessage).getVisibility());
    }

    /**
     * task-a and task-b are listed newest first, so task-a is row 1. task-c then arrives while the
     * action list for row 1 is open, making the order task-c, task-b, task-a. Complete must still
     * act on task-a, the task tapped, and not on task-b, which now sits at row 1.
     */
    @Test
    public void taskTappedBeforeAListChangeIsTheOneCompleted() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.grant(Types.OFFICETASKS.toString());
        CrmSeed.seedDocument(Types.OFFICETASKS.toString(), "uuid", "task-a", "related_uuid", "job-3", "descriptionText", "Order the boiler part",
                "tabletype", 1, "createdondatetime", CrmSeed.date("2024-01-02 09:00:00"));
        CrmSeed.seedDocument(Types.OFFICETASKS.toString(), "uuid", "task-b", "related_uuid", "job-3", "descriptionText", "Call the supplier",
                "tabletype", 1, "createdondatetime", CrmSeed.date("2024-01-03 09:00:00"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OfficeTaskListFragment tab = OfficeTaskListFragment.newInstance("job-3", 3);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        // newest first: the older task is the second row
        assertEquals("task-a", ((OfficeTaskDetails) list.getAdapter().getItem(1)).getUuid());
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        Screens.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before, 2000));

        // another task arrives while the action list is open
        CrmSeed.seedDocument(Types.OFFICETASKS.toString(), "uuid", "task-c", "related_uuid", "job-3", "descriptionText", "Book the van",
                "tabletype", 1, "createdondatetime", CrmSeed.date("2024-01-04 09:00:00"));
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 3, 5000));
        Screens.tapOption(activity.getString(R.string.complete));

        assertTrue(Screens.waitFor(() -> Boolean.TRUE.equals(App.getDatabase().getExistingDocument("task-a").getProperty("completed")), 3000));
        assertNull(App.getDatabase().getExistingDocument("task-b").getProperty("completed"));
        assertNull(App.getDatabase().getExistingDocument("task-c").getProperty("completed"));
    }

    /**
     * Counts the rows whose description ends with " - done". Used as the polling condition after
     * each save.
     */
    private static int done(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((OfficeTaskDetails) list.getAdapter().getItem(i)).getDescription().endsWith(" - done")) n++;
        }
        return n;
    }

    /**
     * Whitespace-only text: after save, no document exists under the fragment's task document id.
     */
    @Test
    public void blankTaskIsNotSaved() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OfficeTaskAddEditFragment add = open(activity, UUID.randomUUID().toString(), null, "   ");
        assertNull(App.getDatabase().getExistingDocument(add.taskDocument.getId()));
    }
}
