package com.alnodor.v4;

import com.alnodor.v4.utilities.Constants;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Test data for the customer / supplier / contact screens, stored the way the replication stores it. */
public final class CrmSeed {

    private CrmSeed() {
    }

    public static void seed(Object... kv) throws Exception {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        App.getDatabase().getDocument((String) p.get("uuid")).putProperties(p);
    }

    /** Stores a document of the type under a fresh uuid (or the "uuid" given), as the replication stores it; returns its uuid. */
    public static String seedDocument(String type, Object... kv) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("type", type);
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        String uuid = p.containsKey("uuid") ? (String) p.get("uuid") : UUID.randomUUID().toString();
        p.put("uuid", uuid);
        App.getDatabase().getDocument(uuid).putProperties(p);
        return uuid;
    }

    /** A date-time field as the replication stores it: {"date": "yyyy-MM-dd HH:mm:ss"}. */
    public static Map<String, Object> date(String date) {
        Map<String, Object> d = new HashMap<>();
        d.put("date", date);
        return d;
    }

    /** The properties of every stored (not deleted) document of the type. */
    public static List<Map<String, Object>> documentsOfType(String type) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Iterator<QueryRow> it = App.getDatabase().createAllDocumentsQuery().run(); it.hasNext(); ) {
            Document d = it.next().getDocument();
            if (d != null && type.equals(d.getProperty("type"))) out.add(d.getProperties());
        }
        return out;
    }

    /** The properties of every stored (not deleted) document of the type whose key holds the value. */
    public static List<Map<String, Object>> documentsOfType(String type, String key, Object value) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : documentsOfType(type)) if (value.equals(p.get(key))) out.add(p);
        return out;
    }

    /** The first stored document of the type whose key holds the value (properties), or null. */
    public static Map<String, Object> find(String type, String key, Object value) throws Exception {
        List<Map<String, Object>> found = documentsOfType(type, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Role 1 (the level of a user without a role row) may do everything with the given features. */
    public static void grant(String... features) throws Exception {
        seed("uuid", "permissions-crm", "type", "Permissions", "roleId", 1, "features", allRights(features));
    }

    /** The "features" of a Permissions document: every right (R, W, U, D) on each feature, by its permission id. */
    public static Map<String, Object> allRights(String... features) {
        Map<String, Object> all = new HashMap<>();
        for (String f : features) {
            Map<String, Object> rights = new HashMap<>();
            for (String r : new String[]{"R", "W", "U", "D"}) rights.put(r, 1);
            String id = Constants.typeIds.get(f);
            if (id == null) throw new IllegalArgumentException("no permission id for " + f);
            all.put(id, rights);
        }
        return all;
    }

    /** The engineer Ann Field (user 7) is logged in, as the login stores it. */
    public static void login() throws Exception {
        com.alnodor.v4.utilities.GeneralMethods.savePreference(org.robolectric.RuntimeEnvironment.getApplication(), "userId", "7");
        seed("uuid", "user-7", "type", "Users", "id", 7, "name", "Ann", "surname", "Field", "username", "ann",
                "appearondiary", true, "settingssecurityrolesid", 1);
    }

    /** Customer type "Home owner" (private, no branches). */
    public static void seedCustomerType() throws Exception {
        seed("uuid", "ctype-1", "type", "Customertypes", "descriptionText", "Home owner",
                "typeofjobaddress", "Work address", "allowforbranch", 0, "companynamerequired", 0);
    }

    /** A customer of type "Home owner" at 12 High Street, Leeds LS6 3AB, main contact Alex Smith. */
    public static void seedCustomer() throws Exception {
        seedCustomerType();
        seed("uuid", "cust-1", "type", "Customers", "customertype_uuid", "ctype-1",
                "addressline1", "12 High Street", "town", "Leeds", "postcode", "LS6 3AB");
        seed("uuid", "contact-1", "type", "Contacts", "related_uuid", "cust-1", "maincontact", 1,
                "name", "Alex", "surname", "Smith");
    }
}
