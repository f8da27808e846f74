/*
 * Shows the payments recorded against one invoice, together with the invoice total, the amount
 * paid and the remainder, and lets the user open a payment or start adding one. onViewCreated
 * reads settings and the invoice's breakdown type, binds an empty adapter and starts an
 * AsyncTaskLoader. On a background thread the loader reads the invoice details, then starts two
 * Couchbase Lite live queries: one rebuilds the payment list and sums amountPaid, and the other
 * recomputes totalAmount from the breakdown rows. Both listeners write these shared fields and
 * then set remainderAmount = totalAmount - amountPaid on the UI thread, so the remainder shown is
 * correct only after both have run. onStop detaches and stops both live queries and destroys the
 * loader, and onResume starts the loader again.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.Jobs.Invoice.Adapters.PaymentListAdapter;
import com.alnodor.v4.Jobs.Invoice.Adapters.PhonePaymentListAdapter;
import com.alnodor.v4.Jobs.Invoice.Model.PaymentDetailsItem;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.CustomerpaymentResponse;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import okhttp3.Credentials;

import retrofit2.Response;

/**
 * Implements the loader callbacks for a loader whose result is the payment live query. The real
 * work happens in the live-query listeners, not in onLoadFinished.
 */
public class PaymentListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query>  {
    /**
     * Floating add button; onViewCreated wires it to addPaymentClickListener only after the
     * read-permission check has passed.
     */
    @BindView(R.id.add)
    com.getbase.floatingactionbutton.AddFloatingActionButton addPaymentButton;

    /**
     * Progress and error area; the GeneralMethods show/hide error helpers toggle it together with
     * the message, icon and divider views.
     */
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;

    /**
     * Holds either the tablet or the phone adapter. Its height is recomputed from its children
     * after every payment update.
     */
    @BindView(R.id.paymentlist_listview)
    ListView paymentlistView;

    /**
     * Shows either the permission error or the no-records message, depending on which path filled
     * it.
     */
    @BindView(R.id.results_message)
    TextView errormessageView;

    @BindView(R.id.resultmessageicon)
    TextView resultsmessage_icon;

    @BindView(R.id.divider)
    View dividerView;

    /**
     * Used only when GeneralMethods.isTablet is true. A new instance is created on every payment
     * change rather than updating the old one.
     */
    PaymentListAdapter paymentListAdapter;

    /**
     * Phone counterpart of paymentListAdapter; only one of the two is ever attached to the list at
     * a time.
     */
    PhonePaymentListAdapter phonePaymentListAdapter;

    /**
     * Hidden when the list is empty and shown again when rows arrive, on both tablet and phone.
     */
    @BindView(R.id.payment_mainscreen_layout)
    LinearLayout mainscreenlayoutView;

    /**
     * Shows currencyChar followed by the rounded remainderAmount; both listeners write to it.
     */
    @BindView(R.id.remainder_amount_view)
    TextView remainderamountview;

    @BindView(R.id.total_amount_view)
    TextView totalamountview;

    @BindView(R.id.amount_paid_view)
    TextView amountpaidview;

    /**
     * Looked up only on tablets in onCreateView, so it stays null on phones and is touched only
     * inside the tablet branch of the payment listener.
     */
    LinearLayout paymentHeaderView;

    //current selected payment item
    PaymentDetailsItem currentItem;

    //job current uuid
    String jobUuid;

    /**
     * Key used by the invoice details query and by both live queries; it comes from the fragment
     * arguments.
     */
    String invoiceUuid;

    /**
     * Compared with "paymentCharge" when the add button is tapped. It must be non-null by then,
     * because equalsIgnoreCase is called on it.
     */
    String invoiceType;

    /**
     * Filled from the "value" of the first PAYMENTTYPE document only on the deferred-payment path;
     * otherwise it stays "" and is passed on to the add dialog as is.
     */
    String paymentTypeValue = "";

    //currency character
    String currencyChar;

    //invoice breakdown type
    int breakdownType = 1;

    //invoice items properties
    Map<String, Object> breakdownProperties;
    //payment items
    ArrayList<PaymentDetailsItem> paymentItems;

    //current activity
    private FragmentActivity activity;

    //livequry
    LiveQuery detailsLiveQuery;
    /**
     * Together with detailsLiveQuery, it is created in loadInBackground and held in a field, so it
     * outlives the loader that onLoadFinished destroys. It is stopped only in onStop.
     */
    LiveQuery breakdownLiveQuery;

    //double total,total price, remainder amount
    double totalAmount = 0, totalPrice = 0, amountPaid = 0, remainderAmount = 0;

    //check invoice if draft from view
    Boolean isDraft = false, deferredPayment=false, taxItemsEnabled=false;

    //invoice number and invoice description
    String invoiceNumber = "", invoiceDescription = "", invoiceVatType = "";

