/*
 * Robolectric tests for the introduction and body editor of an estimate. The first test stores a
 * template text on the estimate and opens the editor with an option total and an extra amount. It
 * then fills the one free tag in the setup-tags dialog, which the editor opens itself, and saves
 * both dialogs in turn. The stored text must have each bracket tag replaced from the estimate and
 * the curly tag replaced with the typed value. The second test checks that the title and the
 * description start with the whole name of the part being edited.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Model.SetupDynamicTagAddWidget;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J048: the introduction's template tags are filled from the estimate, its own {tags} are asked for
 * in the setup-tags dialog, and the finished text is stored on the estimate.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionBodyAddEditFrgmentTest {

    @Test
    public void tagsAreFilledAndTheIntroductionStored() throws Exception {
        // Logs in with the estimate-details type so the editor can read and write the estimate.
        EstimateSeed.login(1, "Estimatedetails");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // Gives the estimate an id and an introduction holding two bracket tags and one curly tag;
        // returning true from the update keeps the change.
        App.getDatabase().getExistingDocument(s.estimate).update(rev -> {
            java.util.Map<String, Object> p = rev.getUserProperties();
            p.put("id", 42);
            p.put("introduction", "Estimate [estimate_no] for {site_contact}: [estimate_total]");
            rev.setUserProperties(p);
            return true;
        });
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // The trailing 100.0 and 20.0 are the amounts the editor works with; the expected text
        // below shows 120.0 for [estimate_total], their sum.
        IntroductionBodyAddEditFrgment f = IntroductionBodyAddEditFrgment.newInstance(new ArrayList<>(Collections.singletonList(s.option)),
                "", s.estimate, s.option, s.property, Types.ESTIMATEINTRODUCTION.toString(), activity.getString(R.string.introduction), 100.0, 20.0);
        f.show(activity.getSupportFragmentManager(), "dialog");
        // Only {site_contact} needs a value typed in, so the dialog should offer exactly one tag
        // row.
        Screens.waitFor(() -> tagsDialog(activity) != null && tagsDialog(activity).tagWidgets.size() == 1, 3000);
        SetupDynamicTagsFragment tags = tagsDialog(activity);
        assertNotNull("the {site_contact} tag is asked for", tags);
        // Each row keeps the id of its own value field, so the typed text is found through
        // getreplacementvalue_id.
        SetupDynamicTagAddWidget row = tags.tagWidgets.get(0);
        ((EditText) row.findViewById(row.getreplacementvalue_id())).setText("Mrs Green");
        // The tags dialog must be saved before the editor, so its value is in the text the editor
        // stores.
        Screens.tap(tags.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(200);

        Screens.tap(f.dialogtoolbarView.findViewById(R.id.save));
        Screens.pause(200);

        // [estimate_no] becomes the id 42, {site_contact} becomes Mrs Green and [estimate_total]
        // becomes 120.0.
        assertEquals("Estimate 42 for Mrs Green: 120.0",
                App.getDatabase().getExistingDocument(s.estimate).getProperty("introduction"));
    }

    /** The editor's title and its label name the part being written: Introduction or Body, whole. */
    @Test
    public void introductionAndBodyAreTitledWithTheirWholeNames() throws Exception {
        EstimateSeed.login(1, "Estimatedetails");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each step gives the document type, the label passed in and the whole name expected in
        // the title.
        String[][] steps = {{Types.ESTIMATEINTRODUCTION.toString(), activity.getString(R.string.introduction), "Introduction"},
                {Types.ESTIMATEBODY.toString(), activity.getString(R.string.body), "Body"}};
        for (String[] step : steps) {
            IntroductionBodyAddEditFrgment f = IntroductionBodyAddEditFrgment.newInstance(new ArrayList<>(Collections.singletonList(s.option)),
                    "", s.estimate, s.option, s.property, step[0], step[1], 100.0, 20.0);
            f.show(activity.getSupportFragmentManager(), "dialog");
            Screens.pause(300);
            assertEquals(step[2], f.dialogtoolbarView.getTitle().toString());
            assertTrue(f.descriptionView.getText().toString().startsWith(step[2]));
            // Dismissing each dialog before the next one is shown keeps only one editor under the
            // "dialog" tag at a time.
            f.dismiss();
        }
    }

    /**
     * Returns the first SetupDynamicTagsFragment the activity holds, or null while none has been
     * added yet, which lets the caller poll for it.
     */
    private static SetupDynamicTagsFragment tagsDialog(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SetupDynamicTagsFragment) return (SetupDynamicTagsFragment) f;
        }
        return null;
    }
}
