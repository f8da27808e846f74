package com.alnodor.v4.Setup.DynamicCertificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.OttoEvents.DynamicFormAnswer;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.Setup.DynamicCertificates.Views.ListPage;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SimpleInputQuestion;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J112 (nested lists): rows added to a list nested in a form's list row go back to that row when the nested list is finished. */
@RunWith(RobolectricTestRunner.class)
public class DynamicNestedListActivityTest {

    static final String NESTED = "{\"pages\":[{\"pageName\":\"Radiators\",\"pageNumber\":1,\"pageType\":\"list\",\"fields\":["
            + "{\"questionID\":\"room\",\"fieldLabel\":\"Room\",\"fieldAnswerType\":\"Input\",\"visible\":true}]}]}";

    public static class Returned {
        public final List<DynamicFormAnswer> events = new ArrayList<>();

        @Subscribe
        public void on(DynamicFormAnswer e) {
            if (e.isMandatory) events.add(e);
        }
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void nestedRowsGoBackToTheParentRow() throws Exception {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Page outer = mapper.readValue("{\"pageName\":\"Heating system\",\"pageNumber\":2,\"pageType\":\"list\",\"fields\":[]}", Page.class);
        // as DynamicDialogAddEdit opens it for row 1 of the outer list page 2
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicNestedListActivity.class)
                .putExtra("json", NESTED).putExtra("draft_map", new HashMap<String, Object>()).putExtra("page", outer)
                .putExtra("pagenum", 2).putExtra("isAdd", true).putExtra("job_uuid", "job-1")
                .putExtra("certificatelookup_id", 0).putExtra("list_index", 1);
        DynamicNestedListActivity activity = Robolectric.buildActivity(DynamicNestedListActivity.class, intent).setup().get();
        ListPage list = find(activity.viewFlipper, ListPage.class);
        assertNotNull(list);

        Screens.tap(list.findViewById(R.id.addbutton));
        Screens.pause(100);
        DynamicDialogAddEdit dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof DynamicDialogAddEdit) dialog = (DynamicDialogAddEdit) f;
        assertNotNull(dialog);
        ((SimpleInputQuestion) dialog.getView().findViewWithTag("room")).setAnswer("Kitchen");
        Returned returned = new Returned();
        EventBus.getDefault().register(returned);
        ((Toolbar) dialog.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(100);

        RecyclerView rows = list.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getItemCount());

        Screens.tap(activity.findViewById(R.id.toolbar_next));
        Screens.pause(100);
        EventBus.getDefault().unregister(returned);

