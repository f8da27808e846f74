/*
 * Registers Couchbase Lite map functions that index supplier, supplier-branch and contact
 * documents by their "type" field, while skipping documents whose "deleted" flag is truthy. Each
 * method gets the database, looks up a named view, installs a map with a version string, and
 * returns the view's name (or, in one case, the View) for callers to query. Couchbase Lite keeps a
 * built index until that version string changes, so editing a map body without raising its version
 * keeps the rows the old map produced.
 */
package com.alnodor.v4.Database;

import android.util.Log;

import com.alnodor.v4.App;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SupplierViews {


    /**
     * Keys are [related_uuid, "SupplierBranches"] with null values, so a key range on one parent
     * uuid returns that parent's branches.
     */
    public static String getCombinedSupplierViews() {

        com.couchbase.lite.Database database = GeneralMethods.getDatabase();

        View view = database.getView("CombinedSupplierView");

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("type") != null) {
                    if(document.get("deleted")!=null){
                        try {
                            // If isTruthy throws, the trace is printed and the document is still
                            // indexed as if it were not deleted.
                            if(GeneralMethods.isTruthy(document.get("deleted"))) return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(Types.SUPPLIERBRANCHES.toString().equals(document.get("type")) && document.get("related_uuid")!=null) {
                        List<Object> key = new ArrayList();
                        key.add(document.get("related_uuid"));
                        key.add(Types.SUPPLIERBRANCHES.toString());
                        emitter.emit(key, null);
                    }

                }
            }
        }, "0.1");

        return "CombinedSupplierView";
    }

    /**
     * Unlike CombinedSupplierView, a document with no "deleted" field is left out: a contact gets
     * through only when the flag is present and not truthy. It is then keyed by related_uuid, with
     * the whole document as its value.
     */
    public static String getContactRecordsBySupplierUUIDView() {

        com.couchbase.lite.Database database = GeneralMethods.getDatabase();

        View view = database.getView("getcontactbysupplier_uuid");

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {

                Object deleted = document.get("deleted");
                Object type = document.get("type");
                // Logs once for every document the indexer visits, whether or not it is a contact.
                Log.i("views", "Type: " + type + ", Deleted: " + deleted);
                if (deleted != null && !GeneralMethods.isTruthy(deleted.toString()))
                {
                    if (Types.CONTACTS.toString().equals(type) || Types.SUPPLIERCONTACTS.toString().equals(type))
                        emitter.emit(document.get("related_uuid"), document);
                }

            }
        }, "0.2");

        return "getcontactbysupplier_uuid";
    }


    /**
     * Keys are lower-cased, so search text must be lower-cased to match. A supplier can give two
     * rows (addressline1 and postcode), and a main contact gives one row (companyname).
     */
    public static String getSupplierRecordsSearchView() {

        com.couchbase.lite.Database database = GeneralMethods.getDatabase();

        View view = database.getView("searchsuppliers");

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                Object deleted = document.get("deleted");
                Object type = document.get("type");
                if (deleted != null && !GeneralMethods.isTruthy(deleted.toString()))
                {
                    if (Types.SUPPLIERS.toString().equals(type))
                    {
                        if(document.get("addressline1")!=null)
                            emitter.emit(((String) document.get("addressline1")).toLowerCase(), null);

                        if(document.get("postcode")!=null)
                            emitter.emit(((String) document.get("postcode")).toLowerCase(), null);
                    }
                    else if (Types.CONTACTS.toString().equals(type) || Types.SUPPLIERCONTACTS.toString().equals(type))
                    {
                        // "maincontact" may be stored as a string, a number or a boolean
                        Object mainContactValue = document.get("maincontact");
                        // Any other value type leaves this false. For example, "TRUE" gives true,
                        // the string "1" gives false, Integer 1 gives true, and a Long 1 gives
                        // false.
                        boolean mainContact = false;
                        if (mainContactValue instanceof String) mainContact = Boolean.parseBoolean((String) mainContactValue);
                        else if (mainContactValue instanceof Integer) mainContact = ((Integer) mainContactValue).equals(1);
                        else if (mainContactValue instanceof Boolean) mainContact = (Boolean) mainContactValue;
                        if (mainContact && document.get("companyname")!=null)
                            emitter.emit(((String) document.get("companyname")).toLowerCase(), null);
                    }
                }
            }
        },"0.8");
        return "searchsuppliers";
    }

    /**
     * This is an instance method that uses App's database and returns the View itself. Every
     * non-deleted supplier gets the same literal key "uuid", so a query on that key returns all of
     * them with their full documents.
     */
    public View getSupplierRecordByUUIDView() {

        com.couchbase.lite.Database database = App.getDatabase();

        View view = database.getView("suppliersrecords");

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {

                Object deleted = document.get("deleted");
                Object type = document.get("type");
                if (deleted != null && !GeneralMethods.isTruthy(deleted.toString()))
                {
                    if (Types.SUPPLIERS.toString().equals(type))
                        emitter.emit("uuid", document);
                }
            }
        }, "0.2");

        return view;
    }

}
