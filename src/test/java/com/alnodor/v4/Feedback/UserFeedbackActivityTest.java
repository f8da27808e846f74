/*
 * Robolectric tests that drive the feedback activity through two pages: a satisfaction choice
 * confirmed with the next button, then a follow-up choice confirmed the same way. They check the
 * flags left in the "reminder" shared preferences, the next activity started and that the feedback
 * activity closes itself.
 */
package com.alnodor.v4.Feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J011: an unsatisfied answer leads to the feedback page; a bug report records the feedback and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {

    @Test
    public void unsatisfiedUserReportsABug() {
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        // Idles the main looper so work posted during setup has run before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(activity.findViewById(R.id.not_satisfy));
        Screens.tap(activity.findViewById(R.id.btn_next));
        // Idles again so the second page is in place before its views are looked up by id.
        shadowOf(Looper.getMainLooper()).idle();

        Screens.tap(activity.findViewById(R.id.bug));
        Screens.tap(activity.findViewById(R.id.btn_next));

        // Mode 0 is MODE_PRIVATE, the same file the activity writes through the same name.
        SharedPreferences reminder = activity.getSharedPreferences("reminder", 0);
        assertTrue(reminder.getBoolean("feedback", false));
        // The default is true, so this passes only if "reminder" was stored explicitly as false.
        assertFalse(reminder.getBoolean("reminder", true));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        // Starting the navigation screen is not enough; the feedback activity must also have
        // finished itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void satisfiedUserAsksToBeRemindedLaterAndGoesOnToTheApp() {
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(activity.findViewById(R.id.very_satisfy));
        Screens.tap(activity.findViewById(R.id.btn_next));
        shadowOf(Looper.getMainLooper()).idle();

        Screens.tap(activity.findViewById(R.id.reminde_later));
        Screens.tap(activity.findViewById(R.id.btn_next));

        // The default is false, so this passes only when the remind-later choice stored true.
        assertTrue(activity.getSharedPreferences("reminder", 0).getBoolean("reminder", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A missing intent yields null and fails as a plain mismatch rather than a
        // NullPointerException.
        assertEquals(NavigationActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
