/*
 * Robolectric tests for the job add/edit dialog, covering a new job saved from a seeded property
 * and an existing job being edited. Helpers write raw documents straight into the app's Couchbase
 * Lite database, open the dialog in a fresh activity, and pump the main looper until a readiness
 * condition holds. Saving goes through the toolbar menu's save item, and the looper is then idled
 * once more so the write has run before the job is read back from the database.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J061: a job is added to a work address, and an existing job is edited, through the job dialog. */
@RunWith(RobolectricTestRunner.class)
public class SuperJobAddEditFragmentTest {

    /**
     * Gives the document a random UUID, used both as its database id and as its uuid property. The
     * passed map is changed in place.
     */
    private String seed(Map<String, Object> p) throws Exception {
        String uuid = UUID.randomUUID().toString();
        p.put("uuid", uuid);
        App.getDatabase().getDocument(uuid).putProperties(p);
        return uuid;
    }

    /**
     * Builds properties from alternating key/value arguments. An odd count makes kv[i + 1] throw,
     * and a non-String key fails the cast.
     */
    private static Map<String, Object> doc(String type, Object... kv) {
        Map<String, Object> p = new HashMap<>();
        p.put("type", type);
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        return p;
    }

    private SuperJobAddEditFragment show(SuperJobAddEditFragment f, java.util.function.BooleanSupplier ready) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        f.show(activity.getSupportFragmentManager(), "dialog");
        // Polls at most 300 times with a 50 ms sleep, about 15 seconds in all. It returns without
        // failing if the condition never holds, leaving the later assertions to catch that.
        for (int i = 0; i < 300 && !ready.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs tasks posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private Map<String, Object> onlyJobOf(String propertyUuid) throws Exception {
        Map<String, Object> found = null;
        QueryEnumerator rows = App.getDatabase().createAllDocumentsQuery().run();
        while (rows.hasNext()) {
            QueryRow row = rows.next();
            Map<String, Object> p = row.getDocument().getProperties();
            if (Types.JOBS.toString().equals(p.get("type")) && propertyUuid.equals(p.get("property_uuid"))) found = p;
        }
        return found;
    }

    @Test
    public void newJobTakesTheChosenDescriptionAndMainContact() throws Exception {
        String property = seed(doc("Properties", "addressline1", "1 High Street"));
        String contact = seed(doc("CustomerContacts", "related_uuid", property, "name", "Ann", "surname", "Lee", "maincontact", true));
        seed(doc(Types.JOBDESCRIPTIONS.toString(), "descriptionText", "Boiler service", "order", 1));

        SuperJobAddEditFragment f = SuperJobAddEditFragment.newInstance(property);
        // With one description seeded the spinner counts 2, so index 1 is the seeded description,
        // as the next assertion confirms.
        show(f, () -> f.spinnerdescriptionValue != null && f.spinnerdescriptionValue.getAdapter() != null
                && f.spinnerdescriptionValue.getAdapter().getCount() == 2 && f.spinnercontactView.getAdapter() != null);
        Spinner templates = f.spinnerdescriptionValue;
        assertEquals("Boiler service", templates.getAdapter().getItem(1));
        templates.setSelection(1);
        f.mEngineernotes.setText("Bring ladder");
        // This fires the same handler as tapping the toolbar's save item.
        f.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> job = onlyJobOf(property);
        assertNotNull(job);
        assertEquals("Boiler service", job.get("descriptionText"));
        assertEquals("Bring ladder", job.get("engineernotes"));
        // The only contact, marked main, becomes the job's contact without being chosen.
        assertEquals(contact, job.get("contact_uuid"));
    }

    @Test
    public void editingAJobChangesItsDescriptionAndKeepsItsOtherFields() throws Exception {
        String property = seed(doc("Properties", "addressline1", "2 Low Road"));
        String job = seed(doc(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Old text",
                "id", 77, "ponumber", "PO-9"));

        SuperJobAddEditFragment f = SuperJobAddEditFragment.newInstanceForJob(property, job);
        // The description field showing the stored text means the job has been loaded into the
        // form.
        show(f, () -> f.mDescription != null && "Old text".equals(f.mDescription.getText().toString()));
        assertEquals("PO-9", f.mPurchaseorder.getText().toString());
        f.mDescription.setText("Replace valve");
        f.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Document saved = App.getDatabase().getExistingDocument(job);
        assertEquals("Replace valve", saved.getProperty("descriptionText"));
        // The id is cast through Number because the stored value may come back as any numeric
        // type. Keeping id and ponumber expects the save to update the existing properties rather
        // than replace them.
        assertEquals(77, ((Number) saved.getProperty("id")).intValue());
        assertEquals("PO-9", saved.getProperty("ponumber"));
    }
}
