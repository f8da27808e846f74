/*
 * Runs an offline search over local Couchbase Lite views on a loader background thread and returns
 * the hits grouped into five labelled lists. loadInBackground calls the five get...Results methods
 * in turn. Each one lowercases the search term, queries a search view by exact key and skips
 * documents whose uuid it has already handled. For customers, suppliers, jobs and estimates it
 * then runs a second view query to pull contact or customer details into a search item. A
 * CouchbaseLiteException in one category is logged there and returns that category's partial list,
 * leaving the other categories intact.
 */
package com.alnodor.v4.Search.Model;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.SupplierViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The loader result maps a category label to the items found for it. Properties holds
 * CustomerSearchItem, Suppliers SupplierSearchItem, Jobs JobsearchItem, Estimates
 * EstimateSearchItem and Addresses InvoiceSearchItem objects, all typed as List<Object>.
 */
public class LocalSearchLoader extends AsyncTaskLoader<Map<String, List<Object>>> {
    private Context context;
    /**
     * The raw term as typed; every query lowercases it first, so "Smith" and "smith" look up the
     * same keys.
     */
    private String searchTerm;
    private List<CustomerSearchItem> customerItems = new ArrayList<>();
    /**
     * Rebuilt on each loadInBackground call and also returned, so it holds the latest completed
     * load.
     */
    private Map<String, List<Object>> results;
    /**
     * searchTerm must be non-null: each result method calls toLowerCase on it, and the resulting
     * NullPointerException is not among the caught exceptions, so it would end the whole load.
     */
    public LocalSearchLoader(Context context, String searchTerm) {
        super(context);
        this.context = context;
        this.searchTerm = searchTerm;
    }

    @Override
    public Map<String, List<Object>> loadInBackground() {
        // LinkedHashMap keeps insertion order, so a consumer iterating the map sees Properties,
        // Suppliers, Jobs, Estimates, Addresses in that order; the five searches run one after
        // another on this thread.
        results = new LinkedHashMap<>();
        results.put("Properties", getCustomerCategoryResults());
        results.put("Suppliers", getSupplierResults());
        results.put("Jobs", getJobResults());
        results.put("Estimates", getEstimateResults());
        // The Addresses key carries invoice hits, whose items are also labelled Addresses.
        results.put("Addresses", getInvoiceResults());
        return results;
    }


