/*
 * Tests the asset add and edit form against forms seeded into the local database: a standard field
 * set, a Boilers group, Combi and Flue types, and a form for each type. The static helpers build
 * and store documents, open the form in add or edit mode, find a question by its tag, type into
 * it, press save and read a stored answer, and AssetTabsActivityTest uses the same helpers. Each
 * test seeds the forms, fills the form, saves, and reads the stored asset back, often reopening it
 * to see the answers come back. One test also starts a sync server, so that a choice added on the
 * form comes down from it.
 */
package com.alnodor.v4.Setup.Assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Services.ReplicationMethods;
import com.alnodor.v4.Setup.Assets.Activity.AddAssetDynamicFieldActivity;
import com.alnodor.v4.Setup.Assets.Activity.AssetTabsActivity;
import com.alnodor.v4.Setup.Assets.view.AssetDropDown;
import com.alnodor.v4.Setup.Assets.view.AssetMain;
import com.alnodor.v4.TestServer;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/** J102: an asset is added through the standard and asset-type forms, and reopened for editing with its answers, a text-area field answered in its one box keeps its line break and a one-line field takes none, a generated barcode shown; a choice added from the form is shown by name and kept through an edit. */
@RunWith(RobolectricTestRunner.class)
public class AssetsActivityTest {

    /**
     * Builds a map from alternating keys and values; for example, doc("a", 1, "b", 2) gives {a=1,
     * b=2}. A key that is not a String throws ClassCastException, and an odd count throws
     * ArrayIndexOutOfBoundsException on the lone last key.
     */
    static Map<String, Object> doc(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Stores the map as the document whose id is its uuid value; getDocument creates that document
     * when it is missing.
     */
    static void put(Map<String, Object> p) throws Exception {
        App.getDatabase().getDocument((String) p.get("uuid")).putProperties(p);
    }

    /**
     * Builds a form with one section and one text question, where the section id is also its
     * title. For example, form("s1", "serial", "Serial number") gives a single text field tagged
     * serial.
     */
    static String form(String section, String question, String label) {
        return "{\"sections\":[{\"sectionID\":\"" + section + "\",\"title\":\"" + section + "\",\"fields\":[{\"questionID\":\""
                + question + "\",\"fieldLabel\":\"" + label + "\",\"type\":\"text\"}]}]}";
    }

    /** Standard fields (serial), group Boilers, type Combi with its own form (model); Combi boilers may have a Flue sub-asset. */
    static void seedForms() throws Exception {
        seedForms(form("s2", "model", "Model"));
    }

    /** As seedForms(), with the given form for type Combi. */
    static void seedForms(String combiForm) throws Exception {
        // The standard field set shows serial through visible_keys and keeps its form as a string
        // under value.
        put(doc("uuid", "std-fields", "type", Types.STANDARDASSETFIELD.toString(), "original_type", 162,
                "visible_keys", doc("serial", true), "value", form("s1", "serial", "Serial number")));
        put(doc("uuid", "group-boilers", "descriptionText", "Boilers"));
        // Both types point at the Boilers group through related_uuid.
        put(doc("uuid", "type-combi", "descriptionText", "Combi", "related_uuid", "group-boilers"));
        put(doc("uuid", "type-flue", "descriptionText", "Flue", "related_uuid", "group-boilers"));
        // Status 2 and assettype_uuid tie this form to Combi. Its sub_assets offer one Flue kind
        // with an empty dependency list.
        put(doc("uuid", "form-combi", "type", Types.SettingsAssetFormConfigurations.toString(), "status", 2,
                "assettype_uuid", "type-combi", "assetfields", combiForm,
                "sub_assets", java.util.Collections.singletonList(doc("title", "Flue", "asset_type_uuid", "type-flue",
                        "asset_group_uuid", "group-boilers", "dependencies", new java.util.ArrayList<>()))));
        // The flue's form asks only for its length.
        put(doc("uuid", "form-flue", "type", Types.SettingsAssetFormConfigurations.toString(), "status", 2,
                "assettype_uuid", "type-flue", "assetfields", form("s3", "length", "Flue length")));
    }

    /** A new asset of the Combi type on prop-1, through the standard form std-fields. */
    static AssetsActivity addForm() {
        // Add mode: no customerasset_uuid is passed, and the type and group are given instead.
        return Robolectric.buildActivity(AssetsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssetsActivity.class)
                .putExtra("assettype_uuid", "type-combi").putExtra("assetgroup_uuid", "group-boilers")
                .putExtra("standard_asset_uuid", "std-fields").putExtra("property_uuid", "prop-1")).setup().get();
    }

