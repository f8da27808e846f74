package com.alnodor.v4.common.Notes.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;

import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J086: adding a note to a customer through the note dialog stores a customer note for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NoteGeneralAddEditFragmentTest {

    @Test
    public void savingTheNoteDialogStoresACustomerNote() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String customerUuid = UUID.randomUUID().toString();
        NoteGeneralAddEditFragment dialog = NoteGeneralAddEditFragment.newInstance(customerUuid, null, Types.CUSTOMERNOTES.toString(), true);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) dialog.getDialog().findViewById(R.id.titleEdittext)).setText("  Gate code ");
        ((EditText) dialog.getDialog().findViewById(R.id.noteEditText)).setText("1234");
        Toolbar toolbar = dialog.getDialog().findViewById(R.id.tb);
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews()).createQuery();
        query.setKeys(GeneralMethods.makeStringPairKey(customerUuid, CombinedCustomerView.allNotesViews));
        QueryEnumerator rows = query.run();
        assertEquals(1, rows.getCount());
        Map<String, Object> note = rows.next().getDocument().getProperties();
        assertEquals(Types.CUSTOMERNOTES.toString(), note.get("type"));
        assertEquals("Gate code", note.get("title"));
        assertEquals("1234", note.get("note"));
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
