/*
 * Checks the customer's contacts tab: both contacts are listed, a tap on a row starts the
 * contact's details activity with its uuid and the customer's uuid, and the phone icon dials.
 * Robolectric's package manager and telephony manager are set to report telephony and a GSM phone,
 * as the code's own comment ties the phone icon to a phone. Two tests give one contact two mobile
 * entries. An empty second entry is skipped so the icon dials the other number straight away. Two
 * real numbers bring up a picker, and the chosen number is called once CALL_PHONE is granted.
 * openContacts is public so other tests can reach the tab and wait for its rows.
 */
package com.alnodor.v4.common.contacts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivityTest;
import com.alnodor.v4.R;
import com.alnodor.v4.Diary.Fragments.UserListFragmentTest;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.common.ncontacts.NContactDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J025, J027: the customer's "Contacts" tab lists its contacts; a touch on a row opens the contact's view, one on its phone icon dials. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListFragmentTest {

    /** Opens the contacts tab of the customer shown and waits until it lists the given number of rows. */
    public static ListView openContacts(CustomerTabsActivity activity, int rows) {
        // The tab is chosen by its visible label, taken from the string resource.
        activity.onTabClick(activity.getString(R.string.tab_contacts));
        // A one-element array lets the wait's lambda hand back the list it found.
        ListView[] list = new ListView[1];
        Screens.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // Until the contacts fragment is in the container with its view created, the wait goes
            // on.
            if (!(f instanceof ContactsListFragment) || f.getView() == null) return false;
            list[0] = f.getView().findViewById(R.id.generic_listview);
            // The condition asks for at least the given count. If the 5000 ms limit passes first,
            // the last list found, or null, is returned anyway.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() >= rows;
        }, 5000);
        return list[0];
    }

    @Test
    public void contactsAreListedAndOpen() throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        Map<String, Object> mobile = new HashMap<>();
        mobile.put("countrycode", "44");
        mobile.put("value", "07700900123");
        CrmSeed.seed("uuid", "con-k", "type", "Contacts", "related_uuid", "cust-h", "maincontact", 0,
                "name", "Kim", "surname", "Gray", "createdondatetime", CustomerTabsActivityTest.created(),
                "telephones", Map.of("Mobile", new ArrayList<>(List.of(mobile))));
        Application app = RuntimeEnvironment.getApplication();   // a phone: the rows show their phone icon
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        CustomerTabsActivity activity = CustomerTabsActivityTest.open();
        ListView list = openContacts(activity, 2);

        assertNotNull(list);
        assertEquals(2, list.getAdapter().getCount());
        // The test does not rely on row order, so it searches both rows for the index of "con-k".
        int kim = -1;
        for (int i = 0; i < 2; i++) {
            if ("con-k".equals(((ContactDetails) list.getAdapter().getItem(i)).getUuid())) kim = i;
        }
        // The row's name is the first name followed by the surname.
        assertEquals("Kim Gray", ((ContactDetails) list.getAdapter().getItem(kim)).getName());

        UserListFragmentTest.tapRow(list, kim);
        // The shadow records the started activity instead of running it, so its intent can be
        // checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NContactDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("con-k", next.getStringExtra("uuid"));
        assertEquals("cust-h", next.getStringExtra("related_uuid"));

        // getChildAt counts only laid-out children, so the adapter position is made relative to
        // the first visible one.
        Screens.tap(list.getChildAt(kim - list.getFirstVisiblePosition()).findViewById(R.id.phoneIcon));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The home owner's screen, on a phone that can call, with contact Kim Gray holding two mobile numbers. */
    private static CustomerTabsActivity homeOwnerWithKimsMobiles(String secondNumber) throws Exception {
        CustomerTabsActivityTest.seedHomeOwner();
        CrmSeed.seed("uuid", "con-k", "type", "Contacts", "related_uuid", "cust-h", "maincontact", 0,
                "name", "Kim", "surname", "Gray", "createdondatetime", CustomerTabsActivityTest.created(),
                "telephones", Map.of("Mobile", new ArrayList<>(List.of(Map.of("countrycode", "44", "value", "07700900123"),
                        Map.of("countrycode", "44", "value", secondNumber)))));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        return CustomerTabsActivityTest.open();
    }

    @Test
    public void thePhoneIconDialsTheNumberBesideAnEmptyOne() throws Exception {
        CustomerTabsActivity activity = homeOwnerWithKimsMobiles("");
        ListView list = openContacts(activity, 2);
        // With only two rows, if row 0 is not "con-k" then row 1 must be.
        int kim = "con-k".equals(((ContactDetails) list.getAdapter().getItem(0)).getUuid()) ? 0 : 1;

        Screens.tap(list.getChildAt(kim - list.getFirstVisiblePosition()).findViewById(R.id.phoneIcon));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the number is dialled", call);
        // The stored "07700900123" with country code 44 dials as "+447700900123": the leading 0
        // goes once the code is added.
        assertEquals("tel:+447700900123", call.getData().toString());
    }

    @Test
    public void aNumberPickedFromTheListIsCalledOnceCallingIsAllowed() throws Exception {
        CustomerTabsActivity activity = homeOwnerWithKimsMobiles("07700900456");
        ListView list = openContacts(activity, 2);
        int kim = "con-k".equals(((ContactDetails) list.getAdapter().getItem(0)).getUuid()) ? 0 : 1;
        Screens.tap(list.getChildAt(kim - list.getFirstVisiblePosition()).findViewById(R.id.phoneIcon));
        // With two real numbers the icon opens a picker of numbers instead of dialling.
        TelephoneTypeListFragment numbers = Screens.dialog(activity, TelephoneTypeListFragment.class);
        assertNotNull("the numbers are offered", numbers);
        ListView rows = numbers.getView().findViewById(R.id.list_telephone_types);
        // The wait lasts until both numbers are laid out as rows.
        assertTrue(Screens.waitFor(() -> rows.getChildCount() == 2, 2000));
        UserListFragmentTest.tapRow(rows, 0);

        // Picking a number asks for a permission, and the shadow records that request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("calling is asked for", asked);
        shadowOf(activity).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is delivered by hand to the activity's callback, using the recorded request
        // code and permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.pause(200);
        Intent call = shadowOf(activity).getNextStartedActivity();
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) call = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the number is called", call);
        assertEquals("tel:+447700900123", call.getData().toString());
    }
}
