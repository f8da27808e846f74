/*
 * Opens an asset's tab screen on a stored asset and checks its two tabs: the details tab shows the
 * stored answers read-only, and the sub-assets tab lists and adds sub-assets. Each test seeds
 * forms through AssetsActivityTest's helpers and stores asset-1 through openAsset. It then finds
 * the tab fragments among the activity's fragments with subAssets and details, polling until their
 * views exist. A sub-asset is added by going from the add button through the kind list dialog to
 * SubAssetAddActivity, and its save is checked both in the list's rows and in the database.
 */
package com.alnodor.v4.Setup.Assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.AdditionalWorksListFragmentTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Setup.Assets.Activity.AssetTabsActivity;
import com.alnodor.v4.Setup.Assets.Activity.SubAssetAddActivity;
import com.alnodor.v4.Setup.Assets.view.AssetMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J103: an asset's tabs show its answers (read-only: a photo field has no buttons) and list its sub-assets; a sub-asset of an allowed kind is added from there. */
@RunWith(RobolectricTestRunner.class)
public class AssetTabsActivityTest {

    /**
     * Returns the first SubAssetListFragment the fragment manager holds, or null before the pager
     * has made it. Its view may still be null, so callers check that as well.
     */
    static SubAssetListFragment subAssets(AssetTabsActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof SubAssetListFragment) return (SubAssetListFragment) f;
        return null;
    }

    /**
     * Counts the sub-asset list's rows, or returns -1 while the fragment, its view or the adapter
     * is missing. A count of 0 therefore means the list is built and empty, and a wait for a row
     * count never mistakes an unbuilt list for an empty one.
     */
    static int rows(AssetTabsActivity a) {
        SubAssetListFragment f = subAssets(a);
        RecyclerView rv = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Lets the user see assets, stores asset-1 (a combi boiler at prop-1) with these answers, and opens its tabs. */
    private static AssetTabsActivity openAsset(Map<String, Object> answers) throws Exception {
        // Read permission for the customer asset type is granted before the activity is built.
        CrmSeed.grant(Types.CUSTOMERASSET.toString());
        // The answers map goes under assetfieldvalue_details. The type and group uuids match the
        // Combi type and Boilers group that seedForms stores.
        AssetsActivityTest.put(AssetsActivityTest.doc("uuid", "asset-1", "type", Types.CUSTOMERASSET.toString(), "property_uuid", "prop-1",
                "assettype_uuid", "type-combi", "assetgroup_uuid", "group-boilers", "assetfieldvalue_details", answers));
        // The intent names the property, the stored asset, the standard field set and the type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetTabsActivity.class)
                .putExtra("property_uuid", "prop-1").putExtra("customerasset_uuid", "asset-1")
                .putExtra("standard_asset_uuid", "std-fields").putExtra("assettype_uuid", "type-combi");
        return Robolectric.buildActivity(AssetTabsActivity.class, intent).setup().get();
    }

    @Test
    public void subAssetIsAddedFromTheAssetsTabs() throws Exception {
        AssetsActivityTest.seedForms();
        Map<String, Object> serial = AssetsActivityTest.doc("key", "serial", "value", "SN-42", "fieldType", "text");
        AssetTabsActivity tabs = openAsset(AssetsActivityTest.doc("standard", new ArrayList<>(Collections.singletonList(serial))));
        // Waits for the sub-asset fragment and its view; the pager makes it off screen.
        assertTrue(Screens.waitFor(() -> subAssets(tabs) != null && subAssets(tabs).getView() != null, 5000));
        // The half-second pause lets the list load before the empty count is read.
        Screens.pause(500);
        // 0 and not -1, so the list exists and has no rows yet.
        assertEquals(0, rows(tabs));

        ((androidx.viewpager.widget.ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1, false);      // the sub-assets tab
        Screens.tap(subAssets(tabs).getView().findViewById(R.id.addcustomer_asset));
        // The kinds offered come from the Combi form's sub_assets, which list Flue alone.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomListDialog, 5000));
        CustomListDialog kinds = (CustomListDialog) ShadowDialog.getLatestDialog();
        assertEquals("Flue", kinds.getItems()[0]);
        // Position 0 picks Flue; the item view and id passed are not needed.
        kinds.getListView().performItemClick(null, 0, 0);

        Intent addIntent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SubAssetAddActivity.class.getName(), addIntent.getComponent().getClassName());
        // The add screen is built from the intent the tab screen started.
        SubAssetAddActivity add = Robolectric.buildActivity(SubAssetAddActivity.class, addIntent).setup().get();
        // length is the one question of the seeded flue form.
        AssetsActivityTest.type(AssetsActivityTest.field(add, "length"), "2 m");
        AssetsActivityTest.save(add);

        assertTrue(Screens.waitFor(() -> rows(tabs) == 2, 5000));      // "Flue" header + the new flue
        RecyclerView rv = subAssets(tabs).getView().findViewById(R.id.recycler_view);
        // The holder for position 1 is created and bound by hand, so the row's text is read
        // without waiting for the RecyclerView to lay it out.
        RecyclerView.ViewHolder row = rv.getAdapter().onCreateViewHolder(rv, rv.getAdapter().getItemViewType(1));
        rv.getAdapter().onBindViewHolder(row, 1);
        assertEquals("Type: Flue", ((TextView) row.itemView.findViewById(R.id.text1)).getText().toString());
        // The flue is found by its parent link to asset-1 across all documents. If none matches,
        // flue stays null and the next assertion throws.
        Map<String, Object> flue = null;
        com.couchbase.lite.QueryEnumerator all = App.getDatabase().createAllDocumentsQuery().run();
        while (all.hasNext()) {
            Map<String, Object> p = all.next().getDocument().getProperties();
            if ("asset-1".equals(p.get("customerparentasset_uuid"))) flue = p;
        }
        assertEquals("type-flue", flue.get("assettype_uuid"));
        assertEquals("prop-1", flue.get("property_uuid"));
        // The flue's answer sits in the assetType layer, the layer answered through a type's own
        // form.
        assertEquals("2 m", AssetsActivityTest.answer(flue, "assetType"));
    }

    @Test
    public void aSubAssetFieldStaysHiddenWhileALaterCheckboxDependencyIsUnticked() throws Exception {
        AssetsActivityTest.seedForms();
        // the flue's liner question shows for a balanced flue that has a terminal guard
        Map<String, Object> flueForm = new java.util.HashMap<>(App.getDatabase().getDocument("form-flue").getProperties());
        // liner depends on two answers: kind must be 1 and extras must tick 3. It should show only
        // when both hold.
        flueForm.put("assetfields", "{\"sections\":[{\"sectionID\":\"s3\",\"title\":\"s3\",\"fields\":["
                        + "{\"questionID\":\"kind\",\"fieldLabel\":\"Kind\",\"type\":\"radiolist\",\"items\":[{\"id\":\"1\",\"description\":\"Balanced\"},{\"id\":\"2\",\"description\":\"Open\"}]},"
                        + "{\"questionID\":\"extras\",\"fieldLabel\":\"Extras\",\"type\":\"checkboxlist\",\"items\":[{\"id\":\"3\",\"description\":\"Terminal guard\"}]},"
                        + "{\"questionID\":\"liner\",\"fieldLabel\":\"Liner\",\"type\":\"text\",\"dependencies\":["
                        + "{\"questionID\":\"kind\",\"answer\":[\"1\"]},{\"questionID\":\"extras\",\"answer\":[\"3\"]}]}]}]}");
        App.getDatabase().getDocument("form-flue").putProperties(flueForm);
        Map<String, Object> serial = AssetsActivityTest.doc("key", "serial", "value", "SN-42", "fieldType", "text");
        AssetTabsActivity tabs = openAsset(AssetsActivityTest.doc("standard", new ArrayList<>(Collections.singletonList(serial))));
        assertTrue(Screens.waitFor(() -> subAssets(tabs) != null && subAssets(tabs).getView() != null, 5000));
        Screens.pause(500);
        ((androidx.viewpager.widget.ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1, false);      // the sub-assets tab
        Screens.tap(subAssets(tabs).getView().findViewById(R.id.addcustomer_asset));
        // tapOption picks Flue from the kind dialog by its text.
        Screens.tapOption("Flue");
        Screens.pause(200);
        // The add screen is built from the intent started by picking Flue.
        SubAssetAddActivity add = Robolectric.buildActivity(SubAssetAddActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();

        assertFalse(AssetsActivityTest.field(add, "liner").isShown());
        // Child 0 of the radio group is Balanced, which meets the first dependency only.
        Screens.tap(((android.widget.LinearLayout) AssetsActivityTest.field(add, "kind").findViewById(R.id.compoundgroup)).getChildAt(0));   // Balanced
        Screens.pause(200);
        // no terminal guard ticked: the liner question stays hidden (it showed once the kind was picked)
        assertFalse(AssetsActivityTest.field(add, "liner").isShown());
        // Ticking Terminal guard meets the second dependency, so only now may liner show.
        Screens.tap(((android.widget.LinearLayout) AssetsActivityTest.field(add, "extras").findViewById(R.id.compoundgroup)).getChildAt(0));   // Terminal guard
        Screens.pause(200);
        assertTrue(AssetsActivityTest.field(add, "liner").isShown());
    }

    @Test
    public void detailsTabShowsTheAssetsAnswers() throws Exception {
        // The Combi form has a text question and an image question; the image question is there to
        // show that the details tab offers no photo buttons.
        AssetsActivityTest.seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"model\",\"fieldLabel\":\"Model\","
                + "\"type\":\"text\"},{\"questionID\":\"photo\",\"fieldLabel\":\"Photo\",\"type\":\"image\"}]}]}");
        // Answers come in two layers: standard holds the serial and assetType holds the model.
        AssetTabsActivity tabs = openAsset(AssetsActivityTest.doc(
                "standard", new ArrayList<>(Collections.singletonList(AssetsActivityTest.doc("key", "serial", "value", "SN-42", "fieldType", "text"))),
                "assetType", new ArrayList<>(Collections.singletonList(AssetsActivityTest.doc("key", "model", "value", "Logic 30", "fieldType", "text")))));
        // The details tab counts as filled once its parentView is visible.
        assertTrue(Screens.waitFor(() -> details(tabs) != null && details(tabs).getView().findViewById(R.id.parentView).getVisibility() == View.VISIBLE, 5000));
        View v = details(tabs).getView();

        // Each question view carries its questionID as its tag.
        assertEquals("SN-42", ((AssetMain) v.findViewWithTag("serial")).getAnswer());
        assertEquals("Logic 30", ((AssetMain) v.findViewWithTag("model")).getAnswer());
        assertFalse(v.findViewById(R.id.resultsmessage_view).isShown());
        // the details are read-only: the photo field offers no buttons
        assertFalse(v.findViewWithTag("photo").findViewById(R.id.image_btn).isShown());
        assertFalse(v.findViewWithTag("photo").findViewById(R.id.delete_btn).isShown());
        // A shared assertion checks the tab screen itself, meaning its toolbar and pager, is
        // filled.
        AdditionalWorksListFragmentTest.assertTabsScreenFilled(tabs, R.id.toolbar_actionbar, R.id.viewpager);
    }

    @Test
    public void detailsTabNamesOnlyTheTickedOptionWhenItsIdHoldsOtherIds() throws Exception {
        // The option ids are 1, 2 and 12, and the characters of 12 contain both 1 and 2. A stored
        // 12 must name Valve alone, not Pump and Fan as well.
        AssetsActivityTest.seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"parts\",\"fieldLabel\":\"Parts\",\"type\":\"checkboxlist\","
                + "\"items\":[{\"id\":\"1\",\"description\":\"Pump\"},{\"id\":\"2\",\"description\":\"Fan\"},{\"id\":\"12\",\"description\":\"Valve\"}]}]}]}");
        AssetTabsActivity tabs = openAsset(AssetsActivityTest.doc(
                "standard", new ArrayList<>(Collections.singletonList(AssetsActivityTest.doc("key", "serial", "value", "SN-42", "fieldType", "text"))),
                "assetType", new ArrayList<>(Collections.singletonList(AssetsActivityTest.doc("key", "parts", "value", "12", "fieldType", "checkboxlist")))));
        assertTrue(Screens.waitFor(() -> details(tabs) != null && details(tabs).getView().findViewById(R.id.parentView).getVisibility() == View.VISIBLE, 5000));
        // The answer text names only the ticked option's description.
        assertEquals("Valve", ((TextView) details(tabs).getView().findViewWithTag("parts").findViewById(R.id.simple_answer)).getText().toString());
    }

    /**
     * Unlike subAssets, a fragment is returned only once its view exists, so callers can call
     * getView on a non-null result.
     */
    static AssetDetailsFragment details(AssetTabsActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof AssetDetailsFragment && f.getView() != null) return (AssetDetailsFragment) f;
        return null;
    }
}
