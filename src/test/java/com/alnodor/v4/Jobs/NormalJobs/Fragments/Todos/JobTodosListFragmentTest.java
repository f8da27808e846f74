package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import static com.alnodor.v4.CrmSeed.seedDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Jobs.Estimates.Model.TodosDetails;
import com.couchbase.lite.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J063: a todo added on the job's todos tab is stored against the job and listed there. */
@RunWith(RobolectricTestRunner.class)
public class JobTodosListFragmentTest {

    @Test
    public void addingATodoListsItForTheJob() throws Exception {
        CrmSeed.grant(Types.JOBTODOS.toString());
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobTodosListFragment list = JobTodosListFragment.newInstance(job, false, "", false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        Screens.waitFor(() -> false, 300);

        list.addtodosButton.performClick();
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
    public void aTodoNeedsATypeAndAGeneralOneADescription() throws Exception {
        String property = seedDocument("Properties", "addressline1", "1 High Street");
        String job = seedDocument(Types.JOBS.toString(), "property_uuid", property, "status", "in progress");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobTodosAddEditFragment add = JobTodosAddEditFragment.createForDiary(job, property, false, "");
        add.show(activity.getSupportFragmentManager(), "dialog");
        assertTrue(Screens.waitFor(() -> add.dialogtoolbarView != null, 5000));

        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        assertEquals(add.getString(R.string.select_todotype), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        add.spinnerTypeView.setSelection(1);
        assertTrue(Screens.waitFor(() -> add.todoType == 1, 3000));
        add.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        assertEquals(add.getString(R.string.error_field_required), String.valueOf(add.mDescription.getError()));
        assertTrue(add.isAdded());
    }
}
