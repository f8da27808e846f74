/*
 * Runs a server-side search on a background thread, turns the JSON reply into grouped result items
 * and hands them to a fragment callback. doInBackground builds a GET URL from the stored token and
 * the query, reads the whole body as text and parses the five arrays of the "search" object into
 * customer or work-address, job, estimate, invoice and supplier items. Repeats are dropped by uuid
 * within each array, and each non-empty list goes into an insertion-ordered map under a category
 * key. The background step sets tokenMissing and connectionTimedOut, and onPostExecute reads them
 * on the main thread to post bus events or pass the map to the handler. As with any AsyncTask, an
 * instance can be executed only once.
 */
package com.alnodor.v4.Search.Model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ConnectionTimeout;
import com.alnodor.v4.OttoEvents.TokenError;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Interfaces.IAsyncResponse;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.GeneralMethods;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String arguments passed to execute are never read; the query comes from the constructor and
 * results arrive through responseHandler.
 */
public class SearchServer extends AsyncTask<String, Integer, Map<String, List<Object>>> {
    private Context context;
    private String tag;
    /**
     * Set in the background step only when no token preference exists; onPostExecute then posts a
     * TokenError and does not call the handler.
     */
    boolean tokenMissing=false;
    /**
     * Holds the fragment passed to the constructor; it receives the result map in onPostExecute on
     * the main thread.
     */
    public IAsyncResponse responseHandler= null;
    /**
     * Set on a socket timeout, or on any other request failure when no response came back or its
     * network response was not successful; onPostExecute then posts a ConnectionTimeout event.
     */
    boolean connectionTimedOut = false;
    private String query;
    /**
     * Stays null if a 404 ends the request early or the token is missing; otherwise it is replaced
     * by a fresh map, even when the request failed.
     */
    Map<String, List<Object>> searchResults;

    /**
     * The cast throws ClassCastException at construction unless the fragment implements
     * IAsyncResponse, so callers must pass a fragment that does.
     */
    public SearchServer(Context context, Fragment jsonHandler, String tag, String query) {
        this.context = context;
        this.tag = tag;
        this.query = query;
        responseHandler =  (IAsyncResponse) jsonHandler;
    }

