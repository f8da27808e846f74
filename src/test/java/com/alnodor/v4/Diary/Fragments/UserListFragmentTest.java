/*
 * Robolectric tests of choosing which engineers the diary shows, through the user list dialog, the
 * user group dialog and, in multiple-users mode, the single-user picker. Layout tests also check
 * the engineer heading bar and the week view on large and phone-sized screens. Seeding helpers
 * write Users, UserGroups and a MobileDiaryPreferences document whose users_list maps string
 * indexes to entries holding userid, uuid, checked and name. After a save, tests read that list
 * back through chosenUuids. Other helpers open the diary fragment in a bare activity, tap list
 * rows once they are scrolled into view, and poll the day view's events until the expected title
 * shows.
 */
package com.alnodor.v4.Diary.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.DayViewTablet;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.DiaryFragment;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Diary.OttoEvents.EventTypeOptions;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.ncontacts.NContactDetailsActivityTest;
import com.alnodor.v4.utilities.GeneralMethods;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J033: ticking a second engineer in the diary's user list stores both in the user's diary preferences; the diary's
 * groups button does the same by user group, and in multiple-users mode its users button picks the one user shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UserListFragmentTest {

    /**
     * Collects the uuid of every entry in prefs-7's users_list into a sorted set; the entries are
     * maps under index keys such as "0" and "1". It throws when the list is absent.
     */
    static Set<Object> chosenUuids() throws Exception {
        Set<Object> out = new TreeSet<>();
        Object list = App.getDatabase().getDocument("prefs-7").getProperty("users_list");
        for (Object v : ((Map<?, ?>) list).values()) out.add(((Map<?, ?>) v).get("uuid"));
        return out;
    }

    static void assertBothEngineersChosen() throws Exception {
        // Polls for up to 5 s, counting an exception as "not yet", and then requires exactly
        // user-7 and user-8.
        assertTrue(Screens.waitFor(() -> {
            try {
                return chosenUuids().size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertEquals(Set.of("user-7", "user-8"), chosenUuids());
    }

    @Test
    public void secondEngineerIsAddedToTheDiary() throws Exception {
        // open() leaves only user-7 ticked, with two rows listed.
        UserListFragment dialog = open();
        ListView users = dialog.getDialog().findViewById(R.id.listRecords);
        // a full list: no error message, and check boxes only in its rows
        assertFalse("the error view shows over a full list", dialog.getDialog().findViewById(R.id.errorView).isShown());
        // The direct children of the list's parent are scanned, so a check box placed beside the
        // list rather than inside a row fails the test.
        ViewGroup page = (ViewGroup) users.getParent();
        for (int i = 0; i < page.getChildCount(); i++) assertFalse("a check box stands outside the list's rows", page.getChildAt(i) instanceof CheckBox);
        // rows are sorted by first name: Ann, Bob
        tapRow(users, 1);
        ((Toolbar) dialog.getDialog().findViewById(R.id.dialogtoolbarView)).getMenu().performIdentifierAction(R.id.save, 0);

        assertBothEngineersChosen();
        // A successful save dismisses the dialog within 1 s.
        assertTrue(Screens.waitFor(() -> !dialog.isAdded(), 1000));
    }

    @Test
    public void aDiaryWithoutEngineersIsRefused() throws Exception {
        UserListFragment dialog = open();
        ListView users = dialog.getDialog().findViewById(R.id.listRecords);
        tapRow(users, 0); // untick Ann
        ((Toolbar) dialog.getDialog().findViewById(R.id.dialogtoolbarView)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(300);
        // Unticking the only chosen engineer and saving is refused: after 300 ms the dialog is
        // still added and prefs-7 still holds only user-7.
        assertTrue(dialog.isAdded());
        assertEquals(Set.of("user-7"), chosenUuids());
    }

    UserListFragment open() throws Exception {
        // Logs in and grants ViewAllDiaries. user-8 is seeded to appear on the diary, so together
        // with the signed-in user the list has two rows.
        CrmSeed.login();
        CrmSeed.grant("ViewAllDiaries");
        CrmSeed.seed("uuid", "user-8", "type", "Users", "id", 8, "name", "Bob", "surname", "Stone", "username", "bob",
                "appearondiary", true);
        // The preference entry stores userid and checked as strings ("7", "1"), not numbers.
        Map<String, Object> ann = new HashMap<>();
        ann.put("userid", "7");
        ann.put("uuid", "user-7");
        ann.put("checked", "1");
        ann.put("name", "Ann Field");
        // LinkedHashMap keeps the index keys in insertion order.
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("0", ann);
        CrmSeed.seed("uuid", "prefs-7", "type", "MobileDiaryPreferences", "userid", "7", "users_list", list);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as NavigationActivity shows it
        UserListFragment dialog = new UserListFragment();
        // Shown under the tag userlistdialog. The method waits for the dialog and then for exactly
        // two adapter rows before it returns.
        dialog.show(activity.getSupportFragmentManager(), "userlistdialog");
        Screens.waitFor(() -> dialog.getDialog() != null, 2000);
        ListView users = dialog.getDialog().findViewById(R.id.listRecords);
        assertTrue(Screens.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2, 5000));

        return dialog;
    }

    /** Ann (group 3, Fitters) is on the diary; Bob is in group 4 (Electricians). The diary is shown; returns its activity. */
    static AppCompatActivity diaryWithGroups() throws Exception {
        // Stores the userId preference as "7" directly instead of calling CrmSeed.login. user-7 is
        // seeded with security role 1 and group 3, and user-8 with group 4.
        Screens.forgetEarlierSubscribers();
        GeneralMethods.savePreference(org.robolectric.RuntimeEnvironment.getApplication(), "userId", "7");
        CrmSeed.grant("ViewAllDiaries");
        CrmSeed.seed("uuid", "user-7", "type", "Users", "id", 7, "name", "Ann", "surname", "Field", "username", "ann",
                "appearondiary", true, "settingssecurityrolesid", 1, "settingsusergroupsid", 3);
        CrmSeed.seed("uuid", "user-8", "type", "Users", "id", 8, "name", "Bob", "surname", "Stone", "username", "bob",
                "appearondiary", true, "settingsusergroupsid", 4);
        CrmSeed.seed("uuid", "group-3", "type", "UserGroups", "id", 3, "descriptionText", "Fitters");
        CrmSeed.seed("uuid", "group-4", "type", "UserGroups", "id", 4, "descriptionText", "Electricians");
        // Map.of results are copied into HashMap and LinkedHashMap before seeding. prefs-7 starts
        // with group 3 in user_groups and only user-7 in users_list.
        Map<String, Object> ann = new HashMap<>(Map.of("userid", "7", "uuid", "user-7", "checked", "1", "name", "Ann Field"));
        CrmSeed.seed("uuid", "prefs-7", "type", "MobileDiaryPreferences", "userid", "7",
                "users_list", new LinkedHashMap<>(Map.of("0", ann)), "user_groups", new HashMap<>(Map.of("0", "3")));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the diary synchronously, so its header buttons can be tapped as soon as
        // this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiaryFragment()).commitNow();
        return activity;
    }

    @Test
    public void groupTickedFromTheDiaryAddsItsEngineers() throws Exception {
        AppCompatActivity activity = diaryWithGroups();
        Screens.tap(activity.findViewById(R.id.diary_groups));
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("usergroupsdialog") != null, 2000);
        UserGroupListFragment groups = (UserGroupListFragment) activity.getSupportFragmentManager().findFragmentByTag("usergroupsdialog");
        // Waits first for two adapter entries and then for two laid-out rows, because the rows are
        // read by child index.
        assertTrue(Screens.waitFor(() -> groups.usergroup_listview.getAdapter() != null
                && groups.usergroup_listview.getAdapter().getCount() == 2, 10000));
        assertTrue(Screens.waitFor(() -> groups.usergroup_listview.getChildCount() == 2, 2000));
        for (int i = 0; i < 2; i++) {
            View row = groups.usergroup_listview.getChildAt(i);
            // The row is chosen by its name text rather than its position, so the group order does
            // not matter; only group 4's checkbox is tapped.
            if ("Electricians".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                Screens.tap(row.findViewById(R.id.user_checkbox));
            }
        }
        groups.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);

        assertBothEngineersChosen();
        // user_groups must then hold both group ids as strings, "3" and "4", and ticking group 4
        // also adds its engineer, user-8.
        assertEquals(Set.of("3", "4"), Set.copyOf(((Map<?, ?>) App.getDatabase().getDocument("prefs-7").getProperty("user_groups")).values()));
    }

    /** Ann (signed in, who may see all diaries) and Bob on her diary, then any further engineers ("First Last"), users 9 on. */
    static void seedAnnAndBobOnTheDiary(String... more) throws Exception {
        // Each extra name must be two words separated by a space, because a single word makes
        // name[1] throw ArrayIndexOutOfBoundsException.
        Screens.forgetEarlierSubscribers();
        CrmSeed.login();
        CrmSeed.grant("ViewAllDiaries");
        CrmSeed.seed("uuid", "user-8", "type", "Users", "id", 8, "name", "Bob", "surname", "Stone", "username", "bob",
                "appearondiary", true);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("0", new HashMap<>(Map.of("userid", "7", "uuid", "user-7", "checked", "1", "name", "Ann Field")));
        list.put("1", new HashMap<>(Map.of("userid", "8", "uuid", "user-8", "checked", "1", "name", "Bob Stone")));
        // Extra engineer i gets uuid user-(9+i), id 9+i and list key 2+i; for example, the first
        // extra becomes user-9 under key "2".
        for (int i = 0; i < more.length; i++) {
            String[] name = more[i].split(" ");
            CrmSeed.seed("uuid", "user-" + (9 + i), "type", "Users", "id", 9 + i, "name", name[0], "surname", name[1],
                    "username", name[0].toLowerCase(), "appearondiary", true);
            list.put(String.valueOf(2 + i), new HashMap<>(Map.of("userid", String.valueOf(9 + i), "uuid", "user-" + (9 + i),
                    "checked", "1", "name", more[i])));
        }
        CrmSeed.seed("uuid", "prefs-7", "type", "MobileDiaryPreferences", "userid", "7", "users_list", list);
    }

    /** The diary as the main screen shows it. */
    static AppCompatActivity openDiary() {
        // The 300 ms pause gives the diary time to load its engineers before a test reads the bar.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiaryFragment()).commitNow();
        Screens.pause(300);
        return activity;
    }

    /** With two engineers on the diary of a large screen, each heading stands over its own engineer's column. */
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void eachEngineerHeadingStandsOverItsColumn() throws Exception {
        seedAnnAndBobOnTheDiary();
        AppCompatActivity activity = openDiary();

        // The day view is the switcher's current page, and its left edge and width give the
        // positions of the columns.
        View day = ((ViewSwitcher) activity.findViewById(R.id.switcher)).getCurrentView();
        // hours is the sum of the two hour margins in pixels, the width the hour labels take
        // before the first column.
        int hours = (int) (activity.getResources().getDimension(R.dimen.hours_left_margin)
                + activity.getResources().getDimension(R.dimen.hours_right_margin));
        int[] dayAt = new int[2];
        day.getLocationInWindow(dayAt);
        ViewGroup bar = activity.findViewById(R.id.users_linearlayout);
        // the previous page button, as wide as the hour margins (60 and 20), can take a finger
        assertEquals((int) (80 * activity.getResources().getDisplayMetrics().density), bar.getChildAt(0).getWidth());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The page buttons also sit in the bar, so only the non-Button children are headings.
            if (bar.getChildAt(i) instanceof android.widget.Button) continue; // the page buttons
            TextView heading = (TextView) bar.getChildAt(i);
            int[] at = new int[2];
            heading.getLocationInWindow(at);
            // The n-th heading's column is at dayAt + hours + n × (dayWidth − hours) / 2, because
            // two engineers split what the margins leave. For example, a 1000 px day with 80 px of
            // margins puts the second column at +540.
            int column = dayAt[0] + hours + names.size() * (day.getWidth() - hours) / 2;
            assertTrue(heading.getText() + " at x=" + at[0] + ", y=" + at[1] + "; its column at x=" + column,
                    Math.abs(at[0] - column) <= 2);
            names.add(heading.getText().toString());
        }
        assertEquals(Set.of("Ann Field", "Bob Stone"), Set.copyOf(names));
    }

    /** On a phone with seven engineers on the diary, the bar's Next button is on the screen and pages by touch. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void onAPhoneTheNextPageButtonBringsTheSixthAndSeventhEngineers() throws Exception {
        // Five extras make seven engineers: ids 7 and 8, then 9 to 13.
        seedAnnAndBobOnTheDiary("Cara Hill", "Dan Ross", "Eve Lane", "Finn Moss", "Gail Reed");
        AppCompatActivity activity = openDiary();
        ViewGroup bar = activity.findViewById(R.id.users_linearlayout);
        // The first page shows five headings.
        assertTrue(Screens.waitFor(() -> headings(bar).size() == 5, 5000));
        List<String> firstPage = headings(bar);

        // The Next button is the bar's last child, and it must be a visible Button lying between 0
        // and the screen width.
        View next = bar.getChildAt(bar.getChildCount() - 1);
        int[] at = new int[2];
        next.getLocationOnScreen(at);
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue("the Next button at x=" + at[0] + ".." + (at[0] + next.getWidth()) + " on a screen " + screen + " wide",
                next instanceof android.widget.Button && next.isShown() && at[0] >= 0 && at[0] + next.getWidth() <= screen);
        Screens.tap(next);
        // The second page holds the remaining two headings.
        assertTrue(Screens.waitFor(() -> headings(bar).size() == 2, 5000));
        Set<String> all = new TreeSet<>(firstPage);
        all.addAll(headings(bar));
        // The two pages together have seven distinct names, so no engineer is shown twice or
        // skipped.
        assertEquals(7, all.size());

        // The bar's first child is the previous-page button, and touching it must bring back the
        // first page in the same order.
        Screens.tap(bar.getChildAt(0));
        assertTrue(Screens.waitFor(() -> headings(bar).equals(firstPage), 5000));
    }

    /** The engineers' names the diary's bar shows, in order. */
    static List<String> headings(ViewGroup bar) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            // Button extends TextView, so page buttons are excluded before any text child is taken
            // as a name.
            if (!(child instanceof android.widget.Button) && child instanceof TextView) names.add(((TextView) child).getText().toString());
        }
        return names;
    }

    /** Picks the engineer in the diary's users list (multiple-users mode), rows sorted by first name: Ann, Bob, Cara. */
    static void pick(AppCompatActivity activity, int row) {
        // The users dialog must list three rows, so callers need three engineers who appear on the
        // diary.
        Screens.tap(activity.findViewById(R.id.diary_users));
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("userlistdialog") != null, 2000);
        MobileDiaryUserListFragment users = (MobileDiaryUserListFragment) activity.getSupportFragmentManager().findFragmentByTag("userlistdialog");
        assertTrue(Screens.waitFor(() -> users.userslistView.getAdapter() != null && users.userslistView.getAdapter().getCount() == 3, 10000));
        tapRow(users.userslistView, row);
        // Saves, then waits up to 2 s for the dialog's fragment to be removed.
        users.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("userlistdialog") == null, 2000);
    }

    /** Touches the list's row at that position where the list shows it (scrolled to it). */
    public static void tapRow(ListView list, int position) {
        Screens.tap(shownRow(list, position));
        Screens.pause(200); // the list's click comes once the row's pressed state has shown
    }

    /** The list's row at the position, once the list, scrolled to it, shows it. */
    public static View shownRow(ListView list, int position) {
        // setSelection scrolls the row into layout. The child index is the position less the first
        // visible position, so position 5 with row 3 at the top is child 2.
        list.setSelection(position);
        assertTrue(Screens.waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null, 2000));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The titles of the events the diary's day view shows, once it shows some. */
    static List<String> dayTitles(AppCompatActivity activity, String expected) {
        List<String> titles = new ArrayList<>();
        // Rebuilds the titles from the switcher's current DayViewTablet until they equal exactly
        // [expected] or 5 s pass. The last list read is returned either way, so the caller's
        // assertEquals reports what was shown.
        Screens.waitFor(() -> {
            titles.clear();
            DayViewTablet view = (DayViewTablet) ((ViewSwitcher) activity.findViewById(R.id.switcher)).getCurrentView();
            for (Event e : view.getEvents()) titles.add(e.title);
            return titles.equals(List.of(expected));
        }, 5000);
        return titles;
    }

    @Test
    public void inMultipleUsersModeTheDiaryShowsTheOneUserPicked() throws Exception {
        // Engineers 7, 8 and 9 each get one visit today from 12:00 to 13:00, titled with their own
        // description.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        CrmSeed.seed("uuid", "user-9", "type", "Users", "id", 9, "name", "Cara", "surname", "Hill", "username", "cara",
                "appearondiary", true);
        String[][] visits = {{"7", "Ann's visit"}, {"8", "Bob's visit"}, {"9", "Cara's visit"}};
        for (String[] v : visits) {
            CrmSeed.seedDocument(Types.DIARY.toString(), "engineerid", Integer.parseInt(v[0]), "original_type", 1, "time", 0,
                    "deleted", 0, "descriptionText", v[1], "fromdatetime", CrmSeed.date(today + " 12:00:00"),
                    "todatetime", CrmSeed.date(today + " 13:00:00"));
        }
        // diaryWithGroups shows the diary before multiple_mobile is saved. At first, only the
        // visit of engineer 7, the stored userId, shows.
        AppCompatActivity activity = diaryWithGroups();
        GeneralMethods.savePreference(activity, "multiple_mobile", "true");
        assertEquals(List.of("Ann's visit"), dayTitles(activity, "Ann's visit"));

        pick(activity, 1);
        // Picking row 1 stores the chosen engineer's id, as a string, under selected_user_diary.
        assertEquals("8", GeneralMethods.getPreferenceString(activity, "selected_user_diary"));
        assertEquals(List.of("Bob's visit"), dayTitles(activity, "Bob's visit"));

        // the main screen loads again
        AppCompatActivity again = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A fresh activity and diary read the stored pick and show the same engineer.
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiaryFragment()).commitNow();
        assertEquals(List.of("Bob's visit"), dayTitles(again, "Bob's visit"));

        // Picking row 2 switches to the third engineer.
        pick(again, 2);
        assertEquals(List.of("Cara's visit"), dayTitles(again, "Cara's visit"));
        Screens.tap(again.findViewById(R.id.diary_month));
        ListView month = again.findViewById(R.id.diary_month_events);
        assertTrue(Screens.waitFor(() -> month.getAdapter() != null && month.getAdapter().getCount() > 0, 5000));
        // The month list holds only the picked engineer's single visit of today.
        assertEquals(1, month.getAdapter().getCount());
        assertEquals("Cara's visit", ((Event) month.getAdapter().getItem(0)).title);
    }

    /**
     * J033 after the real login: an office account that may see all diaries and is not on the diary (its preferences
     * name only itself) on a shared phone; the engineer picked stays when the day and week views are built again.
     */
    @Test
    public void sharedPhonePickIsKeptFromMonthToDayAndDayToWeek() throws Exception {
        Screens.forgetEarlierSubscribers();
        // Signed in as user 10 with multiple-users mode on before the diary is built. User 10 does
        // not appear on the diary, and its preferences list only itself.
        GeneralMethods.savePreference(org.robolectric.RuntimeEnvironment.getApplication(), "userId", "10");
        GeneralMethods.savePreference(org.robolectric.RuntimeEnvironment.getApplication(), "multiple_mobile", "true");
        CrmSeed.grant("ViewAllDiaries");
        CrmSeed.seed("uuid", "user-10", "type", "Users", "id", 10, "name", "Olly", "surname", "Office", "username", "olly",
                "appearondiary", false, "settingssecurityrolesid", 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] names = {"Ann", "Bob", "Cara"};
        // Users 7, 8 and 9 each get one visit today from 12:00 to 13:00, titled with their first
        // name.
        for (int i = 0; i < 3; i++) {
            CrmSeed.seed("uuid", "user-" + (7 + i), "type", "Users", "id", 7 + i, "name", names[i], "surname", "Field",
                    "username", names[i].toLowerCase(), "appearondiary", true);
            CrmSeed.seedDocument(Types.DIARY.toString(), "engineerid", 7 + i, "original_type", 1, "time", 0, "deleted", 0,
                    "descriptionText", names[i] + "'s visit", "fromdatetime", CrmSeed.date(today + " 12:00:00"),
                    "todatetime", CrmSeed.date(today + " 13:00:00"));
        }
        Map<String, Object> olly = new HashMap<>(Map.of("userid", "10", "uuid", "user-10", "checked", "1", "name", "Olly Office"));
        CrmSeed.seed("uuid", "prefs-10", "type", "MobileDiaryPreferences", "userid", "10", "users_list", new LinkedHashMap<>(Map.of("0", olly)));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiaryFragment()).commitNow();

        // Row 1 is engineer 8, because the rows are sorted by first name.
        pick(activity, 1);
        assertEquals(List.of("Bob's visit"), dayTitles(activity, "Bob's visit"));
        // Moving from month to day and then from day to week rebuilds the views, and the pick must
        // survive each move.
        Screens.tap(activity.findViewById(R.id.diary_month));
        Screens.tap(activity.findViewById(R.id.diary_day));
        assertEquals(List.of("Bob's visit"), dayTitles(activity, "Bob's visit"));
        Screens.tap(activity.findViewById(R.id.diary_week));
        assertEquals(List.of("Bob's visit"), dayTitles(activity, "Bob's visit"));
    }

    /**
     * In the week view with two engineers, the second engineer's visit on the week's first day is
     * drawn under that engineer's heading, in the column whose top names the day, and an empty slot touched there
     * offers a new event for that engineer on that day.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void inTheWeekViewAVisitAndAnEmptySlotStandUnderTheirEngineersHeading() throws Exception {
        seedAnnAndBobOnTheDiary();
        Calendar first = Calendar.getInstance();
        int firstDay = Utils.getFirstDayOfWeek(RuntimeEnvironment.getApplication());
        // Steps back to the week's first day by (today's day of week − first day + 7) % 7 days.
        // For example, a Wednesday (4) with Sunday (1) first goes back 3 days, and the step is 0
        // when today is the first day.
        first.add(Calendar.DAY_OF_MONTH, -((first.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7));
        String day = new SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
        // One visit for engineer 8, from 09:00 to 10:00, on the week's first day.
        CrmSeed.seedDocument(Types.DIARY.toString(), "engineerid", 8, "original_type", 1, "time", 0, "deleted", 0,
                "descriptionText", "Bob's visit", "fromdatetime", CrmSeed.date(day + " 09:00:00"),
                "todatetime", CrmSeed.date(day + " 10:00:00"));
        AppCompatActivity activity = openDiary();
        Screens.tap(activity.findViewById(R.id.diary_week));
        assertEquals(List.of("Bob's visit"), dayTitles(activity, "Bob's visit"));

        DayViewTablet week = (DayViewTablet) ((ViewSwitcher) activity.findViewById(R.id.switcher)).getCurrentView();
        // The week view must span seven days.
        assertEquals(7, week.getNumDays());
        // Makes 08:00 the top hour, so the 09:00 visit lies in the drawn area.
        week.setFirstVisibleHour(8);
        // the texts the week view draws, with their x and y in the view
        List<Object[]> texts = new ArrayList<>();
        // A Canvas subclass records every drawText call with its x and y and still draws, so
        // positions can be checked without reading pixels.
        week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(new Object[] {text, x, y});
                super.drawText(text, x, y, paint);
            }
        });
        int[] weekAt = new int[2];
        week.getLocationInWindow(weekAt);
        int[] bobAt = new int[2];
        TextView bob = NContactDetailsActivityTest.shown(activity.findViewById(R.id.users_linearlayout), "Bob Stone");
        bob.getLocationInWindow(bobAt);
        // The visit is the first drawn text starting with the second engineer's first name, and
        // adding the week view's left edge turns its x into window coordinates.
        Object[] visit = texts.stream().filter(t -> ((String) t[0]).startsWith("Bob")).findFirst().get();
        float visitX = weekAt[0] + (float) visit[1];
        String heading = "Bob Stone's heading spans x=" + bobAt[0] + ".." + (bobAt[0] + bob.getWidth());
        // The visit must lie strictly within the span of its engineer's heading.
        assertTrue("Bob's visit drawn at x=" + visitX + "; " + heading, visitX > bobAt[0] && visitX < bobAt[0] + bob.getWidth());
        String dayName = new SimpleDateFormat("EEE d").format(first.getTime());
        // One column is the width left after the hour margins divided by 14 (seven days × two
        // engineers). The day label must be drawn within one column of the visit.
        float column = (week.getWidth() - (activity.getResources().getDimension(R.dimen.hours_left_margin)
                + activity.getResources().getDimension(R.dimen.hours_right_margin))) / 14f;
        assertTrue("no \"" + dayName + "\" over the visit's column at x=" + visitX,
                texts.stream().anyMatch(t -> t[0].equals(dayName) && Math.abs(weekAt[0] + (float) t[1] - visitX) < column));

        // an hour below the visit: 10:00 of that day, Bob's
        List<EventTypeOptions> offered = new ArrayList<>();
        // A temporary bus subscriber collects each EventTypeOptions that the touch posts.
        Object subscriber = new Object() {
            @Subscribe
            public void on(EventTypeOptions options) {
                offered.add(options);
            }
        };
        AndroidBusProvider.getInstance().register(subscriber);
        try {
            // Touches 60 dp below the visit's text, the 10:00 slot per the comment above.
            // Unregistering in finally removes the subscriber even if the touch throws.
            Screens.touchAt(week.getRootView(), visitX, weekAt[1] + (float) visit[2] + 60 * activity.getResources().getDisplayMetrics().density);
        } finally {
            AndroidBusProvider.getInstance().unregister(subscriber);
        }
        // Exactly one offer is posted, for engineer 8, starting at 10:00 of the week's first day.
        assertEquals(1, offered.size());
        assertEquals("engineer of the slot under " + heading, 8, offered.get(0).engineerId);
        assertEquals(day + " 10:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(offered.get(0).startTime)));
    }
}
