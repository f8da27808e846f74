package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Jobs.Estimates.Model.TodosDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventTodosDetails;
import com.couchbase.lite.Document;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * J063: a todo added on the job's todos tab is stored against the job and listed there; a photo todo on a visit is
 * done by taking its photos and giving feedback, which holds the pictures, and then shows as completed.
 */
@RunWith(RobolectricTestRunner.class)
public class JobTodosListFragmentTest {

    /** Robolectric gives each test a fresh data directory, but FileProvider keeps the paths of the first one it served. */
    @Before
    public void forgetFileProviderPaths() throws Exception {
        // Reads the private static field by name. If that field does not exist, getDeclaredField
        // throws NoSuchFieldException and every test fails in setup.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void addingATodoListsItForTheJob() throws Exception {
        CrmSeed.grant(Types.JOBTODOS.toString());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobTodosListFragment list = JobTodosListFragment.newInstance(job, false, "", false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        Screens.pause(300);

        Screens.tap(list.addtodosButton);
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null, 5000));
        JobTodosAddEditFragment add = (JobTodosAddEditFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        Screens.waitFor(() -> add.getView() != null, 3000);

        add.spinnerTypeView.setSelection(1);   // General
        assertTrue(Screens.waitFor(() -> add.todoType == 1, 3000));
        add.mDescription.setText("Check the radiator valves");
        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);

