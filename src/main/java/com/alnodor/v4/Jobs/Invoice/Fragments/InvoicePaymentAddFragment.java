/*
 * Records a customer payment against an invoice, either as local Couchbase Lite documents
 * (directly or after a SumUp card-reader checkout) or as a stored-card charge posted to the
 * server. onCreate reads the launch values written by newInstance, and onViewCreated prepares the
 * form and starts loader 12. The loader's background work fills many shared fields with customer,
 * contact, job, invoice, landlord, payment-method, nominal-account and stored-card data, and
 * onLoadFinished turns them into the amount hint, the HTML authorization message and the spinner
 * adapters. The spinner listener maps selections back to document uuids and numeric ids kept in
 * fields. The toolbar save handler validates the form, then takes one of three routes: the
 * stored-card request, the SumUp checkout whose result returns over the Otto bus to
 * handleSumUpResponse, or submitPayment, which writes two linked documents through createPayment.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.Jobs.OttoEvents.SumUpTransactionEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.DateValidator;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.ErrorResponse;
import com.alnodor.v4.common.retrofit.models.InvoiceDocumentResponse;
import com.alnodor.v4.common.retrofit.models.InvoiceaddressDocumentResponse;
import com.alnodor.v4.common.retrofit.models.StoredcardDetailsResponse;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.loader.content.Loader;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.ResponseBody;
import okhttp3.Credentials;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.android.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.sumup.merchant.api.SumUpAPI;
import com.sumup.merchant.api.SumUpPayment;

public class InvoicePaymentAddFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Assigned in onCreateView before setUpToolbar runs. showError and the save handler disable
     * and re-enable its save item, so it must exist before any validation happens.
     */
    Toolbar toolbar;
    /**
     * Kept from onAttach so the server callbacks and the loader can still reach strings and finish
     * the host after the fragment may have been detached and getActivity() returns null.
     */
    private FragmentActivity parentActivity;
    /**
     * The annotated view fields below are ButterKnife bindings to ids in the invoice_payment_add
     * layout. The form reads its values from them at save time.
     */
    @BindView(R.id.paymentdateLayout)
    LinearLayout paymentDateLayoutView;
    @BindView(R.id.paymentdateIcon)
    IconTextView paymentDateIconView;
    @BindView(R.id.paymentdate_textview)
    TextView paymentdatetextView;
    @BindView(R.id.paymentdate_value)
    TextView paymentdateView;
    @BindView(R.id.methodtextview)
    TextView methodtextview;
    @BindView(R.id.spinnermethodValue)
    Spinner spinnermethodValue;
    @BindView(R.id.nominaltextview)
    TextView nominaltextview;
    @BindView(R.id.spinnernominalaccountvalue)
    Spinner spinnernominalaccountvalue;
    @BindView(R.id.description_value)
    EditText mDescriptionvalue;
    @BindView(R.id.reference_value)
    EditText mReferencevalue;
    @BindView(R.id.paymenttextview)
    TextView paymenttextview;
    @BindView(R.id.payment_value)
    EditText mPaymentvalue;
    @BindView(R.id.amounthelpText)
    TextView amounthelptextView;
    /**
     * Shows the filled payment authorization message as HTML. onViewCreated turns off editing and
     * input on it, so it is display only.
     */
    @BindView(R.id.paymenthelpText)
    RichEditor paymenthelptextView;
    @BindView(R.id.paymentmessageLayout)
    LinearLayout paymentmessageLayout;
    @BindView(R.id.paymenttypeView)
    TextView paymenttypeTextview;
    @BindView(R.id.paymenttypeLayout)
    LinearLayout paymenttypeLayout;
    @BindView(R.id.spinnerstoredcardValue)
    Spinner spinnerstoredcardValue;
    /**
     * Its first child is the page shown only to stored-card payers. onViewCreated skips that child
     * for other payments, and the save item advances past it while it is still showing.
     */
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.cardnamevalue)
    EditText mCardnamevalue;
    @BindView(R.id.customersignatureView)
    TextView customersignatureView;
    @BindView(R.id.customersignature)
    SignaturePad customersignature;
    @BindView(R.id.customersignatureclear)
    TextView customersignatureclear;
    @BindView(R.id.cardnamelabelview)
    TextView cardnameview;
    @BindView(R.id.storedcardLayout)
    LinearLayout storedcardLayout;

    /**
     * Created in the stored-card branch of the save handler. Each outcome of that request
     * dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * token is read from preferences in onViewCreated and read again just before the stored-card
     * request, and it is appended as a query parameter to both server URLs. countryCode starts
     * empty and is shared across every telephone entry that loadCustomerDetails reads.
     */
    String token, invoiceType, jobUuid, invoiceUuid, paymentDateValue, paymentDate, description, reference,
            paymentMethodUuid, nominalAccountUuid, jobPoNumber, countryCode = "";
    String invoiceNumber = "", invoiceAddressCounty, invoiceAddressPostcode;
    /**
     * invoiceTotalAmount arrives from the arguments and is reduced once in onLoadFinished by
     * interimAmount and totalVatAmount. The amount still allowed for a payment is that reduced
     * total minus paidAmount.
     */
    double invoiceTotalAmount, paidAmount, interimAmount, totalVatAmount;
    /**
     * Single source of the chosen payment date. It is set to now in onViewCreated, replaced by
     * DateSetListener, and read by the date picker and submitPayment.
     */
    long paymentDateMillis;
    String currencySymbol, currencyCode;
    /**
     * Template text from the last PAYMENTAUTHORIZATIONMESSAGE row. Its placeholders are filled in
     * onLoadFinished with the values gathered by the loader.
     */
    String paymentAuthorizationMessage;
    /**
     * These strings are filled by the loader's load methods and end up, HTML-encoded, in the
     * results array of onLoadFinished. A value that no document supplied stays null there.
     */
    String invoiceGrandTotal, invoiceAddressLine1, invoiceAddressLine2, invoiceAddressLine3, jobCustomerLandline,
            jobCustomerMobile, jobCustomerEmail, invoiceAddressCompany, invoiceAddressSurname, invoiceAddressName,
            invoiceAddressTitleText, invoiceAddressUuid, invoiceDescription = "", invoiceAddressPropertyUuid,
            invoiceTotal, invoiceTotalVat, invoiceAddressTown;
    String customerPostcode, customerAddressLine1, customerAddressLine2, customerAddressLine3, customerTown,
            customerCounty;
    String customerFullName, customerNameWithoutTitle, customerTitleSurname, customerLandline, customerMobile,
            propertyUuid, customerPropertyUuid, customerUuid, accountNumber, jobNumber, contactFullName,
            contactLandline, contactMobile, contactEmail, jobCreatedDate, jobDescription, jobPriority,
            jobQuotedAmount, jobAddressLine1, jobAddressLine2, jobAddressLine3, jobTown, jobCounty, jobPostcode,
            jobAccountNumber, advertisingTypeName, customerEmail;
    String landlordLastName, invoiceAddressFirstName, invoiceAddressLastName, landlordTitle;
    String landlordFirstName, contactFirstName, contactLastName;
    String customerTitle, invoiceAddressTitle, contactTitle, landlordUuid;
    String jobCustomerName, landlordFullName, invoiceDate, invoiceAddressFullName, invoiceMoreDetails;
    String paidAmountText, dueAmountText, customerFirstName, customerLastName;
    /**
     * Card-processor name from the arguments. A local card payment reference is listed as a stored
     * card only when its paymenttype matches this value, ignoring case.
     */
    String paymentType = "";
    String afterSalesCarePortalUrl = "[after_sales_care_portal_url]", invoicePortalUrl = "[invoice_portal_url]";
    Double paymentAmount;
    /**
     * Rows kept only for entries that passed the loader's filters, so their order matches the
     * spinner names after the prompt, and getUuidAtIndex reads their document ids.
     */
    ArrayList<QueryRow> paymentMethodRows, nominalAccountRows;
    /**
     * relatedUuids is rebuilt by invoicePaymentsListener each time the live query changes, and
     * createPayment stores it in every new payment document. storedCardNames pairs index for index
     * with storedCardIds.
     */
    ArrayList relatedUuids, storedCardNames;
    ArrayList paymentMethodNames = new ArrayList();
    ArrayList nominalAccountNames = new ArrayList();

    Map<Object, Object> paymentValues = new HashMap<>();
    /**
     * Index 0 holds 0 for the select prompt, matching storedCardNames, so a size of 1 means no
     * card was found. storedCardId takes the entry at the chosen spinner position.
     */
    ArrayList<Integer> storedCardIds = new ArrayList<>();
    /**
     * Live query over this invoice's invoice-payment rows, started by the loader and feeding
     * invoicePaymentsListener.
     */
    LiveQuery invoicePaymentsQuery;
    private DatePickerDialog datePickerDialog;
    /**
     * storedCardSelected is a one-shot flag. The stored-card spinner sets it so that the shared
     * listener's fall-through into the method case skips the method handling, and the method case
     * clears it again.
     */
    Boolean isSigned = Boolean.valueOf(false), isStoredCardPayment = Boolean.valueOf(false),
            storedCardSelected = Boolean.valueOf(false), isFromInvoice = Boolean.valueOf(false);
    /**
     * Server-side numeric ids, where 0 means not known. invoiceId and invoiceAddressId fall back
     * to server document lookups when the local record has no id. paymentMethodId,
     * nominalAccountId and storedCardId are set by the spinner listener and sent with a
     * stored-card payment.
     */
    Integer invoiceId = 0, nominalAccountId = 0, paymentMethodId = 0, storedCardId = 0, invoiceAddressId = 0;

    /**
     * GPS fix taken when a stored-card payment is submitted and sent with the signature. All three
     * values become zero when reading the fix throws.
     */
    HashMap<String, Object> locationDetails;
    double latitude, longitude, accuracy;


    /**
     * Fragments are recreated through a public no-argument constructor. Use newInstance so that
     * the arguments read in onCreate are present.
     */
    public InvoicePaymentAddFragment() {
    }

    /**
     * Shows the message and re-enables the save item that validation disabled at its start. It
     * returns false so the menu handler can return its result directly.
     */
    private boolean showError(String message) {
        Toast.makeText(getActivity(), message,
                Toast.LENGTH_LONG).show();
        toolbar.getMenu().findItem(R.id.save).setEnabled(true);
        return false;
    }

    /**
     * Escapes HTML special characters so template values render literally in the HTML message. For
     * example, a company name "A & B" becomes "A &amp; B". Null stays null, so fillTemplate still
     * sees a missing value as null.
     */
    private static String encodeHtmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Packs every launch value into the arguments bundle under keys that onCreate reads back one
     * for one. storedcardpayment chooses the stored-card flow, and isfromInvoice makes a finished
     * or cancelled dialog also finish its host activity.
     */
    public static InvoicePaymentAddFragment newInstance(String invoice_type, Boolean isfromInvoice, Boolean storedcardpayment, String job_uuid, String invoice_uuid, double totalAmount,
                                                        double paidAmount, String invoiceno, String description, String paymenttype) {
        InvoicePaymentAddFragment f = new InvoicePaymentAddFragment();
        Bundle args = new Bundle();
        args.putString("invoice_type", invoice_type);
        args.putString("job_uuid", job_uuid);
        args.putBoolean("isfromInvoice", isfromInvoice);
        args.putString("invoice_uuid", invoice_uuid);
        args.putString("invoice_no", invoiceno);
        args.putString("invoice_desc", description);
        args.putDouble("invoice_total_amount", totalAmount);
        args.putDouble("paid_amount", paidAmount);
        args.putBoolean("storedcard", storedcardpayment);
        args.putString("paymenttype", paymenttype);
        f.setArguments(args);
        return f;
    }

    /**
     * Writes two linked documents: a CUSTOMERPAYMENTS record built by DBHelper.putPaymentFields,
     * and a CUSTOMERINVOICEPAYMENTS record tying it to the invoice with the date and amount. Any
     * exception shows a generic error toast and leaves the dialog open.
     */
    public void createPayment(Map<String, String> paymentdate, String description, String reference, String paymentmethodId, String nominalaccountId, double paymentvalue) {
        Document paymentDocument, invoicePaymentDocument;
        ArrayList invoicepayments = new ArrayList();
        try {
            // Both documents are created before either is saved, so each id is known in advance.
            // The payment lists the invoice-payment id in its invoicepayments array, and the
            // invoice-payment's related_uuid names the payment.
            paymentDocument = App.getDatabase().createDocument();
            invoicePaymentDocument = App.getDatabase().createDocument();
            invoicepayments.add(invoicePaymentDocument.getId());
            // Base fields for the payment come from DBHelper.createBaseRecord with the type name.
            // job_uuid is added afterwards so the payment carries its job.
            HashMap<String, Object> map = DBHelper.createBaseRecord(getActivity(), Types.CUSTOMERPAYMENTS.toString(), Boolean.valueOf(true), Boolean.valueOf(false));
            //create customer payment document first

            HashMap<String, Object> paymentProperties = DBHelper.putPaymentFields(paymentDocument.getId(), invoiceUuid, paymentdate, description, reference, paymentmethodId, nominalaccountId,
                    paymentvalue, relatedUuids, invoicepayments, map);
            paymentProperties.put("job_uuid", jobUuid);
            paymentDocument.putProperties(paymentProperties);

            // The invoice-payment record gets its own base fields and stores its own id under
            // uuid. It also records the same date map and amount as the payment.
            HashMap<String, Object> map2 = DBHelper.createBaseRecord(getActivity(), Types.CUSTOMERINVOICEPAYMENTS.toString(), Boolean.valueOf(true), Boolean.valueOf(false));
            map2.put("job_uuid", jobUuid);
            map2.put("uuid", invoicePaymentDocument.getId());
            map2.put("related_uuid", paymentDocument.getId());//payment uuid
            map2.put("paymentDate", paymentdate);
            map2.put("invoice_uuid", invoiceUuid);//invoice uuid
            map2.put("amount", paymentvalue);
            map2.put("tabletype", 54);
            invoicePaymentDocument.putProperties(map2);
            // Analytics, the success toast and dismissal run only after both putProperties calls
            // have returned.
            trackPaymentAnalytics();
            Toast.makeText(getActivity(), getString(R.string.success_item_add),
                    Toast.LENGTH_LONG).show();
            dismiss();
            // When opened from an invoice, the host activity is closed along with the dialog.
            if (isFromInvoice) {
                getActivity().finish();
            }
        } catch (Exception e) {
            String errorMsg = getString(R.string.error_unable_to_create_record);
            Toast.makeText(getActivity(), errorMsg,
                    Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Derives the display names, phone numbers and email of the main contact, then copies them
     * into the job-customer and invoice-address fields used by the template. A company name wins
     * over personal names. Otherwise the full name is name plus surname, with the title prefixed
     * when a title document exists. For example, title "Mr", name "Sam" and surname "Lee" give
     * customerFullName "Mr Sam Lee", customerTitleSurname "Mr Lee" and customerNameWithoutTitle
     * "Sam Lee".
     */
    void loadCustomerDetails(Map<String, Object> customer) {
        Map telephone;
        Map email;

        if (customer != null) {
            String companyname = (String) customer.get("companyname");
            if (DBHelper.nullToEmpty(companyname).equals("")) {
                customerTitleSurname = (String) customer.get("surname");
                customerLastName = customerTitleSurname;
                String name = (String) customer.get("name");
                if (name != null) {
                    customerFirstName = name;
                    customerFullName = name + " " + customerTitleSurname;//fullname
                } else {
                    // Without a first name the full name is just the surname, and
                    // customerFirstName keeps whatever value it already held.
                    customerFullName = customerTitleSurname;
                }
                customerNameWithoutTitle = customerFullName;//fullname
                try {
                    // A failed title lookup is swallowed, so the untitled names set above remain.
                    String title_uuid = (String) customer.get("title_uuid");
                    if (!DBHelper.nullToEmpty(title_uuid).equals("")) {
                        Document doc;
                        Map<String, Object> properties;
                        doc = App.getDatabase().getExistingDocument(title_uuid);
                        if (doc != null) {
                            properties = doc.getProperties();
                            String title = (String) properties.get("descriptionText");
                            if (!DBHelper.nullToEmpty(title).equals("")) {
                                customerTitle = title;//title
                                customerFullName = title + " " + customerFullName;
                                customerTitleSurname = title + " " + customerTitleSurname;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                customerFullName = companyname;
                customerNameWithoutTitle = companyname;
            }

            try {
                // telephones maps a type such as mobile or landline to a list of entries, each
                // with value and countrycode. For each type, the first entry with a non-empty
                // number is kept and the inner loop stops. Entries of any other type are read but
                // stored nowhere.
                telephone = (Map) customer.get("telephones");
                if (telephone != null) {
                    Set<String> numbertype = telephone.keySet();
                    for (String type : numbertype) {
                        ArrayList value = (ArrayList) telephone.get(type);
                        String telephonenumber;
                        for (int y = 0; y < value.size(); y++) {
                            Map Values = (Map) value.get(y);
                            Object value2 = Values.get("value");
                            telephonenumber = "";
                            if (value2 != null) {
                                telephonenumber = value2.toString();
                            }
                            // countryCode is a field and is not reset per entry, so an entry
                            // without a countrycode reuses the last code read, or the empty string
                            // if none has been read. The code "001" is shortened to "1".
                            Object countrycode = Values.get("countrycode");
                            if (countrycode instanceof String) {
                                countryCode = (String) Values.get("countrycode");
                            } else if (countrycode instanceof Integer) {
                                countryCode = String.valueOf(Values.get("countrycode"));
                            }
                            if (countryCode.equalsIgnoreCase("001")) {
                                countryCode = "1";
                            }
                            if (!DBHelper.nullToEmpty(telephonenumber).equals("")) {
                                if (type.equalsIgnoreCase("mobile")) {
                                    // A code without "+" gets one and a space before the number:
                                    // code "44" and number "12345" give "+44 12345". A code that
                                    // already contains "+" is used as it is.
                                    if (!countryCode.contains("+")) {
                                        customerMobile = "+" + countryCode + " " + telephonenumber;
                                    } else {
                                        customerMobile = countryCode + " " + telephonenumber;
                                    }
                                    break;
                                } else if (type.equalsIgnoreCase("landline")) {
                                    if (!countryCode.contains("+")) {
                                        customerLandline = "+" + countryCode + " " + telephonenumber;
                                    } else {
                                        customerLandline = countryCode + " " + telephonenumber;
                                    }
                                    break;
                                }
                            }

                        }
                    }

                }
                email = (Map) customer.get("email");
                if (email != null) {
                    customerEmail = (String) email.get("value");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
            }
            // The invoice-address name starts as the customer name. loadInvoiceDetails replaces it
            // when the invoice has its own address record.
            invoiceAddressFullName = customerFullName;
            jobCustomerName = invoiceAddressFullName;
            jobCustomerLandline = customerLandline;
            jobCustomerMobile = customerMobile;
            jobCustomerEmail = customerEmail;
        }
    }

    /**
     * Reads the customer property's address, account number and advertising type, and uses the
     * address to seed both the invoice-address and job-address fields. It then loads the
     * property's main contact through loadCustomerDetails. The loader calls it before
     * loadJobDetails and loadInvoiceDetails, which read or overwrite these fields. The contact
     * lookup uses customerPropertyUuid, so it runs even when property is null.
     */
    void loadAddressDetails(Map<String, Object> property) {
        Map Contact;
        int id;
        if (property != null) {
            try {
                customerAddressLine1 = (String) property.get("addressline1");
                customerAddressLine2 = (String) property.get("addressline2");
                customerAddressLine3 = (String) property.get("addressline3");
                customerTown = (String) property.get("town");
                customerCounty = (String) property.get("county");
                customerPostcode = (String) property.get("postcode");
                String advertisingTypeUuid = (String) property.get("advertisingtype_uuid");
                Map<String, Object> advertisingType = GeneralMethods.getDocumentProperties(advertisingTypeUuid);
                try {
                    // The property's numeric id serves as the account number. A missing or
                    // non-Integer id is logged and leaves the earlier values in place.
                    id = (Integer) property.get("id");
                    accountNumber = String.valueOf(id);
                    jobAccountNumber = accountNumber;
                } catch (Exception e) {
                    Log.d("InvoicePaymentAdd", "Error getting on account number");
                }

                // The advertising type name is read from the document named by
                // advertisingtype_uuid, when that document exists.
                if (advertisingType != null) {
                    advertisingTypeName = (String) advertisingType.get("descriptionText");
                }

            } catch (Exception e) {
                Log.d("InvoicePaymentAdd", getString(R.string.error_uuid));
            }

            invoiceAddressLine1 = customerAddressLine1;
            invoiceAddressLine2 = customerAddressLine2;
            invoiceAddressLine3 = customerAddressLine3;
            invoiceAddressTown = customerTown;
            invoiceAddressCounty = customerCounty;
            invoiceAddressPostcode = customerPostcode;
            jobAddressLine1 = customerAddressLine1;//address line1
            jobAddressLine2 = customerAddressLine2;//address line2
            jobAddressLine3 = customerAddressLine3;//address line 3
            jobTown = customerTown;//towntext
            jobCounty = customerCounty;//county
            jobPostcode = customerPostcode;//postcode
        }

        // The main contact is looked up for the customer property. The parent property is used
        // whenever the loader found one.
        customerUuid = DBHelper.getMainContactUuid(customerPropertyUuid);

        if (customerUuid != null) {
            Contact = GeneralMethods.getDocumentProperties(customerUuid);
            if (Contact != null) {
                loadCustomerDetails(Contact);
            }
        }
    }

    /**
     * Reads totals, number, description, date and billing address from the invoice document. The
     * grand total is total plus VAT: total 100 and totalvat 20 give invoiceGrandTotal "120.0". A
     * missing total leaves the amount at 0, so the grand total is then the VAT alone.
     */
    void loadInvoiceDetails(Map<String, Object> invoice) {
        double amount = 0, amountvat;
        Object invoiceNo;
        Object invoice_date;
        Map hdate;
        Object total, totalvat;
        invoice_date = invoice.get("invoice_date");
        invoiceAddressUuid = (String) invoice.get("invoiceaddress_uuid");
        invoiceAddressPropertyUuid = (String) invoice.get("invoiceaddress_property_uuid");
        // These assignments overwrite the description passed in the arguments. A missing
        // descriptionText key sets invoiceDescription to null.
        invoiceDescription = (String) invoice.get("descriptionText");
        invoiceMoreDetails = (String) invoice.get("more_details");
        total = invoice.get("total");
        totalvat = invoice.get("totalvat");
        if (total != null) {
            amount = Double.parseDouble(total.toString());
            invoiceTotal = String.valueOf(amount);
        }

        if (totalvat != null) {
            amountvat = Double.parseDouble(totalvat.toString());
            amount = amount + GeneralMethods.roundTo2dp(amountvat);
            invoiceTotalVat = String.valueOf(GeneralMethods.roundTo2dp(amountvat));
        }
        invoiceGrandTotal = String.valueOf(amount);

        // The invoice number may be stored as text or as an Integer. Any other type keeps the
        // number passed in the arguments.
        invoiceNo = invoice.get("invoiceno");

        if (invoiceNo != null) {
            try {
                if (invoiceNo instanceof String) {
                    invoiceNumber = (String) invoiceNo;
                } else if (invoiceNo instanceof Integer) {
                    invoiceNumber = String.valueOf(invoiceNo);
                }
            } catch (Exception e) {
                invoiceNumber = "";
                Log.d("InvoicePaymentAdd", "error getting on invoice number values");
            }
        }

        try {
            // The billing fields are replaced only when the invoice names an invoice address. If
            // that uuid has no document, the document named by invoiceaddress_property_uuid is
            // used instead. Otherwise the values seeded by loadAddressDetails remain.
            if (!DBHelper.nullToEmpty(invoiceAddressUuid).equals("")) {//invoiceaddress_uuid
                Map<String, Object> invoiceAddress = GeneralMethods.getDocumentProperties(invoiceAddressUuid);
                try {
                    if (invoiceAddress == null) {
                        invoiceAddress = GeneralMethods.getDocumentProperties(invoiceAddressPropertyUuid);
                    }
                    String titleuuid;
                    try {
                        titleuuid = (String) invoiceAddress.get("title_uuid");
                        if (!DBHelper.nullToEmpty(titleuuid).equals("")) {
                            Document doc;
                            Map<String, Object> properties;
                            doc = App.getDatabase().getExistingDocument(titleuuid);
                            if (doc != null) {
                                properties = doc.getProperties();
                                invoiceAddressTitleText = (String) properties.get("descriptionText");
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        invoiceAddressName = (String) invoiceAddress.get("name");
                        invoiceAddressFirstName = invoiceAddressName;
                    } catch (Exception e) {
                    }
                    try {
                        invoiceAddressSurname = (String) invoiceAddress.get("surname");
                        invoiceAddressLastName = invoiceAddressSurname;
                    } catch (Exception e) {
                    }
                    try {
                        invoiceAddressCompany = (String) invoiceAddress.get("companyname");
                    } catch (Exception e) {
                    }
                    // A company name wins. Otherwise the name and surname are joined when both
                    // exist, and the title, if any, is prefixed. For example, title "Dr", name
                    // "Alex" and surname "Smith" give "Dr Alex Smith".
                    if (!DBHelper.nullToEmpty(invoiceAddressCompany).equals("")) {
                        invoiceAddressFullName = invoiceAddressCompany;
                    } else {
                        if (!DBHelper.nullToEmpty(invoiceAddressName).equals("") && DBHelper.nullToEmpty(invoiceAddressSurname).equals("")) {
                            invoiceAddressFullName = invoiceAddressName;
                        } else if (!DBHelper.nullToEmpty(invoiceAddressName).equals("") && !DBHelper.nullToEmpty(invoiceAddressSurname).equals("")) {
                            invoiceAddressFullName = invoiceAddressName + " " + invoiceAddressSurname;
                        } else {
                            invoiceAddressFullName = invoiceAddressSurname;
                        }
                        if (!DBHelper.nullToEmpty(invoiceAddressTitleText).equals("")) {
                            invoiceAddressTitle = invoiceAddressTitleText;
                            invoiceAddressFullName = invoiceAddressTitleText + " " + invoiceAddressFullName;//fullname
                        }

                    }
                    // The address lines come from the same record as the name, replacing the
                    // property address seeded earlier.
                    invoiceAddressLine1 = (String) invoiceAddress.get("addressline1");
                    invoiceAddressLine2 = (String) invoiceAddress.get("addressline2");
                    invoiceAddressLine3 = (String) invoiceAddress.get("addressline3");
                    invoiceAddressTown = (String) invoiceAddress.get("town");
                    invoiceAddressCounty = (String) invoiceAddress.get("county");
                    invoiceAddressPostcode = (String) invoiceAddress.get("postcode");
                } catch (Exception e) {
                    Log.d("InvoicePaymentAdd", e.getMessage());
                }


            }
        } catch (Exception e) {
            Log.d("InvoicePaymentAdd", "error getting on invoice address values");
        }

        // The invoice date may be a "yyyy-MM-dd HH:mm:ss" string, a Date, or a map holding such a
        // string under "date". Strings and maps are reformatted to "EEE dd MMM yyyy", while a Date
        // is written in the database pattern. If parsing fails, a string keeps its raw value and a
        // map leaves invoiceDate unchanged.
        try {
            if (invoice_date != null) {
                if (invoice_date instanceof String) {
                    invoiceDate = (String) invoice_date;
                    try {
                        SimpleDateFormat fromDbFormatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        Date myDate = fromDbFormatter.parse(invoiceDate);
                        SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
                        invoiceDate = formatter.format(myDate);

                    } catch (ParseException e) {
                        Log.e("InvoicePaymentAdd", "Error converting date to string: " + e.getMessage(), e);
                    }
                } else if (invoice_date instanceof Date) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    String myDate = formatter.format((Date) invoice_date);
                    invoiceDate = myDate;

                } else if (invoice_date instanceof Map) {
                    hdate = (Map) invoice.get("invoice_date");
                    String myDate = (String) hdate.get("date");
                    SimpleDateFormat fromDbFormatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
                    try {
                        Date date1 = fromDbFormatter.parse(myDate);
                        invoiceDate = formatter.format(date1);
                    } catch (ParseException e) {
                        Log.e("InvoicePaymentAdd", "Error converting date to string: " + e.getMessage(), e);

                    }
                }

            }
        } catch (Exception e) {
            Log.d("InvoicePaymentAdd", "Error getting on invoice date value");
        }

    }

    /**
     * Does for the job's contact what loadCustomerDetails does for the customer, writing only the
     * contact fields. A contact whose deleted flag is truthy is ignored, and a missing flag counts
     * as "0". Numbers are joined to their code with no space, so code "44" and number "12345" give
     * "+4412345".
     */
    void loadContactDetails(Map<String, Object> contact) {
        String contactCountryCode;
        Map value;
        int y;

        if (contact != null) {
            Object deleted = contact.get("deleted");
            if (deleted == null) {
                deleted = "0";
            }
            boolean deletedBool = GeneralMethods.isTruthy(deleted.toString());
            if (!deletedBool) {
                String companyname = (String) contact.get("companyname");
                if (DBHelper.nullToEmpty(companyname).equals("")) {
                    contactLastName = (String) contact.get("surname");
                    contactFullName = contactLastName;
                    String name = (String) contact.get("name");
                    if (name != null) {
                        contactFirstName = name;
                        contactFullName = name + " " + contactFullName;//fullname
                    }
                    String title_uuid = (String) contact.get("title_uuid");
                    if (!DBHelper.nullToEmpty(title_uuid).equals("")) {
                        Document doc;
                        Map<String, Object> properties;
                        doc = App.getDatabase().getExistingDocument(title_uuid);
                        if (doc != null) {
                            properties = doc.getProperties();
                            String title = (String) properties.get("descriptionText");
                            if (!DBHelper.nullToEmpty(title).equals("")) {
                                contactTitle = title;//title
                                contactFullName = title + " " + contactFullName;
                            }
                        }
                    }
                } else {
                    contactFullName = companyname;
                }
                Map telephone;
                Map email;

                try {
                    telephone = (Map) contact.get("telephones");
                    if (telephone != null) {
                        Set<String> numbertype = telephone.keySet();
                        for (String type : numbertype) {
                            ArrayList value2 = (ArrayList) telephone.get(type);
                            String telephonenumber = "";
                            for (y = 0; y < value2.size(); y++) {
                                value = (Map) value2.get(y);
                                Object object = value.get("value");
                                if (object != null) {
                                    telephonenumber = object.toString();
                                }

                                // Unlike the customer loop, the code is local and resets for every
                                // entry. A missing code therefore gives just "+" before the
                                // number, as in "+12345".
                                Object countrycode = value.get("countrycode");
                                if (countrycode instanceof String) {
                                    contactCountryCode = (String) value.get("countrycode");
                                } else if (countrycode instanceof Integer) {
                                    contactCountryCode = String.valueOf(value.get("countrycode"));
                                } else {
                                    contactCountryCode = "";
                                }
                                if (contactCountryCode.equals("001")) {
                                    contactCountryCode = "1";
                                }
                                if (!DBHelper.nullToEmpty(telephonenumber).equals("")) {
                                    if (type.equalsIgnoreCase("mobile")) {
                                        if (!contactCountryCode.contains("+")) {
                                            contactMobile = "+" + contactCountryCode + telephonenumber;
                                        } else {
                                            contactMobile = contactCountryCode + telephonenumber;
                                        }
                                        break;
                                    }
                                    if (type.equalsIgnoreCase("landline")) {
                                        if (!contactCountryCode.contains("+")) {
                                            contactLandline = "+" + contactCountryCode + telephonenumber;
                                        } else {
                                            contactLandline = contactCountryCode + telephonenumber;
                                        }
                                        break;
                                    }
                                }
                            }

                        }
                    }
                    email = (Map) contact.get("email");
                    if (email != null) {
                        contactEmail = (String) email.get("value");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Loads the job's contact first, then reads the job number, description, PO number, priority,
     * quoted amount and creation date for the template. The job address and account number are
     * copied from the customer property fields, so loadAddressDetails must have run before it.
     */
    void loadJobDetails(Map<String, Object> job) {
        Object id;
        String description;
        String ponumber;
        Map createdOn;
        String customerDatetime;

        String fromat = "yyyy-MM-dd' 'HH:mm:ss";
        String toFormat = "EEE dd MMM yyyy";

        String contact_uuid = (String) job.get("contact_uuid");
        loadContactDetails(GeneralMethods.getDocumentProperties(contact_uuid));
        ponumber = (String) job.get("ponumber");
        id = job.get("id");
        description = (String) job.get("descriptionText");
        createdOn = (Map) job.get("createdondatetime");
        customerDatetime = "";
        // createdondatetime is a map whose "date" string is converted from "yyyy-MM-dd HH:mm:ss"
        // to "EEE dd MMM yyyy". An absent or empty map leaves the created date empty.
        if (createdOn != null && createdOn.size() != 0) {
            customerDatetime = GeneralMethods.convertDateFormat((String) createdOn.get("date"), fromat, toFormat);
        }

        jobNumber = String.valueOf(GeneralMethods.toInteger(id));
        try {
            jobPriority = (String) job.get("priority");
        } catch (Exception e) {
            jobPriority = "";
        }
        // A quoted amount stored as a number fails the String cast, and the catch turns it into an
        // empty string. The priority read above is handled the same way.
        try {
            jobQuotedAmount = (String) job.get("quotedamount");
        } catch (Exception e) {
            jobQuotedAmount = "";
        }

        jobCreatedDate = customerDatetime;
        jobDescription = description;
        jobPoNumber = ponumber;
        jobAddressLine1 = customerAddressLine1; //address line1
        jobAddressLine2 = customerAddressLine2;//addessline 2
        jobAddressLine3 = customerAddressLine3;//address line3
        jobTown = customerTown;//townname
        jobCounty = customerCounty;//county
        jobPostcode = customerPostcode;//postcode
        jobAccountNumber = accountNumber;
    }

    /**
     * Builds the loader whose background work gathers every value the form and the authorization
     * message need. The results go into fields rather than into the returned Query, which is null
     * on every path, and onLoadFinished reads those fields. forceLoad starts the work at once,
     * because an AsyncTaskLoader with no cached result does not start itself.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader;

        loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    // A missing invoice or property document throws out to the outer catch. That
                    // catch returns early and skips the live query and the nominal accounts
                    // further down.
                    Map<String, Object> invoice = GeneralMethods.getDocumentProperties(invoiceUuid);

                    // propertyUuid is the invoice's property. customerPropertyUuid starts equal to
                    // it and becomes the parent property when one is set, so customer and address
                    // data come from the parent while landlord data comes from the invoice's
                    // property.
                    propertyUuid = (String) invoice.get("property_uuid");//property uuid
                    customerPropertyUuid = propertyUuid;
                    try {
                        invoiceId = (Integer) invoice.get("id");
                    } catch (Exception e2) {
                        invoiceId = 0;
                    }
                    Map<String, Object> property = GeneralMethods.getDocumentProperties(propertyUuid);
                    String parentuuid;
                    parentuuid = (String) property.get("parentproperty_uuid");
                    try {
                        // For the landlord, a company name wins. Otherwise the name and surname
                        // are joined, with the title prefixed when the title document exists. Any
                        // failure leaves the landlord fields as they were.
                        landlordUuid = (String) property.get("landlord_uuid");
                        if (!DBHelper.nullToEmpty(landlordUuid).equals("")) {
                            try {
                                Map<String, Object> landlord;
                                landlord = GeneralMethods.getDocumentProperties(landlordUuid);

                                String fullname;
                                String title_uuid;
                                landlordFirstName = (String) landlord.get("name");
                                landlordLastName = (String) landlord.get("surname");
                                String company = (String) landlord.get("companyname");
                                fullname = landlordLastName;
                                if (!DBHelper.nullToEmpty(landlordFirstName).equals("")) {
                                    fullname = landlordFirstName + " " + fullname;//fullname
                                }
                                title_uuid = (String) landlord.get("title_uuid");
                                if (title_uuid != null) {
                                    Document doc2;
                                    Map<String, Object> properties2;
                                    doc2 = GeneralMethods.getDatabase().getExistingDocument(title_uuid);
                                    if (doc2 != null) {
                                        properties2 = doc2.getProperties();
                                        String title = (String) properties2.get("descriptionText");
                                        landlordTitle = title;//title
                                        fullname = title + " " + fullname;
                                    }
                                }
                                if (!DBHelper.nullToEmpty(company).equals("")) {
                                    landlordFullName = company;
                                } else {
                                    landlordFullName = fullname;
                                }

                            } catch (Exception e2) {
                            }
                        }
                    } catch (Exception e2) {
                        Log.d("InvoicePaymentAdd", "Error getting on landlord property uuid");
                    }
                    if (!DBHelper.nullToEmpty(parentuuid).equals("")) {
                        customerPropertyUuid = parentuuid;
                    }
                    // The order matters. loadAddressDetails seeds the address and invoice-address
                    // fields and loads the customer, loadJobDetails copies those address fields,
                    // and loadInvoiceDetails runs last so that an invoice-specific address
                    // overrides the seeded one.
                    Map<String, Object> property2 = GeneralMethods.getDocumentProperties(customerPropertyUuid);
                    loadAddressDetails(property2);
                    Map<String, Object> jobdetails = GeneralMethods.getDocumentProperties(jobUuid);
                    loadJobDetails(jobdetails);
                    loadInvoiceDetails(invoice);
                    try {
                        // A payment method whose showcard flag is truthy is offered only for
                        // stored-card payments, and every other method only for non-stored
                        // payments. A missing flag counts as false. A flag that fails to evaluate
                        // is logged and its row is kept.
                        QueryEnumerator query2 = DBHelper.createTypeQuery(Types.PAYMENTMETHODS.toString()).run();
                        paymentMethodRows = new ArrayList<>();
                        paymentMethodNames = new ArrayList();
                        paymentMethodNames.add(getString(R.string.selectTitle));
                        while (query2.hasNext()) {
                            QueryRow row2 = query2.next();
                            Map<String, Object> properties3 = row2.getDocument().getProperties();
                            try {
                                Object object = properties3.get("showcard");
                                if (object == null) {
                                    object = Boolean.valueOf(false);
                                }
                                Boolean showcard = GeneralMethods.isTruthy(object);
                                if (isStoredCardPayment && !showcard) {
                                    continue;
                                }
                                if (!isStoredCardPayment && showcard) {
                                    continue;
                                }
                            } catch (Exception e3) {
                                Log.d("InvoicePaymentAdd", e3.getMessage());
                            }
                            // Rows and names are kept in step. Names carry the prompt at index 0
                            // and rows do not, so spinner position p refers to row p - 1 through
                            // DBHelper.getUuidAtIndex.
                            paymentMethodRows.add(row2);
                            paymentMethodNames.add(properties3.get("descriptionText"));
                        }
                    } catch (CouchbaseLiteException e4) {
                    }
                    try {
                        // Every PAYMENTAUTHORIZATIONMESSAGE row is read, and the value of the last
                        // row wins.
                        QueryEnumerator query3 = DBHelper.createTypeQuery(Types.PAYMENTAUTHORIZATIONMESSAGE.toString()).run();
                        while (query3.hasNext()) {
                            QueryRow row3 = query3.next();
                            Map<String, Object> properties3 = row3.getDocument().getProperties();
                            paymentAuthorizationMessage = (String) properties3.get("value");
                        }
                    } catch (CouchbaseLiteException e5) {
                    }
                    // Stored cards are first requested from the server for the invoice address,
                    // keyed by its numeric id. That id comes from the local address record or,
                    // when that is missing or 0, from the remote document lookup below.
                    if (isStoredCardPayment) {
                        Map<String, Object> addressRecord;
                        try {
                            storedCardNames = new ArrayList();
                            storedCardNames.add(getString(R.string.selectTitle));
                            // The prompt gets id 0 so that names and ids share indexes.
                            storedCardIds.add(0);
                            String userIdentifier = GeneralMethods.getPreferenceString(getActivity(), "userIdentifier");
                            String clientId = GeneralMethods.getPreferenceString(getContext(), "clientId");
                            APIService api = APIUtils.getAPIService();

                            addressRecord = GeneralMethods.getDocumentProperties(invoiceAddressUuid);
                            if (addressRecord != null) {
                                invoiceAddressId = GeneralMethods.toInt(addressRecord.get("id"));
                            }

                            if (invoiceAddressId == 0) {
                                Response<InvoiceaddressDocumentResponse> invoiceaddressResponse;
                                String invoiceaddressDocumentUrl = Global_Constants.DOCUMENT_URL + clientId + "/" + invoiceAddressUuid;
                                try {
                                    // The thread policy is relaxed before the blocking execute()
                                    // call so that no StrictMode network check fires on this
                                    // thread.
                                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                    StrictMode.setThreadPolicy(policy);
                                    // Credentials.basic builds a Basic authorization header, here
                                    // with userIdentifier as both user name and password.
                                    invoiceaddressResponse = api.getInvoiceAddressDocument(invoiceaddressDocumentUrl, Credentials.basic(userIdentifier, userIdentifier)).execute();
                                    if (!invoiceaddressResponse.isSuccessful()) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getActivity(), parentActivity.getString(R.string.error_invoiceaddressid), Toast.LENGTH_LONG).show();

                                    } else {
                                        if (invoiceaddressResponse.body() != null) {
                                            invoiceAddressId = invoiceaddressResponse.body().getId();
                                        }
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                    Bugsnag.notify(e3);
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), parentActivity.getString(R.string.error_invoiceaddressid), Toast.LENGTH_LONG).show();
                                }

                            }

                            // Reached only with a known address id. Cards that the server marks as
                            // expired are skipped, and each kept card adds its description and
                            // numeric id at matching indexes.
                            if (invoiceAddressId != 0) {
                                String url = GeneralMethods.getServerApi() + "invoiceaddresses/" + invoiceAddressId + "/storedcards";
                                String tokenUrl = url + "?token=" + token;
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                                Bugsnag.leaveBreadcrumb("13");
                                // The stored-cards URL is logged through GeneralMethods.logEvent
                                // before the request is made.
                                HashMap<String, String> messageLog = new HashMap<>();
                                messageLog.put("error_msg", url);
                                GeneralMethods.logEvent(parentActivity, 13, messageLog);
                                Response response = api.getStoredcardRecords(tokenUrl, Credentials.basic(userIdentifier, userIdentifier))
                                        .execute();
                                if (response.isSuccessful()) {
                                    StoredcardDetailsResponse storedcardDetailsResponse = (StoredcardDetailsResponse) response.body();
                                    List<StoredcardDetailsResponse.StoredCardDetails> cardDetails = storedcardDetailsResponse.getStoredCardDetails();
                                    for (int i = 0; i < cardDetails.size(); i++) {
                                        StoredcardDetailsResponse.StoredCardDetails details = cardDetails.get(i);

                                        if (!details.getExpired()) {
                                            String formattedText = details.getDescription();
                                            storedCardNames.add(formattedText);
                                            storedCardIds.add(Integer.valueOf(details.getId()));
                                        }
                                    }
                                    Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                                }
                            }
                        } catch (Exception e7) {
                            Bugsnag.notify(e7);
                        }

                        //no stored cards from the server, fall back to local card payment references
                        if (storedCardIds.size() <= 1) {
                            // Local CARDPAYMENTREFERENCE records are read through the combined
                            // customer view, keyed by the invoice address uuid and the type name.
                            // A record is listed only when its paymenttype matches paymentType, it
                            // has card_info, and its expiry passes DateValidator. A failure while
                            // reading one card skips only that card.
                            Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews()).createQuery();
                            query.setKeys(GeneralMethods.makeStringPairKey(invoiceAddressUuid, Types.CARDPAYMENTREFERENCE.toString()));
                            QueryEnumerator query2 = null;
                            try {
                                query2 = query.run();
                            } catch (Exception e) {
                            }
                            if (query2 != null) {
                                try {
                                    while (query2.hasNext()) {
                                        QueryRow row = query2.next();
                                        Map<String, Object> properties2 = row.getDocument().getProperties();
                                        String cardName = (String) properties2.get("cardreference");
                                        String brand;
                                        String cardPaymentType = (String) properties2.get("paymenttype");
                                        if (!cardPaymentType.equalsIgnoreCase(paymentType)) {
                                            continue;
                                        }
                                        HashMap<String, Object> cardInfo = (HashMap) properties2.get("card_info");
                                        if (cardInfo == null) {
                                            continue;
                                        }
                                        try {
                                            // Worldpay keeps card details under paymentMethod. A
                                            // cardType containing MASTERCARD or VISA is shown as
                                            // "MasterCard" or "Visa", and any other value is shown
                                            // by its first word, the last four characters of
                                            // maskedCardNumber are kept. For example,
                                            // "VISA_CREDIT" with a masked number ending 1111 gives
                                            // "Visa ending with 1111 - Expires month/year - "
                                            // followed by the customer name without title.
                                            if (cardPaymentType.equalsIgnoreCase("Worldpay")) {
                                                HashMap<String, Object> cardPaymentMethod = (HashMap) cardInfo.get("paymentMethod");
                                                Object expMonth = cardPaymentMethod.get("expiryMonth");
                                                Object expYear = cardPaymentMethod.get("expiryYear");
                                                if (!DateValidator.isValidExpiry(expMonth.toString(), expYear.toString())) {
                                                    continue;
                                                }
                                                String cardDescription = (String) cardPaymentMethod.get("cardType");
                                                if (cardDescription.contains("MASTERCARD")) {
                                                    brand = "MasterCard";
                                                } else if (cardDescription.contains("VISA")) {
                                                    brand = "Visa";
                                                } else {
                                                    brand = cardDescription;
                                                }
                                                String brandSegment = brand.split(" ")[0];
                                                String cardNumber = cardPaymentMethod.get("maskedCardNumber").toString();
                                                cardName = brandSegment + " ending with " + cardNumber.substring(cardNumber.length() - 4) + " - Expires " + expMonth + "/" + expYear + " - " + customerNameWithoutTitle;
                                            } else if (cardPaymentType.equalsIgnoreCase("Stripe")) {
                                                // Stripe keeps card details in the first element of
                                                // card_info.data, and its brand and last4 are used
                                                // directly in the label.
                                                HashMap<String, Object> paymentMethodData = (HashMap) ((ArrayList) cardInfo.get("data")).get(0);
                                                Object expMonth = paymentMethodData.get("exp_month");
                                                Object expYear = paymentMethodData.get("exp_year");
                                                if (!DateValidator.isValidExpiry(expMonth.toString(), expYear.toString())) {
                                                    continue;
                                                }
                                                brand = (String) paymentMethodData.get("brand");
                                                cardName = brand + " ending with " + paymentMethodData.get("last4") + " - Expires " + expMonth + "/" + expYear + " - " + customerNameWithoutTitle;
                                            }
                                            // A record of any other matching paymenttype keeps its
                                            // stored cardreference as the label. Its id is
                                            // converted with toInt so it lines up with the label.
                                            storedCardNames.add(cardName);
                                            storedCardIds.add(Integer.valueOf(GeneralMethods.toInt(properties2.get("id"))));
                                        } catch (Exception e) {
                                            Log.d("InvoicePaymentAdd", e.getMessage());
                                        }
                                    }
                                } catch (Exception e8) {
                                }
                            }
                        }
                    }
                } catch (Exception e9) {
                    return null;
                }
                try {
                    try {
                        // The live query lists the invoice-payment rows for this invoice, and its
                        // listener keeps relatedUuids current. waitForRows blocks until the first
                        // result arrives, so the first set of uuids is collected before the loader
                        // finishes.
                        String jobViewKey = JobViews.getJobViews();
                        Query jobQuery = GeneralMethods.getDatabase().getExistingView(jobViewKey).createQuery();
                        jobQuery.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.customerInvoicePaymentView));
                        invoicePaymentsQuery = jobQuery.toLiveQuery();
                        invoicePaymentsQuery.addChangeListener(invoicePaymentsListener);
                        invoicePaymentsQuery.start();
                        invoicePaymentsQuery.waitForRows();
                    } catch (Exception e10) {
                    }
                    // Only nominal accounts whose settings_nominaltypeid converts to 3 are listed.
                    // As with payment methods, the names carry the prompt first and the rows do
                    // not.
                    Query nominalQuery = DBHelper.createTypeQuery(Types.NOMINALACCOUNTS.toString());
                    nominalAccountRows = new ArrayList<>();
                    nominalAccountNames = new ArrayList();
                    try {
                        QueryEnumerator query3 = nominalQuery.run();
                        nominalAccountNames.add(getString(R.string.selectTitle));
                        while (query3.hasNext()) {
                            QueryRow row3 = query3.next();
                            Map<String, Object> properties3 = row3.getDocument().getProperties();
                            Object settings_nominaltypeid = properties3.get("settings_nominaltypeid");
                            boolean isPaymentType = GeneralMethods.toInteger(settings_nominaltypeid).intValue() == 3;
                            if (isPaymentType) {
                                nominalAccountRows.add(row3);
                                nominalAccountNames.add((String) properties3.get("descriptionText"));
                            }
                        }
                    } catch (CouchbaseLiteException e5) {
                    }
                } catch (Exception e11) {
                }
                return null;
            }
        };
        loader.forceLoad();

        return loader;
    }

    /**
     * Runs on the main thread once the loader has filled the fields, and wires them into the
     * views. Its three try blocks are independent, so a failure in the amount hint or in the
     * template does not stop the spinners from being set up. The loader is destroyed at the end,
     * so a later initLoader with id 12 builds a fresh one.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query result) {
        try {
            //deduct interim and VAT totals from the invoice amount
            invoiceTotalAmount -= interimAmount + totalVatAmount;
            // For example, an invoice total of 120 with interim 20 and VAT 10 becomes 90. With 30
            // already paid, the hint shows the invoice amount 90 and the amount paid 30, each
            // after the currency symbol.
            String amountText = String.valueOf(GeneralMethods.roundTo2dp(invoiceTotalAmount));
            String amountPaidText = String.valueOf(GeneralMethods.roundTo2dp(paidAmount));

            amounthelptextView.setText(getString(R.string.invoice_amount_is) + " " + currencySymbol + amountText + ",  " + getString(R.string.amount_paid) + " " + currencySymbol + amountPaidText);
        } catch (Exception e2) {

        }

        try {
            String[] ids = DBModel.invoiceTemplateFields;
            // dueAmountText is the reduced total minus paidAmount, which is 90 - 30 = 60 in the
            // example above.
            paidAmountText = String.valueOf(GeneralMethods.roundTo2dp(paidAmount));
            dueAmountText = String.valueOf(GeneralMethods.roundTo2dp(invoiceTotalAmount - paidAmount));
            String[] results;
            // The name variants for the template default to the full name. When a last name is
            // known, title, first name and last name are combined separately: title Mr, first Sam
            // and last Lee give "Mr Sam", "Sam Lee", "Mr Sam Lee" and "Mr Lee". For a company no
            // last name is set, so every variant is the company name.
            String customerTitleFirstName = customerFullName;
            String customerFirstLastName, customerTitleFullName, customerTitleLastName;
            String landlordTitleFirstName = landlordFullName;
            String landlordFirstLastName, landlordTitleFullName, landlordTitleLastName;
            String invoiceTitleFirstName = invoiceAddressFullName;
            String invoiceFirstLastName, invoiceTitleFullName, invoiceTitleLastName;

            if (!DBHelper.nullToEmpty(customerLastName).equals("")) {
                customerTitleFullName = customerTitle + " " + customerFirstName + " " + customerLastName;
                customerTitleLastName = customerTitle + " " + customerLastName;
                customerTitleFirstName = customerTitle + " " + customerFirstName;
                customerFirstLastName = customerFirstName + " " + customerLastName;
            } else {
                customerTitleFullName = customerTitleFirstName;
                customerTitleLastName = customerTitleFirstName;
                customerFirstLastName = customerTitleFirstName;
            }

            if (!DBHelper.nullToEmpty(landlordLastName).equals("")) {
                landlordTitleFullName = landlordTitle + " " + landlordFirstName + " " + landlordLastName;//fullname
                landlordTitleLastName = landlordTitle + " " + landlordLastName;
                landlordTitleFirstName = landlordTitle + " " + landlordFirstName;
                landlordFirstLastName = landlordFirstName + " " + landlordLastName;
            } else {
                landlordFirstLastName = landlordTitleFirstName;
                landlordTitleFullName = landlordTitleFirstName;
                landlordTitleLastName = landlordTitleFirstName;
            }
            if (!DBHelper.nullToEmpty(invoiceAddressLastName).equals("")) {
                invoiceTitleFullName = invoiceAddressTitle + " " + invoiceAddressFirstName + " " + invoiceAddressLastName;//fullname
                invoiceTitleLastName = invoiceAddressTitle + " " + invoiceAddressLastName;
                invoiceTitleFirstName = invoiceAddressTitle + " " + invoiceAddressFirstName;
                invoiceFirstLastName = invoiceAddressFirstName + " " + invoiceAddressLastName;
            } else {
                invoiceTitleFullName = invoiceTitleFirstName;
                invoiceTitleLastName = invoiceTitleFirstName;
                invoiceFirstLastName = invoiceTitleFirstName;
            }
            // Each entry must sit at the same index as its placeholder in DBModel.invoiceTemplateFields,
            // because replacePlaceholders pairs the two arrays by position. Inserting, removing or
            // reordering an entry here without the same change there puts the wrong value into
            // every placeholder after it.
            results = new String[]{accountNumber, customerFullName, customerTitleSurname, customerLandline, customerMobile,
                    customerEmail, customerAddressLine1, customerAddressLine2, customerAddressLine3, customerTown,
                    customerCounty, customerPostcode, advertisingTypeName, jobNumber,
                    contactFullName, contactLandline, contactMobile, contactEmail, jobCreatedDate,
                    jobDescription, jobPoNumber, jobPriority, jobQuotedAmount,
                    jobCustomerName, jobCustomerLandline, jobCustomerMobile, jobCustomerEmail,
                    jobAddressLine1, jobAddressLine2, jobAddressLine3, jobTown,
                    jobCounty, jobPostcode, jobAccountNumber, afterSalesCarePortalUrl, landlordFullName,
                    /**Invoice fields**/
                    invoiceDate, invoiceNumber, invoiceAddressFullName, invoiceAddressLine1, invoiceAddressLine2,
                    invoiceAddressLine3, invoiceAddressTown, invoiceAddressCounty, invoiceAddressPostcode, invoiceDescription,
                    invoiceMoreDetails, invoiceTotal, invoiceTotalVat, invoiceGrandTotal, paidAmountText,
                    dueAmountText, invoicePortalUrl,
                    /**additonal fields**/
                    customerTitleFirstName, customerFirstLastName, customerTitleFullName, customerTitleLastName,
                    contactTitle + " " + contactFirstName, contactFirstName + " " + contactLastName,
                    contactTitle + " " + contactFirstName + " " + contactLastName, contactTitle + " " + contactLastName,
                    invoiceTitleFirstName, invoiceFirstLastName, invoiceTitleFullName, invoiceTitleLastName,
                    landlordTitleFirstName, landlordFirstLastName, landlordTitleFullName, landlordTitleLastName
            };

            // Every value is HTML-encoded before filling, because the message is rendered as HTML.
            // Null entries stay null.
            for (int i = 0; i < results.length; i++) {
                results[i] = encodeHtmlText(results[i]);
            }

            // DBHelper.fillTemplate receives the placeholder ids, the values and the message. The
            // result is shown in the display-only editor.
            String temptext = DBHelper.fillTemplate(ids, results, paymentAuthorizationMessage);
            paymenthelptextView.setHtml(temptext);
        } catch (Exception e3) {
        }
        try {
            // A storedCardIds list holding only the prompt means no card was found, and a toast
            // says so, the spinner is still filled. When exactly one card exists, the list holds
            // the prompt plus one name and that card is preselected.
            if (isStoredCardPayment) {
                if (storedCardIds.size() <= 1) {
                    Toast.makeText(parentActivity, parentActivity.getString(R.string.nostored_card),
                            Toast.LENGTH_LONG).show();
                }
                ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.textview, storedCardNames);
                dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerstoredcardValue.setAdapter(dataAdapter);
                if (storedCardNames.size() == 2) {
                    spinnerstoredcardValue.setSelection(1);
                }
            }
            try {
                // The payment field is prefilled with the outstanding amount, which is the reduced
                // invoice total minus paidAmount.
                double amount = invoiceTotalAmount - paidAmount;
                mPaymentvalue.setText(String.valueOf(GeneralMethods.roundTo2dp(amount)));

            } catch (Exception e) {
            }
            try {
                paymentdateView.setText(paymentDate);
            } catch (Exception e) {
            }
            ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, paymentMethodNames);
            dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnermethodValue.setAdapter(dataAdapter);
            ArrayAdapter dataAdapter2 = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, nominalAccountNames);
            dataAdapter2.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnernominalaccountvalue.setAdapter(dataAdapter2);
            // A single listed nominal account is preselected. The method spinner is never
            // preselected, so the user must choose a method.
            if (nominalAccountNames.size() == 2) {
                spinnernominalaccountvalue.setSelection(1);
            }
        } catch (Exception e) {
        }
        getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    /**
     * Reads the currency and token preferences, configures the display-only message editor and the
     * required-field markers, and attaches the listeners. It then sets the payment date to now,
     * computes the interim and VAT totals for Final invoices, and finally starts loader 12.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
            currencyCode = GeneralMethods.getPreferenceString(getActivity(), "currencycode");
            // Only stored-card payments show the authorization message page. Other payments hide
            // it and move the flipper past the first child, so the form shows at once.
            if (!isStoredCardPayment) {
                paymentmessageLayout.setVisibility(View.GONE);
                viewFlipper.showNext();
            }
            token = GeneralMethods.getPreferenceString(getActivity(), "token");
            paymenthelptextView.setEditorHeight(200);
            paymenthelptextView.setEditorFontSize(22);
            paymenthelptextView.setEditorFontColor(Color.BLACK);
            paymenthelptextView.setPadding(10, 10, 10, 10);
            paymenthelptextView.setEnabled(false);
            paymenthelptextView.clearFocusEditor();
            paymenthelptextView.setInputEnabled(false);
            // Each required label gets a red asterisk, preceded by a non-breaking space, appended
            // to its text.
            paymentdatetextView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            methodtextview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            nominaltextview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            paymenttextview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            paymenttypeTextview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            cardnameview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            // The layout, the date text and the icon all open the same date picker.
            paymentDateLayoutView.setOnClickListener(new DatePickerClickListener());
            paymentdateView.setOnClickListener(new DatePickerClickListener());
            paymentDateIconView.setOnClickListener(new DatePickerClickListener());
            spinnermethodValue.setOnItemSelectedListener(spinnerSelectedListener);
            spinnernominalaccountvalue.setOnItemSelectedListener(spinnerSelectedListener);
            spinnerstoredcardValue.setOnItemSelectedListener(spinnerSelectedListener);
            customersignatureclear.setOnClickListener(signatureClearListener);
            customersignature.setOnSignedListener(signedListener);
            customersignatureView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            // The payment date starts at the current time. paymentDate holds the display form "EEE
            // dd MMM yyyy", and paymentDateValue holds the "yyyy-MM-dd" form sent with stored-card
            // payments.
            Date d1 = new Date();
            DateTime start = new DateTime(d1);
            paymentDateMillis = start.getMillis();

            try {
                DateTime start2 = new DateTime(paymentDateMillis);
                paymentDate = start2.toString("EEE dd MMM yyyy");
                paymentDateValue = start2.toString("yyyy-MM-dd");
            } catch (Exception e) {
            }
            if (isStoredCardPayment) {
                storedcardLayout.setVisibility(View.VISIBLE);
            }


            // For a Final invoice, the job's interim payments and VAT totals are fetched so they
            // can be deducted from the invoice amount. Tax counts as active only when
            // DBHelper.isTaxSetup() is true and the SETUPTAX setting is truthy. A null or empty
            // result leaves both amounts at 0.
            if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
                boolean taxSystemActive, setupTax;
                Map<String, Double> values;
                taxSystemActive = false;
                setupTax = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
                if (DBHelper.isTaxSetup()) {
                    if (setupTax) {
                        taxSystemActive = true;
                    }
                }
                values = DBHelper.getInterimAndVatTotals(jobUuid, taxSystemActive);
                if (values != null && values.size() != 0) {
                    interimAmount = values.get("interim");
                    totalVatAmount = values.get("totalvat");
                }
            }
            // The loader is started last so that interimAmount and totalVatAmount from the
            // Final-invoice branch are set before onLoadFinished deducts them.
            getLoaderManager().initLoader(12, (Bundle) null, this).startLoading();
        } catch (Exception e) {
        }
    }

    /**
     * Local save path for non-stored payments, used directly or after a successful SumUp checkout.
     * It rebuilds the date map as {"date": "yyyy-MM-dd"} from paymentDateMillis and maps the
     * spinner positions back to uuids. It stops with a toast if either uuid is empty, and
     * otherwise hands everything to createPayment.
     */
    void submitPayment() {
        try {


            DateTime _date = new DateTime(paymentDateMillis);
            paymentDateValue = _date.toString("yyyy-MM-dd");
            paymentDate = paymentDateValue;
            Map<String, String> paymentdate = new HashMap<String, String>();
            paymentdate.put("date", paymentDate);

            description = mDescriptionvalue.getText().toString().trim();
            reference = mReferencevalue.getText().toString().trim();
            paymentMethodUuid = DBHelper.getUuidAtIndex(spinnermethodValue.getSelectedItemPosition(), paymentMethodRows);
            nominalAccountUuid = DBHelper.getUuidAtIndex(spinnernominalaccountvalue.getSelectedItemPosition(), nominalAccountRows);

            if (DBHelper.nullToEmpty(paymentMethodUuid).equals("")) {
                Toast.makeText(parentActivity, getString(R.string.error_payment_method),
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (DBHelper.nullToEmpty(nominalAccountUuid).equals("")) {
                Toast.makeText(parentActivity, getString(R.string.error_payment_nominalaccount),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // An amount that fails to parse leaves paymentAmount unchanged. The save handler has
            // already rejected empty, zero and too-large amounts before this runs.
            try {
                String paymentvalue = (mPaymentvalue.getText().toString().trim());
                paymentAmount = Double.parseDouble(paymentvalue);
            } catch (Exception e) {
            }
            try {
                paymentValues.put("invoice_uuid", invoiceUuid);
                paymentValues.put("amount", paymentAmount);
            } catch (Exception e) {
            }
            createPayment(paymentdate, description, reference, paymentMethodUuid, nominalAccountUuid, paymentAmount);
        } catch (Exception e) {
        }
    }

    /**
     * Inflates the layout and sets up the toolbar from it. The toolbar must be assigned here
     * because setUpToolbar and showError both use the field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invoice_payment_add, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setUpToolbar();
        return view;
    }

    /**
     * Logs an invoice_payment event with the client and user ids taken from preferences. Nothing
     * is logged when the fragment has no activity.
     */
    void trackPaymentAnalytics() {
        if (getActivity() != null) {
            App app = (App) getActivity().getApplication();
            FirebaseAnalytics defaultTracker = app.getDefaultTracker();
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "invoice_payment");
            bundle.putString("content_type", "form");
            bundle.putString("client_id", GeneralMethods.getPreferenceString(getActivity(),
                    "clientId"));
            bundle.putString("user_id", GeneralMethods.getPreferenceString(getActivity(),
                    "userId"));
            defaultTracker.logEvent("invoice_payment", bundle);
        }
    }

    /**
     * Same as trackPaymentAnalytics, but logs a sumup_payment event after a successful SumUp
     * checkout.
     */
    void trackSumUpAnalytics() {
        if (getActivity() != null) {
            App app = (App) getActivity().getApplication();
            FirebaseAnalytics defaultTracker = app.getDefaultTracker();
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "sumup_payment");
            bundle.putString("content_type", "form");
            bundle.putString("client_id", GeneralMethods.getPreferenceString(getActivity(),
                    "clientId"));
            bundle.putString("user_id", GeneralMethods.getPreferenceString(getActivity(),
                    "userId"));
            defaultTracker.logEvent("sumup_payment", bundle);
        }
    }

    /**
     * Handles the three menu items. Save first advances the flipper from its first child. On later
     * presses it disables itself and validates in order: date, method, then stored card, card name
     * and signature for stored-card payments, then nominal account, amount present, amount not
     * above the outstanding total, and amount not zero. Each failure re-enables save, and a valid
     * form goes on to the stored-card request, a SumUp checkout or a local save.
     */
    void setUpToolbar() {
        toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.setTitle(getString(R.string.new_payment));
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String paymentvalueString;
                        double paymentvalue, allowedAmount;
                        switch (item.getItemId()) {
                            case R.id.save:
                                if (viewFlipper.getDisplayedChild() == 0) {
                                    viewFlipper.showNext();
                                } else {
                                    toolbar.getMenu().findItem(R.id.save).setEnabled(false);

                                    // An amount that will not parse stays 0 and is rejected by the
                                    // zero check below.
                                    paymentvalue = 0;
                                    try {
                                        paymentvalueString = (mPaymentvalue.getText().toString().trim());
                                        paymentvalue = Double.parseDouble(paymentvalueString);
                                    } catch (Exception e) {
                                    }
                                    allowedAmount = 0;
                                    try {
                                        // The ceiling is the outstanding amount. With a reduced
                                        // total of 90 and 30 paid, 60 is allowed, and 60.01 is
                                        // rejected with an error that names 60.
                                        allowedAmount = (invoiceTotalAmount - paidAmount);
                                        try {
                                            allowedAmount = GeneralMethods.roundTo2dp(allowedAmount);
                                        } catch (Exception e6) {
                                        }
                                    } catch (Exception e7) {
                                    }

                                    try {
                                        if (DBHelper.nullToEmpty(paymentdateView.getText().toString().trim()).equals("")) {
                                            // Each check returns false through showError, so the
                                            // save item is usable again after the error.
                                            return showError(getString(R.string.error_payment_date));
                                        }

                                        if (spinnermethodValue.getSelectedItemPosition() == 0) {
                                            return showError(getString(R.string.error_payment_method));
                                        }
                                        if (isStoredCardPayment) {
                                            if (spinnerstoredcardValue.getSelectedItemPosition() == 0) {
                                                return showError(getString(R.string.error_payment_type));
                                            }
                                            // Field errors are shown on the field itself instead
                                            // of in a toast, so save has to be re-enabled here by
                                            // hand.
                                            if (DBHelper.nullToEmpty(mCardnamevalue.getText().toString().trim()).equals("")) {
                                                mCardnamevalue.setFocusable(true);
                                                mCardnamevalue.setError(getString(R.string.error_field_required));
                                                toolbar.getMenu().findItem(R.id.save).setEnabled(true);
                                                return false;
                                            }
                                            if (customersignature.isEmpty()) {
                                                return showError(getString(R.string.error_customer_signature));
                                            }
                                        }
                                        if (spinnernominalaccountvalue.getSelectedItemPosition() == 0) {
                                            return showError(getString(R.string.error_payment_nominalaccount));
                                        }
                                        if (DBHelper.nullToEmpty(mPaymentvalue.getText().toString().trim()).equals("")) {
                                            mPaymentvalue.setFocusable(true);
                                            mPaymentvalue.setError(getString(R.string.error_field_required));
                                            toolbar.getMenu().findItem(R.id.save).setEnabled(true);
                                            return false;
                                        }

                                        if (paymentvalue > allowedAmount) {

                                            mPaymentvalue.setFocusable(true);
                                            mPaymentvalue.setError(getString(R.string.error_less_amount) + " " + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(allowedAmount)));
                                            toolbar.getMenu().findItem(R.id.save).setEnabled(true);
                                            return false;
                                        }
                                    } catch (Exception e8) {
                                    }
                                    paymentvalue = 0;
                                    try {
                                        paymentvalueString = (mPaymentvalue.getText().toString().trim());
                                        paymentvalue = Double.parseDouble(paymentvalueString);
                                    } catch (Exception e3) {
                                    }

                                    if (paymentvalue == 0) {

                                        mPaymentvalue.setFocusable(true);
                                        mPaymentvalue.setError(getString(R.string.error_greater_zero));
                                        toolbar.getMenu().findItem(R.id.save).setEnabled(true);
                                        return false;
                                    }

                                    // Stored-card payment: shows a progress dialog, reads a GPS
                                    // fix for the signature, and needs a network connection.
                                    // Without a connection, the dialog closes with an error.
                                    if (isStoredCardPayment) {

                                        progressDialog = new ProgressDialog(getActivity());
                                        progressDialog.setMessage("Loading your payment.." + "Please wait");
                                        progressDialog.show();
                                        try {
                                            locationDetails = GeneralMethods.getGpsLocation(getActivity());
                                            if (locationDetails != null) {
                                                // If the location map lacks any of the three keys,
                                                // the exception resets all three values to 0.
                                                latitude = Double.valueOf(locationDetails.get("latitude").toString());
                                                longitude = Double.valueOf(locationDetails.get("longitude").toString());
                                                accuracy = Double.valueOf(locationDetails.get("accuracy").toString());
                                            }

                                        } catch (Exception e4) {
                                            latitude = 0;
                                            longitude = 0;
                                            accuracy = 0;
                                        }
                                        ConnectionDetector detector = new ConnectionDetector(getActivity());
                                        try {
                                            if (detector.isConnectingToInternet()) {
                                                String userIdentifier = GeneralMethods.getPreferenceString(getActivity(), "userIdentifier");
                                                // The server endpoint needs the invoice's numeric
                                                // id. When the local record lacks one, it is fetched
                                                // from the remote document, and a failed lookup ends
                                                // the save with an error.
                                                Map<String, Object> invoiceRecord = GeneralMethods.getDocumentProperties(invoiceUuid);
                                                try {
                                                    invoiceId = (Integer) invoiceRecord.get("id");
                                                } catch (Exception e2) {
                                                    invoiceId = 0;
                                                }
                                                if (invoiceId == null || invoiceId == 0) {
                                                    Response<InvoiceDocumentResponse> invoiceResponse;
                                                    String clientId = GeneralMethods.getPreferenceString(getContext(), "clientId");
                                                    String invoiceDocumentUrl = Global_Constants.DOCUMENT_URL + clientId + "/" + invoiceUuid;
                                                    APIService api = APIUtils.getAPIService();
                                                    try {
                                                        // This lookup runs on the thread that handles the
                                                        // menu click, so the thread policy is relaxed to
                                                        // allow the blocking call.
                                                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                                        StrictMode.setThreadPolicy(policy);
                                                        invoiceResponse = api.getInvoiceDocument(invoiceDocumentUrl, Credentials.basic(userIdentifier, userIdentifier)).execute();
                                                        if (!invoiceResponse.isSuccessful()) {
                                                            progressDialog.dismiss();
                                                            return showError(parentActivity.getString(R.string.error_invoiceno));

                                                        } else {
                                                            if (invoiceResponse.body() != null) {
                                                                invoiceId = invoiceResponse.body().getId();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Bugsnag.notify(e);
                                                        progressDialog.dismiss();
                                                        return showError(parentActivity.getString(R.string.error_invoiceno));
                                                    }
                                                }

                                                // The signature bitmap is sent as base64. The random
                                                // UUID makes each signature file name unique per
                                                // request.
                                                String signatureSring = GeneralMethods.bitmapToBase64(customersignature.getSignatureBitmap());
                                                String uuid = UUID.randomUUID().toString();
                                                String url = GeneralMethods.getServerApi() + "invoices/" + invoiceId + "/storedcardpayments";
                                                token = GeneralMethods.getPreferenceString(getActivity(), "token");
                                                // Without a token the request is not sent, and the
                                                // dialog closes with a server error.
                                                if (token != null) {
                                                    url = url + "?token=" + token;
                                                    Map<String, Object> signature = new HashMap<String, Object>();
                                                    signature.put("signingauthority", "Customer");
                                                    signature.put("signingauthorityname", customerFullName);
                                                    signature.put("filename", "payment_" + uuid + "_" + invoiceId + ".jpeg");
                                                    signature.put("fileData", signatureSring);
                                                    signature.put("latitude", latitude);
                                                    signature.put("longitude", longitude);
                                                    signature.put("accuracy", accuracy);
                                                    // The body carries the numeric ids chosen through
                                                    // the spinners, the stored card id as text, and the
                                                    // amount as the raw field text. cardCharge is sent
                                                    // empty.
                                                    HashMap<Object, Object> cardPaymentMap = new HashMap<>();
                                                    cardPaymentMap.put("paymentDate", paymentDateValue);
                                                    cardPaymentMap.put("description", mDescriptionvalue.getText().toString().trim());
                                                    cardPaymentMap.put("signature", signature);
                                                    cardPaymentMap.put("reference", mReferencevalue.getText().toString().trim());
                                                    cardPaymentMap.put("paymentMethod", paymentMethodId);
                                                    cardPaymentMap.put("nominalAccount", nominalAccountId);
                                                    cardPaymentMap.put("storedCard", String.valueOf(storedCardId));
                                                    cardPaymentMap.put("cardName", mCardnamevalue.getText().toString().trim());
                                                    cardPaymentMap.put("amount", mPaymentvalue.getText().toString().trim());
                                                    cardPaymentMap.put("cardCharge", "");
                                                    Call<ResponseBody> paymentCall;
                                                    paymentCall = APIUtils.getAPIService().storedcardpayments(url, cardPaymentMap, userIdentifier);
                                                    // enqueue runs the request in the background and
                                                    // delivers the callback on the main thread. The
                                                    // progress dialog is dismissed in the failure path
                                                    // and in both response paths.
                                                    paymentCall.enqueue(new Callback<ResponseBody>() {
                                                        @Override
                                                        public void onFailure(Call<ResponseBody> call, final Throwable t) {
                                                            Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_LONG).show();
                                                            progressDialog.dismiss();
                                                            Bugsnag.notify(t);
                                                        }

                                                        @Override
                                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                            if (!response.isSuccessful()) {
                                                                Map<String, Object> inputMap = new HashMap<>();
                                                                try {
                                                                    String error_msg = parentActivity.getString(R.string.error_server);
                                                                    // The body of a 400 response is parsed as an
                                                                    // ErrorResponse so that its message is shown. If
                                                                    // parsing fails, the raw body text is shown instead.
                                                                    // Any other status shows the generic server error.
                                                                    if (response.code() == 400) {
                                                                        error_msg = response.errorBody().string();
                                                                        try {
                                                                            ErrorResponse errorResponse = new Gson().fromJson(error_msg, ErrorResponse.class);
                                                                            error_msg = errorResponse.getError().getErrorMsg();
                                                                        } catch (Exception e) {
                                                                        }
                                                                    }
                                                                    Toast.makeText(getActivity(), error_msg, Toast.LENGTH_LONG).show();
                                                                    Bugsnag.leaveBreadcrumb("13");
                                                                    HashMap<String, String> messageLog = new HashMap<>();
                                                                    messageLog.put("error_msg", error_msg);
                                                                    messageLog.put("paymentvalue", mPaymentvalue.getText().toString());
                                                                    GeneralMethods.logEvent(parentActivity, 13, messageLog);
                                                                    progressDialog.dismiss();
                                                                    // A rejected payment also closes the dialog, so
                                                                    // trying again means opening it anew.
                                                                    dismiss();
                                                                    if (isFromInvoice) {
                                                                        parentActivity.finish();
                                                                    }

                                                                } catch (Exception e) {
                                                                    Log.d("stored card payment", e.getMessage());
                                                                }
                                                                inputMap.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                                                                Log.d("stored card payment", inputMap.toString());
                                                            } else {
                                                                try {
                                                                    Toast.makeText(getActivity(), getString(R.string.payment_success), Toast.LENGTH_LONG).show();
                                                                    progressDialog.dismiss();
                                                                    dismiss();
                                                                    if (isFromInvoice) {
                                                                        parentActivity.finish();
                                                                    }
                                                                } catch (Exception e) {
                                                                    Log.d("stored card payment", e.getMessage());
                                                                }
                                                            }
                                                        }
                                                    });

                                                } else {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getActivity(), getString(R.string.error_server),
                                                            Toast.LENGTH_LONG).show();
                                                    dismiss();
                                                }
                                            } else {
                                                progressDialog.dismiss();
                                                Toast.makeText(getActivity(), getString(R.string.error_internet_connection),
                                                        Toast.LENGTH_LONG).show();
                                                dismiss();
                                            }
                                        } catch (Exception e) {
                                            progressDialog.dismiss();
                                            Bugsnag.notify(e);
                                        }
                                    } else {
                                        //go to sumup
                                        if (spinnermethodValue.getSelectedItem().toString().equalsIgnoreCase("SumUp")) {
                                            // Reached only when the selected method's name is
                                            // SumUp, ignoring case. The currency preference must
                                            // name a SumUpPayment.Currency constant, because
                                            // valueOf throws otherwise. An empty preference falls
                                            // back to GBP.
                                            SumUpPayment.Currency currency = !DBHelper.nullToEmpty(currencyCode).equals("")
                                                    ? SumUpPayment.Currency.valueOf(currencyCode)
                                                    : SumUpPayment.Currency.valueOf("GBP");
                                            // The checkout title joins the invoice number and
                                            // description with " - ".
                                            String paymentReference = invoiceNumber + " - " + invoiceDescription;
                                            SumUpPayment checkoutRequest = SumUpPayment.builder().affiliateKey("YOUR_SUMUP_AFFILIATE_KEY")
                                                    .total(new BigDecimal(paymentvalue)).currency(currency).title(paymentReference).build();
                                            // Request code 1 starts the SumUp checkout. Nothing is
                                            // written locally here, handleSumUpResponse writes the
                                            // payment only when a successful SumUpTransactionEvent
                                            // arrives.
                                            SumUpAPI.checkout(getActivity(), checkoutRequest, 1);
                                        } else {
                                            // Any other payment method is saved straight to the
                                            // local database.
                                            submitPayment();

                                        }
                                    }
                                }
                                break;
                            // Delete takes no action in this dialog, but the click is still
                            // reported as handled.
                            case R.id.delete:


                                break;
                            // Cancel finishes the host first when the dialog was opened from an
                            // invoice, then closes the dialog.
                            case R.id.cancel:
                                if (isFromInvoice) {
                                    parentActivity.finish();
                                }
                                dismiss();
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });
    }


    /**
     * Otto subscriber for SumUp results posted to the shared bus. A success writes the payment
     * through submitPayment and logs the SumUp analytics event. A failure shows an error only
     * while the fragment is attached.
     */
    @Subscribe
    public void handleSumUpResponse(SumUpTransactionEvent sumUpTransactionEvent) {
        if (sumUpTransactionEvent.success) {

            submitPayment();
            trackSumUpAnalytics();
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.error_payment_transaction),
                        Toast.LENGTH_LONG).show();
                // the declined payment may be tried again
                toolbar.getMenu().findItem(R.id.save).setEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog gone must not answer the checkout of a later one.
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * The host context must be a FragmentActivity, since the cast throws for any other context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parentActivity = (FragmentActivity) context;
    }

    /**
     * Registers on the bus, then reads the arguments written by newInstance. Without arguments,
     * every launch value keeps its field default: an empty invoiceNumber, zero amounts and a
     * non-stored payment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AndroidBusProvider.getInstance().register(this);
        if (getArguments() != null) {

            invoiceType = getArguments().getString("invoice_type");
            jobUuid = getArguments().getString("job_uuid");

            invoiceUuid = getArguments().getString("invoice_uuid");
            invoiceNumber = getArguments().getString("invoice_no");
            invoiceDescription = getArguments().getString("invoice_desc");
            invoiceTotalAmount = getArguments().getDouble("invoice_total_amount");
            paidAmount = getArguments().getDouble("paid_amount");
            isStoredCardPayment = getArguments().getBoolean("storedcard");
            paymentType = getArguments().getString("paymenttype");
            isFromInvoice = getArguments().getBoolean("isfromInvoice");
        }

    }

    /**
     * Rebuilds relatedUuids from scratch on every live-query change, keeping the non-empty uuid of
     * each invoice-payment row. createPayment stores that list in the new payment document.
     */
    LiveQuery.ChangeListener invoicePaymentsListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            Document doc;
            Map<String, Object> properties;
            String uuid;
            try {
                QueryEnumerator rows = event.getRows();
                relatedUuids = new ArrayList();
                while (rows.hasNext()) {
                    QueryRow row1 = rows.next();
                    doc = row1.getDocument();
                    if (doc != null) {
                        properties = doc.getProperties();
                        uuid = (String) properties.get("uuid");
                        if (!DBHelper.nullToEmpty(uuid).equals("")) {
                            relatedUuids.add(uuid);
                        }
                    }
                }
            } catch (Exception e5) {
                Log.d("Error", "Error getting on invoice details list");
            }
        }
    };
    /**
     * Shared by the three spinners and switched on the spinner's view id. Position 0 is the prompt
     * and clears the matching uuid and id.
     */
    AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Map<String, Object> advertisetypevalue;

            switch (parent.getId()) {
                // storedCardIds lines up with the spinner entries, so position 2 picks the second
                // card's id. The flag set here makes the fall-through below skip the method reset.
                case R.id.spinnerstoredcardValue:
                    if (position != 0) {
                        try {
                            storedCardId = storedCardIds.get(position);
                        } catch (Exception e5) {
                            Log.d("InvoicePaymentAdd", e5.getMessage());
                        }

                    } else {
                        storedCardId = 0;
                    }
                    storedCardSelected = true;
                    // falls through to the payment method handling
                case R.id.spinnermethodValue:
                    // Picking a payment method clears any chosen stored card and resets that
                    // spinner to its prompt. The method uuid comes from getUuidAtIndex, and its
                    // numeric id comes from that document.
                    if (!storedCardSelected) {
                        storedCardId = 0;
                        spinnerstoredcardValue.setSelection(0);
                        if (position != 0) {
                            paymenttypeLayout.setVisibility(View.VISIBLE);
                            paymentMethodUuid = DBHelper.getUuidAtIndex(position, paymentMethodRows);
                            try {
                                advertisetypevalue = GeneralMethods.getDocumentProperties(paymentMethodUuid);
                                paymentMethodId = (Integer) advertisetypevalue.get("id");
                            } catch (Exception e5) {
                            }
                        } else {
                            paymentMethodUuid = "";

                            paymenttypeLayout.setVisibility(View.GONE);
                            paymentMethodId = 0;
                        }
                    }
                    // Cleared on every pass so that the next method selection is handled normally.
                    storedCardSelected = false;
                    break;
                case R.id.spinnernominalaccountvalue:
                    if (position != 0) {
                        // The nominal account uuid comes from getUuidAtIndex. The account's
                        // numeric id is what a stored-card payment sends.
                        nominalAccountUuid = DBHelper.getUuidAtIndex(position, nominalAccountRows);
                        Map<String, Object> controllAccount = GeneralMethods.getDocumentProperties(nominalAccountUuid);
                        nominalAccountId = (Integer) controllAccount.get("id");
                    } else {
                        nominalAccountUuid = "";
                        nominalAccountId = 0;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Clears the pad and resets isSigned. The save handler checks the pad itself with isEmpty
     * rather than reading isSigned.
     */
    public View.OnClickListener signatureClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.customersignatureclear:
                    try {
                        customersignature.setVisibility(View.VISIBLE);
                        customersignature.clear();
                        isSigned = Boolean.valueOf(false);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                default:
                    return;
            }
        }
    };


    /**
     * Sets isSigned once a signature stroke has been completed. The start-of-signing and clear
     * callbacks do nothing.
     */
    public SignaturePad.OnSignedListener signedListener = new SignaturePad.OnSignedListener() {
        @Override
        public void onSigned() {
            isSigned = true;
        }

        @Override
        public void onStartSigning() {

        }

        @Override
        public void onClear() {

        }
    };

    /**
     * Turns the picked day into paymentDateMillis at local midnight and shows it in display form.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        View v;

        public DateSetListener(View v) {
            this.v = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the + 1. Day and month are not zero-padded, which
            // SimpleDateFormat still parses: month index 0 and day 5 give "1" and "5" in the
            // string.
            String myDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            String date;
            try {
                java.util.Date date_value = format.parse(myDate);
                paymentDateMillis = date_value.getTime();
                DateTime dateValue = new DateTime(paymentDateMillis);
                date = dateValue.toString("EEE dd MMM yyyy");
                paymentdateView.setText(date);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the date picker at the current paymentDateMillis, first closing any picker still open
     * so only one exists. Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH.
     */
    private class DatePickerClickListener implements View.OnClickListener {
        public DatePickerClickListener() {
        }

        @Override
        public void onClick(View v) {
            DateSetListener mDateSetListener = new DateSetListener(v);
            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(paymentDateMillis);
            datePickerDialog = DatePickerDialog.newInstance(mDateSetListener, cal.get(1), cal.get(2), cal.get(5));
            datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
            // The picker offers only the years 1970 to 2036.
            datePickerDialog.setYearRange(1970, 2036);
            datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialogFragment");
        }
    }
}