    /**
     * Customer and company matches, one result per matched record, under the contact that
     * DBHelper.getMainContactUuid names (a company name record, or maincontact true or 1). The
     * result uuid is the contact's related_uuid, and the address comes from the matched customer
     * document.
     */
    public List<Object> getCustomerCategoryResults(){
        List<Object> resultList = new ArrayList<>();
        try{
            new CustomerViews();
            String viewName = CustomerViews.getCustomerRecordsSearchView();
            // getExistingView does not create a view, so the customer search view must already be
            // registered with the database before this loader runs.
            View dbView = App.getDatabase().getExistingView(viewName);
            Query query = dbView.createQuery();
            List<Object> keys = new ArrayList<>();
            // A single key makes this an exact match on the lowercased term: for "Smith" only rows
            // emitted with the key "smith" come back.
            keys.add((searchTerm.toLowerCase()));
            query.setKeys(keys);
            QueryEnumerator queryEnumerator = null;
            try {
                // A failed search query returns the empty list at once instead of reaching the
                // outer catch.
                queryEnumerator = query.run();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                return resultList;
            }
            // The set records each customer or company uuid already handled, so a document reached
            // through several rows is processed at most once. uuidList carries the key for the
            // contact lookup below.
            Set<String> repeatedUuidList = new HashSet<>();
            List<Object> uuidList = new ArrayList<>();
            while(queryEnumerator.hasNext()) {
                QueryRow row = queryEnumerator.next();
                // A fresh item per row, pre-labelled Properties; it reaches the list only if the
                // main contact turns up among the related contacts.
                CustomerSearchItem item = new CustomerSearchItem("","","", "","Properties","","","","","","");
                Document doc = row.getDocument();
                Map<String, Object> docMap = doc.getProperties();
                // Rows for any other document type are ignored here.
                if(docMap.get("type").equals(Types.CUSTOMERS.toString())||docMap.get("type").equals(Types.COMPANY.toString())){
                    if (!repeatedUuidList.contains((String)docMap.get("uuid"))) {
                        repeatedUuidList.add( (String)docMap.get("uuid"));
                        uuidList.add(docMap.get("uuid"));
                    } else {
                        continue;
                    }

                    String escontactsViewName = CustomerViews.getContactRecordsByrelatedUUIDView();
                    Query esquery = App.getDatabase().getExistingView(escontactsViewName).createQuery();
                    // Queries the contacts view with uuidList, which at this point includes the
                    // current record's uuid.
                    esquery.setKeys(uuidList);
                    QueryEnumerator contactEnumerator = esquery.run();
                    // Resolved once per record. Inside the loop only the contact whose uuid equals
                    // it becomes a result, so the record's other contacts are passed over.
                    String mainContactUuid = DBHelper.getMainContactUuid((String) docMap.get("uuid"));
                    while (contactEnumerator.hasNext()) {
                        QueryRow contactRow = contactEnumerator.next();
                        Document contactDoc = contactRow.getDocument();
                        Map<String, Object> contactMap = contactDoc.getProperties();
                        if (mainContactUuid.equals(contactMap.get("uuid"))) {
                            String surName = (String) contactMap.get("surname");
                            String fName = (String) contactMap.get("name");
                            String addressLine1 = (String) docMap.get("addressline1");
                            String relatedUUID = (String) contactMap.get("related_uuid");
                            String companyName = (String) contactMap.get("companyname");
                            String customer_ref = (String) docMap.get("customer_name");
                            String title_uuid = (String) contactMap.get("title_uuid");
                            // With name and surname both empty and companyname set, the company
                            // name is shown, e.g. "North Works". Otherwise name "Ann" and surname
                            // "Lee" give "Ann Lee", and a null name with surname "Lee" gives
                            // "Lee".
                            if (DBHelper.nullToEmpty(fName).equals("") && DBHelper.nullToEmpty(surName).equals("") && !DBHelper.nullToEmpty(companyName).equals("")) {
                                item.setContact_name(companyName);
                            } else {
                                if(fName == null){
                                    item.setContact_name(surName);
                                }else{
                                    item.setContact_name(fName + " " + surName);
                                }
                            }

                            // A title record's descriptionText is prefixed, so title "Mr" turns
                            // "Ann Lee" into "Mr Ann Lee". Any exception is swallowed and leaves
                            // the name unchanged.
                            if(!DBHelper.nullToEmpty(title_uuid).equals("")){
                                Map<String, ?> title_properties = GeneralMethods.getDocumentUserProperties(title_uuid);
                                try{
                                    item.setContact_name((String) title_properties.get("descriptionText") + " " + item.getContact_name());
                                }catch(Exception e){
                                }
                            }

                            // A record with a parentproperty_uuid is a work address; otherwise it
                            // is a customer. If that field is not a String, the cast fails and the
                            // catch falls back to customers.
                            try {
                                String parentUUID = (String) docMap.get("parentproperty_uuid");
                                if (parentUUID != null) {
                                    item.setSearch_category("workaddresses");
                                } else {
                                    item.setSearch_category("customers");
                                }
                            } catch (Exception e) {
                                item.setSearch_category("customers");
                            }
                            item.setUuid(relatedUUID);
                            item.setAddressline1(addressLine1);
                            resultList.add(item);
                        }
                        // Clearing here drops this record's uuid from the key list, so a later
                        // record's contact query does not also return this record's contacts.
                        uuidList = new ArrayList<>();
                    }
                }
            }
        }
        catch(CouchbaseLiteException e){
            Log.e("SearchScreen",
                    "Error running local search: " + e.getMessage(), e);
        }
        return resultList;
    }