        assertTrue(Screens.waitFor(() -> list.todoslistView.getAdapter().getCount() == 1, 10000));
        TodosDetails todo = (TodosDetails) list.todoslistView.getAdapter().getItem(0);
        assertEquals("Check the radiator valves", todo.getDescription());
        Document saved = App.getDatabase().getExistingDocument(todo.getUuid());
        assertEquals(Types.JOBTODOS.toString(), saved.getProperty("type"));
        assertEquals(job, saved.getProperty("related_uuid"));
        assertEquals(property, saved.getProperty("property_uuid"));
        assertEquals(1, ((Number) saved.getProperty("todoid")).intValue());
    }

    @Test
    public void theTypeListNamesTheTypeEachChoiceGives() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog is built for a freshly seeded job, with empty strings and false for the other
        // arguments.
        JobTodosAddEditFragment add = JobTodosAddEditFragment.createForDiary(seedDocument(Types.JOBS.toString()), "", false, "");
        add.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> add.dialogtoolbarView != null, 5000));
        for (int position = 1; position < add.spinnerTypeView.getCount(); position++) {
            add.spinnerTypeView.setSelection(position);
            Screens.pause(200);
            assertEquals(com.alnodor.v4.Jobs.Estimates.Model.TodosType.getTypeName(add.todoType), add.spinnerTypeView.getSelectedItem());
        }
    }

    @Test
    public void aTodoNeedsATypeAndAGeneralOneADescription() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobTodosAddEditFragment add = JobTodosAddEditFragment.createForDiary(job, property, false, "");
        add.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> add.dialogtoolbarView != null, 5000));

        // Saving with no type chosen only raises a toast asking for a type.
        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        assertEquals(add.getString(R.string.select_todotype), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        add.spinnerTypeView.setSelection(1);
        assertTrue(Screens.waitFor(() -> add.todoType == 1, 3000));
        // With a type but an empty description, the save sets the required-field error on the
        // description, and the dialog stays added.
        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        assertEquals(add.getString(R.string.error_field_required), String.valueOf(add.mDescription.getError()));
        assertTrue(add.isAdded());
    }

    /** An appliance with a make but no model still gets its row, so the appliance picked is the one saved. */
    @Test
    public void aServiceTodoSavesTheAppliancePicked() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress");
        // Two makes, and only the second appliance also has a model. appliance-1 has a make alone.
        String worcester = seedDocument("SettingsApplianceMakes", "descriptionText", "Worcester");
        String vaillant = seedDocument("SettingsApplianceMakes", "descriptionText", "Vaillant");
        String ecotec = seedDocument("SettingsApplianceModels", "descriptionText", "ecoTEC");
        seedDocument(Types.CUSTOMERAPPLIANCE.toString(), "uuid", "appliance-1", "related_uuid", property,
                "settingsappliancemakes_uuid", worcester);
        seedDocument(Types.CUSTOMERAPPLIANCE.toString(), "uuid", "appliance-2", "related_uuid", property,
                "settingsappliancemakes_uuid", vaillant, "settingsappliancemodel_uuid", ecotec);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobTodosAddEditFragment add = JobTodosAddEditFragment.createForDiary(job, property, false, "");
        add.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> add.dialogtoolbarView != null, 5000));
        Screens.pick(add.spinnerTypeView, "Service");
        // Choosing Service fills the appliance spinner later, so the test waits until it has more
        // than one entry.
        assertTrue(Screens.waitFor(() -> add.todotypeSpinner.getAdapter() != null && add.todotypeSpinner.getAdapter().getCount() > 1, 5000));
        // Picks the appliance by the label built from its make and model names.
        Screens.pick(add.todotypeSpinner, "Vaillant ecoTEC");
        Screens.typeKeys(add.mInstalltime, "2");
        Screens.tap(add.dialogtoolbarView.findViewById(R.id.save));

        // CrmSeed.find may throw while nothing matches, so an exception counts as not saved yet.
        assertTrue(Screens.waitFor(() -> {
            try {
                return CrmSeed.find(Types.JOBTODOS.toString(), "related_uuid", job) != null;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertEquals("appliance-2", CrmSeed.find(Types.JOBTODOS.toString(), "related_uuid", job).get("appliance_uuid"));
    }

    /** A todo deleted once confirmed is reported deleted and its dialog closes. */
    @Test
    public void deletingATodoClosesItsDialog() throws Exception {
        Screens.forgetEarlierSubscribers();
        CrmSeed.grant(Types.JOBTODOS.toString());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress");
        String todo = seedDocument(Types.JOBTODOS.toString(), "related_uuid", job, "descriptionText", "Check the radiator valves",
                "todoid", 1, "status", "in progress");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobTodosAddEditFragment edit = JobTodosAddEditFragment.createForEdit("in progress", job, property, todo, "Check the radiator valves", 1);
        edit.show(activity.getSupportFragmentManager(), "edit");
        assertTrue(Screens.waitFor(() -> edit.dialogtoolbarView != null, 5000));
        // Delete opens a confirmation dialog tagged "dialog", which must be a
        // CustomersDialogFragment.
        Screens.tap(edit.dialogtoolbarView.findViewById(R.id.delete));
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof com.alnodor.v4.common.CustomersDialogFragment, 3000));
        androidx.fragment.app.DialogFragment confirm = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The confirmation's dialog is an android.app.AlertDialog, and its positive button
        // confirms the delete.
        Screens.tap(((android.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Screens.pause(300);

        assertEquals(activity.getString(R.string.success_item_delete), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Once deleted, the edit dialog has been dismissed and is no longer added.
        assertFalse(edit.isAdded());
    }

    /** The todos tab of a visit (visit-1) of a job, as WorkAddressTabsActivity shows it; the phone has a camera. */
    static DiaryEventTodosListFragment visitTodosTab(FragmentActivity activity) throws Exception {
        CrmSeed.login();
        CrmSeed.grant(Types.JOBTODOS.toString());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress");
        // visit-1 names the job as both job_uuid and related_uuid.
        seedDocument(Types.DIARY.toString(), "uuid", "visit-1", "job_uuid", job, "related_uuid", job, "engineerid", 7,
                "diary_status", 0, "fromdatetime", CrmSeed.date("2026-03-02 12:00:00"), "todatetime", CrmSeed.date("2026-03-02 13:00:00"));
        // Declared before the tab is added, so the capture intents checked in takePhoto can be
        // started.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        DiaryEventTodosListFragment tab = DiaryEventTodosListFragment.newInstance("visit-1", job);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Screens.pause(300);
        return tab;
    }

    /** Adds a todo of the type (its position in the type list) with the description from the tab's "+". */
    static void addTodo(FragmentActivity activity, DiaryEventTodosListFragment tab, int type, String description) {
        // The row count before adding; the wait below then expects exactly one more row.
        int rows = tab.todoslistView.getAdapter().getCount();
        Screens.tap(tab.addtodosButton);
        JobTodosAddEditFragment add = Screens.dialog(activity, JobTodosAddEditFragment.class);
        add.spinnerTypeView.setSelection(type);
        assertTrue(Screens.waitFor(() -> add.todoType == type, 3000));
        add.mDescription.setText(description);
        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        assertTrue(Screens.waitFor(() -> tab.todoslistView.getAdapter().getCount() == rows + 1, 10000));
    }

    /** Taps the todo's row on the tab; an open todo's row asks what to do, and "View edit todo" is chosen. */
    static void openRow(DiaryEventTodosListFragment tab, String description) {
        ListView list = tab.todoslistView;
        // Rows are matched by description, and the first match is used.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DiaryEventTodosDetails row = (DiaryEventTodosDetails) list.getAdapter().getItem(i);
            if (description.equals(row.getDescription())) {
                shadowOf(list).performItemClick(i);
                // Only a row whose status text equals the open string shows the options list. Its
                // first item is chosen from the ListView that is the custom area's first child.
                if (row.getStatus().equals(tab.getString(R.string.open))) {
                    Dialog options = ShadowDialog.getLatestDialog();
                    assertTrue(options instanceof CustomListDialog);
                    shadowOf((ListView) ((ViewGroup) options.findViewById(android.R.id.custom)).getChildAt(0)).performItemClick(0);
                }
                return;
            }
        }
        // Reached only when no row has that description.
        throw new AssertionError("no row " + description);
    }

    /** Whether the tab lists the todo with the status. */
    static boolean listedAs(DiaryEventTodosListFragment tab, String description, String status) {
        ListView list = tab.todoslistView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DiaryEventTodosDetails row = (DiaryEventTodosDetails) list.getAdapter().getItem(i);
            if (description.equals(row.getDescription()) && status.equals(row.getStatus())) return true;
        }
        return false;
    }

    /** Gives the feedback in the form the button opened and saves it. */
    static void giveFeedback(FragmentActivity activity, String text) {
        TodosAddFeedbackFragment feedback = Screens.dialog(activity, TodosAddFeedbackFragment.class);
        feedback.mEngineerFeedback.setText(text);
        // Saves through the toolbar menu, then pauses 300 ms before the caller checks the list.
        feedback.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);
    }

    /** Adds a photo todo on the visit, completes it with the photos taken and the feedback; returns the feedback record. */
    static Document completeWithPhotos(FragmentActivity activity, DiaryEventTodosListFragment tab, String description,
                                       int photos, String text) throws Exception {
        addTodo(activity, tab, 2, description);
        openRow(tab, description);
        Screens.tap(Screens.dialog(activity, TodosGenericViewFragment.class).doneButton);
        TodosPhotoAddViewFragment photo = Screens.dialog(activity, TodosPhotoAddViewFragment.class);
        assertNotNull("Done of a photo todo opens its photo screen", photo);
        assertEquals(description, photo.descriptionView.getText().toString());
        // Done stays disabled until at least one photo has been taken.
        assertFalse(photo.doneButton.isEnabled());
        takePhoto(activity, photo.takephotoButton);
        assertFalse("after a photo the photos row takes the take-photo button's place", photo.takephotoButton.isShown());
        assertTrue(photo.photoView1.isShown());
        // After the first photo the take-photo button is hidden, so further photos come from the
        // camera icon; photos = 2 takes one more.
        for (int i = 1; i < photos; i++) takePhoto(activity, photo.takephotoIcon);
        if (photos > 1) assertTrue(photo.photoView2.isShown());
        assertTrue(photo.doneButton.isEnabled());
        Screens.tap(photo.doneButton);
        giveFeedback(activity, text);
        assertTrue(Screens.waitFor(() -> listedAs(tab, description, tab.getString(R.string.done)), 5000));
        // The feedback record is found by its text, so each test uses feedback text of its own.
        Map<String, Object> record = CrmSeed.find(Types.JOBTODOSFEEDBACK.toString(), "engineer_feedback", text);
        assertNotNull(record);
        // Returns the document so callers can count the photos attached to its current revision.
        return App.getDatabase().getExistingDocument((String) record.get("uuid"));
    }

    @Test
    public void photoTodoIsDoneWithItsPhotoAndShownCompleted() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiaryEventTodosListFragment tab = visitTodosTab(activity);
        Document feedback = completeWithPhotos(activity, tab, "Photograph the flue", 1, "Flue photographed");
        // One photo taken gives exactly one attachment on the feedback.
        assertEquals(1, feedback.getCurrentRevision().getAttachments().size());

        openRow(tab, "Photograph the flue");
        TodosCompleteViewFragment done = Screens.dialog(activity, TodosCompleteViewFragment.class);
        assertNotNull("a done photo todo opens as completed", done);
        assertEquals("Photograph the flue", done.descriptionView.getText().toString());
        assertEquals("Photo", done.typeView.getText().toString());
        assertEquals("Flue photographed", done.commentsView.getText().toString());
        // The stored creation time must appear reformatted from yyyy-MM-dd HH:mm:ss into the
        // view's day-month-year pattern, with the hour in 12-hour form (hh).
        String created = (String) ((Map<?, ?>) feedback.getProperty("createdondatetime")).get("date");
        assertEquals(new java.text.SimpleDateFormat("EEE dd MMM yyyy (hh:mm)").format(
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created)), done.dateView.getText().toString());
        // The photo loads after the dialog opens; a BitmapDrawable shows it was decoded and set.
        assertTrue(Screens.waitFor(() -> done.photoView1.getDrawable() instanceof BitmapDrawable, 5000));
    }

    @Test
    public void aSecondPhotoIsTakenWithTheCameraIcon() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiaryEventTodosListFragment tab = visitTodosTab(activity);
        Document feedback = completeWithPhotos(activity, tab, "Photograph both meters", 2, "Meters photographed");
        // Two photos taken give two attachments, and both image views must fill below.
        assertEquals(2, feedback.getCurrentRevision().getAttachments().size());

        openRow(tab, "Photograph both meters");
        TodosCompleteViewFragment done = Screens.dialog(activity, TodosCompleteViewFragment.class);
        assertTrue(Screens.waitFor(() -> done.photoView1.getDrawable() instanceof BitmapDrawable
                && done.photoView2.getDrawable() instanceof BitmapDrawable, 5000));
    }

    @Test
    public void aTodoAddedFromThePhotoScreensEditIsForTheSameProperty() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiaryEventTodosListFragment tab = visitTodosTab(activity);
        addTodo(activity, tab, 2, "Photograph the flue");
        openRow(tab, "Photograph the flue");
        Screens.tap(Screens.dialog(activity, TodosGenericViewFragment.class).doneButton);
        // The photo screen's edit menu action opens the add dialog.
        Screens.dialog(activity, TodosPhotoAddViewFragment.class).dialogtoolbarView.getMenu().performIdentifierAction(R.id.edit, 0);
        JobTodosAddEditFragment add = Screens.dialog(activity, JobTodosAddEditFragment.class);
        add.spinnerTypeView.setSelection(1);
        assertTrue(Screens.waitFor(() -> add.todoType == 1, 3000));
        add.mDescription.setText("Check the flue terminal");
        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);

        Object property = CrmSeed.find(Types.JOBTODOS.toString(), "descriptionText", "Photograph the flue").get("property_uuid");
        assertNotNull(property);
        assertEquals(property, CrmSeed.find(Types.JOBTODOS.toString(), "descriptionText", "Check the flue terminal").get("property_uuid"));
    }

    @Test
    public void aDoneTodoOffersNoButtonsAndANotAbleOneOnlyBackToAvailable() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiaryEventTodosListFragment tab = visitTodosTab(activity);
        addTodo(activity, tab, 1, "Bleed the radiators");
        openRow(tab, "Bleed the radiators");
        Screens.tap(Screens.dialog(activity, TodosGenericViewFragment.class).doneButton);
        giveFeedback(activity, "Radiators bled");
        addTodo(activity, tab, 1, "Replace the valve");
        openRow(tab, "Replace the valve");
        Screens.tap(Screens.dialog(activity, TodosGenericViewFragment.class).notabletodoButton);
        giveFeedback(activity, "No valve on the van");
        assertTrue(Screens.waitFor(() -> listedAs(tab, "Replace the valve", tab.getString(R.string.not_done)), 5000));

        openRow(tab, "Bleed the radiators");
        TodosGenericViewFragment done = Screens.dialog(activity, TodosGenericViewFragment.class);
        assertFalse(done.doneButton.isShown());
        assertFalse(done.notabletodoButton.isShown());
        assertFalse(done.backtoavailableTodoButton.isShown());
        assertFalse("a general todo has no todo type to show", done.todostypeView.isShown());
        done.dismiss();

        openRow(tab, "Replace the valve");
        TodosGenericViewFragment notAble = Screens.dialog(activity, TodosGenericViewFragment.class);
        assertFalse(notAble.doneButton.isShown());
        assertFalse(notAble.notabletodoButton.isShown());
        assertTrue(notAble.backtoavailableTodoButton.isShown());
    }

    /** Hands a picture to the screen as the camera app returns it. */
    static void takePhoto(FragmentActivity activity, View button) {
        Screens.tap(button);
        // The tap must have started an ACTION_IMAGE_CAPTURE activity for a result.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 40 by 30 ARGB bitmap in the "data" extra, the thumbnail form ACTION_IMAGE_CAPTURE
        // returns when no output location is supplied.
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Delivers RESULT_OK with the picture for the captured intent, then pauses so the screen
        // can show it.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, picture);
        Screens.pause(200);
    }
}
