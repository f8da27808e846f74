/*
 * Shows one job invoice read-only: the billing address, number, date, category, user group, the
 * breakdown lines and the subtotal, cis, tax and grand totals, plus an edit icon that opens
 * InvoiceAddEditActivity. onViewCreated sets up the tax and cis rows from settings and starts
 * loader 12. The loader's background work reads the job, the earlier payment amounts and interim
 * totals, then starts a live query on the invoice record and runs the breakdown query. Both
 * readers write into the shared fields below and post every view change through runOnUiThread.
 * onLoadFinished swaps the progress wheel for the content and destroys the loader, so onResume or
 * a matching bus event can run it again.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceAddEditActivity;
import com.alnodor.v4.Jobs.Invoice.Adapters.InvoiceBreakdownListAdapter;
import com.alnodor.v4.Jobs.Invoice.Adapters.InvoiceTaxrateAdapter;
import com.alnodor.v4.Jobs.Invoice.Model.DynamicTotaltaxDetails;
import com.alnodor.v4.Jobs.Invoice.Model.InvoiceBreakdownDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the LoaderCallbacks for loader id 12. Its Query result is not used when the load
 * finishes; the loader only moves the document reads off the main thread.
 */
public class JobInvoiceDetailsViewFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Host activity kept by onAttach(Context). Background code uses it to post UI work with
     * runOnUiThread.
     */
    private FragmentActivity fragmentActivity;

    /**
     * Filled by applyInvoiceProperties from the invoice document and its address document, or by
     * the live query listener from the job's property. The listener joins the name and address
     * parts into fullAddress.
     */
    String titleDescription, firstName, customerName, companyName, addressLine1, addressLine2,
            addressLine3, town, county, postcode, fullAddress, jobUuid, invoiceUuid, invoiceNumber,
            invoiceDate, description, moreDetails, categoryUuid, categoryName, propertyUuid,
            invoiceType, invoiceAddressUuid, invoiceAddressPropertyUuid, initialInvoiceUuid;

    /**
     * initialInvoiceUuid and retentionInvoiceUuid come from the fragment arguments. userGroupName
     * is looked up from userGroupUuid and shown only when it is not empty.
     */
    String retentionInvoiceUuid, userGroupUuid, userGroupName;
    /**
     * breakdownTypeValue selects the layout in loadBreakdown: 1 is a single priced line, and 2, 3
     * and 4 are itemised lists. draftFlagValue is 1 for a draft and 0 otherwise. estimateId stays
     * 0 unless the job document holds an int "estimateid".
     */
    int breakdownTypeValue = 1, estimateId = 0, draftFlagValue = 0;

    /**
     * interimAmount comes from getInterimAndVatTotals, and retentionAmount and retentionVatAmount
     * come from loadPaymentAmounts. The totals block subtracts all of them from the invoice totals
     * when any amount is non-zero.
     */
    double unitPriceTotal=0, interimAmount=0, retentionAmount=0, retentionVatAmount;
    String vatType = "", nominalCodeName;
    /**
     * includesVat is set by the listener when vatType is "inc_vat". The edit click refuses to open
     * the editor while it is true.
     */
    boolean includesVat = false, hasPayments = false;
    Map<String, Object> currentProperties;
    /**
     * Running totals that loadBreakdown resets to zero on every run, then adds to row by row,
     * rounds and displays.
     */
    double subtotal = 0, vatTotal = 0, cisTotal = 0, initialVatAmount;
    String currencySymbol, taxLabel = "", breakdownUuid, draftStatus, taxItemUuid;
    /**
     * hasVatTotal and dynamicTaxEnabled are set only in onViewCreated, and only when the invoice
     * has tax items. hasVatTotal keeps the total-price row visible when there is no cis.
     * cisEnabled is true when a cis percentage is configured.
     */
    Boolean invoiced = false, hasVatTotal = false, cisEnabled = false, firstRowRecorded = false,
            dynamicTaxEnabled = false;
    /**
     * sourceType is the document's "type". A value of "error" puts the error text in place of the
     * invoice number, and the editor then needs add rather than update permission.
     */
    String errorMessage, sourceType;
    /**
     * firstVatRate holds the tax rate of the first breakdown row in each loadBreakdown run.
     * interimVatTotal is the "totalvat" figure subtracted from the tax total on final invoices.
     */
    double firstVatRate = 0, initialPayment = 0, interimVatTotal = 0;
    /**
     * Read from the TAXBREAKDOWN setting. A value of 2 shows the per-rate tax list.
     */
    int taxBreakdownType = 1;


    /**
     * Only one live query is kept. startDataQueries and onDestroy remove its listener and stop it
     * before it is replaced or dropped.
     */
    LiveQuery liveQuery;
    LiveQuery.ChangeListener liveQueryListener = new LiveQuery.ChangeListener() {
        // Runs whenever the invoice record query yields results. It first loads every field with
        // applyInvoiceProperties on the delivering thread, then formats and shows them on the main
        // thread.
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                QueryEnumerator result = event.getRows();
                // With no indexed rows yet, for example just after the document was written
                // locally, it falls back to reading the invoice document directly by its uuid.
                if (result.getCount() == 0) {
                    Map<String, Object> stringObjectMap = GeneralMethods.getDocumentUserProperties(invoiceUuid);
                    applyInvoiceProperties(stringObjectMap);
                } else {
                    // Every returned row is applied in turn, so when several rows match, the last
                    // one's values win.
                    while (result.hasNext()) {
                        QueryRow row = result.next();
                        Document document = row.getDocument();
                        applyInvoiceProperties(document.getProperties());
                    }
                }

                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Without an invoice address, the billing address comes from the job's
                            // property. If that property names a parent property, the parent's
                            // document replaces it, as long as that document exists.
                            if (DBHelper.nullToEmpty(invoiceAddressUuid).equalsIgnoreCase("")) {
                                Map<String, Object> stringObjectMap = GeneralMethods.getDocumentUserProperties(propertyUuid);
                                if (stringObjectMap != null) {
                                    String parentproperty_uuid = (String) stringObjectMap.get("parentproperty_uuid");
                                    if (!DBHelper.nullToEmpty(parentproperty_uuid).equals("")) {
                                        Map<String, Object> parentProperties = GeneralMethods.getDocumentUserProperties(parentproperty_uuid);
                                        if (parentProperties != null) {
                                            stringObjectMap = parentProperties;
                                        }
                                    }
                                    customerName = (String) stringObjectMap.get("customer_name");
                                    addressLine1 = (String) stringObjectMap.get("addressline1");
                                    addressLine2 = (String) stringObjectMap.get("addressline2");
                                    addressLine3 = (String) stringObjectMap.get("addressline3");
                                    town = (String) stringObjectMap.get("town");
                                    county = (String) stringObjectMap.get("county");
                                    postcode = (String) stringObjectMap.get("postcode");
                                }
                            }

                            // A company name alone heads the address. Otherwise the name is built
                            // from first name and surname, and a title goes in front. For example,
                            // title "Dr", first name "Ann" and surname "Lee" give "Dr Ann Lee".
                            if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                fullAddress = companyName;
                            } else {
                                if ((!DBHelper.nullToEmpty(firstName).equals("")) && DBHelper.nullToEmpty(customerName).equals("")) {
                                    fullAddress = firstName;
                                } else if (!DBHelper.nullToEmpty(firstName).equals("") && !DBHelper.nullToEmpty(customerName).equals("")) {
                                    fullAddress = firstName + " " + customerName;
                                } else {
                                    fullAddress = customerName;
                                }

                                if (!DBHelper.nullToEmpty(titleDescription).equals("")) {
                                    fullAddress = titleDescription + " " + fullAddress;
                                }
                            }

                            // Each non-empty address part goes on its own line, so blank parts
                            // leave no empty lines.
                            if (!DBHelper.nullToEmpty(addressLine1).equals(""))
                                fullAddress += "\n" + addressLine1;
                            if (!DBHelper.nullToEmpty(addressLine2).equals(""))
                                fullAddress += "\n" + addressLine2;
                            if (!DBHelper.nullToEmpty(addressLine3).equals(""))
                                fullAddress += "\n" + addressLine3;
                            if (!DBHelper.nullToEmpty(town).equals(""))
                                fullAddress += "\n" + town;
                            if (!DBHelper.nullToEmpty(county).equals(""))
                                fullAddress += "\n" + county;
                            if (!DBHelper.nullToEmpty(postcode).equals(""))
                                fullAddress += "\n" + postcode;

                            invoicecategoryValue.setText(categoryName);
                            address1View.setText(fullAddress);
                            descriptionView.setText(description);
                            if (!DBHelper.nullToEmpty(moreDetails).equals(""))
                                moredetailsValue.setText(moreDetails);
                            if (!DBHelper.nullToEmpty(userGroupName).equals("")) {
                                usergroupView.setText(userGroupName);
                                usergroupLayout.setVisibility(View.VISIBLE);
                            } else
                                usergroupLayout.setVisibility(View.GONE);

                            // A real number shows only for non-drafts. Drafts show a validation
                            // message. A non-draft without a number, such as one not yet numbered
                            // by the server, shows the offline warning.
                            if (!DBHelper.nullToEmpty(invoiceNumber).equals("") && draftFlagValue == 0) {
                                invoicenumberValue.setText(invoiceNumber);
                            } else if (draftFlagValue == 1) {
                                invoicenumberValue.setText(getString(R.string.invoiceno_validation));
                            } else {
                                invoicenumberValue.setText(getString(R.string.offline_invoiceno_warning));
                            }
                            invoicedateView.setText(invoiceDate);

                            // Shown only for invoices raised from an estimate that carry initial
                            // or retention amounts. A type of "Final" reads as "final" in the
                            // sentence.
                            if ((initialPayment != 0 || retentionAmount != 0) && estimateId != 0) {
                                fromestimatejobView.setText("This invoice is a " + invoiceType.toLowerCase() + " payment invoice for estimate no. " + estimateId);
                                fromestimatejobView.setVisibility(View.VISIBLE);
                            }
                            // A draft whose document has id 0 and no true "shouldProcess" is
                            // marked "Not saved" in red; other drafts get the plain draft label.
                            if (draftFlagValue == 1) {
                                if (DBHelper.nullToEmpty(draftStatus).equals("Not saved")) {
                                    draftinvoiceView.setText(fragmentActivity.getString(R.string.unsaved_invoice));
                                    draftinvoiceView.setTextColor(getResources().getColor(R.color.red_error));
                                } else {
                                    draftinvoiceView.setText(getString(R.string.draft_invoice));
                                }
                                draftinvoiceView.setVisibility(View.VISIBLE);
                            }

                            // Sets includesVat for the edit check. loadBreakdown tests vatType
                            // itself, so the totals do not depend on the order in which this runs.
                            if (vatType.equalsIgnoreCase("inc_vat")) {
                                includesVat = true;
                                // isAdded guards the view access when the fragment has already
                                // been detached by the time the post runs.
                                if (isAdded()) inc_invoice_error_txtview.setVisibility(View.VISIBLE);
                            } else {
                                includesVat = false;
                                if (isAdded()) inc_invoice_error_txtview.setVisibility(View.GONE);
                            }

                        } catch (Exception e1) {
                            Log.d("JobInvoiceDetails", "Error getting on setfield values");
                        }
                    }
                });

            } catch (Exception e) {
                Log.d("JobInvoiceDetails", "Error getting on invoice details list");
            }
        }
    };

    ArrayList<InvoiceBreakdownDetails> breakdownList;
    InvoiceBreakdownDetails currentBreakdown;
    InvoiceBreakdownListAdapter breakdownAdapter;

    ArrayList<DynamicTotaltaxDetails> taxDetailsList; // list to store taxdetails
    HashMap<Double, DynamicTotaltaxDetails> taxDetailsByRate; // hashmap to store calculation against every tax rate
    InvoiceTaxrateAdapter taxrateAdapter;


    @BindView(R.id.initialretentionLayout) LinearLayout initialretentionLayout;
    @BindView(R.id.breakdowntypeView) TextView breakdowntypeView;
    @BindView(R.id.invoiceeditIcon) IconTextView invoiceeditIconView;
    @BindView(R.id.inc_invoice_error_txtview) TextView inc_invoice_error_txtview;
    @BindView(R.id.invoicecategoryValue) TextView invoicecategoryValue;
    @BindView(R.id.invoicenumberValue) TextView invoicenumberValue;
    @BindView(R.id.descriptionView) TextView descriptionView;
    @BindView(R.id.moredetailsValue) TextView moredetailsValue;
    @BindView(R.id.invoicedateView) TextView invoicedateView;
    @BindView(R.id.address1View) TextView address1View;
    @BindView(R.id.nominalcodeValue) TextView nominalcodeValue;
    @BindView(R.id.nobreakdownRippleView) LinearLayout nobreakdownRippleView;
    @BindView(R.id.invoicecategoryLayout) LinearLayout invoicecategoryLayout;
    @BindView(R.id.ciscalculationLayout) LinearLayout ciscalculationLayout;
    @BindView(R.id.subtotalpriceView) TextView subtotalpriceView;
    @BindView(R.id.usergroupLayout) LinearLayout usergroupLayout;
    @BindView(R.id.usergroupView) TextView usergroupView;
    @BindView(R.id.subtotalValue) TextView subtotalValue;
    @BindView(R.id.totalpricetextView) TextView totalpricetextView;
    @BindView(R.id.totalpriceView) TextView totalpriceView;
    @BindView(R.id.totalcisView) TextView totalcisView;
    @BindView(R.id.totalvatView) TextView totalvatView;
    @BindView(R.id.totalcisLayout) RelativeLayout totalcisLayout;
    @BindView(R.id.totalpriceLayout) RelativeLayout totalpriceLayout;
    @BindView(R.id.vatrateLayout) RelativeLayout vatrateLayout;
    @BindView(R.id.vattextView) TextView vattextView;
    @BindView(R.id.grandtotalView) TextView grandtotalView;
    @BindView(R.id.initialretentionpriceView) TextView initialretentionpriceView;
    @BindView(R.id.initialTextview) TextView initialTextview;
    @BindView(R.id.fromestimatejobView) TextView fromestimatejobView;
    @BindView(R.id.draftinvoiceView) TextView draftinvoiceView;
    @BindView(R.id.progress_wheel) ProgressWheel progress_wheel;
    @BindView(R.id.progress_linear) LinearLayout progress_linear;
    @BindView(R.id.breakdownListview) ListView breakdownListview;
    @BindView(R.id.dynamicTotalVatListview) RecyclerView dynamictotalVatListview;
    @BindView(R.id.scrollView) ScrollView scrollView;

    public JobInvoiceDetailsViewFragment() {
    }

    /**
     * Only for final invoices from an estimate. It reads the stored original amount and tax of the
     * initial and retention invoices into initialPayment, initialVatAmount, retentionAmount and
     * retentionVatAmount. Runs inside the loader before the breakdown totals are worked out.
     */
    private void loadPaymentAmounts() {
        if (estimateId != 0 && (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final"))) {
            try {
                if (!DBHelper.nullToEmpty(initialInvoiceUuid).equals("")) {
                    Map<String, Object> invoiceMap = GeneralMethods.getDocumentUserProperties(initialInvoiceUuid);
                    Object o = invoiceMap.get("originalinvoicevatamount");
                    // A missing amount becomes "0", so a document without "originalinvoiceamount"
                    // leaves the payment at 0 instead of failing the parse.
                    Object initialAmount = invoiceMap.get("originalinvoiceamount")==null? "0" : invoiceMap.get("originalinvoiceamount");
                    initialPayment = 0;
                    try {
                        initialPayment = Double.parseDouble(String.valueOf(initialAmount));
                    } catch (Exception e) {
                    }
                    try {
                        if (o != null) {
                            // The tax figure is rounded to 2 dp before use. It is only overwritten
                            // when present and numeric.
                            initialVatAmount = GeneralMethods.roundTo2dp(Double.parseDouble(String.valueOf(o)));
                        }
                    } catch (Exception e) {
                        Log.d("JobInvoiceDetails", "Error getting on initial payment initial_amount_vat");
                    }
                }
            } catch (Exception e) {
                Log.d("JobInvoiceDetails", "Error getting on initial payment invoice no");
            }
            if (!DBHelper.nullToEmpty(retentionInvoiceUuid).equals("")) {
                Map<String, Object> invoiceMap = GeneralMethods.getDocumentUserProperties(retentionInvoiceUuid);
                // An absent retention document is treated as an empty map, giving a retention
                // amount of 0 and leaving the tax unchanged.
                if (invoiceMap == null) invoiceMap = new HashMap<String, Object>();
                Object o = invoiceMap.get("originalinvoicevatamount");
                Object totalAmount = invoiceMap.get("originalinvoiceamount")==null? "0" : invoiceMap.get("originalinvoiceamount");
                retentionAmount = 0;
                try {
                    retentionAmount = Double.parseDouble(String.valueOf(totalAmount));
                } catch (Exception e) {
                }
                if (o != null) {
                    try {
                        double val = GeneralMethods.roundTo2dp(Double.parseDouble(String.valueOf(o)));
                        retentionVatAmount = val;
                    } catch (Exception e) {
                        Log.d("JobInvoiceDetails", "Error getting on initial payment retention amount vat");
                    }
                }
            }
        }
    }

    /**
     * Packs the invoice identity into arguments under the keys onCreate reads back. "type" becomes
     * invoiceType, which the loader compares with "Final".
     */
    public static JobInvoiceDetailsViewFragment newInstance(String type, String jobUuid, String invoiceUuid, Boolean invoiced, String initialUuid, String retentionUuid) {
        JobInvoiceDetailsViewFragment fragment = new JobInvoiceDetailsViewFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", jobUuid);
        args.putString("invoice_uuid", invoiceUuid);
        args.putBoolean("Invoiced", invoiced);
        args.putString("Initial", initialUuid);
        args.putString("Retention", retentionUuid);
        args.putString("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Copies one invoice document into the fields, resolving linked address, title, category and
     * user group documents along the way. It runs on whichever thread delivers the live query
     * change, and touches views only through runOnUiThread.
     */
    private void applyInvoiceProperties(Map<String, Object> properties) {


        description = (String) properties.get("descriptionText");
        moreDetails = (String) properties.get("more_details");
        categoryUuid = (String) properties.get("invoice_category_uuid");
        Object o = properties.get("invoicebreakdown_type");
        invoiceType = (String) properties.get("invoice_type");

        userGroupUuid = (String) properties.get("usergroup_uuid");
        invoiceAddressUuid = (String) properties.get("invoiceaddress_uuid");
        invoiceAddressPropertyUuid = (String) properties.get("invoiceaddress_property_uuid");

        Object value = properties.get("invoiceno");
        sourceType = (String) properties.get("type");
        errorMessage = (String) properties.get("error");
        Object draft = properties.get("draft_invoice");
        Object id = properties.get("id");

        // A document with id 0 and no true "shouldProcess" flag is treated as never saved, and the
        // listener shows it as unsaved when it is also a draft.
        int intId = GeneralMethods.toInt(id);
        Boolean shouldProcess = (Boolean) properties.get("shouldProcess");
        if((intId == 0) && (shouldProcess == null || shouldProcess == false)) {
            draftStatus = "Not saved";
        } else {
            draftStatus = null;
        }

        // "draft_invoice" may be stored as an int or as a boolean. true maps to 1 and false to 0,
        // and any other type keeps the previous value.
        try {
            if(draft instanceof Integer) {
                draftFlagValue = (int) draft;
            } else if(draft instanceof Boolean) {
                draftFlagValue = (Boolean)draft ? 1 : 0;
            }
        } catch (Exception e) {
            Log.d("JobInvoiceDetails", "Error getting on draft value");
        }

        Object vatObj = properties.get("invoicevattype");
        if (vatObj != null)
            vatType = vatObj.toString();

        // The breakdown type may be stored as text, for example "3" gives 3, or as an int. An
        // absent value keeps the default of 1.
        if (o != null) {
            try {
                if (o instanceof String) {
                    breakdownTypeValue = Integer.parseInt(o.toString());
                } else if (o instanceof Integer) {
                    breakdownTypeValue = (int) properties.get("invoicebreakdown_type");
                }
            } catch (Exception e) {
                invoiceNumber = "";
                Log.d("JobInvoiceDetails", "error getting on breakdown_type values");
            }
        }

        if(sourceType.equals("error")) {
            invoiceNumber = errorMessage;
        } else if(value != null) {
            try {
                if (value instanceof String) {
                    invoiceNumber = (String) value;
                } else if (value instanceof Integer) {
                    invoiceNumber = String.valueOf(value);
                }
            } catch (Exception e) {
                invoiceNumber = "";
                Log.d("JobInvoiceDetails", "error getting on invoice number values");
            }
        }

        try {
            if (!DBHelper.nullToEmpty(invoiceAddressUuid).equals("")) {
                Map<String, Object> properties1 = GeneralMethods.getDocumentUserProperties(invoiceAddressUuid);

                try {
                    // Address lookup order: the invoice address document, then the document named
                    // by invoiceaddress_property_uuid, then the job's property or its parent.
                    if((properties1 == null) && GeneralMethods.getDocumentUserProperties(invoiceAddressPropertyUuid) != null) {
                        properties1 = GeneralMethods.getDocumentUserProperties(invoiceAddressPropertyUuid);
                    } else if(properties1 == null) {
                        properties1 = GeneralMethods.getDocumentUserProperties(propertyUuid);
                        if (properties1 != null) {
                            String parentproperty_uuid = (String) properties1.get("parentproperty_uuid");
                            if (!DBHelper.nullToEmpty(parentproperty_uuid).equals("")) {
                                Map<String, Object> parentProperties = GeneralMethods.getDocumentUserProperties(parentproperty_uuid);
                                if (parentProperties != null) {
                                    properties1 = parentProperties;
                                }
                            }
                        }

                    }

                    try {
                        // A title reference is resolved to its description text. Failures are
                        // ignored, so the name is simply shown without a title.
                        String title_uuid = (String) properties1.get("title_uuid");
                        if(!DBHelper.nullToEmpty(title_uuid).equals("")) {
                            Document titleDocument = App.getDatabase().getExistingDocument(title_uuid);
                            if(titleDocument != null) {
                                titleDescription = (String) titleDocument.getProperties().get("descriptionText");
                            }
                        }
                    } catch(Exception e) {}

                    try {
                        firstName = (String) properties1.get("name");
                    } catch (Exception e) {
                    }
                    try {
                        customerName = (String) properties1.get("surname");
                    } catch (Exception e) {
                    }
                    try {
                        companyName = (String) properties1.get("companyname");
                    } catch (Exception e) {
                    }
                    // The generic customer_name is used only when the document has neither a
                    // surname nor a company name.
                    if(DBHelper.nullToEmpty(customerName).equals("") && DBHelper.nullToEmpty(companyName).equals("")) {
                        customerName = (String) properties1.get("customer_name");
                    }
                    addressLine1 = (String) properties1.get("addressline1");
                    addressLine2 = (String) properties1.get("addressline2");
                    addressLine3 = (String) properties1.get("addressline3");
                    town = (String) properties1.get("town");
                    county = (String) properties1.get("county");
                    postcode = (String) properties1.get("postcode");
                } catch (Exception e) {
                    Log.d("JobInvoiceDetails", e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.d("JobInvoiceDetails", "error getting on invoice address values");
        }

        try {
            Object stringObjectDate = properties.get("invoice_date");

            if (stringObjectDate != null) {
                // Stored text in the form "yyyy-MM-dd HH:mm:ss" is shown as weekday, day, short
                // month and year. If the parse fails, the raw text is kept.
                if(stringObjectDate instanceof String){
                    invoiceDate = (String) stringObjectDate;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        Date d = sdf.parse(invoiceDate);
                        sdf = new SimpleDateFormat("EEE dd MMM yyyy");
                        invoiceDate = sdf.format(d);
                    } catch (ParseException ex) {
                        Log.e("JobInvoiceDetails", "Error converting date to string: " + ex.getMessage(), ex);
                    }
                }else if(stringObjectDate instanceof Date) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    invoiceDate = sdf.format((Date) stringObjectDate);
                } else if(stringObjectDate instanceof Map) {
                    Map<String, Object> temp = (Map<String, Object>) stringObjectDate;
                    String dateValue = (String) temp.get("date");
                    SimpleDateFormat fromDF = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    SimpleDateFormat toDF = new SimpleDateFormat("EEE dd MMM yyyy");
                    try {
                        invoiceDate = toDF.format(fromDF.parse(dateValue));
                    } catch (ParseException ex) {
                        Log.e("JobInvoiceDetails", "Error converting date to string: " + ex.getMessage(), ex);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("JobInvoiceDetails", "Error getting on invoice date value");
        }

        // With a category its description is shown. Without one, the category row is hidden on the
        // main thread because this code may run in the background.
        if (!DBHelper.nullToEmpty(categoryUuid).equals("")) {
            try {
                Map<String, Object> m = GeneralMethods.getDocumentUserProperties(categoryUuid);
                categoryName = (String) m.get("descriptionText");
            } catch (Exception e) {
                Log.d("JobInvoiceDetails", "Error getting on invoice nominalcode values");
            }
        } else {
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invoicecategoryLayout.setVisibility(View.GONE);
                }
            });
        }

        if (!DBHelper.nullToEmpty(userGroupUuid).equals("")) {
            try {
                Map<String, Object> m = GeneralMethods.getDocumentUserProperties(userGroupUuid);
                userGroupName = (String) m.get("descriptionText");
            } catch (Exception e) {
                Log.d("JobInvoiceDetails", "Error getting on invoice nominalcode values");
            }
        }

    }

    /**
     * Runs the breakdown query once and rebuilds the list and totals from scratch. Type 1 invoices
     * take a single unit price. Types 2 to 4 add each line's quantity times unit price and the
     * line tax. The result is then posted to the views together with the payment deductions. It is
     * called from the loader thread through startDataQueries.
     */
    public void loadBreakdown(Query query) {
        QueryEnumerator list;
        try {

            breakdownList = new ArrayList<InvoiceBreakdownDetails>();
            list = query.run();

            // The accumulators are reset here so that a reload does not add this invoice's lines
            // on top of the previous run.
            firstRowRecorded = false;
            subtotal = 0;
            vatTotal = 0;
            cisTotal = 0;
            //tax details based on tax rate
            taxDetailsByRate = new HashMap<Double, DynamicTotaltaxDetails>();
        } catch (Exception e) {
            Log.d("JobInvoiceDetails", "Error getting on breakdown details list");
            return;
        }

        try {
            while (list.hasNext()) {
                // A fresh item per row. Only the itemised branch fills it and adds it to
                // breakdownList.
                currentBreakdown = new InvoiceBreakdownDetails("", "", "", "", "", 0L);
                QueryRow row = list.next();

                Document document = row.getDocument();
                currentProperties = document.getProperties();

                // Single-line invoices: the row's unit price is the whole net amount, and no list
                // item is added.
                if (breakdownTypeValue == 1) {
                    Object unitPrice = currentProperties.get("unitprice");
                    String cis = (String) currentProperties.get("cis");
                    String nominalCodeUuid = (String) currentProperties.get("nominalcode_uuid");
                    Object vatCost = currentProperties.get("vatrate");
                    breakdownUuid = (String) currentProperties.get("uuid");
                    Object total = currentProperties.get("total");
                    Object totalVatCost = currentProperties.get("totalvatcost");
                    if(currentProperties.containsKey("taxitem_uuid")) {
                        taxItemUuid = String.valueOf(currentProperties.get("taxitem_uuid"));
                    }
                    // With tax items set up, the row's stored rate is replaced by the tax item's
                    // current effective rate.
                    if(dynamicTaxEnabled && !DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                        vatCost = DBHelper.getEffectiveTaxRate(taxItemUuid);
                    }

                    try {
                        if (!DBHelper.nullToEmpty(nominalCodeUuid).equals("")) {
                            Map<String, Object> property = GeneralMethods.getDocumentUserProperties(nominalCodeUuid);
                            nominalCodeName = (String) property.get("descriptionText");
                        }
                        // vatTotal briefly holds the rate, rounded to 2 dp, before it is turned
                        // into an amount below.
                        vatTotal = GeneralMethods.roundTo2dp(Double.parseDouble(vatCost.toString()));
                        unitPriceTotal    = Double.parseDouble(unitPrice.toString());
                    } catch (Exception e) {
                        Log.d("JobInvoiceDetails", "Error getting on invoice nominalcode values");
                    }

                    //record first row value to show this vat rate period values
                    try {
                        // Only the first row of the run sets firstVatRate; the flag was cleared at
                        // the start of loadBreakdown.
                        if(!firstRowRecorded) {
                            firstVatRate = vatTotal;
                            firstRowRecorded = true;
                        }
                    } catch(Exception e) {
                        firstVatRate = vatTotal;
                    }

                    try {
                        // Turns the rate into an amount. For example, rate 20 on a unit price of
                        // 250 gives 50.
                        vatTotal = (vatTotal / 100) * (1 * unitPriceTotal);
                        int cisPercentageValue = 0;
                        try {
                            // A row marked with the yes string takes the configured cis
                            // percentage; any other value leaves 0.
                            if (cis.equals(getString(R.string.yes))) {
                                cisPercentageValue = DBHelper.getCISPercentageValue();
                            }
                        } catch (Exception e) {
                            Log.d("JobInvoiceDetails", "Error getting on cis value");
                            cisPercentageValue = 0;
                        }

                        // Inclusive invoices use the stored total and total tax as they are,
                        // instead of working them out from the unit price.
                        if (includesVat || vatType.equalsIgnoreCase("inc_vat")) {
                            subtotal = GeneralMethods.toDouble(total);
                            vatTotal = GeneralMethods.toDouble(totalVatCost);
                        } else {
                            subtotal = unitPriceTotal;
                        }

                        // For example, a subtotal of 250 with a cis percentage of 20 adds 50 to
                        // cisTotal.
                        cisTotal += (subtotal / 100) * cisPercentageValue;

                    } catch (Exception e) {
                    }

                    //calculate tax value for each line and calculate based on tax rate percentage
                    double tempCalc = subtotal * GeneralMethods.roundTo2dp(Double.parseDouble(vatCost.toString())) / (100);
                    // Tax per rate is accumulated. A rate already in the map adds this row's tax
                    // to its earlier sum before the entry is replaced.
                    if(taxDetailsByRate.containsKey(Double.parseDouble(vatCost.toString()))) {
                        tempCalc += taxDetailsByRate.get(Double.parseDouble(vatCost.toString())).getTaxcalculation();
                    }
                    DynamicTotaltaxDetails taxDetails = new DynamicTotaltaxDetails(
                            Double.parseDouble(vatCost.toString()),
                            tempCalc);
                    taxDetailsByRate.put(GeneralMethods.roundTo2dp(Double.parseDouble(vatCost.toString())), taxDetails);

                    // The tax heading becomes the tax label followed by the rate in brackets with
                    // a percent sign, and it is set on the main thread.
                    final String vatLabelText = taxLabel + " (" + taxDetails.getTaxrate() + "%)";
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vattextView.setText(vatLabelText);
                        }
                    });
                } else {
                    // Itemised invoices: each row contributes quantity times unit price to the
                    // subtotal and its own tax to vatTotal.
                    try {
                        String bUuid = (String) currentProperties.get("uuid");

                        String description = (String) currentProperties.get("descriptionText");
                        Object unitPrice = currentProperties.get("unitprice");
                        Object quantity = currentProperties.get("quantity");
                        String cis = (String) currentProperties.get("cis");
                        String descriptionUuid = (String) currentProperties.get("description_uuid");
                        Object total = currentProperties.get("total");
                        Object totalVatCost = currentProperties.get("totalvatcost");
                        // The tax item is reset when the key is absent, so an earlier row's tax
                        // item is not reused for this one.
                        if(currentProperties.containsKey("taxitem_uuid")) {
                            taxItemUuid = String.valueOf(currentProperties.get("taxitem_uuid"));
                        } else {
                            taxItemUuid = null;
                        }

                        Object vatCost = currentProperties.get("vatrate");
                        if(dynamicTaxEnabled && !DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                            vatCost = DBHelper.getEffectiveTaxRate(taxItemUuid);
                        }
                        // In the by-category layout, a linked description document's text replaces
                        // the row's own description.
                        if (breakdownTypeValue == 2
                                && !DBHelper.nullToEmpty(descriptionUuid).equals("")) {
                            Map<String, Object> property = GeneralMethods.getDocumentUserProperties(descriptionUuid);
                            description = (String) property.get("descriptionText");
                        }

                        // A row without a rate is taxed at 0.
                        if (vatCost == null) {
                            vatCost = "0.00";
                        }
                        double rate = GeneralMethods.roundTo2dp(Double.parseDouble(vatCost.toString()));
                        // For example, quantity 3 at a unit price of 9.99 gives a tempTotal of
                        // 29.97.
                        double tempTotal = Double.parseDouble(quantity.toString()) * Double.parseDouble(unitPrice.toString());
                        if(dynamicTaxEnabled) {
                            // Each line's tax is rounded to 2 dp before it is added to the running
                            // sum for its rate. Rate 20 on 29.97 gives 5.99.
                            double linecalculation = GeneralMethods.roundTo2dp(rate/100*(tempTotal));
                            if (taxDetailsByRate.containsKey(rate)) {
                                linecalculation += taxDetailsByRate.get(rate).getTaxcalculation();
                            }
                            DynamicTotaltaxDetails taxDetails = new DynamicTotaltaxDetails(
                                    Double.parseDouble(vatCost.toString()),
                                    linecalculation);
                            taxDetailsByRate.put(rate, taxDetails);
                        }

                        //record first row value to show this vat rate period values
                        try {
                            if(!firstRowRecorded) {
                                firstVatRate = rate;
                                firstRowRecorded = true;
                            }
                        } catch(Exception e) {
                            firstVatRate = rate;
                        }

                        try {
                            double vatCalc = GeneralMethods.roundTo2dp(rate/100*(tempTotal));
                            int cisPercentageValue = 0;
                            try {
                                if (cis.equals(getString(R.string.yes))) {
                                    cisPercentageValue = DBHelper.getCISPercentageValue();
                                }
                            } catch (Exception e) {
                                cisPercentageValue = 0;
                            }

                            // For inclusive invoices the line total and line tax come from the
                            // stored values instead of quantity times price.
                            if (includesVat || vatType.equalsIgnoreCase("inc_vat")) {
                                tempTotal = GeneralMethods.toDouble(total);
                                vatCalc = GeneralMethods.toDouble(totalVatCost);
                            }
                            //if job doesn't include vat, use tempTotal directly in subtotal, and add the calculated vatcalc in vatTotal
                            subtotal += tempTotal;
                            vatTotal += GeneralMethods.roundTo2dp(vatCalc);
                            cisTotal += (tempTotal / 100) * cisPercentageValue;
                        } catch (Exception e) {
                        }

                        currentBreakdown.setDescription(description);
                        currentBreakdown.setUuid(bUuid);
                        // The item's unit price field holds the rounded line total, which is the
                        // figure the list adapter receives.
                        currentBreakdown.setUnitprice(String.valueOf(GeneralMethods.roundTo2dp(tempTotal)));

                        breakdownList.add(currentBreakdown);
                    } catch (Exception e) {
                    }
                }
            }

            // Sorted in ascending getDateTime order. Collections.sort is stable, so rows with
            // equal times keep the query order.
            if (breakdownList.size() > 0) {
                try {
                    Collections.sort(breakdownList, new Comparator<InvoiceBreakdownDetails>() {
                        @Override
                        public int compare(final InvoiceBreakdownDetails object1, final InvoiceBreakdownDetails object2) {
                            return object1.getDateTime() < object2.getDateTime() ? -1 : (object1.getDateTime() > object2.getDateTime() ? 1 : 0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A new adapter is posted on each run. setListViewHeightBasedOnChildren then sizes the
            // ListView so that every row shows inside the outer ScrollView.
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        breakdownAdapter = new InvoiceBreakdownListAdapter(getActivity(), breakdownList, breakdownList.size());
                        breakdownListview.setAdapter(breakdownAdapter);
                        if(breakdownAdapter.getCount() == 0) {
                            breakdownListview.setVisibility(View.GONE);
                        } else {
                            breakdownListview.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.d("JobInvoiceDetails", "Error getting on set contact listview");
                    }
                    GeneralMethods.setListViewHeightBasedOnChildren(breakdownListview);
                }
            });

            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // activity is null once the fragment is detached, and then the totals are not
                    // shown.
                    if(activity != null) {
                        String breakdownName = activity.getString(R.string.breakdown);
                        nobreakdownRippleView.setVisibility(View.GONE);

                        // Type 1 hides the list and shows the single price and nominal code.
                        // subtotal is reset to the rounded unit price, which also covers the
                        // inclusive case where subtotal held the stored total.
                        if (breakdownTypeValue == 1) {
                            breakdownName = activity.getString(R.string.no_breakdown);
                            nobreakdownRippleView.setVisibility(View.VISIBLE);
                            breakdownListview.setVisibility(View.GONE);

                            String unitPriceDisplay = currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(unitPriceTotal));
                            subtotalValue.setText(unitPriceDisplay);
                            subtotal = GeneralMethods.roundTo2dp(unitPriceTotal);
                            String code = DBHelper.nullToEmpty(nominalCodeName);
                            nominalcodeValue.setText(code);
                        } else if (breakdownTypeValue == 2) {
                            breakdownName = activity.getString(R.string.breakdown_bycategory);
                            breakdownListview.setVisibility(View.VISIBLE);
                        } else if (breakdownTypeValue == 3) {
                            breakdownName = activity.getString(R.string.fullbreakdown);
                            breakdownListview.setVisibility(View.VISIBLE);
                        } else if (breakdownTypeValue == 4) {
                            breakdownName = activity.getString(R.string.fullbreakdown_bycategory);
                            breakdownListview.setVisibility(View.VISIBLE);
                        }
                        breakdowntypeView.setText(breakdownName);


                        // Rounded once here, so the displayed subtotal, the cis figure and the net
                        // total all use 2 dp values.
                        subtotal = GeneralMethods.roundTo2dp(subtotal);
                        cisTotal = GeneralMethods.roundTo2dp(cisTotal);

                        String subTotalDisplay = currencySymbol + String.valueOf(subtotal);
                        String netTotalDisplay = currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(subtotal - cisTotal)); // subtotal less cis
                        String cisDisplay = currencySymbol + String.valueOf(cisTotal);   // cis total
                        String vatDisplay = currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(vatTotal));   // vat total
                        double grandtotal = 0;

                        //hide the calculation layout when there are no payments and no cis
                        if ((initialPayment == 0 && retentionAmount == 0 && interimAmount == 0) && cisTotal == 0) {
                            ciscalculationLayout.setVisibility(View.GONE);
                        } else {
                            ciscalculationLayout.setVisibility(View.VISIBLE);
                        }

                        // With no cis amount the cis row is hidden, and the net total row is
                        // hidden as well unless tax totals are shown.
                        if(cisTotal == 0) {
                            totalcisLayout.setVisibility(View.GONE);
                            if(!hasVatTotal) {
                                totalpriceLayout.setVisibility(View.GONE);
                            }
                        } else if(cisEnabled) {
                            totalcisLayout.setVisibility(View.VISIBLE);
                        }

                        // For example, a subtotal of 150 and cis of 30 give 120 before tax is
                        // added.
                        grandtotal = subtotal - cisTotal;     // cis deducted, vat not yet added

                        // Earlier payments change the label. Interim alone gets the interim text,
                        // initial or retention amounts with interim tax get the combined text, and
                        // other cases keep the layout's default text.
                        if(initialPayment != 0 || retentionAmount != 0 || interimAmount != 0) {
                            if(initialPayment == 0 && retentionAmount == 0) {
                                initialTextview.setText(getString(R.string.interim_payment));
                            } else if((initialPayment != 0 || retentionAmount != 0) && interimVatTotal != 0) {
                                initialTextview.setText(getString(R.string.initial_retention_interim));
                            }
                            initialretentionLayout.setVisibility(View.VISIBLE);

                            double interimamount = initialPayment + retentionAmount + interimAmount;
                            initialretentionpriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(interimamount)));
                            // For example, a subtotal of 150, no cis, an initial payment of 30 and
                            // interim of 20 leave a net amount due of 100.
                            grandtotal = subtotal - cisTotal - initialPayment - retentionAmount - interimAmount;

                            netTotalDisplay = currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(grandtotal));
                            // vatTotal is reduced in place. loadBreakdown recomputes it on every
                            // run, so the subtraction is not carried into the next reload.
                            // interimVatTotal is the "totalvat" figure from
                            // getInterimAndVatTotals.
                            vatTotal -= (initialVatAmount + retentionVatAmount + interimVatTotal);
                            vatDisplay = currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(vatTotal));
                        } else {
                            initialretentionLayout.setVisibility(View.GONE);
                        }

                        subtotalpriceView.setText(subTotalDisplay);
                        totalpriceView.setText(netTotalDisplay);
                        totalcisView.setText(cisDisplay);
                        totalvatView.setText(vatDisplay);
                        // Tax is added last. Continuing the example, tax of 22.5 minus earlier
                        // payment tax of 6 gives a grand total of 100 + 16.5 = 116.5.
                        grandtotal = grandtotal + vatTotal;
                        grandtotalView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(grandtotal)));

                        // The per-rate tax list is shown only for itemised invoices with tax
                        // items. taxDetailsByRate is filled only in that case, and each entry
                        // holds one rate with its summed tax.
                        if(breakdownTypeValue != 1 && dynamicTaxEnabled) {
                            taxDetailsList = new ArrayList<DynamicTotaltaxDetails>();
                            taxDetailsList = new ArrayList<DynamicTotaltaxDetails>(taxDetailsByRate.values());
                            taxrateAdapter = new InvoiceTaxrateAdapter(getActivity(), taxDetailsList, taxDetailsList.size());
                            RecyclerView.LayoutManager itemManager = new LinearLayoutManager(getActivity());
                            dynamictotalVatListview.setLayoutManager(itemManager);
                            dynamictotalVatListview.setItemAnimator(new DefaultItemAnimator());
                            dynamictotalVatListview.setHasFixedSize(true);
                            dynamictotalVatListview.setAdapter(taxrateAdapter);

                        }
                    }
                }
            });

        } catch (Exception e) {
            Log.d("JobInvoiceDetails", "Error getting on invoice breakdown values");
        }
    }

    /**
     * Must run off the main thread, because waitForRows blocks until the live query has produced
     * its first results. The invoice header is therefore in place before the breakdown totals are
     * computed.
     */
    public void startDataQueries() {
        try {
            String activeJobsView = JobViews.getJobViews();
            com.couchbase.lite.View view;
            view = GeneralMethods.getDatabase().getExistingView(activeJobsView);

            Query query = view.createQuery();
            // Both queries use the same view and key on a pair made from the invoice uuid and the
            // name of a record view. Only the view name differs between the header query and the
            // breakdown query.
            query.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.invoiceRecordsByInvoiceUuidView));
            // The earlier live query is stopped and unhooked first, so repeated loads do not leave
            // several listeners writing the same fields.
            if (liveQuery != null) {
                liveQuery.removeChangeListener(liveQueryListener);
                liveQuery.stop();
            }
            liveQuery = query.toLiveQuery();
            liveQuery.addChangeListener(liveQueryListener);
            liveQuery.start();
            liveQuery.waitForRows();
        } catch (CouchbaseLiteException e1) { }

        try {
            String activeJobsView = JobViews.getJobViews();
            com.couchbase.lite.View view;
            view = GeneralMethods.getDatabase().getExistingView(activeJobsView);

            Query query = view.createQuery();
            // Breakdown rows are read with a one-off query. They refresh only when the loader runs
            // again, not when a row changes.
            query.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));
            loadBreakdown(query);

        } catch (Exception e1) { }
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // The background work runs in this AsyncTaskLoader. forceLoad below starts it at once
        // because there is no earlier result to deliver.
        final AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(getActivity()){
            @Override
            public Query loadInBackground() {
                try {
                    List<String> stoptRepUuids = new ArrayList<String>();
                    stoptRepUuids.add(invoiceUuid);
                    stoptRepUuids.add(jobUuid);
                    FirebaseListener.runReplication(stoptRepUuids, fragmentActivity);

                    // The job gives the property used for the fallback address and the estimate id
                    // that enables the payment amounts. A missing or non-int estimate id becomes
                    // 0.
                    if(!DBHelper.nullToEmpty(jobUuid).equals("")) {
                        Map<String, Object> jobMap = GeneralMethods.getDocumentUserProperties(jobUuid);
                        propertyUuid = (String) jobMap.get("property_uuid");

                        try {
                            estimateId = (int) jobMap.get("estimateid");
                        } catch (Exception e) {
                            estimateId = 0;
                        }
                    }

                    // Only final invoices subtract interim payments. The result map's "interim"
                    // and "totalvat" entries become interimAmount and interimVatTotal.
                    if(invoiceType.equalsIgnoreCase("Final")) {
                        Map<String, Double> resultMap = DBHelper.getInterimAndVatTotals(jobUuid, dynamicTaxEnabled);

                        if(resultMap != null && resultMap.size() != 0) {
                            interimAmount = (double) resultMap.get("interim");
                            interimVatTotal = (double) resultMap.get("totalvat");
                        }
                    }

                    // Payment amounts are loaded before startDataQueries because loadBreakdown
                    // reads them when it builds the totals.
                    loadPaymentAmounts();

                    startDataQueries();

                } catch(Exception e) {}
                // The live query is returned only to satisfy the loader type. onLoadFinished does
                // not read it, and it stays null if the query could not be built.
                return liveQuery;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {
        try {
            progress_linear.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } catch (Exception e1) {
            if(App.managerCreated) {
                Log.d(App.queryTag, "JobInvoiceDetails");
                GeneralMethods.logException(e1, getActivity());
            }
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }

        // Destroying loader 12 lets the next initLoader call build a new loader and read
        // everything again. While it exists, initLoader returns the same loader.
        getLoaderManager().destroyLoader(12);
    }

    Activity activity;
    /**
     * Inclusive and payment-charge invoices only show a warning. Error documents need add
     * permission and others need update permission. With permission, the host activity is finished
     * and the editor opens with the same invoice extras.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.invoiceeditIcon) {
                if(includesVat) {
                    Toast.makeText(getActivity(), getString(R.string.inclusiveinvoicewarning_msg), Toast.LENGTH_LONG).show();
                } else if(invoiceType.equalsIgnoreCase("paymentCharge")) {
                    Toast.makeText(getActivity(), getString(R.string.paymentcharge_invice_warning), Toast.LENGTH_LONG).show();
                } else {

                    boolean hasPermission = false;
                    if(sourceType.equalsIgnoreCase("error")) {
                        hasPermission = PermissionsHelper.canAdd(getActivity(), Types.CUSTOMERINVOICE.toString());
                    } else {
                        hasPermission = PermissionsHelper.canUpdate(getActivity(), Types.CUSTOMERINVOICE.toString());
                    }

                    if(hasPermission) {
                        try {
                            getActivity().finish();
                        } catch(Exception e) {};

                        Intent intent = new Intent(getActivity(), InvoiceAddEditActivity.class);
                        intent.putExtra("job_uuid", jobUuid);
                        intent.putExtra("invoice_uuid", invoiceUuid);
                        intent.putExtra("invoice_type", invoiceType);
                        intent.putExtra("Initial", initialInvoiceUuid);
                        intent.putExtra("Retention", retentionInvoiceUuid);
                        intent.putExtra("Invoiced", invoiced);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The activity is stored for the totals block in loadBreakdown, which skips that work when
        // it is null.
        this.activity = activity;
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps these fields and the live query across configuration changes
        // instead of rebuilding them.
        this.setRetainInstance(true);
        this.setHasOptionsMenu(true);

        // The keys match newInstance. Without arguments, invoiceUuid stays null and the queries
        // have nothing to look up.
        if (this.getArguments() != null) {
            jobUuid = getArguments().getString("job_uuid");
            invoiceUuid = getArguments().getString("invoice_uuid");
            invoiced = getArguments().getBoolean("Invoiced");
            initialInvoiceUuid = getArguments().getString("Initial");
            retentionInvoiceUuid = getArguments().getString("Retention");
            invoiceType = getArguments().getString("type");
        }

        getActivity().setTitle(R.string.invoice);
        // The bus registration is paired with the unregister in onDestroy; processListChangedEvent
        // receives the events.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.invoice_details_viewlayout, container, false);

        return v;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a FragmentActivity, which runOnUiThread is called on
        // throughout.
        this.fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a reload each time the fragment resumes. If loader 12 still exists from
        // onViewCreated, initLoader returns that loader rather than adding a second.
        this.getLoaderManager().initLoader(12, null, this).startLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The live query is stopped here, so change events stop writing into a destroyed fragment.
        AndroidBusProvider.getInstance().unregister(this);
        if (liveQuery != null) {
            liveQuery.removeChangeListener(liveQueryListener);
            liveQuery.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The content stays hidden behind the progress wheel until onLoadFinished.
            scrollView.setVisibility(View.GONE);
            progress_linear.setVisibility(View.VISIBLE);
            progress_wheel.setVisibility(View.VISIBLE);
            invoiceeditIconView.setOnClickListener(editClickListener);
            // The currency symbol is put in front of every amount shown in loadBreakdown.
            currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");

            //check if tax type needs to be used or not
            boolean dynamicTaxEnable = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
            DBHelper.isTaxSetup();
            taxBreakdownType = GeneralMethods.toInt(DBHelper.getSettingValue(Types.TAXBREAKDOWN.toString()));

            // Tax-item use on this invoice decides whether the tax rows show. When it is true,
            // dynamicTaxEnabled is turned on and the labels take the configured tax label.
            hasPayments = DBHelper.hasTaxItemInJobs(invoiceUuid);

            if(hasPayments) {
                hasVatTotal = true;
                if(!dynamicTaxEnable && !hasPayments) {
                    vatrateLayout.setVisibility(View.VISIBLE);
                    totalpriceLayout.setVisibility(View.VISIBLE);
                    dynamictotalVatListview.setVisibility(View.GONE);
                } else {
                    // A tax breakdown setting of 2 shows the per-rate tax list under the totals.
                    if(taxBreakdownType == 2) {
                        dynamictotalVatListview.setVisibility(View.VISIBLE);
                    }
                    taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
                    vattextView.setText(getString(R.string.total) + " " + taxLabel);
                    totalpricetextView.setText(getString(R.string.total_price) + "(exc " + taxLabel + ")");
                    dynamicTaxEnabled = true;
                }
            } else {
                vatrateLayout.setVisibility(View.GONE);
                totalpriceLayout.setVisibility(View.GONE);
                dynamictotalVatListview.setVisibility(View.GONE);
            }

            //show cis layout when a cis percentage is set
            int cisPercentageValue = DBHelper.getCISPercentageValue();
            // A non-zero cis percentage shows the cis area from the start. Without tax totals, the
            // total-price row then shows with a plain label.
            if (cisPercentageValue != 0) {
                cisEnabled = true;
                ciscalculationLayout.setVisibility(View.VISIBLE);
                if(!hasVatTotal) {
                    totalpriceLayout.setVisibility(View.VISIBLE);
                    totalpricetextView.setText(getString(R.string.total_price));
                }
            } else {
                ciscalculationLayout.setVisibility(View.GONE);
            }

            // An empty adapter is set so the list is valid before the loader's first results
            // arrive.
            breakdownList = new ArrayList<InvoiceBreakdownDetails>();
            breakdownAdapter = new InvoiceBreakdownListAdapter(getActivity(), breakdownList, breakdownList.size());
            breakdownListview.setAdapter(breakdownAdapter);

            getLoaderManager().initLoader(12, null, this).startLoading();

        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void processListChangedEvent(TransferEvent value) {
        if(fragmentActivity != null) {
            try {
                if (DBHelper.nullToEmpty(value.id).equals(fragmentActivity.getString(R.string.job_invoice))) {
                    try {
                        getLoaderManager().initLoader(12, null, this).startLoading();
                    } catch(Exception e) {
                        Log.d("JobInvoiceDetails", "Error getting on update breakdown list row");
                    }
                }
            } catch(Exception e) {
                Log.d("JobInvoiceDetails", e.getMessage());
            }
        }
    }

}