    /**
     * Supplier matches come from two kinds of rows. A supplier document yields one item per main
     * contact, named by the contact's companyname and using the contact's address and
     * related_uuid. A contact or supplier-contact document yields one item for its related record,
     * addressed from that record and named by companyname only when the matched contact is itself
     * a main contact. One set tracks both supplier uuids and contacts' related uuids, so whichever
     * row reaches a supplier first decides how it appears.
     */
    public List<Object> getSupplierResults(){
        List<Object> resultList = new ArrayList<>();
        try {
            new SupplierViews();

            String viewName = SupplierViews.getSupplierRecordsSearchView();
            // getView returns a View object even if the view is not registered yet, unlike the
            // getExistingView calls used for the contact lookups.
            View dbView = App.getDatabase().getView(viewName);
            Query query = dbView.createQuery();
            List<Object> objList = new ArrayList<>();
            objList.add((searchTerm.toLowerCase()));
            query.setKeys(objList);
            QueryEnumerator queryEnumerator = query.run();
            Set<String> repeatedUuidList = new HashSet<>();
            List<Object> uuidList = new ArrayList<>();
            // These values live outside the row loop and are overwritten before each item is
            // filled. The supplier branch sets some of them to null after adding an item.
            String relatedUUID = null;
            String addressLine1 = "";
            String addressLine2 = "";
            String town = "";
            String fName = "";
            String postcode = "";
            while (queryEnumerator.hasNext()) {
                QueryRow row = queryEnumerator.next();
                // Default item with supplierId 0 and label Suppliers. The supplier branch replaces
                // it per main contact, and the contact branch fills this one.
                SupplierSearchItem item = new SupplierSearchItem(0, "", "Suppliers","","","","","","","");
                Document doc = row.getDocument();
                Map<String, Object> docMap = doc.getProperties();
                if(docMap.get("type").equals(Types.SUPPLIERS.toString())) {
                    if (!repeatedUuidList.contains((String)docMap.get("uuid"))) {
                        repeatedUuidList.add((String)docMap.get("uuid"));
                        uuidList.add(docMap.get("uuid"));
                        addressLine1 = (String) docMap.get("addressline1");
                    } else {
                        continue;
                    }
                    String escontactsViewName = SupplierViews.getContactRecordsBySupplierUUIDView();
                    Query esquery = App.getDatabase().getExistingView(escontactsViewName).createQuery();
                    esquery.setKeys(uuidList);
                    QueryEnumerator contactEnumerator = esquery.run();
                    // One result per main contact of the supplier
                    while (contactEnumerator.hasNext()) {
                        QueryRow contactRow = contactEnumerator.next();
                        Document contactDoc = contactRow.getDocument();
                        Map<String, Object> contactMap = contactDoc.getProperties();
                        // Only contacts that GeneralMethods.isTruthy accepts as maincontact
                        // produce results, so a supplier without one contributes nothing.
                        if(!GeneralMethods.isTruthy(contactMap.get("maincontact"))) {
                            continue;
                        }
                        // Each main contact gets its own item, so a supplier with two main
                        // contacts gives two results with the same supplierId.
                        item = new SupplierSearchItem(0, "", "Suppliers","","","","","","","");
                        String companyName = (String) contactMap.get("companyname");
                        String contactRelatedUUID = (String) contactMap.get("related_uuid");
                        try {
                            // postcode and addressline1 may stay null, while addressline2 and town
                            // become empty strings. If a field is not a String, the cast throws,
                            // the trace is printed, and the fields not yet assigned keep their
                            // earlier values.
                            postcode = (String) contactMap.get("postcode");
                            addressLine1 = (String) contactMap.get("addressline1");
                            addressLine2 = DBHelper.nullToEmpty((String) contactMap.get("addressline2"));
                            town = DBHelper.nullToEmpty((String) contactMap.get("town"));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try {
                            // If id cannot be used as an Integer, the catch sets supplierId to 0,
                            // matching the constructor default.
                            item.setSupplierId((Integer) docMap.get("id"));
                        } catch (Exception e) {
                            item.setSupplierId(0);
                        }

                        item.setUuid(contactRelatedUUID);
                        item.setAddressline1(addressLine1);
                        item.setAddressline2(addressLine2);
                        item.setTown(town);
                        item.setName(companyName);
                        item.setPostcode(postcode);
                        resultList.add(item);
                        uuidList = new ArrayList<>();
                        fName = null;
                        relatedUUID = null;
                        addressLine1 = null;
                    }
                }
                else if(docMap.get("type").equals(Types.CONTACTS.toString()) || docMap.get("type").equals(Types.SUPPLIERCONTACTS.toString())){

                    // getOriginalType reads the type of the record the contact points to, and
                    // contacts of a company are left out of supplier results.
                    String contactType = GeneralMethods.getOriginalType((String)docMap.get("related_uuid"));
                    if(contactType.equals(Types.COMPANY.toString())) continue;


                    // Deduplicating on related_uuid means several matching contacts of one record
                    // give one result, taken from the first row. The name is the contact's
                    // companyname when it is a main contact, otherwise empty.
                    if (!repeatedUuidList.contains((String)docMap.get("related_uuid"))) {
                        repeatedUuidList.add((String) docMap.get("related_uuid"));
                        fName = GeneralMethods.isTruthy(docMap.get("maincontact")) ? (String) docMap.get("companyname") : "";
                    } else {
                        continue;
                    }

                    // getExistingDocument returns null for a missing record. In that case nothing
                    // is added, yet the uuid stays in the set, so later rows for it are still
                    // skipped.
                    Document rowDoc = App.getDatabase().getExistingDocument((String)docMap.get("related_uuid"));

                    if(rowDoc != null) {
                        Map<String, Object> rowDocMap = rowDoc.getProperties();
                        try {
                            addressLine1 = DBHelper.nullToEmpty((String) rowDocMap.get("addressline1"));
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        try {
                            relatedUUID = (String) rowDocMap.get("uuid");
                            postcode = DBHelper.nullToEmpty((String) rowDocMap.get("postcode"));
                            addressLine2 = DBHelper.nullToEmpty((String) rowDocMap.get("addressline2"));
                            town = DBHelper.nullToEmpty((String) rowDocMap.get("town"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        item.setUuid(relatedUUID);
                        item.setAddressline1(addressLine1);
                        item.setAddressline2(addressLine2);
                        item.setTown(town);
                        item.setName(fName);
                        item.setPostcode(postcode);
                        // Unlike the supplier branch, this adds the row's original item, which
                        // keeps supplierId 0.
                        resultList.add(item);
                        uuidList = new ArrayList<>();
                    }
                }
            }
        }catch(CouchbaseLiteException e){
            Log.e("SearchScreen",
                    "Error running local search: " + e.getMessage(), e);
        }
        return resultList;
    }

    /**
     * For job matches, the view is queried with a key from makeStringTripleKey, built from the
     * lowercased term twice plus the JobViews.jobSearchResults marker. Each unique JOBS document
     * is joined to customer rows from the combined customer view, keyed by its property_uuid and
     * the CUSTOMERS type, giving one item per joined row. A job whose property has no customer row
     * yields nothing.
     */
    public List<Object> getJobResults(){
        List<Object> resultList = new ArrayList<>();
        try{
            String jobViewName = JobViews.getJobViews();
            View dbView = App.getDatabase().getView(jobViewName);
            Query query = dbView.createQuery();
            List<Object> keys = new ArrayList<>();
            keys.add((searchTerm.toLowerCase()));
            query.setKeys(GeneralMethods.makeStringTripleKey(searchTerm.toLowerCase(), searchTerm.toLowerCase(), JobViews.jobSearchResults));
            QueryEnumerator queryEnumerator = query.run();
            Set<String> repeatedUuidList = new HashSet<>();
            List<Object> uuidList = new ArrayList<>();
            String relatedUUID = "";
            String descriptionText = "";
            String customerName = "";
            String addressLine1 = "";
            String addressLine2 = "";
            while(queryEnumerator.hasNext()){
                QueryRow row = queryEnumerator.next();
                JobsearchItem item = new JobsearchItem("","","","","","","", "Jobs", "");
                Document doc = row.getDocument();
                Map<String, Object> docMap = doc.getProperties();
                if(docMap.get("type").equals(Types.JOBS.toString())) {
                    if (!repeatedUuidList.contains((String)docMap.get("uuid"))) {
                        repeatedUuidList.add( (String)docMap.get("uuid"));
                        uuidList.add(docMap.get("uuid"));

                    } else {
                        continue;
                    }
                    // property_uuid is passed unchanged into the pair key but stored on the item
                    // as an empty string when null.
                    String jobRelateduuidStr = (String) docMap.get("property_uuid");

                    String escontactsViewName = CombinedCustomerView.getCombinedCustomerViews();
                    Query esquery = App.getDatabase().getExistingView(escontactsViewName).createQuery();

                    esquery.setKeys(GeneralMethods.makeStringPairKey(jobRelateduuidStr, Types.CUSTOMERS.toString()));
                    QueryEnumerator contactEnumerator = esquery.run();
                    try {
                        // Read before the loop so the first customer row has the description.
                        descriptionText = (String) docMap.get("descriptionText");
                    }catch(Exception e){

                    }
                    while (contactEnumerator.hasNext()) {
                        QueryRow contactRow = contactEnumerator.next();
                        Document contactDoc = contactRow.getDocument();
                        Map<String, Object> contactMap = contactDoc.getProperties();
                        // A new item per customer row, so a property with several customer rows
                        // yields several job results sharing the job uuid.
                        item = new JobsearchItem("","","","","","","", "Jobs", "");
                        try {
                            // Re-read on every row because descriptionText is set to null after
                            // each item is added; without this, later rows would carry an empty
                            // description.
                            descriptionText = (String) docMap.get("descriptionText");
                            addressLine1 = (String) contactMap.get("addressline1");
                            addressLine2 = DBHelper.nullToEmpty((String) contactMap.get("addressline2"));
                            // customer_name comes from the joined customer row and becomes an
                            // empty string when missing.
                            customerName = DBHelper.nullToEmpty((String) contactMap.get("customer_name"));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        item.setUuid((String) docMap.get("uuid"));
                        item.setProperty_uuid(DBHelper.nullToEmpty(jobRelateduuidStr));
                        item.setAddressline1(addressLine1);
                        item.setAddressline2(DBHelper.nullToEmpty(addressLine2));
                        item.setDescription(DBHelper.nullToEmpty(descriptionText));
                        item.setCustomer_name(customerName);

                        resultList.add(item);
                        uuidList = new ArrayList<>();
                        relatedUUID = null;
                        descriptionText = null;
                        customerName = null;
                        addressLine1 = null;
                    }
                }
            }
        }catch(CouchbaseLiteException e){
            Log.e("SearchScreen", "Error running local search: " + e.getMessage(), e);
        }
        return  resultList;
    }

    /**
     * Estimate matches follow the job flow: the estimate view is queried with the
     * estimateSearchResults marker, only ESTIMATE documents are used, and each unique estimate is
     * joined to customer rows for its property_uuid.
     */
    public List<Object> getEstimateResults(){
        List<Object> resultList = new ArrayList<>();
        try{
            String jobViewName = JobViews.getEstimateViews();
            View dbView = App.getDatabase().getView(jobViewName);
            Query query = dbView.createQuery();
            List<Object> keys = new ArrayList<>();
            keys.add((searchTerm.toLowerCase()));
            query.setKeys(GeneralMethods.makeStringTripleKey(searchTerm.toLowerCase(), searchTerm.toLowerCase(), JobViews.estimateSearchResults));
            QueryEnumerator queryEnumerator = query.run();
            Set<String> repeatedUuidList = new HashSet<>();
            List<Object> uuidList = new ArrayList<>();
            String relatedUUID = "";
            String descriptionText = "";
            String addressLine2 = "";
            String customerName = "";
            String addressLine1 = "";
            while(queryEnumerator.hasNext()){
                QueryRow row = queryEnumerator.next();
                EstimateSearchItem item = new EstimateSearchItem("", "", "", "","","","","Estimates","");
                Document doc = row.getDocument();
                Map<String, Object> docMap = doc.getProperties();
                // Only estimate documents are considered; the uuid set stops one estimate from
                // being joined twice.
                if(docMap.get("type").equals(Types.ESTIMATE.toString())) {
                    if (!repeatedUuidList.contains((String)docMap.get("uuid"))) {
                        repeatedUuidList.add( (String)docMap.get("uuid"));
                        uuidList.add(docMap.get("uuid"));
                    } else {
                        continue;
                    }
                    String jobRelateduuidStr = (String)docMap.get("property_uuid");
                    String escontactsViewName = CombinedCustomerView.getCombinedCustomerViews();
                    Query esquery = App.getDatabase().getExistingView(escontactsViewName).createQuery();

                    esquery.setKeys(GeneralMethods.makeStringPairKey(jobRelateduuidStr, Types.CUSTOMERS.toString()));
                    QueryEnumerator contactEnumerator = esquery.run();
                    try {
                        descriptionText = (String) docMap.get("descriptionText");
                    }catch(Exception e){
                    }
                    while (contactEnumerator.hasNext()) {
                        QueryRow contactRow = contactEnumerator.next();
                        Document contactDoc = contactRow.getDocument();
                        Map<String, Object> contactMap = contactDoc.getProperties();
                        try {
                            addressLine1 = (String) contactMap.get("addressline1");
                            addressLine2 = DBHelper.nullToEmpty((String) contactMap.get("addressline2"));
                            customerName = DBHelper.nullToEmpty((String) contactMap.get("customer_name"));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // Each customer row fills the item created for this estimate with the
                        // job-style fields before it is added.
                        item.setUuid((String) docMap.get("uuid"));
                        item.setProperty_uuid(DBHelper.nullToEmpty(jobRelateduuidStr));
                        item.setAddressline1(addressLine1);
                        item.setAddressline2(DBHelper.nullToEmpty(addressLine2));
                        item.setDescription(DBHelper.nullToEmpty(descriptionText));
                        item.setCustomer_name(customerName);
                        resultList.add(item);

                        uuidList = new ArrayList<>();
                        relatedUUID = null;
                        descriptionText = null;
                        customerName = null;
                        addressLine1 = null;
                    }
                }
            }
        }catch(CouchbaseLiteException e){
            Log.e("SearchScreen", "Error running local search: " + e.getMessage(), e);
        }
        return  resultList;
    }

    /**
     * For invoice matches, the estimate view name is queried with the invoiceSearchResults marker.
     * Each unique CUSTOMERINVOICE document becomes one item built straight from its own fields,
     * with no second query, and loadInBackground files these under Addresses.
     */
    public List<Object> getInvoiceResults(){
        List<Object> resultList = new ArrayList<>();
        try{
            String jobViewName = JobViews.getEstimateViews();
            View dbView = App.getDatabase().getView(jobViewName);
            Query query = dbView.createQuery();
            List<Object> keys = new ArrayList<>();
            keys.add((searchTerm.toLowerCase()));
            query.setKeys(GeneralMethods.makeStringTripleKey(searchTerm.toLowerCase(), searchTerm.toLowerCase(), JobViews.invoiceSearchResults));
            QueryEnumerator queryEnumerator = query.run();
            Set<String> repeatedUuidList = new HashSet<>();
            int multiple_jobs_count = 0;
            List<Object> uuidList = new ArrayList<>();
            String relatedUUID = "";
            String addressLine1 = "";
            String descriptionText = "";
            while(queryEnumerator.hasNext()){
                QueryRow row = queryEnumerator.next();
                InvoiceSearchItem item = new InvoiceSearchItem("", "", "", "","","","","Addresses","",0);
                Document doc = row.getDocument();
                Map<String, Object> docMap = doc.getProperties();
                // Only customer invoice documents qualify, and each uuid is taken once through the
                // set check below.
                if(docMap.get("type").equals(Types.CUSTOMERINVOICE.toString())) {
                    if (!repeatedUuidList.contains((String)docMap.get("uuid"))) {
                        String invoiceNo = "";
                        try {
                            // The invoice number is normalised to text: null gives "", a String is
                            // kept, and an Integer such as 1042 gives "1042". Any other stored
                            // type leaves "".
                            Object ob = docMap.get("invoiceno");
                            if(ob == null){
                                invoiceNo = "";
                            }
                            else if(ob instanceof String){
                                invoiceNo = (String) ob;
                            }
                            else if(ob instanceof Integer){
                                invoiceNo = String.valueOf(ob);
                            }
                        }catch(Exception e){
                            Log.d("Localsearch", "error getting on invoice number values");
                        }
                        repeatedUuidList.add( (String)docMap.get("uuid"));
                        uuidList.add(docMap.get("uuid"));
                        String jobRelateduuidStr = (String)docMap.get("property_uuid");
                        // job_uuid is copied as stored and may be null.
                        String jobUuid = (String)docMap.get("job_uuid");
                        try {
                            descriptionText = (String) docMap.get("descriptionText");
                        }catch(Exception e){

                        }

                        item.setUuid((String) docMap.get("uuid"));
                        item.setProperty_uuid(DBHelper.nullToEmpty(jobRelateduuidStr));
                        item.setAddressline1(addressLine1);
                        item.setAddressline2(DBHelper.nullToEmpty(""));
                        item.setDescription(DBHelper.nullToEmpty(descriptionText));
                        item.setJob_uuid(jobUuid);
                        item.setInvoiceno(invoiceNo);

                        // Reset per invoice so the previous invoice's count cannot carry over. The
                        // count is the size of multiplejob_uuids when it is an ArrayList, so three
                        // uuids give 3. When the field is absent it stays 0, and a failed cast is
                        // swallowed, also leaving 0.
                        multiple_jobs_count = 0;
                        try {
                            if (docMap.get("multiplejob_uuids") != null)
                                multiple_jobs_count = ((ArrayList) docMap.get("multiplejob_uuids")).size();
                        }catch(Exception e){}
                        item.setMultiple_jobs_count(multiple_jobs_count);
                        resultList.add(item);
                        uuidList = new ArrayList<>();
                        relatedUUID = null;
                        addressLine1 = null;
                        descriptionText = null;
                    }
                }
            }
        }catch(CouchbaseLiteException e){
            // Only query failures reach this catch; the invoices already added are still returned.
            Log.e("SearchScreen", "Error running local search: " + e.getMessage(), e);
        }
        return resultList;
    }
}