    /** The stored asset reopened for editing. */
    static AssetsActivity editForm(String uuid) {
        // Edit mode: the asset's uuid is passed and no group is given.
        return Robolectric.buildActivity(AssetsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssetsActivity.class)
                .putExtra("property_uuid", "prop-1").putExtra("customerasset_uuid", uuid)
                .putExtra("standard_asset_uuid", "std-fields").putExtra("assettype_uuid", "type-combi")).setup().get();
    }

    static AssetMain field(android.app.Activity a, String question) {
        // Finds the question by its tag inside parentView. It returns null when the question is
        // absent, and callers do not check for that.
        return ((LinearLayout) a.findViewById(R.id.parentView)).findViewWithTag(question);
    }

    /** Types into the one answer box the question shows (the layout holds two, each screen reads one). */
    static void type(AssetMain question, String text) {
        // Collects whichever of the two answer boxes is shown.
        java.util.List<EditText> shown = new java.util.ArrayList<>();
        for (int id : new int[] {R.id.edittext, R.id.simple_answer}) {
            if (question.findViewById(id).isShown()) shown.add(question.findViewById(id));
        }
        // Exactly one box must be shown. The assertion fails on none or on both, so the text
        // cannot go into a box the screen never reads.
        assertEquals("answer boxes shown", 1, shown.size());
        shown.get(0).setText(text);
    }

    /** Taps the one answer box the question shows and types the text into it key by key, Enter for a line break. */
    static void typeKeys(AssetMain question, String text) {
        // Calling type with empty text checks that one box is shown and clears it. The keys then
        // go into simple_answer, so that must be the shown box.
        type(question, "");   // one answer box shown
        Screens.typeKeys(question.findViewById(R.id.simple_answer), text);
    }

    static void save(android.app.Activity a) {
        ((Toolbar) a.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // The short pause lets the save finish before callers check isFinishing or the database.
        Screens.pause(200);
    }

    static String answer(Map<String, Object> asset, String layer) {
        // Reads the value of the first answer in the given layer (standard, assetType or
        // assetGroup). A missing layer or an empty list makes it throw.
        return (String) ((List<Map<String, Object>>) ((Map<String, Object>) asset.get("assetfieldvalue_details")).get(layer)).get(0).get("value");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void assetIsAddedThenEdited() throws Exception {
        seedForms();
        AssetsActivity activity = addForm();
        type(field(activity, "serial"), "SN-42");
        type(field(activity, "model"), "Logic 30");
        save(activity);

        assertTrue(activity.isFinishing());
        // All documents are scanned and the last CUSTOMERASSET found is kept; the seed stores no
        // other asset, so it is the one just saved.
        QueryEnumerator rows = com.alnodor.v4.utilities.GeneralMethods.getDatabase().createAllDocumentsQuery().run();
        Map<String, Object> asset = null;
        while (rows.hasNext()) {
            Document d = rows.next().getDocument();
            if (Types.CUSTOMERASSET.toString().equals(d.getProperty("type"))) asset = d.getProperties();
        }
        assertEquals("prop-1", asset.get("property_uuid"));
        assertEquals("type-combi", asset.get("assettype_uuid"));
        assertEquals("group-boilers", asset.get("assetgroup_uuid"));
        assertEquals("SN-42", answer(asset, "standard"));
        assertEquals("Logic 30", answer(asset, "assetType"));

        String uuid = (String) asset.get("uuid");
        AssetsActivity editing = editForm(uuid);
        // The reopened form fills the serial from the stored answers.
        assertEquals("SN-42", field(editing, "serial").getAnswer());
        type(field(editing, "model"), "Logic 35");
        save(editing);

        Map<String, Object> edited = App.getDatabase().getExistingDocument(uuid).getProperties();
        assertEquals("Logic 35", answer(edited, "assetType"));
        // The serial, which was not touched, survives the edit.
        assertEquals("SN-42", answer(edited, "standard"));
    }
    @Test
    @SuppressWarnings("unchecked")
    public void aMakerAddedFromTheFormIsShownByNameAndKeptThroughAnEdit() throws Exception {
        // This test needs a server it can sync with; the finally block stops it even when an
        // assertion fails.
        server.CompanyServer companyServer = TestServer.startForSync();
        try {
            // The token and the asset permission are in place before the form opens.
            TestServer.storeToken();
            CrmSeed.grant(Types.CUSTOMERASSET.toString());
            // maker is a dynamic dropdown whose options can be added from the form itself.
            seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"maker\",\"fieldLabel\":\"Maker\","
                    + "\"type\":\"dynamic_dropdown\",\"selectedOption\":7,\"valueDependencies\":[]}]}]}");
            AssetsActivity activity = addForm();
            AssetDropDown maker = (AssetDropDown) field(activity, "maker");
            // The add entry is named after the field label, so Maker gives Add Maker.
            assertEquals("Add Maker", ((TextView) maker.findViewById(R.id.newfield)).getText().toString());
            Screens.tap(maker.findViewById(R.id.newfieldLayout));
            // The tap opens the option screen, which is built from the intent it started.
            AddAssetDynamicFieldActivity option = Robolectric.buildActivity(AddAssetDynamicFieldActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ((EditText) option.findViewById(R.id.descriptionValue)).setText("Vaillant");
            ((Toolbar) option.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.save, 0);
            // Saving the option finishes the option screen, after which the dropdown shows the new
            // name.
            assertTrue(Screens.waitFor(option::isFinishing, 10000));
            assertTrue(Screens.waitFor(() -> "Vaillant".equals(maker.getAnswerText()), 5000));
            save(activity);
            assertTrue(activity.isFinishing());
            // The only stored asset, since the database held none before this save.
            Map<String, Object> asset = CrmSeed.documentsOfType(Types.CUSTOMERASSET.toString()).get(0);
            String uuid = (String) asset.get("uuid");

            // saved before the choice is on the phone, the answer names it by uuid; the sync brings it down
            String choice = (String) ((List<Map<String, Object>>) ((Map<String, Object>) asset.get("assetfieldvalue_details")).get("assetType")).get(0).get("value_uuid");
            // At save time the answer holds the new choice only as value_uuid. The replication
            // brings the choice document with that id down, and the test waits up to 30 seconds
            // for it.
            new ReplicationMethods(RuntimeEnvironment.getApplication()).startClientSpecificReplication();
            assertTrue(Screens.waitFor(() -> App.getDatabase().getExistingDocument(choice) != null, 30000));
            // The choice's id is read once the document is local; an edit stores this id as the
            // answer value.
            String choiceId = String.valueOf(App.getDatabase().getExistingDocument(choice).getProperty("id"));

            AssetTabsActivity tabs = Robolectric.buildActivity(AssetTabsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssetTabsActivity.class)
                    .putExtra("property_uuid", "prop-1").putExtra("customerasset_uuid", uuid)
                    .putExtra("standard_asset_uuid", "std-fields").putExtra("assettype_uuid", "type-combi")).setup().get();
            assertTrue(Screens.waitFor(() -> AssetTabsActivityTest.details(tabs) != null
                    && AssetTabsActivityTest.details(tabs).getView().findViewWithTag("maker") != null, 5000));
            // The details tab shows the stored choice by its name.
            assertEquals("Vaillant", ((TextView) AssetTabsActivityTest.details(tabs).getView().findViewWithTag("maker")
                    .findViewById(R.id.simple_answer)).getText().toString());

            AssetsActivity editing = editForm(uuid);
            AssetDropDown editedMaker = (AssetDropDown) field(editing, "maker");
            Screens.pause(200);
            // The reopened dropdown shows the name, after a short pause for it to load.
            assertEquals("Vaillant", editedMaker.getAnswerText());
            save(editing);
            // After the edit, the answer's value equals the id of the synced choice document.
            assertEquals(choiceId, answer(App.getDatabase().getExistingDocument(uuid).getProperties(), "assetType"));
        } finally {
            TestServer.stop(companyServer);
        }
    }

    @Test
    public void aFieldStaysHiddenWhileALaterCheckboxDependencyIsUnticked() throws Exception {
        // the flue question shows for gas boilers that have a filling loop
        seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":["
                + "{\"questionID\":\"fuel\",\"fieldLabel\":\"Fuel\",\"type\":\"radiolist\",\"items\":[{\"id\":\"1\",\"description\":\"Gas\"},{\"id\":\"2\",\"description\":\"Oil\"}]},"
                + "{\"questionID\":\"extras\",\"fieldLabel\":\"Extras\",\"type\":\"checkboxlist\",\"items\":[{\"id\":\"3\",\"description\":\"Filling loop\"}]},"
                + "{\"questionID\":\"flue\",\"fieldLabel\":\"Flue\",\"type\":\"text\",\"dependencies\":["
                + "{\"questionID\":\"fuel\",\"answer\":[\"1\"]},{\"questionID\":\"extras\",\"answer\":[\"3\"]}]}]}]}");
        AssetsActivity activity = addForm();
        // The flue question is hidden at first, because neither dependency is met.
        assertEquals(false, field(activity, "flue").isShown());
        // Child 0 is Gas, which meets only the first of the two dependencies.
        Screens.tap(((LinearLayout) field(activity, "fuel").findViewById(R.id.compoundgroup)).getChildAt(0));   // Gas
        Screens.pause(200);
        // no filling loop ticked: the flue question stays hidden (it showed once the gas was picked)
        assertEquals(false, field(activity, "flue").isShown());
        // Ticking Filling loop meets the second dependency, and the flue question shows only when
        // both hold.
        Screens.tap(((LinearLayout) field(activity, "extras").findViewById(R.id.compoundgroup)).getChildAt(0));   // Filling loop
        Screens.pause(200);
        assertEquals(true, field(activity, "flue").isShown());
    }

    @Test
    public void aTextAreaFieldIsAnsweredInItsBoxAndKeepsItsLineBreak() throws Exception {
        // The Combi form here has a single text-area question.
        seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"notes\",\"fieldLabel\":\"Notes\",\"type\":\"textarea\"}]}]}");
        AssetsActivity activity = addForm();
        // The answer view is hidden; a text area takes its text in the answer box instead.
        assertEquals(false, field(activity, "notes").findViewById(R.id.answer).isShown());
        // typed key by key, Enter between the two lines (the box took Enter as a single-line box does: no break)
        String notes = "Outdoor unit on wall bracket\nCondensate to soakaway";
        typeKeys(field(activity, "notes"), notes);
        save(activity);
        Map<String, Object> asset = CrmSeed.documentsOfType(Types.CUSTOMERASSET.toString()).get(0);
        // The line break is kept in the stored value, and the next lines check it in the reopened
        // form too.
        assertEquals(notes, answer(asset, "assetType"));
        AssetsActivity reopened = editForm((String) asset.get("uuid"));
        assertEquals(notes, field(reopened, "notes").getAnswer());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSaveStoppedByAnEmptyRequiredFieldKeepsTheGroupAnswerOnce() throws Exception {
        // model is required, so the first save must stop.
        seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"model\",\"fieldLabel\":\"Model\","
                + "\"type\":\"text\",\"validations\":[{\"id\":\"required\",\"title\":\"Required\"}]}]}]}");
        // A group form for Boilers adds a location question, which is answered in the assetGroup
        // layer.
        put(doc("uuid", "form-boilers", "type", Types.SettingsAssetFormConfigurations.toString(), "status", 2,
                "assetgroup_uuid", "group-boilers", "assetfields", form("sg", "location", "Location")));
        AssetsActivity activity = addForm();
        type(field(activity, "location"), "Kitchen");
        save(activity);                                   // the model is required: not saved
        assertEquals(false, activity.isFinishing());
        // The required answer is filled on the same screen, and the save is pressed again.
        type(field(activity, "model"), "Logic 30");
        save(activity);

        assertTrue(activity.isFinishing());
        Map<String, Object> asset = CrmSeed.documentsOfType(Types.CUSTOMERASSET.toString()).get(0);
        List<Object> group = (List<Object>) ((Map<String, Object>) asset.get("assetfieldvalue_details")).get("assetGroup");
        // One entry, not two: the stopped save and the later one together must not add the group
        // answer twice.
        assertEquals(1, group.size());
        assertEquals("Kitchen", answer(asset, "assetGroup"));
    }

    @Test
    public void aOneLineTextFieldTakesNoLineBreak() throws Exception {
        seedForms();
        AssetsActivity activity = addForm();
        // Enter in a one-line box adds nothing, so the two parts join: UV-120 and -5570 are stored
        // as UV-120-5570.
        typeKeys(field(activity, "model"), "UV-120\n-5570");   // Enter pressed in the one-line box
        save(activity);
        assertEquals("UV-120-5570", answer(CrmSeed.documentsOfType(Types.CUSTOMERASSET.toString()).get(0), "assetType"));
    }

    static List<Integer> ticked(AssetMain question) {
        // Returns the zero-based positions of the ticked options.
        return ((com.alnodor.v4.Setup.helpers.CompoundButtonGroup) question.findViewById(R.id.compoundgroup)).getCheckedPositions();
    }

    @Test
    public void aTickedOptionReopensAloneWhenItsIdHoldsOtherIds() throws Exception {
        seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"parts\",\"fieldLabel\":\"Parts\",\"type\":\"checkboxlist\","
                + "\"items\":[{\"id\":\"1\",\"description\":\"Pump\"},{\"id\":\"2\",\"description\":\"Fan\"},{\"id\":\"12\",\"description\":\"Valve\"}]}]}]}");
        AssetsActivity activity = addForm();
        // Child 2 is Valve, whose id is 12.
        Screens.tap(((LinearLayout) field(activity, "parts").findViewById(R.id.compoundgroup)).getChildAt(2));   // Valve
        save(activity);
        assertTrue(activity.isFinishing());

        AssetsActivity reopened = editForm((String) CrmSeed.documentsOfType(Types.CUSTOMERASSET.toString()).get(0).get("uuid"));
        // Only position 2 comes back ticked; if 12 were matched by containing 1 or 2, positions 0
        // and 1 would come back too.
        assertEquals(java.util.Collections.singletonList(2), ticked(field(reopened, "parts")));
    }

    @Test
    public void theDefaultOptionsOfAFieldAreTheOnesTicked() throws Exception {
        seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"fuel\",\"fieldLabel\":\"Fuel\",\"type\":\"checkboxlist\","
                + "\"items\":[{\"id\":\"1\",\"description\":\"Gas\"},{\"id\":\"2\",\"description\":\"Oil\"},{\"id\":\"3\",\"description\":\"LPG\"}],"
                + "\"defaultValue\":[\"Oil\",\"LPG\"]}]}]}");
        AssetsActivity activity = addForm();
        // The defaults are given by description, so Oil and LPG become positions 1 and 2.
        assertEquals(java.util.Arrays.asList(1, 2), ticked(field(activity, "fuel")));
    }

    @Test
    public void aGeneratedBarcodeIsShown() throws Exception {
        seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"code\",\"fieldLabel\":\"Code\","
                + "\"type\":\"barcode\",\"behavior\":\"generator\"}]}]}");
        AssetsActivity activity = addForm();
        AssetMain code = field(activity, "code");
        EditText number = code.findViewById(R.id.generatebarcodeValue);
        // the code stores text: the box takes letters too (it took only numbers, "LBL-4410" became "4410")
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, android.text.InputType.TYPE_MASK_CLASS & number.getInputType());
        number.setText("LBL-4410");
        Screens.tap(code.findViewById(R.id.barcode_btn));
        // Tapping the barcode button must open the kind list dialog within 3 seconds.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomListDialog && ShadowDialog.getLatestDialog().isShowing(), 3000));
        // The first row of the kind list makes a QR code.
        Screens.tap(((CustomListDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(0));   // QR Code
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
        // The typed text stays the answer once the dialog closes.
        assertEquals("LBL-4410", code.getAnswer());
        assertNotNull("the barcode made is shown", ((ImageView) code.findViewById(R.id.barcodeimage)).getDrawable());
    }

    @Test
    public void aOneMonthShiftFromTheLastOfJanuaryEndsInFebruary() throws Exception {
        seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"due\",\"fieldLabel\":\"Service due\",\"type\":\"date\","
                + "\"defaultValue\":[\"Sat 31 Jan 2026\"],\"filters\":{\"rules\":[{\"action\":\"add\",\"value\":\"1\",\"type\":\"months\"}]}}]}]}");
        AssetsActivity activity = addForm();
        // The date question starts from its default value.
        AssetMain due = field(activity, "due");
        assertEquals("Sat 31 Jan 2026", due.getAnswer());
        Screens.tap(((LinearLayout) due.findViewById(R.id.compoundgroup)).getChildAt(0));   // +1 months
        // Adding one month to the last day of January gives the last day of February, not a day
        // carried into March.
        assertEquals("Sat 28 Feb 2026", due.getAnswer());
    }

    @Test
    public void aRequiredFieldLeftEmptyStopsTheSave() throws Exception {
        // Unlike seedForms, there is no visible_keys and no Combi form, so the required serial is
        // the only question that matters.
        put(doc("uuid", "std-fields", "type", Types.STANDARDASSETFIELD.toString(), "original_type", 162, "value",
                "{\"sections\":[{\"sectionID\":\"s1\",\"title\":\"s1\",\"fields\":[{\"questionID\":\"serial\",\"fieldLabel\":\"Serial number\","
                        + "\"type\":\"text\",\"validations\":[{\"id\":\"required\",\"title\":\"Required\"}]}]}]}"));
        put(doc("uuid", "group-boilers", "descriptionText", "Boilers"));
        put(doc("uuid", "type-combi", "descriptionText", "Combi", "related_uuid", "group-boilers"));
        // No group is passed on this intent.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AssetsActivity.class)
                .putExtra("assettype_uuid", "type-combi").putExtra("standard_asset_uuid", "std-fields").putExtra("property_uuid", "prop-1");
        AssetsActivity activity = Robolectric.buildActivity(AssetsActivity.class, add).setup().get();
        // The save is pressed with the serial still empty.
        save(activity);

        assertEquals(false, activity.isFinishing());
        // Every document is checked, and none of them may be an asset.
        QueryEnumerator rows = App.getDatabase().createAllDocumentsQuery().run();
        while (rows.hasNext()) {
            assertEquals(false, Types.CUSTOMERASSET.toString().equals(rows.next().getDocument().getProperty("type")));
        }
    }

    @Test
    public void choosingFromTheGalleryOpensThePhonesPhotos() throws Exception {
        seedForms("{\"sections\":[{\"sectionID\":\"s2\",\"title\":\"s2\",\"fields\":[{\"questionID\":\"photo\",\"fieldLabel\":\"Photo\",\"type\":\"image\"}]}]}");
        AssetsActivity activity = addForm();
        // The image button opens the source choice, and tapOption picks the gallery entry by its
        // string.
        Screens.tap(field(activity, "photo").findViewById(R.id.image_btn));
        Screens.tapOption(activity.getString(R.string.choose_from_gallery));
        Screens.pause(200);
        // The started intent is a chooser that wraps the real pick intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The pick intent points at the media store's external images.
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }
}
