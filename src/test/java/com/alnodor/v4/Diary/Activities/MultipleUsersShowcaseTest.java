/*
 * Robolectric tests for the multiple-users intro, a two-slide pager activity from the appintro
 * library. The done test moves to the second slide and taps done, then checks the stored
 * preferences and that a ProcessPhoenix restart was started. The cancel test taps skip on the
 * first slide and checks that nothing was stored and the activity finishes. slideText reads the
 * first TextView of a slide fragment.
 */
package com.alnodor.v4.Diary.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.Diary.Fragments.MultipleUsersIntroFragment;
import com.alnodor.v4.Diary.Fragments.MultipleUsersWarningFragment;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J010: the intro's two slides say what the mode is and what Done and Cancel do; the done button switches the app to
 * multiple-users mode and restarts it for a fresh download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MultipleUsersShowcaseTest {

    @Test
    public void doneSwitchesToMultipleUsersAndRestarts() throws Exception {
        MultipleUsersShowcase activity = Robolectric.buildActivity(MultipleUsersShowcase.class).setup().get();
        // downloadfinished is set first so the test can see that done removes it.
        GeneralMethods.savePreference(activity, "downloadfinished", "TRUE");
        Screens.pause(200);
        // Index 1 is the second and last slide, where the done button is used.
        activity.getPager().setCurrentItem(1);
        Screens.pause(200);
        Screens.tap(activity.findViewById(com.github.paolorotolo.appintro.R.id.done));

        // Done stores multiple_mobile and REDOWNLOAD_KEY as "true" and removes downloadfinished,
        // so the restarted app downloads again.
        assertEquals("true", GeneralMethods.getPreferenceString(activity, "multiple_mobile"));
        assertEquals("true", GeneralMethods.getPreferenceString(activity, DownloadFragment.REDOWNLOAD_KEY));
        assertNull(GeneralMethods.getPreferenceString(activity, "downloadfinished"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The restart goes through ProcessPhoenix, seen as the next started activity's component.
        assertEquals(ProcessPhoenix.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void slidesSayWhatTheyAreFor() throws Exception {
        MultipleUsersShowcase activity = Robolectric.buildActivity(MultipleUsersShowcase.class).setup().get();
        // The pager is moved to the second slide before the text of both slides is read.
        activity.getPager().setCurrentItem(1);
        Screens.pause(200);
        assertTrue(slideText(activity, MultipleUsersIntroFragment.class).startsWith("Multiple users mode"));
        assertTrue(slideText(activity, MultipleUsersWarningFragment.class).contains("Done wipes the data"));
    }

    static String slideText(MultipleUsersShowcase activity, Class<?> slide) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Reads child 0 of the first fragment of the given class, so the slide layout must
            // start with its TextView. Returns null if no such fragment is attached.
            if (slide.isInstance(f)) return ((TextView) ((ViewGroup) f.getView()).getChildAt(0)).getText().toString();
        }
        return null;
    }

    @Test
    public void cancelOnlyCloses() throws Exception {
        MultipleUsersShowcase activity = Robolectric.buildActivity(MultipleUsersShowcase.class).setup().get();
        // The appintro skip button serves as Cancel.
        Screens.tap(activity.findViewById(com.github.paolorotolo.appintro.R.id.skip));
        assertNull(GeneralMethods.getPreferenceString(activity, "multiple_mobile"));
        assertTrue(activity.isFinishing());
    }
}
