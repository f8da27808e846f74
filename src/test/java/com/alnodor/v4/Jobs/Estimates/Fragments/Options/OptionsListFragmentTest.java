package com.alnodor.v4.Jobs.Estimates.Fragments.Options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.Jobs.Estimates.Model.EstimateOptionDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J049: cloning an option copies its body, todos and invoice schedule into a new option, and the options list shows both, each todos count after its label. */
@RunWith(RobolectricTestRunner.class)
public class OptionsListFragmentTest {

    /**
     * The small-screen qualifier and native drawing give the screenshot and the position check
     * below a fixed, real layout.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // drawn for the screenshot
    public void clonedOptionCarriesTheTodosAndIsListed() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATE.toString(), Types.ESTIMATETODOS.toString());
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // These values are set on the source option so the copy can be compared with it field by
        // field.
        App.getDatabase().getExistingDocument(s.option).update(rev -> {
            Map<String, Object> p = rev.getUserProperties();
            p.put("estimatebody", "Supply and fit a new sink");
            p.put("priceviewoption", 3);
            rev.setUserProperties(p);
            return true;
        });
        EstimateSeed.doc(Types.ESTIMATETODOS.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "property_uuid", s.property, "todotypeid", 1, "descriptionText", "Remove old sink",
                "createdondatetime", EstimateSeed.created(), "shouldProcess", true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The activity is built first because the stage name comes from its string resource.
        EstimateSeed.doc(Types.ESTIMATEINVOICESCHEDULE.toString(), "estimate_uuid", s.estimate, "estimateoption_uuid", s.option,
                "stage", activity.getString(R.string.completion), "payment", 300.0, "position", 2, "monthaftercompletion", 0);

        // The clone dialog gets the list of options to clone from; with only the source option in
        // it, that option is the one chosen.
        CloneOptionAddFragment clone = CloneOptionAddFragment.newInstance(s.estimate, s.property,
                new ArrayList<>(Collections.singletonList(s.option)), false);
        clone.show(activity.getSupportFragmentManager(), "dialog");
        // Waits until the dialog has chosen a source option, since saving before then would have
        // nothing to clone.
        Screens.waitFor(() -> clone.spinnercloneView != null && clone.selectedOptionUuid != null, 3000);
        clone.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);

        List<Map<String, Object>> options = EstimateSeed.ofType(Types.ESTIMATEOPTIONS, "related_uuid", s.estimate);
        assertEquals(2, options.size());
        // The order of the two options is not fixed, so the copy is the one whose uuid is not the
        // source's.
        Map<String, Object> copy = options.get(0).get("uuid").equals(s.option) ? options.get(1) : options.get(0);
        String copyUuid = (String) copy.get("uuid");
        assertEquals("Supply and fit a new sink", copy.get("estimatebody"));
        assertEquals(3, ((Number) copy.get("priceviewoption")).intValue());
        List<Map<String, Object>> todos = EstimateSeed.ofType(Types.ESTIMATETODOS, "estimateoption_uuid", copyUuid);
        assertEquals(1, todos.size());
        assertEquals("Remove old sink", todos.get(0).get("descriptionText"));
        assertEquals(1, EstimateSeed.ofType(Types.ESTIMATEINVOICESCHEDULE, "estimateoption_uuid", copyUuid).size());

        OptionsListFragment list = OptionsListFragment.newInstance(s.estimate, s.property, false);
        list.show(activity.getSupportFragmentManager(), "options");
        Screens.waitFor(() -> list.optionsListView != null && list.optionsListView.getAdapter() != null
                && list.optionsListView.getAdapter().getCount() == 2, 3000);
        assertEquals(2, list.optionsListView.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(1, ((EstimateOptionDetails) list.optionsListView.getAdapter().getItem(i)).getTodosCount());
        }
        // the todos label stands before its count on one line (it came after the price)
        Screens.savePng(list.getDialog().getWindow().getDecorView(), new java.io.File("target/screens"), "estimate_options_list");
        // Before the position check, the dialog's window is saved as a PNG under target/screens;
        // the check then uses the first row drawn in the list.
        android.view.View row = list.optionsListView.getChildAt(0);
        int[] label = new int[2], count = new int[2];
        row.findViewById(R.id.todoscountView).getLocationInWindow(label);
        row.findViewById(R.id.todosCountValue).getLocationInWindow(count);
        // Equal y and a smaller x for the label mean it sits on the count's line, before it.
        assertTrue("the todos label beside its count", label[1] == count[1] && label[0] < count[0]);
    }
}
