/*
 * Robolectric tests for system-settings add and edit screens: customer types, sub-categories,
 * appliance types, creditor days, job descriptions, and estimate and invoice notes. Static helpers
 * build a screen from an Intent carrying a "systemsettings" SystemSetting (an empty record uuid
 * for adding, a stored uuid for opening details), fill its boxes, save through the toolbar, and
 * read the database back through DBHelper or CrmSeed. shownNameBox, shownDaysBox and the note
 * lookup fail unless exactly one of several candidate boxes is visible, and oneBarAboveTheForm
 * checks toolbar and form positions in window coordinates; ApplianceTypeAddActivityTest reuses
 * these helpers too.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J119: a customer type added in system settings is stored with its flags (a type name already used is refused), its add and edit screens showing one bar, as the sub-category and appliance type ones (J118) do; creditor days are added and edited (each screen shows the one number box it reads) and a job description is added; the estimate and invoice notes are saved from the one box each shows. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTypeAddActivityTest {

    /**
     * Gathers the properties of every CUSTOMERTYPES document in query order; with none stored it
     * returns an empty list.
     */
    static List<Map<String, Object>> customerTypes() throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        QueryEnumerator rows = DBHelper.createTypeQuery(Types.CUSTOMERTYPES.toString()).run();
        while (rows.hasNext()) {
            QueryRow r = rows.next();
            out.add(r.getDocument().getProperties());
        }
        return out;
    }

    /**
     * Fills fixed description, work-address and branch values so only the name varies between
     * calls, and returns the activity so a caller can read the name box's error after a refused
     * save.
     */
    static CustomerTypeAddActivity addType(String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerTypeAddActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.CUSTOMERTYPES.toString(), "Customer types", false));
        CustomerTypeAddActivity a = Robolectric.buildActivity(CustomerTypeAddActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.customerTypeValue)).setText(value);
        ((EditText) a.findViewById(R.id.customerTypeDescriptionValue)).setText("Landlords letting homes");
        ((EditText) a.findViewById(R.id.customerTypeWorkAddressValue)).setText("Tenant address");
        ((CheckBox) a.findViewById(R.id.allowBranchValue)).setChecked(true);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // The pause lets the save finish before the caller queries the database.
        Screens.pause(200);
        return a;
    }

    @Test
    public void newTypeIsStoredAndADuplicateRefused() throws Exception {
        // The name has a space at each end; the stored "Landlord" below shows the save trims it.
        addType(" Landlord ");

        List<Map<String, Object>> types = customerTypes();
        assertEquals(1, types.size());
        assertEquals("Landlord", types.get(0).get("descriptionText"));
        assertEquals("Landlords letting homes", types.get(0).get("customerdescription"));
        assertEquals("Tenant address", types.get(0).get("typeofjobaddress"));
        assertEquals(true, types.get(0).get("allowforbranch"));
        // The company-name box is never ticked, so the flag must be stored as false, not left out.
        assertEquals(false, types.get(0).get("companynamerequired"));

        // "Landlord" equals the trimmed first name, so the count stays at one and the name box
        // shows an error.
        CustomerTypeAddActivity again = addType("Landlord");
        assertEquals(1, customerTypes().size());
        assertNotNull(((EditText) again.findViewById(R.id.customerTypeValue)).getError());
    }

    /** The titled bar tops the screen and the form starts right under it (a second, blank 56 dp bar sat above or below it). */
    static void oneBarAboveTheForm(android.app.Activity a, String png) throws Exception {
        // Uses the customer-type screen's own field to find the form.
        oneBarAboveTheForm(a, R.id.customerTypeText, png);
    }

    /** As above, the form being the scrolled view two levels above the given field. */
    static void oneBarAboveTheForm(android.app.Activity a, int field, String png) throws Exception {
        // The screenshot is written under target/screens before any assert, so it exists even when
        // the layout check fails.
        Screens.savePng(a, new java.io.File("target/screens"), png);
        // Each array holds x at index 0 and y at index 1; only the y values are compared.
        int[] content = new int[2], bar = new int[2], form = new int[2];
        a.findViewById(android.R.id.content).getLocationInWindow(content);
        a.findViewById(R.id.toolbar).getLocationInWindow(bar);
        ((android.view.View) a.findViewById(field).getParent().getParent()).getLocationInWindow(form);
        // Equal tops mean nothing, such as a second bar, sits between the content area's top and
        // the toolbar.
        assertEquals("the bar tops the screen", content[1], bar[1]);
        // The form must start exactly one bar height below the bar's top; with a 56 dp toolbar and
        // a blank 56 dp bar under it, form[1] would be off by that height.
        assertEquals("the form starts under the bar", bar[1] + a.findViewById(R.id.toolbar).getHeight(), form[1]);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // drawn for the screenshots
    public void theAddAndEditScreensShowOneBar() throws Exception {
        // The add screen is measured before anything is seeded, since it needs no stored record.
        oneBarAboveTheForm(add(CustomerTypeAddActivity.class, Types.CUSTOMERTYPES.toString(), "Customer types"), "customertype_add");
        CrmSeed.grant(Types.CUSTOMERTYPES.toString());
        CrmSeed.seedCustomerType();
        GenericItemDetailsActivity details = Robolectric.buildActivity(GenericItemDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GenericItemDetailsActivity.class)
                .putExtra("systemsettings", new SystemSetting("ctype-1", Types.CUSTOMERTYPES.toString(), "Customer types", false))).setup().get();
        Screens.pause(200);
        // The edit item is found inside the toolbar and tapped, so the edit form replaces the
        // details in the same activity that is then measured.
        Screens.tap(details.findViewById(R.id.toolbar).findViewById(R.id.edit));
        Screens.pause(200);
        oneBarAboveTheForm(details, "customertype_edit");
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // drawn for the screenshots
    public void theSubCategoryAndApplianceTypeScreensShowOneBar() throws Exception {
        CrmSeed.seed("uuid", "sub-1", "type", Types.SUBCATEGORIES.toString(), "descriptionText", "Boilers", "related_uuid", "cat-1");
        CrmSeed.seed("uuid", "atype-1", "type", Types.APPLIANCE_TYPES.toString(), "descriptionText", "Combi boiler", "related_uuid", "group-1");
        CrmSeed.grant(Types.SUBCATEGORIES.toString(), Types.APPLIANCE_TYPES.toString());
        // Each row gives the add screen's class, its type, its title and the uuid of the record
        // seeded above for the edit check.
        Object[][] screens = {{SubCategoryAddActivity.class, Types.SUBCATEGORIES, "Sub categories", "sub-1"},
                {ApplianceTypeAddActivity.class, Types.APPLIANCE_TYPES, "Appliance types", "atype-1"}};
        for (Object[] s : screens) {
            // These screens use contentLayout as the field, and the type string names each
            // screenshot file.
            oneBarAboveTheForm(add((Class<? extends android.app.Activity>) s[0], s[1].toString(), (String) s[2]), R.id.contentLayout, s[1] + "_add");
            GenericItemDetailsActivity details = Robolectric.buildActivity(GenericItemDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GenericItemDetailsActivity.class)
                    .putExtra("systemsettings", new SystemSetting((String) s[3], s[1].toString(), (String) s[2], false))).setup().get();
            Screens.pause(200);
            Screens.tap(details.findViewById(R.id.toolbar).findViewById(R.id.edit));
            Screens.pause(200);
            oneBarAboveTheForm(details, R.id.contentLayout, s[1] + "_edit");
        }
    }

    /**
     * An empty record uuid opens a blank add screen; the generic return lets callers use the
     * concrete activity type without a cast.
     */
    static <T extends android.app.Activity> T add(Class<T> screen, String type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("systemsettings", new SystemSetting("", type, title, false));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Saves through the toolbar's menu action and pauses so the store finishes before a read.
     */
    static void save(android.app.Activity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);
    }

    /** The one number box the creditor-days screen shows. */
    static EditText shownDaysBox(android.view.View screen) {
        // The screen holds two number boxes; the sum counts each visible one as 1, so both shown
        // gives 2 and none gives 0, and either fails.
        EditText input = screen.findViewById(R.id.numberofdaysInput), field = screen.findViewById(R.id.numberofdaysField);
        assertEquals("exactly one number box is shown", 1,
                (input.getVisibility() == android.view.View.VISIBLE ? 1 : 0) + (field.getVisibility() == android.view.View.VISIBLE ? 1 : 0));
        // Returns whichever box the screen shows, so callers type into the one a user would see.
        return input.getVisibility() == android.view.View.VISIBLE ? input : field;
    }

    @Test
    public void creditorDaysAreStoredAndEdited() throws Exception {
        CrmSeed.grant(Types.CREDITORDAYS.toString());
        CreditorDaysAddActivity days = add(CreditorDaysAddActivity.class, Types.CREDITORDAYS.toString(), "Creditor days");
        // The default switch must be hidden on the add screen.
        assertFalse("the add screen stores no default", days.findViewById(R.id.defaultswitchButton).isShown());
        shownDaysBox(days.getWindow().getDecorView()).setText("14");
        save(days);
        Map<String, Object> stored = CrmSeed.documentsOfType(Types.CREDITORDAYS.toString()).get(0);
        // String.valueOf lets the check pass whether the count is stored as a number or as text.
        assertEquals("14", String.valueOf(stored.get("numberofdays")));

        // the details open as the list opens them: the setting names the record
        GenericItemDetailsActivity details = Robolectric.buildActivity(GenericItemDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GenericItemDetailsActivity.class)
                .putExtra("systemsettings", new SystemSetting((String) stored.get("uuid"), Types.CREDITORDAYS.toString(), "Creditor days", false))).setup().get();
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
        Screens.pause(200);
        // The edit screen must prefill its one shown box with the stored 14.
        EditText box = shownDaysBox(details.getWindow().getDecorView());
        assertEquals("14", box.getText().toString());
        box.setText("30");
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);
        // Still reading entry 0 and finding 30 shows the edit changed the stored record in place.
        assertEquals("30", String.valueOf(CrmSeed.documentsOfType(Types.CREDITORDAYS.toString()).get(0).get("numberofdays")));
    }

    /** A day count too long for a number is not stored and the screen stays open (it crashed). */
    @Test
    public void anOverlongDayCountIsRefused() throws Exception {
        CreditorDaysAddActivity days = add(CreditorDaysAddActivity.class, Types.CREDITORDAYS.toString(), "Creditor days");
        // Eleven nines exceed the int maximum of 2147483647, so the count cannot be parsed as an
        // int.
        Screens.typeKeys(shownDaysBox(days.getWindow().getDecorView()), "99999999999");
        Screens.tap(days.findViewById(R.id.toolbar).findViewById(R.id.save));
        Screens.pause(200);
        assertTrue(CrmSeed.documentsOfType(Types.CREDITORDAYS.toString()).isEmpty());
        // The activity must stay open after the refused save instead of finishing.
        assertFalse(days.isFinishing());
    }

    @Test
    public void jobDescriptionIsStoredWithItsTimeAndColour() throws Exception {
        JobDescriptionAddActivity job = add(JobDescriptionAddActivity.class, Types.JOBDESCRIPTIONS.toString(), "Job descriptions");
        ((EditText) job.findViewById(R.id.jobDescriptionValue)).setText("Boiler repair");
        ((EditText) job.findViewById(R.id.priceValue)).setText("85");
        ((Spinner) job.findViewById(R.id.timeToCompletion)).setSelection(3);
        ((Spinner) job.findViewById(R.id.colorPick)).setSelection(2);
        save(job);
        Map<String, Object> stored = CrmSeed.find(Types.JOBDESCRIPTIONS.toString(), "descriptionText", "Boiler repair");
        assertNotNull("the job description is not stored", stored);
        assertEquals(90, stored.get("timetocomplete"));
        assertEquals(job.getString(R.string.jobs_color_name).replaceAll("_", "-") + "3", stored.get("jobcolor"));
    }

    /** An Orange job description shows Orange on its details, its edit opens on Orange, and a price edit keeps it. */
    @Test
    public void anOrangeJobDescriptionReadsBackOrangeAfterAnEdit() throws Exception {
        CrmSeed.grant(Types.JOBDESCRIPTIONS.toString());
        // "color4" matches colour position 3 under the same position-plus-one rule as the add
        // test.
        CrmSeed.seed("uuid", "jd-1", "type", Types.JOBDESCRIPTIONS.toString(), "descriptionText", "Boiler repair", "price", "85", "jobcolor", "color4");
        GenericItemDetailsActivity details = Robolectric.buildActivity(GenericItemDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GenericItemDetailsActivity.class)
                .putExtra("systemsettings", new SystemSetting("jd-1", Types.JOBDESCRIPTIONS.toString(), "Job descriptions", false))).setup().get();
        Screens.pause(500);
        // Entry 3 of jobs_colors is the colour that position 3, "color4", must show.
        int orange = details.getResources().getIntArray(R.array.jobs_colors)[3];
        android.graphics.drawable.Drawable shown = details.findViewById(R.id.viewColorondiaryValue).getBackground();
        // The details must paint the colour sample with a plain ColorDrawable of exactly that
        // colour.
        assertTrue("the details show no Orange", shown instanceof android.graphics.drawable.ColorDrawable && ((android.graphics.drawable.ColorDrawable) shown).getColor() == orange);
        Toolbar toolbar = details.findViewById(R.id.toolbar);
        Screens.tap(toolbar.findViewById(R.id.edit));
        Spinner colours = details.findViewById(R.id.colorPick);
        // The edit form must open with the colour spinner on position 3, the stored colour.
        assertEquals("the edit opens on Orange", 3, colours.getSelectedItemPosition());
        ((EditText) details.findViewById(R.id.priceValue)).setText("95");
        Screens.tap(toolbar.findViewById(R.id.save));
        // The wait lets the save reach the database before the price and colour are read.
        Screens.waitFor(() -> "95".equals(App.getDatabase().getExistingDocument("jd-1").getProperty("price")), 2000);
        assertEquals("95", App.getDatabase().getExistingDocument("jd-1").getProperty("price"));
        // Editing only the price must leave jobcolor as "color4".
        assertEquals("color4", App.getDatabase().getExistingDocument("jd-1").getProperty("jobcolor"));
    }

    /** The one name box that settings_dependent_add_edit shows (it holds the four screens' boxes). */
    static EditText shownNameBox(android.view.View screen) {
        // Each visible box among the four ids must be the first found; a second shown box, or none
        // at all, fails the test.
        EditText shown = null;
        for (int id : new int[]{R.id.DescriptionView, R.id.description, R.id.descriptionValue, R.id.editdescription}) {
            EditText box = screen.findViewById(id);
            if (box.isShown()) {
                assertEquals("a second name box is shown", null, shown);
                shown = box;
            }
        }
        assertNotNull("no name box is shown", shown);
        return shown;
    }

    @Test
    public void subCategoryTypedInTheShownBoxIsStored() throws Exception {
        CrmSeed.seed("uuid", "cat-1", "type", Types.CATEGORIES.toString(), "descriptionText", "Heating");
        SubCategoryAddActivity sub = add(SubCategoryAddActivity.class, Types.SUBCATEGORIES.toString(), "Sub categories");
        Spinner parents = sub.findViewById(R.id.parentDescriptionValue);
        // Two entries are the seeded "cat-1" and one leading entry, so position 1 picks "cat-1".
        Screens.waitFor(() -> parents.getAdapter() != null && parents.getAdapter().getCount() == 2, 5000);
        parents.setSelection(1);
        shownNameBox(sub.getWindow().getDecorView()).setText("Boilers");
        save(sub);
        Map<String, Object> stored = CrmSeed.find(Types.SUBCATEGORIES.toString(), "descriptionText", "Boilers");
        assertNotNull("the sub-category is not stored", stored);
        // The sub-category stores its category's uuid, not the category's text.
        assertEquals("cat-1", stored.get("related_uuid"));
    }
    /** The estimate or invoice notes, opened as system settings opens them; the note touch-typed into the one box shown and saved. */
    static Map<String, Object> saveNote(String type, String title, String note) throws Exception {
        GenericItemDetailsActivity notes = Robolectric.buildActivity(GenericItemDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GenericItemDetailsActivity.class)
                .putExtra("systemsettings", new SystemSetting("", type, title, false))).setup().get();
        Toolbar toolbar = notes.findViewById(R.id.toolbar);
        // The pause gives the details time to load before edit is tapped.
        Screens.pause(500);
        Screens.tap(toolbar.findViewById(R.id.edit));
        EditText shown = null;
        // Of the two note boxes, exactly one must be shown after edit, as with the name boxes.
        for (int id : new int[]{R.id.itemDescriptionValue_nomaxchars, R.id.notes_desc}) {
            EditText box = notes.findViewById(id);
            if (box.isShown()) {
                assertEquals("a second note box is shown", null, shown);
                shown = box;
            }
        }
        assertNotNull("no note box is shown", shown);
        // The box is tapped before text is set, as a user focuses it before typing.
        Screens.tap(shown);
        shown.setText(note);
        Screens.tap(toolbar.findViewById(R.id.save));
        Screens.pause(200);
        // The note is looked up by its message property; the caller asserts a document was found.
        return CrmSeed.find(type, "message", note);
    }

    @Test
    public void estimateAndInvoiceNotesAreSavedFromTheBoxShown() throws Exception {
        CrmSeed.grant(Types.SETUPESTIMATENOTES.toString(), Types.INVOICENOTES.toString());
        // Both note types were granted above; each save is checked through its own lookup.
        assertNotNull("the estimate note is not stored", saveNote(Types.SETUPESTIMATENOTES.toString(), "Setup estimate notes", "Prices hold for 30 days"));
        assertNotNull("the invoice note is not stored", saveNote(Types.INVOICENOTES.toString(), "Note bottom invoice", "Pay within 14 days"));
    }
}