    /**
     * Gets its result in four stages: request, read the body into one string, parse each JSON
     * array into item lists, then add the non-empty lists to the map. Failures in the later stages
     * are caught and logged, so the method returns an empty or partial map rather than throwing.
     */
    @Override
    protected Map<String, List<Object>> doInBackground(String... strings) {
        String serverOutput="";
        final int STATUS_OK = 200;
        List<Object> customerItems = new ArrayList<>();
        List<Object> supplierItems = new ArrayList<>();
        List<Object> estimateItems = new ArrayList<>();
        List<Object> jobItems = new ArrayList<>();
        List<Object> invoiceItems = new ArrayList<>();


        // The query parameters are added through the URL builder below, which percent-encodes
        // them, so query text with spaces or ampersands reaches the server as one value.
        String server = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/search?";

        // Without a token no request is made at all; the method skips to the else branch and
        // returns null.
        if (GeneralMethods.getPreferenceString(context, "token") != null) {
            OkHttpClient httpClient = OkHttpClientCertificate.getInstance().getHttpClient();

            // HttpUrl.parse returns null when the base is not a valid http or https URL, so
            // getServer must supply one for newBuilder to work.
            HttpUrl httpurl = HttpUrl.parse(server);

            HttpUrl.Builder urlBuilder = httpurl.newBuilder();

            //Parameter 1
            String parameterName = "token";
            String parameterValue = GeneralMethods.getPreferenceString(context, "token");
            urlBuilder.addQueryParameter(parameterName, parameterValue);
            parameterName = "q";
            parameterValue = this.query;
            urlBuilder.addQueryParameter(parameterName, parameterValue);

            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .build();

            Response response = null;

            //begin try to get data from server
            try {
                // execute blocks this background thread until the reply headers arrive or the
                // client's configured timeout throws SocketTimeoutException.
                response = httpClient.newCall(request).execute();

                // A 404 returns searchResults while it is still null, so onPostExecute passes null
                // to the handler; the finally block still closes the response.
                if (response.code() == 404) {
                    return searchResults;
                } else if (response.code() != STATUS_OK) {
                    Log.e("SearchScreen", "Error receiving search output for: " + query + ", Status: " + response.code());
                }

                InputStream serverInputStream = response.body().byteStream();

                //begin read server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(serverInputStream));
                // Lines are joined without separators, which JSON parsing does not need; an empty
                // body leaves serverOutput as "".
                String line = reader.readLine();

                while (line != null) {
                    serverOutput += line;
                    line = reader.readLine();
                }
            } catch (SocketTimeoutException e) {
                // Whatever was read before the timeout stays in serverOutput; parsing it below
                // usually fails and is caught, leaving all categories empty.
                connectionTimedOut=true;
            } catch (Exception e) {
                // Any other failure counts as a timeout unless a response came back and passes this check
                if (response == null || !response.networkResponse().isSuccessful()) {
                    connectionTimedOut=true;
                }
            } finally {
                if (response != null) {
                    // Closing in finally releases the connection on every path, including the
                    // early 404 return and both catch blocks.
                    response.close();
                }
            }

                // Created after the network step on every path that reaches it, so a failed read
                // still returns an empty map, not null. Example: a timeout sets
                // connectionTimedOut, all arrays stay null, and onPostExecute both posts the
                // timeout event and calls onResults with this empty map.
                searchResults = new LinkedHashMap<>();

                // One set of seen uuids per array, so the same uuid may appear once in each
                // category; addresses_distinct tracks invoice uuids.
                Set<String> properties_distinct = new HashSet<>();
                Set<String> jobs_distinct = new HashSet<>();
                Set<String> estimates_distinct = new HashSet<>();
                Set<String> suppliers_distinct = new HashSet<>();
                Set<String> addresses_distinct = new HashSet<>();

                // A null array means its category is skipped entirely and gets no key in the map.
                JSONArray properties = null;
                JSONArray jobs = null;
                JSONArray estimates = null;
                JSONArray suppliers = null;
                JSONArray addresses = null;

            try {
                // Empty or non-JSON output, or a reply without a "search" object, throws here; the
                // catch below leaves every array null.
                JSONObject root_search = new JSONObject(serverOutput.toString()).getJSONObject("search");
                // getString returns a value that is not a string as text, so both "0" and the
                // number 0 match the check below and no array is read.
                String total_results = root_search.getString("total_results");

                if (total_results.equals("0")) {
                     properties = null;
                     jobs = null;
                     estimates = null;
                     suppliers = null;
                     addresses = null;
                }else {
                    // Each array is read in its own try so that a missing key drops only that
                    // category and leaves the others in place.
                    try {
                        properties = root_search.getJSONArray("properties");
                    } catch (Exception e) {
                        Log.d("ServerSearch", e.getMessage());
                    }
                    try {
                        estimates = root_search.getJSONArray("estimates");
                    } catch (Exception e) {
                        Log.d("ServerSearch", e.getMessage());
                    }
                    try {
                        jobs = root_search.getJSONArray("jobs");
                    } catch (Exception e) {
                        Log.d("ServerSearch", e.getMessage());
                    }
                    try {
                        // The "invoices" array is stored in addresses and its items end up under
                        // the "Addresses" key.
                        addresses = root_search.getJSONArray("invoices");
                    } catch (Exception e) {
                        Log.d("ServerSearch", e.getMessage());
                    }
                    try {
                        suppliers = root_search.getJSONArray("suppliers");
                    } catch (Exception e) {
                        Log.d("ServerSearch", e.getMessage());
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }

            //PROPERTIES
            if (properties != null) { //If properties exist, start looping through them

                // This single try wraps the whole loop, so an exception not caught per field, such
                // as a missing uuid_s, stops the remaining properties while keeping the items
                // already added.
                try {
                CustomerSearchItem c;
                for (int i = 0; i < properties.length(); i++) {

                        // Built with empty strings and filled by setters below; fields whose keys
                        // are missing stay at "" from the locals.
                        c = new CustomerSearchItem("","","","","","","","","","","");

                    JSONObject customer = null;
                    String customer_uuid = "";
                    String customer_name = "";
                    String contact_name;
                    List<String> customers2 = new ArrayList<>();

                    //These are descriptions of customer information
                    String addressline1 = "";
                    String addressline2 = "";
                    String addressline3 = "";
                    String town = "";
                    String county = "";
                    String postcode = "";
                    String customertype_uuid="";

                    customer = properties.getJSONObject(i);

                    // uuid_s is required for a property; without it the exception leaves the loop
                    // through the outer catch.
                    customer_uuid = customer.getString("uuid_s");
                    customers2.add(customer_uuid);

                    try {
                        addressline1 = customer.getString("addressline1_s");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        addressline2 = customer.getString("addressline2_s");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        addressline3 = customer.getString("addressline3_s");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        town = customer.getString("town_s");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        county = customer.getString("county_s");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        postcode = customer.getString("postcode_s");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try{
                        customertype_uuid = customer.getString("customertype_uuid");
                    }catch(Exception e2){
                        e2.printStackTrace();
                    }

                    // Builds "name surname" from two keys. Example: name_s "Ann" with surname_s
                    // "Lee" gives "Ann Lee"; no name_s gives " Lee"; no surname_s gives "Ann" plus
                    // two spaces, because one space is appended before the first surname read
                    // fails and another in the catch.
                    contact_name="";
                    //Get contact name
                    try {

                        contact_name = customer.getString("name_s");
                        contact_name = contact_name+" ";
                        contact_name = contact_name+customer.getString("surname_s");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        contact_name = contact_name+" ";
                        try {
                            contact_name = contact_name+customer.getString("surname_s");
                        } catch (JSONException e2) {
                            // no surname: keep what was built so far
                        }
                    }


                    // Prefers customer_name and falls back to companyname_s; with neither key the
                    // name stays "".
                    customer_name="";
                    //Get customer name
                    try {

                        customer_name = customer.getString("customer_name");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        try {
                            customer_name = customer.getString("companyname_s");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }

                    // The duplicate check comes after all field reads, so the first property with
                    // a given uuid wins and later ones are skipped.
                    if (properties_distinct.contains(customer_uuid)) {
                        continue;
                    }
                    properties_distinct.add(customer_uuid);

                    JSONObject jwaddress = null;
                    try {
                        // A workAddressCustomer object marks the property as a work address of
                        // another customer.
                        jwaddress = customer.getJSONObject("workAddressCustomer");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String parent_uuid="";

                    // For work addresses the display name comes from the nested customer, and the
                    // contact is replaced by the property's own customer_name when present.
                    // Otherwise the contact is always set to the customer name, so the built name
                    // and surname text survives only for work addresses without customer_name.
                    if(jwaddress!=null){
                        try {
                            customer_name = jwaddress.getString("customer_name");
                        } catch (Exception e) {
                            // keep the name read from the property
                        }
                        try {
                            contact_name = customer.getString("customer_name");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            parent_uuid=jwaddress.getString("uuid");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                            c.setParent_uuid(parent_uuid);
                        // Items in both branches go under the "Properties" map key; only this
                        // category string tells work addresses from customers.
                        c.setSearch_category("workaddresses");
                    }else{
                        c.setSearch_category("customers");
                        contact_name = customer_name;
                    }
                    c.setCustomer_name(customer_name);
                    c.setContact_name(contact_name);
                    c.setUuid(customer_uuid);

                        c.setCustomertype_uuid(customertype_uuid);
                    c.setAddressline1(addressline1);
                    c.setAddressline2(addressline2);
                    c.setAddressline3(addressline3);

                    c.setCounty(county);
                    c.setPostcode(postcode);
                    c.setTown(town);

                    customerItems.add(c);

                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            if (jobs != null) {

                try {
                JobsearchItem ci;
                for (int i = 0; i < jobs.length(); i++) {

                    // Built with empty strings; setters below fill it even when some reads fail.
                    ci = new JobsearchItem("","","","","","","","","");

                    JSONObject job = null;
                    String invoice_uuid = "";

                    String customer_name = "";
                    String contact_name="";

                    String addressline1 = "";
                    String addressline2 = "";
                    String description="";
                    String property_uuid = "";

                    try {
                        job = jobs.getJSONObject(i);

                        // The four reads share one try, so the first missing key leaves it and
                        // every later key at "". Example: no addressline2_s also leaves
                        // description and property_uuid empty, even if they are present.
                        try {
                            addressline1 = job.getString("addressline1_s");
                            addressline2 = job.getString("addressline2_s");
                            description = job.getString("description_s");
                            property_uuid = job.getString("property_uuid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The contact for a job is taken from surname_s alone; a missing
                        // customer_name also skips that read.
                        try {
                            customer_name = job.getString("customer_name");
                            contact_name = job.getString("surname_s");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The continue skips a repeated uuid before jobs_distinct is updated. If
                        // uuid_s is missing, the catch below is reached instead, the duplicate
                        // check is skipped and the job is still added with an empty uuid.
                        invoice_uuid = job.getString("uuid_s");
                        if (jobs_distinct.contains(invoice_uuid)) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jobs_distinct.add(invoice_uuid);

                        String pacc_no="";
                        try {
                            // getString also returns a numeric id as text; a missing id leaves the
                            // account number as "".
                            pacc_no = job.getString("id");
                        } catch (Exception e) {
                            Log.d("ServerSearch",e.getMessage());
                        }
                        ci.setProperty_uuid(property_uuid);
                        ci.setAcc_no(pacc_no);
                        ci.setContact_name(contact_name);
                        ci.setCustomer_name(customer_name);
                        ci.setUuid(invoice_uuid);

                        ci.setAddressline1(addressline1);
                        ci.setAddressline2(DBHelper.nullToEmpty(addressline2));
                        ci.setDescription(description);
                        // The category string matches the "Jobs" map key used below.
                        ci.setSearch_category("Jobs");

                        jobItems.add(ci);

                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            //ESTIMATES
            if (estimates != null) {

                try {
                // The item local is named e, so every catch inside its scope must use another name
                // such as e1, e2 or se; reusing e would not compile.
                EstimateSearchItem e;
                for (int i = 0; i < estimates.length(); i++) {

                        e = new EstimateSearchItem("","","","","","","","","");

                    JSONObject estimate = null;
                    String estimate_uuid = "";
                    String property_uuid = "";
                    String customer_name = "";
                    String contact_name = "";

                    String addressline1 = "";
                    String addressline2 = "";
                    String description = "";

                    try {
                        estimate = estimates.getJSONObject(i);

                        // As with jobs, one try covers four reads, so a missing earlier key blanks
                        // the later ones.
                        try {
                            addressline1 = estimate.getString("addressline1_s");
                            addressline2 = estimate.getString("addressline2_s");
                            description = estimate.getString("description_s");
                            property_uuid = estimate.getString("property_uuid");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            customer_name = estimate.getString("customer_name");
                            contact_name = estimate.getString("surname_s");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // A repeated uuid is skipped here. A missing uuid_s falls to the catch
                        // below, and the estimate is still added with an empty uuid.
                        estimate_uuid = estimate.getString("uuid_s");
                        if (estimates_distinct.contains(estimate_uuid)) {
                            continue;
                        }
                    } catch (Exception se) {
                        se.printStackTrace();
                    }
                    estimates_distinct.add(estimate_uuid);
                    String pacc_no="";
                    try {
                        pacc_no = estimate.getString("id");
                    } catch (Exception e2) {
                        Log.d("ServerSearch",e2.getMessage());
                    }

                    e.setProperty_uuid(property_uuid);
                    e.setAcc_no(pacc_no);
                    e.setContact_name(contact_name);
                    e.setCustomer_name(customer_name);
                    e.setUuid(estimate_uuid);
                    e.setAddressline1(addressline1);
                    e.setAddressline2(DBHelper.nullToEmpty(addressline2));
                    e.setDescription(description);
                    e.setSearch_category("Estimates");

                    estimateItems.add(e);

                }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            //INVOICES
            if (addresses != null) {

                try {
                // The item local takes the name i, so this loop counts with j.
                InvoiceSearchItem i;

                for (int j = 0; j < addresses.length(); j++) {
                    i = new InvoiceSearchItem("","","","","","","","","",0);
                    JSONObject invoice = null;
                    String invoice_uuid = "";
                    String job_uuid="";
                    int multiple_jobs_count=0;
                    String property_uuid = "";

                    String invoiceno_s = "";

                    String addressline1 = "";
                    String addressline2="";
                    String description="";

                    try {
                        invoice = addresses.getJSONObject(j);

                        try {
                            // Invoices use the invoice address keys, not the property address keys
                            // read by the other categories.
                            addressline1 = invoice.getString("invoiceaddressline1_s");
                            addressline2 = invoice.getString("invoiceaddressline2_s");
                            description = invoice.getString("description_s");
                            property_uuid = invoice.getString("property_uuid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // invoiceno_s and job_uuid share a try, so a missing invoice number also
                        // leaves job_uuid as "".
                        try {
                            invoiceno_s = invoice.getString("invoiceno_s");
                            job_uuid = invoice.getString("job_uuid");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try{
                            multiple_jobs_count=GeneralMethods.toInt(invoice.get("multiple_jobs_count"));

                        }catch(Exception e2){
                            // the count stays 0 when missing
                        }
                        // Repeated invoice uuids are skipped by the continue before they reach
                        // addresses_distinct.
                        invoice_uuid = invoice.getString("uuid_s");
                        if (addresses_distinct.contains(invoice_uuid)) {
                            continue;
                        }
                    } catch (Exception se) {
                        se.printStackTrace();
                    }
                    addresses_distinct.add(invoice_uuid);
                        String id = "";
                        try {
                            id = invoice.getString("id");
                        } catch (Exception e2) {
                            Log.d("ServerSearch",e2.getMessage());
                        }

                        i.setProperty_uuid(property_uuid);
                        i.setAcc_no(id);

                        i.setInvoiceno(invoiceno_s);
                        i.setJob_uuid(job_uuid);
                        i.setUuid(invoice_uuid);

                        i.setAddressline1(addressline1);
                        i.setAddressline2(DBHelper.nullToEmpty(addressline2));
                        i.setDescription(description);
                        // The category string matches the "Addresses" key under which these items
                        // are stored.
                        i.setSearch_category("Addresses");
                        i.setMultiple_jobs_count(multiple_jobs_count);
                        invoiceItems.add(i);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // SUPPLIERS
            if (suppliers != null) {

                try {
                SupplierSearchItem s;
                for (int i = 0; i < suppliers.length(); i++) {
                    // Built with 0 and empty strings and filled by the setters below.
                    s = new SupplierSearchItem(0,"","","","","","","","","");

                    JSONObject supplier = null;
                    String supplier_uuid = "";

                    String addressline1 = "";
                    String addressline2 = "";
                    String addressline3 = "";
                    String town = "";
                    String county = "";

                    String postcode = "";

                    String supplier_name = "";

                    try {
                        supplier = suppliers.getJSONObject(i);

                        // The five address reads share one try, while the company name and
                        // postcode have their own, so a missing address key does not blank the
                        // name or postcode.
                        try {
                            addressline1 = supplier.getString("addressline1_s");
                            addressline2 = supplier.getString("addressline2_s");
                            addressline3 = supplier.getString("addressline3_s");
                            town = supplier.getString("town_s");
                            county = supplier.getString("county_s");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            supplier_name = supplier.getString("companyname_s");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postcode = supplier.getString("postcode_s");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Missing uuid_s is caught below, and the supplier is still added with an
                        // empty uuid.
                        supplier_uuid = supplier.getString("uuid_s");
                        if (suppliers_distinct.contains(supplier_uuid)) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    suppliers_distinct.add(supplier_uuid);

                    s.setName(supplier_name);
                    s.setUuid(supplier_uuid);
                    s.setAddressline1(addressline1);
                    s.setAddressline2(addressline2);
                    s.setAddressline3(addressline3);
                    s.setCounty(county);
                    s.setTown(town);
                    s.setPostcode(postcode);
                    s.setSearch_category("Suppliers");

                    supplierItems.add(s);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            //Items returned should only be added if they exist in the data source

                if (properties !=null) {
                    // Keys are added in the fixed order Properties, Suppliers, Jobs, Estimates,
                    // Addresses, which the LinkedHashMap keeps for iteration. A category whose
                    // array held only skipped or failed items gets no key.
                    if (customerItems.size() > 0) {
                        searchResults.put("Properties", customerItems);
                    }
                }

                if (suppliers !=null) {
                    if (supplierItems.size() > 0) {
                        searchResults.put("Suppliers", supplierItems);
                    }
                }
                if (jobs !=null) {
                    if (jobItems.size() > 0) {
                        searchResults.put("Jobs", jobItems);
                    }
                }

                if (estimates !=null) {
                    if (estimateItems.size() > 0) {
                        searchResults.put("Estimates", estimateItems);
                    }
                }

                if (addresses !=null) {
                    if (invoiceItems.size() > 0) {
                        searchResults.put("Addresses", invoiceItems);
                    }
                }

        }else {
            // searchResults is still null here, and onPostExecute reports the token error instead
            // of calling the handler.
            tokenMissing = true;
        }

        return searchResults;
    }

    /**
     * Runs on the main thread after doInBackground and reads the flags it set.
     */
    @Override
    public void onPostExecute(Map<String, List<Object>> snewsresponse) {
        // The timeout event is posted independently of the branches below, so the handler may
        // still receive a map after a timeout.
        if(connectionTimedOut) {
            try {
                // Any exception from the resource lookup or the bus post is caught and printed so
                // the result branches below still run.
                BusProvider.getInstance().post(new ConnectionTimeout(context.getString(R.string.error_internet_timeout)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        // The handler is called in every case except a missing token, with null after a 404 and
        // with a map, possibly empty, otherwise.
        if(snewsresponse==null&&!tokenMissing) {
            responseHandler.onResults(snewsresponse);
        }else if(tokenMissing) {
            TokenError error = new TokenError("Error in token. Please uninstall and reinstall applicationX");
            BusProvider.getInstance().post(error);
        } else {
            responseHandler.onResults(snewsresponse);
        }
    }



    /**
     * Only delegates to the base class; publishProgress is never called in this class, so no
     * progress values arrive.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }
}
