/*
 * Tests the note add/edit dialog under Robolectric. Adding and editing both save through the
 * dialog's toolbar. They are checked by querying the combined customer view with the customer uuid
 * paired with the all-notes key, either inline or through notesOf. The delete test signs in to a
 * company server and opens a server note from the notes list. It then goes through details, edit,
 * delete and confirmation, and reads the note back from the server.
 */
package com.alnodor.v4.common.Notes.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;

import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J086: adding a note to a customer through the note dialog stores a customer note for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NoteGeneralAddEditFragmentTest {

    @Test
    public void savingTheNoteDialogStoresACustomerNote() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A fresh random uuid keeps this customer's notes apart from anything else in the
        // database.
        String customerUuid = UUID.randomUUID().toString();
        NoteGeneralAddEditFragment dialog = NoteGeneralAddEditFragment.newInstance(customerUuid, null, Types.CUSTOMERNOTES.toString(), true);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // Draining the main looper lets the dialog build its views before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) dialog.getDialog().findViewById(R.id.titleEdittext)).setText("  Gate code ");
        ((EditText) dialog.getDialog().findViewById(R.id.noteEditText)).setText("1234");
        Toolbar toolbar = dialog.getDialog().findViewById(R.id.tb);
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews()).createQuery();
        // The key pairs the customer uuid with the all-notes marker, so only notes stored for this
        // customer come back.
        query.setKeys(GeneralMethods.makeStringPairKey(customerUuid, CombinedCustomerView.allNotesViews));
        QueryEnumerator rows = query.run();
        assertEquals(1, rows.getCount());
        Map<String, Object> note = rows.next().getDocument().getProperties();
        assertEquals(Types.CUSTOMERNOTES.toString(), note.get("type"));
        // The title was typed with surrounding spaces, so it must be stored trimmed.
        assertEquals("Gate code", note.get("title"));
        assertEquals("1234", note.get("note"));
        // Any of the three states shows that the dialog has closed or is closing after the save.
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    /** Editing a note kept on the device only (no server id yet): saving changes that note and adds none. */
    @Test
    public void editingALocalNoteChangesItInsteadOfAddingAnother() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String customerUuid = UUID.randomUUID().toString();
        NoteGeneralAddEditFragment add = NoteGeneralAddEditFragment.newInstance(customerUuid, null, Types.CUSTOMERNOTES.toString(), true);
        add.show(activity.getSupportFragmentManager(), "dialog");
        typeAndSave(activity, "Gate code", "1234");
        // The uuid the save gave the new note, read from its stored document.
        String noteUuid = (String) notesOf(customerUuid).next().getDocument().getProperties().get("uuid");

        // the note as the notes list hands it to the edit dialog: its uuid, no server id (0)
        NotesCombinedDetailsItem item = new NotesCombinedDetailsItem(0, noteUuid, "", "", "Gate code", "1234", false,
                Types.CUSTOMERNOTES.toString(), null, null, "1234", null, null, false, null, null, null, customerUuid, 0L,
                null, null, null, null);
        NoteGeneralAddEditFragment edit = NoteGeneralAddEditFragment.newInstance(customerUuid, item, Types.CUSTOMERNOTES.toString(), true);
        edit.show(activity.getSupportFragmentManager(), "dialog");
        // typeKeys adds " 2" after the title already shown, giving "Gate code 2". Passing null
        // text leaves the note body as it was.
        typeAndSave(activity, " 2", null);

        QueryEnumerator rows = notesOf(customerUuid);
        // Still one note, with the same uuid: the save updated the local document.
        assertEquals(1, rows.getCount());
        Map<String, Object> note = rows.next().getDocument().getProperties();
        assertEquals(noteUuid, note.get("uuid"));
        assertEquals("Gate code 2", note.get("title"));
    }

    /** A note the server holds, opened from the customer's notes and deleted from its edit dialog: the server drops it. */
    @Test
    public void deletingAServerNoteDeletesItOnTheServer() throws Exception {
        // Stopped in finally, so a failed assertion does not leave the server running.
        server.CompanyServer companyServer = NotesListsFragmentTest.signIn();
        try {
            CrmSeed.grant(Types.CUSTOMERS.toString(), Types.CUSTOMERNOTES.toString());
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            ListView list = NotesListsFragmentTest.openNotes(host).getView().findViewById(R.id.noteslist);
            // the demo note "Access"
            assertTrue(Screens.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).isShown(), 15000));
            Screens.tap(list.getChildAt(0));
            // Each step opens the next dialog under the same tag: details, then edit, then
            // delete's confirmation.
            Screens.tap(Screens.dialog(host, NoteDetailsFragment.class).getDialog().findViewById(R.id.edit));
            Screens.tap(Screens.dialog(host, NoteGeneralAddEditFragment.class).getDialog().findViewById(R.id.delete));
            assertTrue(Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CustomersDialogFragment, 3000));
            CustomersDialogFragment confirm = (CustomersDialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
            // The confirmation is a platform AlertDialog, so its positive button is tapped
            // directly.
            Screens.tap(((android.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

            assertTrue(Screens.waitFor(() -> host.getString(R.string.success_item_delete).equals(ShadowToast.getTextOfLatestToast()), 5000));
            String note = new OkHttpClient().newCall(new Request.Builder()
                    .url(GeneralMethods.getServer() + "/db/1001/c0a1b2c3-0000-4000-8000-1001n0000001").build()).execute().body().string();
            // A deleted flag of 1 on the server's copy shows that the delete reached it.
            assertEquals(1, new JSONObject(note).optInt("deleted"));
        } finally {
            TestServer.stop(companyServer);
        }
    }

    /**
     * Finds the dialog tagged "dialog", types the title and the text when given, then taps save in
     * its tb toolbar. It then waits up to 3 s for the tag to be free; the caller's later asserts
     * catch a dialog that stays open.
     */
    private static void typeAndSave(FragmentActivity activity, String title, String text) {
        NoteGeneralAddEditFragment dialog = Screens.dialog(activity, NoteGeneralAddEditFragment.class);
        Screens.typeKeys(dialog.getDialog().findViewById(R.id.titleEdittext), title);
        if (text != null) {
            Screens.typeKeys(dialog.getDialog().findViewById(R.id.noteEditText), text);
        }
        Screens.tap(((Toolbar) dialog.getDialog().findViewById(R.id.tb)).findViewById(R.id.save));
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") == null, 3000);
    }

    /**
     * Runs the same combined-view query as the first test for one customer's notes and returns the
     * enumerator for the caller to read.
     */
    private static QueryEnumerator notesOf(String customerUuid) throws Exception {
        Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews()).createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(customerUuid, CombinedCustomerView.allNotesViews));
        return query.run();
    }
}
