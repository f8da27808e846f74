/*
 * Seeds records into the app database and runs LocalSearchLoader synchronously, checking the
 * "Properties" group of its results for a postcode query. The static helpers are visible outside
 * the class so other tests can reuse them: grant writes role 1's permissions record, and
 * seedCustomer writes two customers and two contacts.
 */
package com.alnodor.v4.Search.Model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alnodor.v4.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J016: local search finds a customer by its postcode, once, under its main contact's name. */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchLoaderTest {

    /**
     * Takes alternating keys and values, and the "uuid" value also serves as the document id. An
     * odd count throws ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
     * ClassCastException.
     */
    static void seed(Object... kv) throws Exception {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        App.getDatabase().getDocument((String) p.get("uuid")).putProperties(p);
    }

    /** Role 1 (the level of a user without a role row) may do everything with the given features. */
    public static void grant(String... features) throws Exception {
        Map<String, Object> all = new HashMap<>();
        for (String f : features) {
            Map<String, Object> rights = new HashMap<>();
            // Every granted feature gets R, W, U and D set to 1.
            for (String r : new String[]{"R", "W", "U", "D"}) rights.put(r, 1);
            // The key is the feature's type id from Constants.typeIds, not its name; a name
            // missing from that map gives a null key, which HashMap accepts.
            all.put(com.alnodor.v4.utilities.Constants.typeIds.get(f), rights);
        }
        // All the given features go into one record with the fixed id "permissions-1".
        seed("uuid", "permissions-1", "type", "Permissions", "roleId", 1, "features", all);
    }

    public static void seedCustomer() throws Exception {
        seed("uuid", "cust-1", "type", "Customers", "addressline1", "12 High Street", "postcode", "LS6 3AB",
                "customer_name", "REF1");
        seed("uuid", "contact-1", "type", "Contacts", "related_uuid", "cust-1", "maincontact", 1,
                "name", "Alex", "surname", "Smith");
        // This contact has no maincontact flag, and the test expects the result to carry the first
        // contact's name instead.
        seed("uuid", "contact-2", "type", "Contacts", "related_uuid", "cust-1",
                "name", "Other", "surname", "Person");
        // A second customer with a different postcode, which the search must leave out.
        seed("uuid", "cust-2", "type", "Customers", "addressline1", "1 Low Road", "postcode", "YO1 1AA");
    }

    @Test
    public void postcodeFindsTheCustomerOnceUnderItsMainContact() throws Exception {
        seedCustomer();
        Context context = RuntimeEnvironment.getApplication();
        // loadInBackground is called directly on the test thread, so no LoaderManager or looper
        // takes part.
        Map<String, List<Object>> results = new LocalSearchLoader(context, "LS6 3AB").loadInBackground();

        List<Object> properties = results.get("Properties");
        assertEquals(1, properties.size());
        CustomerSearchItem item = (CustomerSearchItem) properties.get(0);
        assertEquals("cust-1", item.getUuid());
        assertEquals("12 High Street", item.getAddressline1());
        assertEquals("Alex Smith", item.getContact_name());
        assertEquals("customers", item.getSearch_category());
        // A query that matches nothing still yields a "Properties" entry, an empty list rather
        // than a missing one.
        assertEquals(0, new LocalSearchLoader(context, "no such place").loadInBackground().get("Properties").size());
    }
}
