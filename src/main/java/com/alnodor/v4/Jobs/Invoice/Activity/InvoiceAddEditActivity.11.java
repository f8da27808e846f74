package com.alnodor.v4.Jobs.Invoice.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.UnresolvedAddressException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import l.h0;
import l.i0;
import l.j0;
import l.s;

import o.a.a.a.d_2;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements
        d.m.a.a.a_2<Query> {
    String propertyUuid;
    String estimateUuid2;
    private Document invoiceDocument2;

    String invoiceStatus;

    //Userspinner
    @InjectView(R.id.spinnerusergroupValue)
    Spinner userGroupSpinner;

    ArrayAdapter<String> invoiceTypeAdapter;
    @InjectView(2131298719)
    LinearLayout progressLayout;
    String customerName;
    Boolean isOnline;
    ArrayList<String> addressLabels;
    ArrayList<String> addressLabels2;
    ArrayList<String> loadedAddressIds;
    Animation fadeOutAnimation;

    boolean cisEnabled;
    String customerId;
    String customerUuid;
    ArrayList<String> cisNames;
    ArrayList<String> cisList;
    d_2 dialog;
    String clientId;
    double condensateDefect;
    double percentageCo2;
    Boolean sealsValue;
    boolean stabilityValue;

    String currency;
    boolean emailEnabled;
    InputStream pdfInputStream;
    ArrayList<String> rowList;
    String descriptionText;
    String town;
    String addressLine2;

    @InjectView(R.id.taxprovinceView)
    TextView taxProvinceView;
    @InjectView(R.id.nominalcodeView)
    TextView nominalCodeView;

    @InjectView(R.id.vatrateLayout)
    LinearLayout vatRateLayout;
    @InjectView(R.id.cisLayout)
    LinearLayout cisLayout;
    @InjectView(R.id.scrollview)
    ScrollView scrollView;

    @InjectView(R.id.invoiceaddressLayout)
    LinearLayout invoiceAddressLayout;

    @InjectView(R.id.jobquotedamountView)
    TextView jobQuotedAmountView;
    @InjectView(R.id.totalcisView)
    TextView totalCisView;

    @InjectView(R.id.totalcisLayout)
    RelativeLayout totalCisLayout;

    @InjectView(R.id.progress)
    ProgressWheel progressWheel;

    @InjectView(R.id.invoicenohint)
    TextView invoiceNoHint;

    boolean addressLoadFailed;

    Map<String, Object> addressUuidToText;
    HashMap<String, String> addressJobUuids;

    AdapterView.OnItemSelectedListener addressSelectedListener;
    AdapterView.OnItemSelectedListener itemSelectedListener;

    @InjectView(R.id.amount)
    EditText amountEdit;
    /**
     * Posts the property uuid as a key to the invoice address view and builds addressUuidToText
     * (invoice address uuid to display label). Results go into the activity's fields as well as
     * the returned list.
     */
    private class LoadAddressesTask extends AsyncTask<Void, Void, ArrayList<String>> {

        private Context context;

        public LoadAddressesTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {
            try {


            // Reset before the request so every early return hands back an empty list and map, not
            // entries from an earlier run.
            loadedAddressIds = new ArrayList<>();
            addressUuidToText = new HashMap<>();
            String restUrl;
            String userIdentifier;
            // keys for the invoice addresses view
            SortedSet<String> ids = new TreeSet<String>();


            ids.add(propertyUuid);
            userIdentifier = GeneralMethods.getPreferenceString(InvoiceAddEditActivity.this, "userIdentifier");
            clientId = GeneralMethods.getPreferenceString(InvoiceAddEditActivity.this, "clientId");

            restUrl = GeneralMethods.buildSyncUrl(InvoiceAddEditActivity.this).toString() + "/_design/test1/_view/invoiceaddressproperties";
            // send request to the invoice addresses view on couchdb
            l.e0 client = new l.e0();
            l.c0 mediaType = l.c0.d("application/json; charset=utf-8");
            JSONObject keys = new JSONObject();
            try {
                keys.put("keys", new JSONArray(ids));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            i0 body = i0.create(mediaType, keys.toString());


            h0 request = new h0.a().k(restUrl).g(body).a("Authorization", s.a(userIdentifier, userIdentifier)).b();

            // and execute the request synchronously
            j0 response = null;
            try {
                response = client.newCall(request).execute();
                // When e0() is false, a 200 returns the still-empty list and any other code
                // returns null. Only a 500 sets addressLoadFailed.
                if(!response.e0()){

                    if(response.G() == 200){
                        return loadedAddressIds;
                    }
                    else if(response.G() == 500){
                        addressLoadFailed = true;
                    }
                    return null;

                }else {

                    //response is successful
                    if (response.G() == 200) {

                    } else if (response.G() == 500) {
                        addressLoadFailed = true;
                    }
                }
            }
            catch (UnresolvedAddressException e) {
                //couldn't resolve address so no internet
                addressLoadFailed = false;
                // Network errors clear the flag and return the empty list, so onPostExecute still
                // takes the label-building path, with no addresses.
                return loadedAddressIds;

            }
            catch(IOException e){
                //internet time outs
                addressLoadFailed = false;
                return loadedAddressIds;

            }
            catch(Exception e){
                // Here addressLoadFailed is set only when there is no response or r0().e0() is
                // false. Either way the empty list is returned.
                if(response == null || !response.r0().e0()){

                    //means there is no internet
                    addressLoadFailed = true;

                }
                return loadedAddressIds;
            }


            try {
                pdfInputStream = response.c().byteStream();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                String jsonData = null;
                // The first line is read on its own and later lines are appended without
                // separators. JSON parsing does not depend on line breaks.
                BufferedReader rd = new BufferedReader(new InputStreamReader(pdfInputStream));

                try {
                    jsonData = rd.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    String line;
                    while ((line = rd.readLine()) != null) {
                        jsonData += line;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                JSONObject jobsjsonObj = new JSONObject(jsonData);
                JSONArray rows = jobsjsonObj.getJSONArray("rows");
                // Cleared again so only the parsed rows end up in the list and map.
                loadedAddressIds = new ArrayList<>();
                addressUuidToText = new HashMap<>();

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject addressObj = (JSONObject) rows.getJSONObject(i).get("value");

                    // Rows are de-duplicated by invoiceaddress_uuid, and the first row for each
                    // uuid wins.
                    if(!loadedAddressIds.contains((String) addressObj.get("invoiceaddress_uuid"))){
                        loadedAddressIds.add((String) addressObj.get("invoiceaddress_uuid"));
                    }
                    else{
                        continue;
                    }

                    String name = "";
                    String companyName = "";

                    try {
                        companyName = (String) addressObj.get("companyname");
                    }catch(Exception e){
                        Log.d("InvoiceAddEditActivity", e.getMessage());
                    }
                    // A company name replaces the personal name. Otherwise the label is built as
                    // [title description] [name] surname, e.g. title "Mrs", name "Jo", surname
                    // "Smith" gives "Mrs Jo Smith". With addressline1 "1 High St" it becomes "Mrs
                    // Jo Smith, 1 High St".
                    if(!DBHelper.nullToEmpty(companyName).equals("")){
                        customerName = companyName;
                    }

                    else{


                        //see if the property has a title
                        //if it has, get the descriptionText
                        try{
                            String titleUuid = (String) addressObj.get("title_uuid");
                            if(!DBHelper.nullToEmpty(titleUuid).equals("")){
                                Document document = App.getDatabase().getExistingDocument(titleUuid);
                                if(document != null){
                                    Map<String,Object> propertiesMap = document.getProperties();
                                    descriptionText = (String) propertiesMap.get("descriptionText");
                                }

                            }
                        }catch(Exception ex){

                        }

                        try{
                            name = (String) addressObj.get("name");
                        }
                        catch(Exception e){

                        }
                        try{
                            // If the row has no surname, get() throws and the label starts empty,
                            // so only the name and title remain.
                            customerName = (String) addressObj.get("surname");
                        }catch(Exception e){
                            customerName = "";
                        }
                        if(!DBHelper.nullToEmpty(name).equals("") && DBHelper.nullToEmpty(customerName).equals("")){

                            customerName = name;

                        }

                        else if(!DBHelper.nullToEmpty(name).equals("") && !DBHelper.nullToEmpty(customerName).equals("")){

                            customerName = name + " " + customerName;
                        }

                        if(!DBHelper.nullToEmpty(descriptionText).equals("")){
                            customerName = descriptionText + " " + customerName;
                        }

                    }

                    String address = (String) addressObj.get("addressline1");
                    String addressUuid = (String) addressObj.get("invoiceaddress_uuid");


                    if(!DBHelper.nullToEmpty(address).equals("")){
                        customerName = customerName + ", " + address;
                    }

                    addressUuidToText.put(addressUuid,customerName);

                }

            }

            catch(JSONException ex){
                ex.printStackTrace();
            }

            catch(Exception ex){
                // Any other parse failure keeps the rows added so far and clears the flag.
                addressLoadFailed = false;
            }



            } catch (Exception e) {
        }

    // The outer catch swallows every exception, so the caller always receives loadedAddressIds as
    // it stands.
    return loadedAddressIds;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            if(context == null){
                return;
            }


            // When emailEnabled is set, the timeout toast is shown and the method returns before
            // the progress views are hidden.
            if(emailEnabled) {
                try {
                    //let user know to connect to the internet
                    Toast.makeText(InvoiceAddEditActivity.this, context.getString(R.string.error_internet_timeout), Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Both early returns skip the code at the end, so the progress views stay visible.
            if(!isOnline){
                //let user know to connect to the internet
                Toast.makeText(InvoiceAddEditActivity.this, context.getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
            else if(addressLoadFailed){
                return;
            }
            else {
                try {
                    addressLabels = new ArrayList<String>();
                    addressLabels2 = new ArrayList<>();

                    // The placeholder goes first, so addressLabels2 is always one longer than
                    // addressLabels: entry i of addressLabels2 belongs to uuid i-1 of
                    // addressLabels.
                    addressLabels2.add(getString(R.string.selectTitle));

                    Iterator it = addressUuidToText.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        if (!addressLabels.contains(key)) {
                            // customerUuid ends up as the last key iterated, and HashMap iteration
                            // order is not defined.
                            customerUuid = key;

                            addressLabels2.add(addressUuidToText.get(key).toString());

                            addressLabels.add(key);
                        }
                    }

                    // addressLabels and addressLabels2 must be filled before this call.
                    getInvoiceAddressView();

                    // Without CIS, the address picker is shown only when there are at least two
                    // addresses. With CIS, it is always shown.
                    if(!cisEnabled) {
                        if (addressLabels.size() > 1) {
                            invoiceAddressLayout.setVisibility(View.VISIBLE);
                        } else {
                            invoiceAddressLayout.setVisibility(View.GONE);
                        }
                    }
                    else{
                        invoiceAddressLayout.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                }
            }

            // Reached only from the label-building branch, even if that branch threw.
            progressLayout.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Turns the picked date into dateMillis and the text shown in spinnerDateText.
     */
    private class DatePickedListener implements DatePickerDialog.OnDateSetListener {

        View anchorView;

        public DatePickedListener(View v){
            this.anchorView = v;
        }

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

            // The picker's month is zero-based, hence the +1, so month 0 is written as 1. Single
            // digits are not padded, which the parse below accepts.
            String dateStr = (year) + "-" + (month + 1) + "-" + (day);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {

                Date startDate = sdf.parse(dateStr);

                // Midnight of the picked day in the device's time zone, since SimpleDateFormat
                // parses in the default zone.
                dateMillis = startDate.getTime();

                DateTime dt = new DateTime(dateMillis);

                // Weekday, two-digit day, short month name and year. A parse failure leaves the
                // previous value and text unchanged.
                dateText2 = dt.toString("EEE dd MMM yyyy");

                spinnerDateText.setText(dateText2);

            } catch (Exception ex) {

            }

        }


    }

}