        assertTrue(activity.isFinishing());
        assertEquals(1, returned.events.size());
        assertEquals(1, returned.events.get(0).index);
        assertEquals("Kitchen", returned.events.get(0).answers.get("room_0"));
    }

    /** J112: a row added to a nested list by touch, from the form's list row, reads its answer on the nested list page (it showed no text), and adds no row to the form's own list (it added a second). */
    @Test
    public void anAddedNestedRowShowsItsAnswerAndAddsNoRowToTheFormsList() throws Exception {
        Screens.forgetEarlierSubscribers();
        DynamicCertificatesActivity form = DynamicCertificatesActivityTest.open(NESTED_FORM);
        DynamicNestedListActivity nested = nestedListOfANewRow(form, "Combi");
        addNestedRow(nested, "Kitchen");
        RecyclerView rows = find(nested.viewFlipper, ListPage.class).findViewById(R.id.list);
        android.widget.TextView text = rows.getChildAt(0).findViewById(R.id.text1);
        assertTrue("the row reads its answer: \"" + text.getText() + "\"", text.isShown() && text.getText().toString().equals("Kitchen"));
        // the nested list finished, the form's own list still holds its one row (the nested answer added a second)
        Screens.tap(nested.findViewById(R.id.toolbar_next));
        RecyclerView outerRows = find(form.viewFlipper.getCurrentView(), ListPage.class).findViewById(R.id.list);
        Screens.pause(300);
        assertEquals(1, outerRows.getAdapter().getItemCount());
    }

    /** The add dialog of a nested list is titled with the nested page's name (it read "New record"). */
    @Test
    public void aNestedRowsDialogIsTitledWithItsPage() throws Exception {
        Screens.forgetEarlierSubscribers();
        DynamicNestedListActivity nested = nestedListOfANewRow(DynamicCertificatesActivityTest.open(NESTED_FORM), "Combi");
        Screens.tap(find(nested.viewFlipper, ListPage.class).findViewById(R.id.addbutton));
        assertEquals("Radiators", String.valueOf(((Toolbar) dialog(nested).getView().findViewById(R.id.toolbar)).getTitle()));
    }

    /** A nested certificate whose page holds only sections (no field list) shows that page's question under the row's title (the screen stayed blank). */
    @Test
    public void aPageOfOnlySectionsShowsItsQuestions() throws Exception {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Page outer = mapper.readValue("{\"pageName\":\"Heating system\",\"pageNumber\":2,\"pageType\":\"list\",\"fields\":[]}", Page.class);
        String sectionsOnly = "{\"pages\":[{\"pageName\":\"Flue checks\",\"pageNumber\":1,\"pageType\":\"standard\",\"sections\":[{\"sectionID\":\"s1\","
                + "\"sectionName\":\"Flue\",\"fields\":[{\"questionID\":\"flue\",\"fieldLabel\":\"Flue type\",\"fieldAnswerType\":\"Input\",\"visible\":true}]}]}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicNestedListActivity.class)
                .putExtra("json", sectionsOnly).putExtra("draft_map", new HashMap<String, Object>()).putExtra("page", outer)
                .putExtra("pagenum", 2).putExtra("job_uuid", "job-1").putExtra("list_index", 1);
        DynamicNestedListActivity activity = Robolectric.buildActivity(DynamicNestedListActivity.class, intent).setup().get();
        Screens.pause(100);

        assertEquals("Heating system", ((android.widget.TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        View flue = activity.viewFlipper.findViewWithTag("flue");
        assertTrue("the section's question shows", flue != null && flue.isShown());
    }

    /** The add/edit dialog shown on the activity, once it has its view. */
    static DynamicDialogAddEdit dialog(androidx.fragment.app.FragmentActivity activity) {
        DynamicDialogAddEdit[] dialog = new DynamicDialogAddEdit[1];
        assertTrue(Screens.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof DynamicDialogAddEdit && f.getView() != null && f.isAdded()) dialog[0] = (DynamicDialogAddEdit) f;
            return dialog[0] != null;
        }, 3000));
        return dialog[0];
    }

    /** A form whose first page (number 0) is a list with a nested list in its rows; the nested list's page is numbered 0 as well. */
    static final String NESTED_FORM = "{\"formName\":\"Boiler service\",\"pages\":[{\"pageName\":\"Heating system\","
            + "\"pageNumber\":0,\"pageType\":\"list\",\"sections\":[{\"sectionID\":\"s1\",\"sectionName\":\"\",\"fields\":[{\"questionID\":\"boiler\","
            + "\"fieldLabel\":\"Boiler\",\"fieldAnswerType\":\"Input\",\"visibleOnList\":true}]," + NESTED.substring(1, NESTED.length() - 1).replace("\"pageNumber\":1", "\"pageNumber\":0") + "}]}]}";

    /** J112: editing the second row of a nested list changes that row in what the list gives back to the form's row (it changed the first). */
    @Test
    public void editingTheSecondNestedRowChangesThatRow() throws Exception {
        Screens.forgetEarlierSubscribers();
        DynamicCertificatesActivity form = DynamicCertificatesActivityTest.open(NESTED_FORM);
        DynamicNestedListActivity nested = nestedListOfANewRow(form, "Combi");
        addNestedRow(nested, "Kitchen");
        addNestedRow(nested, "Hall");
        RecyclerView rows = find(nested.viewFlipper, ListPage.class).findViewById(R.id.list);
        Screens.tap(rows.getChildAt(1).findViewById(R.id.linear));
        android.widget.EditText room = find(dialog(nested).getView().findViewWithTag("room"), android.widget.EditText.class);
        Screens.rubOut(room, "Hall".length());      // the box reads the row's room: rub it out, then type the new one
        assertEquals("the box read the second row's room", "", room.getText().toString());
        Screens.typeKeys(room, "Lounge");
        Screens.tap(dialog(nested).getView().findViewById(R.id.save));
        assertTrue(Screens.waitFor(() -> "Lounge".equals(((android.widget.TextView) rows.getChildAt(1).findViewById(R.id.text1)).getText().toString()), 3000));

        Returned returned = new Returned();
        EventBus.getDefault().register(returned);
        try {
            Screens.tap(nested.findViewById(R.id.toolbar_next));
            Screens.pause(100);
        } finally {
            EventBus.getDefault().unregister(returned);
        }
        assertEquals(1, returned.events.size());
        assertEquals("Kitchen", returned.events.get(0).answers.get("room_0"));
        assertEquals("Lounge", returned.events.get(0).answers.get("room_1"));
    }

    /** J112: a nested list on the form's first page, finished and opened again from the same form row, shows its row (it showed none); touching the row opens its edit with the row's room in the box (it was empty), and Save unchanged keeps it (it blanked the row), and once finished again, the list opened a third time still has one row. */
    @Test
    public void aNestedListOnTheFormsFirstPageReopensWithItsRowAndItsEditKeepsTheRoom() throws Exception {
        Screens.forgetEarlierSubscribers();
        DynamicCertificatesActivity form = DynamicCertificatesActivityTest.open(NESTED_FORM);
        DynamicNestedListActivity nested = nestedListOfANewRow(form, "Combi");
        addNestedRow(nested, "Kitchen");
        Screens.tap(nested.findViewById(R.id.toolbar_next));
        Screens.pause(300);

        DynamicNestedListActivity reopened = nestedListOfTheFirstRow(form);
        RecyclerView rows = find(reopened.viewFlipper, ListPage.class).findViewById(R.id.list);
        Screens.pause(300);
        assertEquals("rows of the reopened nested list", 1, rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount());
        Screens.tap(rows.getChildAt(0).findViewById(R.id.linear));
        android.widget.EditText room = find(dialog(reopened).getView().findViewWithTag("room"), android.widget.EditText.class);
        assertEquals("the edit's box reads the row's room", "Kitchen", room.getText().toString());
        Screens.tap(dialog(reopened).getView().findViewById(R.id.save));
        Screens.pause(300);
        assertEquals("Kitchen", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString());

        // finished again after that edit, the list opened once more still has its one row (a second, blank row appeared)
        Screens.tap(reopened.findViewById(R.id.toolbar_next));
        Screens.pause(300);
        RecyclerView again = find(nestedListOfTheFirstRow(form).viewFlipper, ListPage.class).findViewById(R.id.list);
        Screens.pause(300);
        assertEquals("rows of the nested list opened a third time", 1, again.getAdapter() == null ? 0 : again.getAdapter().getItemCount());
    }

    /** Adds a row to the form's list by touch, then opens that row and saves it, which opens the row's nested list. */
    static DynamicNestedListActivity nestedListOfANewRow(DynamicCertificatesActivity form, String boiler) {
        Screens.tap(form.findViewById(R.id.toolbar_next));
        ListPage outer = find(form.viewFlipper.getCurrentView(), ListPage.class);
        Screens.tap(outer.findViewById(R.id.addbutton));
        Screens.typeKeys(find(dialog(form).getView().findViewWithTag("boiler"), android.widget.EditText.class), boiler);
        Screens.tap(dialog(form).getView().findViewById(R.id.save));
        RecyclerView outerRows = outer.findViewById(R.id.list);
        assertTrue(Screens.waitFor(() -> outerRows.getChildCount() == 1, 3000));
        return nestedListOfTheFirstRow(form);
    }

    /** Opens the first row of the form's list and saves it, which opens the row's nested list. */
    static DynamicNestedListActivity nestedListOfTheFirstRow(DynamicCertificatesActivity form) {
        RecyclerView outerRows = find(form.viewFlipper.getCurrentView(), ListPage.class).findViewById(R.id.list);
        Screens.tap(outerRows.getChildAt(0).findViewById(R.id.linear));
        Screens.tap(dialog(form).getView().findViewById(R.id.save));
        Intent started = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
        assertNotNull(started);
        // the system hands a started activity a parcelled copy of its intent: the nested list has its own copy of the draft
        android.os.Parcel parcel = android.os.Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent handed = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        handed.setExtrasClassLoader(DynamicNestedListActivity.class.getClassLoader());
        return Robolectric.buildActivity(DynamicNestedListActivity.class, handed).setup().get();
    }

    /** Adds a row to the nested list by touch with this room. */
    static void addNestedRow(DynamicNestedListActivity nested, String room) {
        ListPage list = find(nested.viewFlipper, ListPage.class);
        RecyclerView rows = list.findViewById(R.id.list);
        int before = rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
        Screens.tap(list.findViewById(R.id.addbutton));
        Screens.typeKeys(find(dialog(nested).getView().findViewWithTag("room"), android.widget.EditText.class), room);
        Screens.tap(dialog(nested).getView().findViewById(R.id.save));
        assertTrue(Screens.waitFor(() -> rows.getChildCount() == before + 1, 3000));
    }
}
