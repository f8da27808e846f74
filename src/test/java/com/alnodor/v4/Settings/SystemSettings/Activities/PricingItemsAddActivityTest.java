/*
 * Checks the pricing item screens in the GB locale with a single stored VAT rate of "20", which
 * the VAT spinner offers as "20 %". One test saves an item with no VAT choice and reopens it in
 * PricingItemEditFragment, hosted alone in a plain FragmentActivity. Another recreates the add
 * screen and picks the rate. A third opens a seeded item through the list screen's detail and edit
 * actions and saves it unchanged. It compares the document's revision id before and after the
 * save, so any write would show.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.UserListFragmentTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ItemsListFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.PricingItemEditFragment;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J117: a pricing item saved without a VAT choice stores no rate and opens again for editing. */
@RunWith(RobolectricTestRunner.class)
public class PricingItemsAddActivityTest {

    /** Opens a new pricing item in the GB locale, with one VAT rate (20) stored. */
    private static ActivityController<PricingItemsAddActivity> openNewItem() throws Exception {
        // The locale preference is saved before the screen opens so the screen is built for GB.
        GeneralMethods.savePreference(RuntimeEnvironment.getApplication(), App.localePrefKey, "GB");
        // Stored as the bare number. The spinner adds the percent sign.
        CrmSeed.seedDocument(Types.VATRATE.toString(), "descriptionText", "20");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PricingItemsAddActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.PRICINGITEMS.toString(), "Pricing items", false));
        ActivityController<PricingItemsAddActivity> controller = Robolectric.buildActivity(PricingItemsAddActivity.class, intent).setup();
        // Lets the VAT rates load before the caller uses the screen.
        Screens.pause(300);
        return controller;
    }

    @Test
    public void itemWithoutAVatChoiceIsStoredAndEditedAgain() throws Exception {
        PricingItemsAddActivity add = openNewItem().get();
        ((EditText) add.findViewById(R.id.ItemDescriptionValue)).setText("Call-out charge");
        ((EditText) add.findViewById(R.id.UnitpriceValue)).setText("60");
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // The item is found by its description because its uuid was made by the screen.
        Map<String, Object> item = CrmSeed.find(Types.PRICINGITEMS.toString(), "descriptionText", "Call-out charge");
        // No VAT was picked, so no rate is stored at all.
        assertNull(item.get("taxrate"));

        // A plain host activity lets the edit fragment be tested without the list screen around
        // it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PricingItemEditFragment edit = new PricingItemEditFragment();
        Bundle args = new Bundle();
        // The argument carries the stored item's uuid, which is how the fragment knows what to
        // load.
        args.putParcelable("systemsettings", new SystemSetting((String) item.get("uuid"), Types.PRICINGITEMS.toString(), "Pricing items", false));
        edit.setArguments(args);
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();
        EditText description = edit.getView().findViewById(R.id.ItemDescriptionValue);
        // The fields fill after the fragment loads the item, so the test waits for the
        // description.
        Screens.waitFor(() -> "Call-out charge".equals(description.getText().toString()), 3000);
        assertEquals("Call-out charge", description.getText().toString());
    }

    @Test
    public void vatRatesAreOfferedAfterTheScreenTurns() throws Exception {
        ActivityController<PricingItemsAddActivity> controller = openNewItem();

        // the screen turns: the activity is made again
        controller.recreate();
        Spinner vat = controller.get().findViewById(R.id.VatRateValue);
        // More than one entry means the stored rate has been added to what the spinner starts with
        // after the recreate.
        Screens.waitFor(() -> vat.getCount() > 1, 3000);
        Screens.pick(vat, "20 %");
        assertEquals("20 %", vat.getSelectedItem());
    }
    /** An item with VAT 20 % is opened for editing and saved unchanged: nothing is written. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the details leave the list its room
    public void itemSavedUnchangedIsNotWrittenAgain() throws Exception {
        Screens.forgetEarlierSubscribers();
        GeneralMethods.savePreference(RuntimeEnvironment.getApplication(), App.localePrefKey, "GB");
        CrmSeed.grant(Types.PRICINGITEMS.toString());
        CrmSeed.seedDocument(Types.VATRATE.toString(), "descriptionText", "20");
        // the rate as the add screen stores it: the label less its percent sign
        String uuid = CrmSeed.seedDocument(Types.PRICINGITEMS.toString(), "descriptionText", "Call-out charge", "unitprice", "60", "taxrate", "20 ", "order", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericItemsListActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.PRICINGITEMS.toString(), "Pricing items", false));
        // This time the item is opened the way a user reaches it: list, row, then edit.
        GenericItemsListActivity list = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
        ListView rows = ((ItemsListFragment) list.getSupportFragmentManager().findFragmentById(R.id.item_list)).getView().findViewById(R.id.listRecords);
        Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 3000);
        // The row tap helper is shared with the diary user list test.
        UserListFragmentTest.tapRow(rows, 0);
        Screens.waitFor(() -> list.findViewById(R.id.edit) != null && list.findViewById(R.id.edit).isShown(), 3000);
        Screens.tap(list.findViewById(R.id.edit));
        Spinner vat = list.findViewById(R.id.VatRateValue);
        // The stored "20 " must come back as the "20 %" choice. Otherwise the form would differ
        // from the document before save.
        Screens.waitFor(() -> vat != null && "20 %".equals(vat.getSelectedItem()), 3000);
        // The revision id is taken after the form has loaded, so only the save can change it.
        String revision = App.getDatabase().getExistingDocument(uuid).getCurrentRevisionId();
        Screens.tap(list.findViewById(R.id.save));
        Screens.pause(300);

        assertEquals("the unchanged item is written again", revision, App.getDatabase().getExistingDocument(uuid).getCurrentRevisionId());
    }
}