    /**
     * Runs a chain of checks before opening the add-payment dialog: invoice type, add permission,
     * deferred status, draft flag, remaining balance, an already-open dialog, and then
     * card-reference read permission.
     */
    View.OnClickListener addPaymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view){
            switch (view.getId()) {
                case R.id.add:

                    // Payment-charge invoices never get a manual payment here; the user only sees
                    // a warning toast.
                    if(invoiceType.equalsIgnoreCase("paymentCharge")){
                        Toast.makeText(getActivity(),getString(R.string.paymentcharge_invice_warning),Toast.LENGTH_LONG).show();
                    }else{
                        if (PermissionsHelper.canAdd(getActivity(),Types.CUSTOMERPAYMENTS.toString())) {
                                // Re-reads the deferred flag at click time, so a job whose
                                // deferred payment was cancelled after the screen opened takes the
                                // plain path.
                                refreshDeferredStatus();
                                // isDraft is set by the loader from the invoice's "draft_invoice"
                                // value; draft invoices are refused with a toast.
                                if(!isDraft) {
                                    // Uses the fields the listeners last wrote. For example, a
                                    // total of 120.00 with 50.00 paid gives 70.00 and allows
                                    // adding, while a fully paid invoice gives 0 and shows
                                    // error_payment_add.
                                    remainderAmount = totalAmount - amountPaid;
                                    if (remainderAmount > 0) {
                                        // The "adddialog" tag check stops a second tap from
                                        // stacking another add dialog on top of an open one.
                                        if (getFragmentManager().findFragmentByTag("adddialog") == null) {
                                            //check if user has permission for storedcardpament on deferred payments
                                            if (PermissionsHelper.canRead(getActivity(), Types.CARDPAYMENTREFERENCE.toString())) {
                                                try {

                                                    if (deferredPayment) {

                                                        //get payment type
                                                        try {
                                                            // Only the first PAYMENTTYPE row is read. Any
                                                            // failure is swallowed and leaves paymentTypeValue
                                                            // as it was.
                                                            QueryEnumerator ViewResult = DBHelper.createTypeQuery(Types.PAYMENTTYPE.toString()).run();
                                                            if (ViewResult.hasNext()) {
                                                                QueryRow queryRow = ViewResult.next();
                                                                Document typeDoc = queryRow.getDocument();
                                                                Map<String, Object> properties = typeDoc.getProperties();
                                                                paymentTypeValue = (String) properties.get("value");
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                        // "Yes" opens the add dialog with its third argument
                                                        // set to true, but only when a connection is
                                                        // detected; otherwise it shows a toast. "No" opens
                                                        // it with false.
                                                        new AlertDialog.Builder(getActivity())
                                                                .setTitle(R.string.add_payment)
                                                                .setMessage(R.string.storedcard_alertmessage)
                                                                .setIconAttribute(android.R.attr.alertDialogIcon)
                                                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                        try {
                                                                            ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                                                                            // ConnectionDetector is built from the stored
                                                                            // activity, because this callback runs after the
                                                                            // click handler has returned.
                                                                            if (connectionDetector.isConnected()) {
                                                                                InvoicePaymentAddFragment.newInstance(invoiceType, false, true, jobUuid, invoiceUuid, totalAmount, amountPaid, invoiceNumber, invoiceDescription, paymentTypeValue).show(getFragmentManager(), "adddialog");
                                                                            } else {

                                                                                Toast.makeText(activity, getString(R.string.deferredjob_internet_connection), Toast.LENGTH_LONG).show();
                                                                            }
                                                                        } catch (Exception e) {
                                                                            // Any failure in the connection check or while
                                                                            // showing the dialog is only logged, so the user
                                                                            // sees nothing happen.
                                                                            Log.d("Deferredpayment","error getting on internet connection check");
                                                                        }
                                                                    }
                                                                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                InvoicePaymentAddFragment.newInstance(invoiceType, false, false, jobUuid, invoiceUuid, totalAmount, amountPaid, invoiceNumber, invoiceDescription, paymentTypeValue).show(getFragmentManager(), "adddialog");
                                                            }

                                                        }).show();
                                                        // Returning here stops control from reaching the
                                                        // plain add call below, which would otherwise open a
                                                        // second dialog behind the confirmation.
                                                        return;
                                                    }

                                                } catch (Exception e) {
                                                }
                                            }
                                            // Plain path: both boolean flags are false, and the
                                            // totals are passed as they stood when the button was
                                            // tapped.
                                            InvoicePaymentAddFragment.newInstance(invoiceType, false, false, jobUuid, invoiceUuid, totalAmount, amountPaid, invoiceNumber, invoiceDescription, paymentTypeValue).show(getFragmentManager(), "adddialog");
                                        }
                                    } else {
                                        // Reached when remainderAmount is zero or negative, that
                                        // is, when the invoice is already fully or over paid.
                                        Toast.makeText(getActivity(), getString(R.string.error_payment_add), Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(getActivity(), getString(R.string.error_draftadd_payment), Toast.LENGTH_LONG).show();
                                }
                        }else{
                            // The user lacks add permission for customer payments.
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Sets deferredPayment to true only when the job document has "deferred_payment_cancelled"
     * equal to false. If the key is missing, unboxing null throws, and the catch turns that into
     * false. An empty jobUuid or a missing job document leaves the previous value unchanged.
     */
    private void refreshDeferredStatus(){
        if(!DBHelper.nullToEmpty(jobUuid).equals("")){
            Map<String, Object> jobProperties = GeneralMethods.getDocumentProperties(jobUuid);
            if (jobProperties != null) {
                try {
                    if (!(Boolean) jobProperties.get("deferred_payment_cancelled")) {
                        deferredPayment = true;
                    } else {
                        deferredPayment = false;
                    }
                } catch (Exception e) {
                    deferredPayment = false;
                }
            }
        }
    }
    /**
     * The bundle keys written here must match the ones onCreate reads back; the arguments survive
     * the fragment being recreated.
     */
    public static PaymentListFragment newInstance(String jobuuid, String invoiceuuid, String invoicetype){
        PaymentListFragment fragment = new PaymentListFragment();

        Bundle args = new Bundle();
        args.putString("job_uuid", jobuuid);
        args.putString("invoice_uuid", invoiceuuid);
        args.putString("invoice_type",invoicetype);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Destroys the loader once it has delivered its query. Payment updates keep arriving
     * afterwards through the live queries held in fields.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {
       // Uses the same id 12 that initLoader and onStop use.
       getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so all inputs
     * travel in the arguments set by newInstance.
     */
    public PaymentListFragment(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host activity so that listener threads can call runOnUiThread and build a
        // ConnectionDetector. The cast requires the host to be a FragmentActivity.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills jobUuid, invoiceUuid and invoiceType before any view or loader code reads them. If
        // there are no arguments, all three stay null.
        setHasOptionsMenu(true);
        //retrieving arguments
        if (getArguments() != null) {
            jobUuid = getArguments().getString("job_uuid");
            invoiceUuid = getArguments().getString("invoice_uuid");
            invoiceType = getArguments().getString("invoice_type");
        }
    }

    /**
     * Builds a loader whose background work sets up state and starts the live queries. Its
     * returned Query matters only as the value handed to onLoadFinished.
     */
    @Override
    public Loader<Query> onCreateLoader(int arg0,Bundle bundle) {
        // Runs on a background thread and writes the fragment fields directly: breakdownType,
        // isDraft, invoiceDescription, invoiceVatType, invoiceNumber and both live queries.
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    // First stage: a one-off read of the invoice record rows, keyed by invoiceUuid
                    // and the invoice-records view name through makeStringPairKey.
                    String jobViews = JobViews.getJobViews();
                    final Database database=GeneralMethods.getDatabase();
                    com.couchbase.lite.View view = database.getExistingView(jobViews);
                    Query jobDetailsQuery = view.createQuery();
                    // Restricts the shared job view to this invoice's record rows by using a keys
                    // list, not a range.
                    jobDetailsQuery.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.invoiceRecordsByInvoiceUuidView));
                    try {
                        QueryEnumerator viewResult = jobDetailsQuery.run();
                        while(viewResult.hasNext()) {
                            QueryRow queryRow=viewResult.next();
                            Document doc=queryRow.getDocument();
                            if(doc!=null) {
                                Map<String, Object> properties = doc.getProperties();
                                //get invoice breakdown type first
                                Object invoicetype = properties.get("invoicebreakdown_type");
                                if (invoicetype != null) {
                                    try {
                                        if (invoicetype instanceof String) {
                                            breakdownType = Integer.parseInt(invoicetype.toString());
                                        } else if (invoicetype instanceof Integer) {
                                            breakdownType = (Integer) properties.get("invoicebreakdown_type");
                                        }
                                    } catch (Exception e) {
                                        Log.d("PaymentListFragment", "error getting on breakdown_type values");
                                    }
                                }

                                //get invoice draft status
                                Object isdraft = properties.get("draft_invoice");
                                // isTruthy decides the draft flag from whatever type the document
                                // stores; the add button reads it later.
                                isDraft = GeneralMethods.isTruthy(isdraft);

                                //check description
                                if (properties.get("descriptionText") != null)
                                    invoiceDescription = (String) properties.get("descriptionText");

                                //check invoice vat type
                                Object vattype = properties.get("invoicevattype");
                                // Stored as text because the breakdown listener compares it with
                                // "inc_vat" without regard to case.
                                if (vattype != null)
                                    invoiceVatType = vattype.toString();

                                //check invocie number
                                Object invoicenumber = properties.get("invoiceno");

                                // Invoice numbers stored as a String or an Integer both end up as
                                // text; other types keep the previous value, which starts as "".
                                if (invoicenumber != null) {
                                    if (invoicenumber instanceof String) {
                                        invoiceNumber = (String) invoicenumber;
                                    } else if (invoicenumber instanceof Integer) {
                                        invoiceNumber = String.valueOf(invoicenumber);
                                    }
                                }
                            }
                        }

                    }catch (Exception e){
                        // A failure while reading rows is only logged. The live queries below are
                        // still set up afterwards.
                        Log.d("Error","Error getting on invoice details list");

                    }
                }catch(Exception e){}

                    //live query for the invoice payments
                    try {
                        // Second stage: a live query over this invoice's payment rows, with
                        // paymentsChangeListener attached before start so that no change is
                        // missed.
                        String jobViews = JobViews.getJobViews();
                        final Database database=GeneralMethods.getDatabase();
                        com.couchbase.lite.View view = database.getExistingView(jobViews);
                        Query itemsQuery = view.createQuery();
                        itemsQuery.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.customerInvoicePaymentView));
                        detailsLiveQuery = itemsQuery.toLiveQuery();
                        detailsLiveQuery.addChangeListener(paymentsChangeListener);
                        // waitForRows blocks this background thread until the live query has its
                        // first rows, so the loader does not finish before payment data exists.
                        detailsLiveQuery.start();
                        detailsLiveQuery.waitForRows();

                        //live query for the invoice breakdown
                        String jobViews1 = JobViews.getJobViews();
                        final Database database1=GeneralMethods.getDatabase();
                        // A separate live query over the invoice breakdown rows, which
                        // breakdownChangeListener turns into totalAmount.
                        com.couchbase.lite.View breakdownview = database1.getExistingView(jobViews1);
                        Query queryLiveView = breakdownview.createQuery();
                        queryLiveView.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));

                        breakdownLiveQuery = queryLiveView.toLiveQuery();
                        breakdownLiveQuery.addChangeListener(breakdownChangeListener);
                        breakdownLiveQuery.start();
                        // Also blocks until the breakdown rows are ready. An exception in either
                        // live-query setup is swallowed, so the later one may never start.
                        breakdownLiveQuery.waitForRows();
                    } catch (Exception e) {

                    }
                    // May be null if setting up the payment live query failed; onLoadFinished
                    // ignores the value either way.
                    return detailsLiveQuery;
            }
        };
        // AsyncTaskLoader does no work on startLoading by default, so forceLoad is what actually
        // schedules loadInBackground.
        loader.forceLoad();
        return loader ;
    }

    /**
     * Called off the UI thread with the full current result set each time. It rebuilds the whole
     * list into newItems and sums amountPaid, then hands both to the UI thread.
     */
    LiveQuery.ChangeListener paymentsChangeListener= new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try{
                final ArrayList<PaymentDetailsItem> newItems = new ArrayList<>();
                QueryEnumerator result = event.getRows();
                // Reset first because every event carries all rows, not just the changed ones;
                // without this reset, payments would be counted again on each change.
                amountPaid=0;
                while (result.hasNext()) {
                    // A fresh item for each row, stored in the currentItem field. The field ends
                    // up holding the last row processed.
                    currentItem = new PaymentDetailsItem("","","","","","","", "", 0, "","");
                    QueryRow row = result.next();
                    Document document = row.getDocument();
                    if (document != null) {
                        Map<String, Object> properties = document.getProperties();
                        String relatedUuid = (String) properties.get("related_uuid");
                        Object amount= properties.get("amount");
                        // A null shouldProcess counts as false, which makes the created date below
                        // go through the UTC-to-local conversion.
                        Boolean isAlnodorPayment = (Boolean)properties.get("shouldProcess");
                        Map<String, Object> jobDateTime= (Map<String, Object>) properties.get("createdondatetime");
                        //get Credit note Details
                        int cusomterTabletype= GeneralMethods.toInt(properties.get("tabletype"));
                        // Rows without a related_uuid are skipped before their amount is added, so
                        // they neither appear in the list nor count towards amountPaid.
                        if(DBHelper.nullToEmpty(relatedUuid).equals("")) {
                            continue;
                        }
                        String description = "";
                        String reference = "";
                        String paymentmethoduuid = "";
                        String paymentTypeStr = "";
                        String nominalaccountuuid = "";
                        Map<String, Object> paymentDateMap = null;
                        // The related payment document is looked up locally first; only when it is
                        // missing here is it fetched from the server.
                        Map<String, Object> items = GeneralMethods.getDocumentProperties(relatedUuid);
                        if (items == null) {
                            //fetch the payment document from the server
                            String projectkey = GeneralMethods.getPreferenceString(getActivity(), "userIdentifier");
                            String businessuniquid = GeneralMethods.getPreferenceString(getContext(),
                                    "clientId");
                            String urlstr=Global_Constants.databaseUrl + businessuniquid + "/"
                                    + relatedUuid;
                            APIService mAPIService = APIUtils.getAPIService();

                            try {
                                // Relaxes the StrictMode thread policy on the current thread so
                                // that the synchronous network call below runs without policy
                                // checks.
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                        .permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                                // execute() is synchronous and blocks this listener thread until
                                // the server answers or fails.
                                Response<CustomerpaymentResponse> response =
                                        mAPIService.getCustomerpaymentDocument(urlstr, Credentials.basic(projectkey, projectkey))
                                                .execute();
                                // Only a successful response with a body fills the fields.
                                // Otherwise they stay "" and paymentDateMap stays null, so the
                                // shown date falls back to the created date.
                                if (response.isSuccessful() && response.body() != null) {
                                    try {
                                        //payment type from response
                                        paymentmethoduuid = response.body().getPayment_method_uuid();
                                        paymentTypeStr = DBHelper.getJobDescriptionText(paymentmethoduuid);
                                        nominalaccountuuid = response.body().getNominal_account_uuid();
                                        description = response.body().getDescriptionText();
                                        paymentDateMap = (Map<String, Object>) response.body().getPaymentDate();

                                    } catch (Exception e) {
                                        Log.d("Paymentcouchview", e.getMessage());
                                    }
                                }

                            } catch (Exception e) {
                                // Network and parsing failures are logged and sent to Bugsnag. The
                                // row is still added, carrying whatever fields are set.
                                Log.d("Paymentcouchview", e.getMessage());
                                Bugsnag.notify(e);

                            }
                        } else {
                            try {
                                // The local document's reference; a value that is not a String
                                // throws, is swallowed, and leaves reference as "".
                                reference = (String) items.get("reference");
                            } catch (Exception e) {
                            }

                            // Defaults taken from the local related document; the tabletype
                            // branches below may override them.
                            nominalaccountuuid = (String) items.get("nominal_account_uuid");
                            description = (String) items.get("descriptionText");
                            //credit note or customer payment details
                            if (cusomterTabletype == 57) {

                                // For tabletype 57 the text and date come from the listed row
                                // itself, with its "creditnoteallotteddate", and the nominal
                                // account and reference are blanked.
                                description = (String) properties.get("descriptionText");
                                paymentDateMap = (Map<String, Object>) properties.get("creditnoteallotteddate");
                                nominalaccountuuid = "";
                                reference = "";
                                paymentTypeStr = "Credit note";
                            } else if(cusomterTabletype == 54) {
                                // For tabletype 54 the date and payment method come from the
                                // related document. Other table types keep only the defaults set
                                // above, with no date or method.
                                paymentDateMap = (Map<String, Object>) items.get("paymentDate");

                                //get payment type from couchbase
                                try {
                                    paymentmethoduuid = (String) items.get("payment_method_uuid");
                                    paymentTypeStr = DBHelper.getJobDescriptionText(paymentmethoduuid);
                                } catch (Exception e) {
                                }
                            }
                        }

                        //get paymentdate
                        String paymentdate = "";
                        try {
                            // A null map throws here and the catch leaves paymentdate as ""; an
                            // empty map also gives "". Either way the created-date fallback below
                            // takes over.
                            paymentdate = paymentDateMap.size() != 0 ? (String) paymentDateMap.get("date") : "";
                        } catch (Exception e) {
                        }

                        String payment = "";
                        try {
                            // The displayed amount is the stored amount parsed as a double and
                            // rounded by roundTo2dp. A missing or unparseable amount leaves it "".
                            payment = String.valueOf(GeneralMethods.roundTo2dp(Double.parseDouble(amount.toString())));
                        } catch (Exception e) {
                        }

                        try {
                            // Each parseable amount is added to amountPaid. An unparseable one is
                            // skipped, so it shows no value and adds nothing to the total.
                            double amountDue = Double.parseDouble(amount.toString());
                            amountPaid = amountPaid + amountDue;

                        } catch (Exception e) {
                        }

                        //created date, converted when not processed by the app
                        String createdDate = "";
                        try {
                            createdDate = jobDateTime.size() != 0 ? (String) jobDateTime.get("date") : "";
                            // Dates on rows not marked shouldProcess are treated as UTC and
                            // converted to local time before parsing and display.
                            if (isAlnodorPayment == null || !isAlnodorPayment) {
                                createdDate = GeneralMethods.convertUtcToLocal(createdDate);
                            }
                        } catch (Exception e) {
                        }

                        Date date;
                        // Parses the created date into a Date for sorting or display time. A
                        // string in any other shape gives null, and the time below then stays 0.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        try {
                            date = format.parse(createdDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            date = null;
                        }

                        try {
                            // Turns the stored "yyyy-MM-dd" payment date into the "EEE dd MMM
                            // yyyy" display form. On failure the earlier string is kept.
                            paymentdate = GeneralMethods.formatDate(paymentdate, "yyyy-MM-dd", "EEE dd MMM yyyy");
                        } catch (Exception e) {
                        }
                        //fall back to the created date
                        if (DBHelper.nullToEmpty(paymentdate).equals("")) {
                            // When there is no payment date, the created date is shown in the same
                            // display form. This call is outside a try, so a failure here falls to
                            // the outer catch and drops the whole update.
                            paymentdate = GeneralMethods.formatDate(createdDate, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                        }
                        currentItem.setDescription(description);
                        currentItem.setUuid(relatedUuid);
                        // Milliseconds of the parsed created date, or 0 when parsing failed.
                        long dateTime = 0L;
                        if (date != null) {
                            dateTime = date.getTime();
                        }
                        currentItem.setDateTime(dateTime);
                        currentItem.setPaymentdate(paymentdate);
                        currentItem.setPaymentMethodUuid(paymentmethoduuid);
                        currentItem.setReference(reference);
                        currentItem.setNominalUuid(nominalaccountuuid);
                        currentItem.setPayment(payment);

                        String nominalAccount = "";
                        try {
                            // The nominal account's display text is looked up by uuid; a failure
                            // leaves it "".
                            nominalAccount = DBHelper.getJobDescriptionText(nominalaccountuuid);
                        } catch (Exception e) {
                        }
                        currentItem.setPaymentmethod(paymentTypeStr);
                        currentItem.setNominalaccount(nominalAccount);
                        newItems.add(currentItem);
                    }
                }
                // Views and the list field may only be touched on the UI thread, so the finished
                // list and totals are applied here.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        paymentItems = newItems;
                        try{
                            if (GeneralMethods.isTablet(getActivity())) {
                                // A new adapter is built from the new list on every change instead
                                // of mutating the old one.
                                paymentListAdapter = new PaymentListAdapter(getActivity(), paymentItems, paymentItems.size());
                                paymentlistView.setAdapter(paymentListAdapter);
                                // An empty result hides the list, the summary layout and the
                                // tablet header, and shows the no-records message.
                                if(paymentListAdapter.getCount()==0) {
                                    GeneralMethods.showErrorView(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                                    paymentlistView.setVisibility(View.GONE);
                                    mainscreenlayoutView.setVisibility(View.GONE);
                                    paymentHeaderView.setVisibility(View.GONE);
                                    String error_message = getString(R.string.error_no_records_in_list);
                                    errormessageView.setText(error_message);
                                }else{
                                    GeneralMethods.hideErrorView(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                                    paymentlistView.setVisibility(View.VISIBLE);
                                    paymentHeaderView.setVisibility(View.VISIBLE);
                                    mainscreenlayoutView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                phonePaymentListAdapter= new PhonePaymentListAdapter(getActivity(),paymentItems, paymentItems.size());
                                paymentlistView.setAdapter(phonePaymentListAdapter);
                                if(phonePaymentListAdapter.getCount()==0) {
                                    GeneralMethods.showErrorView(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                                    mainscreenlayoutView.setVisibility(View.GONE);
                                    String error_message = getString(R.string.error_no_records_in_list);
                                    errormessageView.setText(error_message);
                                    paymentlistView.setVisibility(View.GONE);
                                }else{
                                    GeneralMethods.hideErrorView(progress_linear, errormessageView,resultsmessage_icon,dividerView);
                                    paymentlistView.setVisibility(View.VISIBLE);
                                    mainscreenlayoutView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Resizes the list to fit all its rows; it is called after either
                            // adapter has been set.
                            GeneralMethods.setListViewHeightBasedOnChildren(paymentlistView);
                        }catch (Exception e){}

                        try{
                            // Uses whatever totalAmount the breakdown listener last wrote. Before
                            // that listener runs, totalAmount is 0, so for example 50.00 paid
                            // would show a remainder of -50.0.
                            remainderAmount = totalAmount - amountPaid;
                            remainderamountview.setText(currencyChar+String.valueOf(GeneralMethods.roundTo2dp(remainderAmount)));
                        }catch (Exception e){}

                        try{
                            amountpaidview.setText(currencyChar+String.valueOf(GeneralMethods.roundTo2dp(amountPaid)));
                            totalamountview.setText(currencyChar+String.valueOf(GeneralMethods.roundTo2dp(totalAmount)));
                        }catch (Exception e){}
                    }
                });
            }catch (Exception e){
                Log.d("Error","Error to set payment adapter", e);
            }
        }
    };

    /**
     * Recomputes the invoice total from all breakdown rows each time they change. breakdownType
     * chooses between a per-row unit-price calculation (type 1) and a quantity-times-price
     * calculation (any other type).
     */
    LiveQuery.ChangeListener breakdownChangeListener=new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {

            //get invoice total from the breakdown items
            try {
                QueryEnumerator result = event.getRows();
                // Reset because each event carries every breakdown row, not just the changed ones.
                totalAmount=0.0;
                // Local accumulators for net subtotal, VAT and CIS, combined into totalAmount
                // after the loop.
                double subtotalPrice = 0, totalVatAmount=0, itemCISPrice=0,totalciscost=0;

                try {
                    while (result.hasNext()) {
                        QueryRow row = result.next();
                        Document document = row.getDocument();
                        Map<String, Object> properties = document.getProperties();
                        // The current row is also stored in the breakdownProperties field, so it
                        // ends up holding the last row read.
                        breakdownProperties = properties;
                        // breakdownType was set by onViewCreated and again by the loader before
                        // this listener could fire.
                        switch (breakdownType) {
                            case 1:
                                    //unit price
                                    Object unitprice = properties.get("unitprice");

                                    //get cis value
                                    String cisvalue = (String) breakdownProperties.get("cis");


                                    //get vat rate percentage from tax code if tax enabled in invoice
                                    String taxContractItemUuid = "";
                                    if(properties.containsKey("taxitem_uuid"))
                                        taxContractItemUuid = String.valueOf(properties.get("taxitem_uuid"));
                                    try {
                                        // With tax items enabled and a taxitem_uuid on the row,
                                        // the rate comes from the tax settings; otherwise it comes
                                        // from the row's "vatrate".
                                        Object vatRateObject = (taxItemsEnabled && !DBHelper.nullToEmpty(taxContractItemUuid).equals("")) ? DBHelper.getSettingTaxRate(taxContractItemUuid) : breakdownProperties.get("vatrate");
                                        totalVatAmount = GeneralMethods.roundTo2dp(Double.parseDouble(vatRateObject.toString()));
                                    }catch (Exception e){
                                        Log.d("Error","Error getting on invoice vatrate values");
                                    }

                                    try {
                                        // Writes the totalPrice field. A failed parse leaves the
                                        // previous row's value in place.
                                        totalPrice = Double.parseDouble(unitprice.toString());
                                    }catch (Exception e){
                                        Log.d("Error","Error getting on invoice totalprice values");

                                    }
                                    // Converts the rate to an amount. For example, a rate of 20
                                    // with a unit price of 100 gives (20/100)*100 = 20.0.
                                    totalVatAmount = GeneralMethods.roundTo2dp((totalVatAmount/100) * totalPrice);
                                    //check on vat type, if vat type inc_vat, subtotal is the total
                                    if (invoiceVatType.equalsIgnoreCase("inc_vat")) {

                                        //item total price
                                        Object ItemTotalNetcost = breakdownProperties.get("total");
                                        //item total vat tax
                                        Object itemTotalvatcost = breakdownProperties.get("totalvatcost");
                                        // For VAT-inclusive invoices the stored "total" and
                                        // "totalvatcost" replace the computed values whenever they
                                        // are present.
                                        if(ItemTotalNetcost!=null)
                                            totalPrice = GeneralMethods.toDouble(ItemTotalNetcost);
                                        if(itemTotalvatcost!=null)
                                            totalVatAmount = GeneralMethods.toDouble(itemTotalvatcost);
                                    }

                                //cis percentage
                                int cispercent = 0;
                                try{
                                    // CIS applies only when the row's "cis" equals the localized
                                    // "yes" string, ignoring case; otherwise the percentage stays
                                    // 0.
                                    if(cisvalue.equalsIgnoreCase(getString(R.string.yes))) {
                                        cispercent = DBHelper.getCISPercentageValue();
                                    }
                                } catch(Exception e){
                                    Log.d("Error","Error getting on cis value");

                                }
                                    //sub total
                                    subtotalPrice = totalPrice;
                                    //individual wise cis amount
                                    itemCISPrice = (subtotalPrice/100)*cispercent;
                                    //total cis amount
                                    totalciscost = totalciscost+itemCISPrice;
                                // CIS for this row is added to totalciscost; the subtotal takes
                                // this row's price.
                                break;
                            // Any breakdown type other than 1: the net is quantity times unit
                            // price. For example, 2 at 50 with a 20% rate gives a net of 100 and
                            // VAT of 20.
                            default:
                                String rowCisValue;
                                double vatwise_price = 0.0;
                                try {
                                    Object unitPrice = properties.get("unitprice");
                                    //check on quantity
                                    Object quantity = properties.get("quantity");

                                    //get cis value
                                    rowCisValue = (String) breakdownProperties.get("cis");

                                    //get vat rate percentage from tax code if tax enabled in invoice
                                    String taxItemUuidvalue = "";
                                    if(properties.containsKey("taxitem_uuid"))
                                        taxItemUuidvalue = String.valueOf(properties.get("taxitem_uuid"));
                                    // Defaults to 0, so a failed rate lookup still leaves a
                                    // parseable value for the calculation below.
                                    Object vatRatevalue = 0;
                                    try {
                                        vatRatevalue = (taxItemsEnabled && !DBHelper.nullToEmpty(taxItemUuidvalue).equals("")) ? DBHelper.getSettingTaxRate(taxItemUuidvalue) : breakdownProperties.get("vatrate");
                                    }catch (Exception e){
                                        Log.d("Error","Error getting on invoice vatrate values");
                                    }

                                    try {
                                        //get total vat price
                                        Double itemtotalvatprice1 = GeneralMethods.roundTo2dp(Double.parseDouble(vatRatevalue.toString()));
                                        Double itemquantity1 = Double.parseDouble(quantity.toString());
                                        Double itemprice1 = Double.parseDouble(unitPrice.toString());

                                            // VAT-inclusive rows take their net and VAT from the
                                            // stored "total" and "totalvatcost" when present
                                            // instead of computing them.
                                            if (invoiceVatType.equalsIgnoreCase("inc_vat")) {

                                                //item total price
                                                Object ItemTotalNetcost = breakdownProperties.get("total");
                                                //item total vat tax
                                                Object itemTotalvatcost = breakdownProperties.get("totalvatcost");
                                                if(ItemTotalNetcost!=null)
                                                    vatwise_price = GeneralMethods.toDouble(ItemTotalNetcost);
                                                if(itemTotalvatcost!=null)
                                                    itemtotalvatprice1 = GeneralMethods.toDouble(itemTotalvatcost);
                                            } else {
                                                vatwise_price = itemquantity1 * itemprice1;
                                                itemtotalvatprice1 = GeneralMethods.roundTo2dp((itemtotalvatprice1 / 100) * vatwise_price);
                                            }
                                            // VAT is summed across rows in this branch.
                                            totalVatAmount = totalVatAmount + itemtotalvatprice1;

                                    }catch (Exception e) {
                                        Log.d("Paymentlist",e.getMessage());

                                    }
                                } catch (Exception e) {
                                    // A row whose fields cannot be read at this level is skipped
                                    // entirely, so it adds no subtotal or CIS.
                                    continue;
                                }

                                //cis percentage
                                int cispercentage = 0;
                                try{
                                    // Here the "cis" value is compared with the "yes" string
                                    // exactly, with case mattering.
                                    if(rowCisValue.equals(getString(R.string.yes))) {
                                        cispercentage = DBHelper.getCISPercentageValue();
                                    }
                                } catch(Exception e){
                                    Log.d("Error","Error getting on cis value");

                                }

                                //sub total
                                subtotalPrice = subtotalPrice + vatwise_price;
                                // CIS for a row is a percentage of its net. For example, a net of
                                // 100 at a 20% CIS rate gives 20.
                                itemCISPrice = (vatwise_price/100)*cispercentage;
                                //total cis amount
                                totalciscost = totalciscost+itemCISPrice;
                            break;
                        }
                    }
                }
                catch (Exception e){
                    // Any failure in the row loop abandons the update. totalAmount stays at the
                    // 0.0 set above, and the views are not refreshed.
                    Log.d("Error","Error getting on invoice breakdown values");
                    return;
                }

                try {
                    double subTotalAmount=0.0;
                    // Total = rounded subtotal + VAT - rounded CIS. For example, 100 + 20 - 20
                    // gives 100.00.
                    totalciscost=GeneralMethods.roundTo2dp(totalciscost);
                    subtotalPrice = GeneralMethods.roundTo2dp(subtotalPrice);
                    subTotalAmount = subTotalAmount+ subtotalPrice;
                    subTotalAmount = subTotalAmount + totalVatAmount;
                    subTotalAmount = subTotalAmount - totalciscost;
                    totalAmount = GeneralMethods.roundTo2dp(subTotalAmount);
                    // Only the remainder and total views are updated here; the amount-paid view is
                    // written by the payment listener.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                remainderAmount = totalAmount - amountPaid;
                                remainderamountview.setText(currencyChar + String.valueOf(GeneralMethods.roundTo2dp(remainderAmount)));
                                totalamountview.setText(currencyChar + String.valueOf(GeneralMethods.roundTo2dp(totalAmount)));
                            } catch (Exception e) {
                            }
                        }
                    });

                } catch (Exception e) {
                }
            }catch(Exception e){
                Log.d("Error","Error getting on breakdown details list");
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared payment layout; the tablet-only header is looked up directly rather
        // than bound.
        View rootView = inflater.inflate(R.layout.payment_listviews, container, false);
        if(GeneralMethods.isTablet(getActivity()))
            paymentHeaderView=(LinearLayout)rootView.findViewById(R.id.paymentheaderview);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // currencyChar is read before any listener runs, because both prefix every amount they
            // show with it.
            currencyChar = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
            refreshDeferredStatus();
            // Without read permission, only the error is shown and the method returns. The add
            // button is never wired and the loader is not started from here.
            if (!PermissionsHelper.canRead(getActivity(), Types.CUSTOMERPAYMENTS.toString())) {
                GeneralMethods.showErrorView(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                String error_message = getString(R.string.user_permission_error);
                errormessageView.setText(error_message);
                return;
            }
            //get invoice breakdown type from the invoice document
            try {
                if (!DBHelper.nullToEmpty(invoiceUuid).equals("")) {
                    // Reads the breakdown type early, straight from the invoice document, using
                    // the same String or Integer rules as the loader.
                    Map<String, Object> properties = App.getDatabase().getDocument(invoiceUuid).getProperties();
                    Object invoicetype = properties.get("invoicebreakdown_type");
                    if (invoicetype != null) {
                        try {
                            if (invoicetype instanceof String) {
                                breakdownType = Integer.parseInt(invoicetype.toString());
                            } else if (invoicetype instanceof Integer) {
                                breakdownType = (Integer) properties.get("invoicebreakdown_type");
                            }
                        } catch (Exception e) {
                            Log.d("PaymentListFragment", "error getting on breakdown_type values");
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("PaymentListFragment", "Error getting on invoice properties");
            }
            // The add button is wired only after the permission check above has passed.
            addPaymentButton.setOnClickListener(addPaymentClickListener);
            // Starts with an empty list so the screen shows an empty adapter until the payment
            // listener delivers rows.
            paymentItems = new ArrayList<>();
            if (GeneralMethods.isTablet(getActivity())) {
                paymentListAdapter = new PaymentListAdapter(getActivity(), paymentItems, paymentItems.size());
                paymentlistView.setAdapter(paymentListAdapter);
            } else {
                phonePaymentListAdapter = new PhonePaymentListAdapter(getActivity(), paymentItems, paymentItems.size());
                paymentlistView.setAdapter(phonePaymentListAdapter);
            }
            paymentlistView.setOnItemClickListener(itemClickListener);
            // Tax-item rates are used only when tax setup is on and tax items exist. The flag is
            // set before the loader starts, so the breakdown listener sees it.
            boolean taxSetupEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
            if (DBHelper.hasTaxItems() && taxSetupEnabled) {
                taxItemsEnabled = true;
            }
            // Starts the loader under id 12; the whole body's exceptions are swallowed, so any
            // failure above leaves the screen without data.
            getLoaderManager().initLoader(12, null, this).startLoading();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated on first display too. initLoader returns any loader already
        // registered under id 12, or creates a new one after onLoadFinished has destroyed the old
        // one.
        if (PermissionsHelper.canRead(getActivity(), Types.CUSTOMERPAYMENTS.toString()))
            getLoaderManager().initLoader(12,null,this).startLoading();
    }

    @Override
    public void onStop() {
        // Destroys the loader and detaches both listeners before stopping the live queries, so no
        // update reaches the views while the fragment is stopped.
        super.onStop();
        getLoaderManager().destroyLoader(12);
        if (detailsLiveQuery != null) {
            detailsLiveQuery.removeChangeListener(paymentsChangeListener);
            detailsLiveQuery.stop();
        }
        if (breakdownLiveQuery != null) {
            breakdownLiveQuery.removeChangeListener(breakdownChangeListener);
            breakdownLiveQuery.stop();
        }

    }

    //listiew item on click listener
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

        // Opens the payment details dialog for the tapped row, guarded by read permission and by
        // an existing "dialog" fragment.
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
                if (PermissionsHelper.canRead(getActivity(),Types.CUSTOMERPAYMENTS.toString())) {
                    if (getFragmentManager().findFragmentByTag("dialog") == null) {
                        //get selected item from listview
                        PaymentDetailsItem detailsItem = (PaymentDetailsItem) parent.getItemAtPosition(position);
                        // Copies the tapped item field by field, so the details dialog gets its
                        // own instance rather than the one the adapter holds.
                        PaymentDetailsItem item = new PaymentDetailsItem(detailsItem.getUuid(),detailsItem.getDescription(),detailsItem.getPaymentdate(),detailsItem.getDateadded(),detailsItem.getPaymentMethodUuid(),detailsItem.getReference(),detailsItem.getNominalAccountUuid(),detailsItem.getPayment(), detailsItem.getDateTime(),detailsItem.getPaymentmethod(),detailsItem.getNominalaccount());
                        //view payment details dialog
                        PaymentDetailsFragment.newInstance(jobUuid,invoiceUuid,item).show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                }else{
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){

            }
        }
    };

}
