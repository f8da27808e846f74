package com.alnodor.v4.Diary.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J033: ticking a second engineer in the diary's user list stores both in the user's diary preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UserListFragmentTest {

    static Set<Object> chosenUuids() throws Exception {
        Set<Object> out = new TreeSet<>();
        Object list = App.getDatabase().getDocument("prefs-7").getProperty("users_list");
        for (Object v : ((Map<?, ?>) list).values()) out.add(((Map<?, ?>) v).get("uuid"));
        return out;
    }

    @Test
    public void secondEngineerIsAddedToTheDiary() throws Exception {
        UserListFragment dialog = open();
        ListView users = dialog.getDialog().findViewById(R.id.listRecords);
        // rows are sorted by first name: Ann, Bob
        users.performItemClick(users.getAdapter().getView(1, null, users), 1, 1);
        ((Toolbar) dialog.getDialog().findViewById(R.id.dialogtoolbarView)).getMenu().performIdentifierAction(R.id.save, 0);

        assertTrue(Screens.waitFor(() -> {
            try {
                return chosenUuids().size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertEquals(Set.of("user-7", "user-8"), chosenUuids());
        assertTrue(Screens.waitFor(() -> !dialog.isAdded(), 1000));
    }

    @Test
    public void aDiaryWithoutEngineersIsRefused() throws Exception {
        UserListFragment dialog = open();
        ListView users = dialog.getDialog().findViewById(R.id.listRecords);
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0); // untick Ann
        ((Toolbar) dialog.getDialog().findViewById(R.id.dialogtoolbarView)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 300);
        assertTrue(dialog.isAdded());
        assertEquals(Set.of("user-7"), chosenUuids());
    }

    UserListFragment open() throws Exception {
        CrmSeed.login();
        CrmSeed.grant("ViewAllDiaries");
        CrmSeed.seed("uuid", "user-8", "type", "Users", "id", 8, "name", "Bob", "surname", "Stone", "username", "bob",
                "appearondiary", true);
        Map<String, Object> ann = new HashMap<>();
        ann.put("userid", "7");
        ann.put("uuid", "user-7");
        ann.put("checked", "1");
        ann.put("name", "Ann Field");
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("0", ann);
        CrmSeed.seed("uuid", "prefs-7", "type", "MobileDiaryPreferences", "userid", "7", "users_list", list);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as NavigationActivity shows it
        UserListFragment dialog = new UserListFragment();
        dialog.show(activity.getSupportFragmentManager(), "userlistdialog");
        Screens.waitFor(() -> dialog.getDialog() != null, 2000);
        ListView users = dialog.getDialog().findViewById(R.id.listRecords);
        assertTrue(Screens.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2, 5000));

        return dialog;
    }
}
