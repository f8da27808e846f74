/*
 * Shows the invoices of one job in a list and acts on the row the user taps: edit, view, delete,
 * save a draft, print as PDF, email or print-and-post. A background loader first collects the
 * property's consolidated invoices whose multiplejob_uuids include this job, then starts a live
 * query on the job's own invoice records. Each live-query change rebuilds the list from both
 * sources, sorts it by creation time and installs a new adapter on the UI thread. Tapping a row
 * opens an options dialog whose entries depend on the invoice's type label, and the dialog
 * listener maps the chosen position back to an action by checking the same label again. Printing
 * posts the invoice's server id to a web service and hands the returned stream to
 * DownloadInvoicePdf, with a timer polling for the id while the document has none yet; fields such
 * as selectedInvoice, invoiceId, preFinal, invoiced and progressDialog are shared by these
 * callbacks and background threads.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceAddEditActivity;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceTabsActivity;
import com.alnodor.v4.Jobs.Invoice.Adapters.InvoiceListAdapter;
import com.alnodor.v4.Jobs.Invoice.Model.DownloadInvoicePdf;
import com.alnodor.v4.Jobs.Invoice.Model.InvoiceDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.content.Loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.UnresolvedAddressException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.bugsnag.android.Bugsnag;
import com.squareup.otto.Subscribe;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Lifecycle order matters here: onCreate reads the job uuid, onViewCreated loads the job status
 * and starts loader 12, the loader starts the live query, onStop and onResume stop and restart it,
 * and onDestroy leaves the event bus that onCreate joined.
 */
public class InvoiceListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * Passed as the tag of the delete confirmation dialog; processDeleteEvent only deletes when a
     * DeleteEvent arrives whose itemId equals this value.
     */
    public static String confirmDeleteTag ="CONFIRM_CUSTOMERINVOICE_DELETE";
    /**
     * Contact uuid of the job, filled by loadJobStatus and handed to the email dialog; it can
     * become null if the job document has no contact_uuid.
     */
    String contactUuid = "";
    @BindView(com.github.paolorotolo.appintro.R.id.add)
    FloatingActionButton addInvoiceButton;
    /**
     * jobUuid comes from the fragment arguments; propertyUuid and completedReason are read from
     * the job document by loadJobStatus, and propertyUuid must be set before the loader runs
     * because it keys the consolidated-invoice query.
     */
    String jobUuid, propertyUuid,completedReason="";
    /**
     * Only ever set to true in the shown code, so once a job is seen as completed the add button
     * stays blocked for the life of this retained fragment.
     */
    boolean jobCompleted=false;
    @BindView(R.id.generic_listview)
    ListView invoicelistView;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    private ProgressDialog progressDialog;
    /**
     * Consolidated invoices that cover this job; rebuilt by the loader and appended to every
     * live-query refresh of invoiceList.
     */
    ArrayList<InvoiceDetails> jobInvoices=new ArrayList<>();
    private FragmentActivity activity;
    /**
     * Live query over this job's invoice records; kept so it can be stopped in onStop, restarted
     * in onResume and replaced when the loader runs again.
     */
    LiveQuery liveQuery;
    @BindView(R.id.divider)
    View dividerView;
    InvoiceListAdapter adapter;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    /**
     * Set by PdfDownloadTask.onPostExecute from a fresh connectivity check just before it decides
     * how to report the download.
     */
    boolean isOnline=false;
    /**
     * Result flag written by PdfDownloadTask.doInBackground and read in onPostExecute; it is
     * cleared at the start of each run so an earlier failure does not leak into the next one.
     */
    boolean serverError =false;

    /**
     * Becomes true when any listed invoice has type Final and is reset to false only when a
     * refresh yields an empty list; it is forwarded as the "Invoiced" extra to the add/edit and
     * tab screens.
     */
    boolean invoiced=false;
    /**
     * Server id of the selected invoice, read from its document's "id" property; zero means the
     * document has not been given an id yet, which triggers polling instead of a download.
     */
    int invoiceId=0;
    TimerTask timerTask;
    /**
     * Polling timer for the invoice id; a cancelled java.util.Timer cannot take new tasks, so
     * every restart creates a new one.
     */
    Timer timer=new Timer();
    /**
     * Number of polling ticks that found no invoice id; callers reset it to zero before starting a
     * new poll.
     */
    int retryCount=0;
    /**
     * Type of the invoice being deleted, captured inside the document updater so deleteInvoice can
     * decide afterwards whether the job must go back to ongoing.
     */
    String lastInvoiceType;
    /**
     * Time of the last accepted tap on the add button, in SystemClock.elapsedRealtime
     * milliseconds.
     */
    private long lastClickTime = 0;
    /**
     * Sent as the "preFinal" extra; loadJobStatus sets it to 1 for auto-invoiceable jobs, but
     * addInvoice overwrites it from any invoice document carrying a preFinal value, so the value
     * sent is whichever was written last.
     */
    int preFinal=0;

    /**
     * Stores the job uuid under "job_uuid" in the arguments so it survives recreation; onCreate
     * reads it back.
     */
    public static  InvoiceListFragment newInstance(String jobId) {
      InvoiceListFragment fragment = new InvoiceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("job_uuid", jobId);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Merges sync metadata into the revision and marks the invoice as no longer a draft; returning
     * true tells Document.update to save the revision.
     */
    private boolean markNotDraft(UnsavedRevision newRevision){
        HashMap<String, Object> syncMap = DBHelper.buildSyncMetadata(getActivity(), true, false);
        Map<String, Object> properties = newRevision.getUserProperties();
        properties.putAll(syncMap);
        // Written after the sync map is merged, so draft_invoice is 0 even if the sync map carried
        // that key.
        properties.put("draft_invoice", 0);
        newRevision.setUserProperties(properties);
        return true;
    }

    /**
     * Saves a draft or unsaved invoice by clearing its draft flag; nothing happens when the
     * selected invoice has no uuid.
     */
    private void clearDraft(){
        if (!DBHelper.nullToEmpty(selectedInvoice.getUuid()).equals("")) {
            // getExistingDocument returns null for an unknown id, and the resulting exception on
            // update is caught below and only logged, so a missing document leaves the list
            // unchanged.
            Document doc = App.getDatabase().getExistingDocument(selectedInvoice.getUuid());
            try {
                doc.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        return markNotDraft(newRevision);
                    }
                });
            }
            catch(Exception e){
                Log.d("InvoiceListFragment","Error getting on update invoice document");
            }

        }
    }

    /**
     * Waits for the server id of the selected invoice to appear in its local document, checking
     * every five seconds, and closes the loading dialog once it does; it does not start the
     * download itself, so the user has to choose print again.
     */
    public void startInvoiceIdPolling() {
        // Cancels any earlier poll so only one timer task runs at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer= new Timer();

        timerTask=new TimerTask() {
            @Override
            public void run() {

                // With retryCount reset to 0, ticks at 5, 10, 15 and 20 seconds each find no id
                // and raise the count to 4, so the tick at 25 seconds takes the else branch and
                // reports a server error.
                if(retryCount<=3) {
                    try {
                        // Only re-reads the document while no id has been found; a missing or
                        // non-Integer "id" makes the cast throw and leaves the id at zero.
                        if(invoiceId==0){
                            //Get invoice id
                            Map<String, Object> buldInvoiceProperties=GeneralMethods.getDocumentProperties(selectedInvoice.getUuid());

                             try{
                                 invoiceId  = (int) buldInvoiceProperties.get("id");
                             }catch(Exception e){
                                 invoiceId=0;
                             }


                        }
                        if(invoiceId==0){
                            retryCount++;
                            return;
                        }
                        // The id arrived, so polling stops before the dialog is closed.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if(progressDialog!=null)
                        progressDialog.dismiss();
                    }
                    catch(Exception e){

                    }
                }
                else{
                    if (timer != null) {
                       timer.cancel();
                        timer = null;
                    }
                    // TimerTask runs on the timer's own thread, so the dialog and toast are posted
                    // to the UI thread through the stored activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dismissProgressDialog();
                                showMessage(getString(R.string.error_server));
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        } ;
        // First check after five seconds, then every five seconds until cancelled.
        timer.schedule(timerTask, 5000,5000);
    }

    /**
     * Reads the job document to refresh the job's property, contact, completion reason, completed
     * state and preFinal; checkInternet only decides whether the offline warning about automatic
     * invoice rules may be shown. Any failure is logged and leaves earlier values in place.
     */
    public void loadJobStatus(boolean checkInternet){
        try{
            if(!DBHelper.nullToEmpty(jobUuid).equals("")) {

                Map<String, Object> buldProperties= GeneralMethods.getDocumentProperties(jobUuid);

                String jobStatus= (String) buldProperties.get("status");
                propertyUuid=(String) buldProperties.get("property_uuid");
                 contactUuid=(String) buldProperties.get("contact_uuid");
                completedReason=(String) buldProperties.get("completedreason");
                // Reset before the check so a job that is no longer auto-invoiceable sends
                // preFinal 0.
                preFinal=0;
                if(DBHelper.isJobAutoInvoiceable(jobUuid, activity)){
                    // The warning needs all three conditions: the job has an automatic invoice
                    // rule, the device is offline, and the caller asked for the check.
                    if(DBHelper.hasAutomaticInvoiceRule(jobUuid)&&!new ConnectionDetector(activity).isConnectingToInternet() &&checkInternet) {
                        Toast.makeText(activity, getString(R.string.invoicerule_warning), Toast.LENGTH_LONG).show();
                    }
                    preFinal=1;
                }
                boolean completed=false;
                try{
                    // A missing "completed" property makes the unboxing cast throw, which is
                    // caught and leaves completed as false.
                    completed=(boolean)buldProperties.get("completed");

                }catch(Exception e){
                    Log.d("InvoiceListFragment","Error getting on job status");
                }

                // Either a status of "completed" or a true completed flag counts as finished.
                if(DBHelper.nullToEmpty(jobStatus).equals("completed")||completed){
                    jobCompleted=true;
                }

            }
        }catch(Exception e){
            Log.d("InvoiceListFragment","Error getting on job value");
        }
    }

    /**
     * Invoice from the most recently tapped row; every dialog action, the PDF task and the poller
     * read it, so it must be set by the item click before any of them run.
     */
    InvoiceDetails selectedInvoice;
    /**
     * Scratch object filled by addInvoice; a new instance is created on each call so entries
     * already added to a list are not changed.
     */
    InvoiceDetails currentInvoice;
    /**
     * Called by Couchbase Lite whenever the job's invoice records change; it runs off the UI
     * thread, so only the list building happens here and the view work is posted to the UI thread.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                // Starts from a fresh list on every change so removed or edited invoices do not
                // linger from the previous refresh.
                invoiceList = new ArrayList<>();
                QueryEnumerator result = event.getRows();
                for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                    QueryRow row = it.next();
                    Document doc = row.getDocument();
                    // Rows whose document cannot be loaded are skipped rather than ending the
                    // refresh.
                    if (doc == null) continue;
                    Map<String, Object> map=doc.getProperties();
                    addInvoice(map,false);

                }

                // Consolidated invoices from the loader are merged in after the job's own
                // invoices; if the loader has not finished, jobInvoices may still be empty and
                // they appear on a later refresh.
                invoiceList.addAll(jobInvoices);
                if(invoiceList.size()>0) {
                    try {

                        // Sorts oldest first by creation time in milliseconds; invoices whose date
                        // could not be parsed carry 0 and therefore come first.
                        Collections.sort(invoiceList, new Comparator<InvoiceDetails>() {
                            @Override
                            public int compare(InvoiceDetails u1, InvoiceDetails u2) {

                                return Long.compare(u1.getDateTime(), u2.getDateTime());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
               // A final reference to this refresh's list, so the posted Runnable shows this list
               // even if a later change replaces invoiceList.
               final ArrayList<InvoiceDetails> displayList = invoiceList;
               // Adapter and visibility changes must happen on the UI thread.
               activity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       try {
                           adapter = new InvoiceListAdapter(getActivity(), displayList, displayList.size());
                           invoicelistView.setAdapter(adapter);

                           // An empty list resets the invoiced flag and shows the no-records
                           // message in place of the list.
                           if(adapter.getCount()==0){
                               invoiced=false;
                               GeneralMethods.showErrorMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                               invoicelistView.setVisibility(View.GONE);
                               String emptyListMessage = getResources().getString(R.string.error_no_records_in_list);
                               errormessageView.setText(emptyListMessage);
                           }
                           else{
                               GeneralMethods.hideErrorMessage(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                               invoicelistView.setVisibility(View.VISIBLE);

                           }
                       }
                       catch(Exception e){
                           Log.d("InvoiceListFragment","Error getting on set invoice listview");
                       }

                       invoicelistView.setOnItemClickListener(itemClickListener);
                   }
               });



                // Sets the click listener again; the same listener is also set inside the posted
                // Runnable.
                invoicelistView.setOnItemClickListener(itemClickListener);
            }
            catch(Exception e){
                Log.d("InvoiceListFragment","Error getting on invoice details list");
            }
        }
    };


    /**
     * Marks the selected invoice as deleted through sync metadata and, when it was a Final
     * invoice, returns its job to the ongoing status; it runs only after the user confirms, via
     * processDeleteEvent.
     */
    public void deleteInvoice(){


        // Default used when the updater cannot read a type, which keeps the job status unchanged.
        lastInvoiceType="Partial";
        Document document = GeneralMethods.getDatabase().getExistingDocument(selectedInvoice.getUuid());
        try {
            // Document.update may call the updater again on a conflict, so everything inside it
            // has to give the same result when repeated.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    lastInvoiceType=(String)properties.get("invoice_type");
                    // Both flags set to true here, while markNotDraft and the job update pass
                    // other combinations; the meaning of each flag lies in DBHelper.
                    Map<String, Object> syncMap = DBHelper.buildSyncMetadata(getActivity(), true, true);
                    properties.putAll(syncMap);
                    newRevision.setUserProperties(properties);
                    // The success toast is shown from inside the updater, before the job document
                    // is touched.
                    Toast.makeText(getActivity(),getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            //Check if deleted record is final and update job status to ongoing

                if(DBHelper.nullToEmpty(lastInvoiceType).equalsIgnoreCase("Final")){
                    // Undoes the job's completion: reason cleared, completion time nulled and
                    // status set to the localized ongoing string.
                    Document jobDoc = GeneralMethods.getDatabase().getExistingDocument(jobUuid);
                    jobDoc.update(new Document.DocumentUpdater() {
                       @Override
                       public boolean update(UnsavedRevision newRevision) {
                           Map<String, Object> properties = newRevision.getUserProperties();
                           HashMap<String, Object> syncMap = DBHelper.buildSyncMetadata(getActivity(), false, false);
                           properties.put("completedreason", "");
                           properties.put("completedon", null);
                           properties.put("status", getString(R.string.ongoing_status));
                           // Merged after the explicit fields, so any key present in the sync map
                           // overrides them.
                           properties.putAll(syncMap);
                           newRevision.setUserProperties(properties);
                           return true;
                       }
                   });
                }


        } catch (CouchbaseLiteException e) {
            // Raised by either update; if the invoice update already succeeded, the job status may
            // stay completed.
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rows for the current refresh of the list; addInvoice appends to it when jobInvoice is false.
     */
    ArrayList<InvoiceDetails> invoiceList=new ArrayList<>();
    /**
     * Turns one invoice document map into an InvoiceDetails and appends it to jobInvoices when
     * jobInvoice is true or to invoiceList otherwise. It also sets invoiced when the type is Final
     * and overwrites preFinal when the document carries it.
     */
    public void addInvoice(Map<String, Object> map,Boolean jobInvoice){
        currentInvoice=new InvoiceDetails("","",0,"","","",0L);
        String descriptionText=(String) map.get("descriptionText");
        String uuid=(String) map.get("uuid");
        String invoicetype=(String) map.get("invoice_type");
        Boolean shouldProcess=(Boolean )map.get("shouldProcess");
        Map<String, Object> dateProperty= (Map<String, Object>)map.get("createdondatetime");
        String type=(String)map.get("type");
        // draft_invoice may be stored as an Integer or a Boolean; true maps to 1 and false to 0,
        // and any other type or a missing value leaves 0.
        Object draft_invoice= map.get("draft_invoice");
        int draftType=0;

        try {
            if(draft_invoice instanceof Integer) {
              draftType= (int) draft_invoice;
            }
            else if(draft_invoice instanceof Boolean) {
                draftType= (boolean) draft_invoice ?1:0;
            }

        }catch(Exception e){
            Log.d("InvoiceListFragment","Error getting on draft value");
        }


        // Same Integer-or-Boolean handling as the draft flag, but it writes the fragment field, so
        // a document without preFinal keeps the previous value.
        Object preFinalVal=map.get("preFinal");

        try {

            if(preFinalVal instanceof Integer) {
                preFinal= (int) preFinalVal;
            }
            else if(preFinalVal instanceof Boolean) {
                preFinal= (boolean) preFinalVal ?1:0;
            }

        }catch(Exception e){
            Log.d("InvoiceListFragment","Error getting on draft value");
        }

        String createdon="";
        // createdondatetime is a map whose "date" entry holds the timestamp string; an absent or
        // empty map leaves createdon empty.
        if(dateProperty!=null&&dateProperty.size()!=0) {

            createdon = (String) dateProperty.get("date");

        }
        // Dates are treated as UTC and shifted to local time unless shouldProcess is true;
        // conversion failures keep the original string.
        if (shouldProcess==null||!shouldProcess) {
            try {
                createdon = GeneralMethods.convertUtcToLocal(createdon);
            } catch (Exception e) {
            }
        }

        // The parsed Date only feeds the sort key; an unparseable or empty string leaves
        // invoiceDate null and the sort key 0.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date invoiceDate = null;
        try {
            invoiceDate = f.parse(createdon);
        } catch (ParseException e) {

        };
        try {

            // For display the same string is reformatted to weekday, day, month abbreviation and
            // year; on failure the raw string is kept and the error logged.
            createdon =GeneralMethods.formatDate(createdon,"yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
        } catch (Exception e) {
            Log.d("InvoiceListFragment",e.getMessage());
        }
        if(DBHelper.nullToEmpty(invoicetype).equalsIgnoreCase("Final")&&!invoiced){
            invoiced=true;
        }
        // Draft rows get " (Draft )" appended to their description.
        if(draftType==1){
            descriptionText=descriptionText+" (Draft )";
        }
        // Label choice: no id and shouldProcess null or false gives "Not saved"; no id and
        // shouldProcess true gives "Waiting to sync"; otherwise the stored type, with an empty
        // type shown as "Partial". Testing for null first keeps the second branch from unboxing a
        // null Boolean.
        int invoice_id=GeneralMethods.toInt(map.get("id"));
        if(invoice_id==0&&(shouldProcess==null||!shouldProcess)) {
            currentInvoice.setInvoice_type("Not saved");
        }
        else if(invoice_id==0&&shouldProcess){
            currentInvoice.setInvoice_type("Waiting to sync");
        }
        else{
            if(DBHelper.nullToEmpty(invoicetype).equals("")){
                currentInvoice.setInvoice_type("Partial");
            }
            else {
                currentInvoice.setInvoice_type(GeneralMethods.formatInvoiceType(invoicetype));
            }
        }
        currentInvoice.setDoc_type(type);
        currentInvoice.setDescription(descriptionText);
        currentInvoice.setDate_added(createdon);
        currentInvoice.setUuid(uuid);
        long invoicDateTime=0;

        // Milliseconds since the epoch, or 0 when the date could not be parsed.
        if(invoiceDate!=null) {
            invoicDateTime = invoiceDate.getTime();
        }
        currentInvoice.setDateTime(invoicDateTime);
        currentInvoice.setDrafttype(draftType);
        // Consolidated invoices go to jobInvoices so the loader's results survive each live-query
        // refresh; all others go to the list being rebuilt.
        if(jobInvoice) {
            jobInvoices.add(currentInvoice);
        }
        else {
            invoiceList.add(currentInvoice);
        }
    }

    InputStream pdfStream;
    PdfDownloadTask pdfTask;

    /**
     * Opens a downloaded PDF in any installed viewer, or shows a toast when there is none.
     */
    public void openPdf(File pdfFile) {

        Intent target = new Intent(Intent.ACTION_VIEW);
        Uri uriFile=GeneralMethods.getFileUri(activity, pdfFile);
        target.setDataAndType(uriFile, "application/pdf");
        // Grants the receiving app read access to the content URI; without it the viewer may not
        // be able to open the file.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(target);
        }

        catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No Application Available to View " + "application/pdf", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Worker started for each successful PDF response; the handler's cancel message interrupts it.
     */
    DownloadInvoicePdf pdfDownloader;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept so background threads can post to the UI thread and build dialogs without calling
        // getActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so fields such as selectedInvoice, the timer and
        // the live query survive a rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            jobUuid = getArguments().getString("job_uuid");
        }
        // Registers for Otto events such as DeleteEvent; onDestroy unregisters.
        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    // Consolidated invoices are keyed by the pair of property uuid and view name,
                    // so a null propertyUuid finds nothing.
                    com.couchbase.lite.View view = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews());
                    Query query = view.createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(propertyUuid,CombinedCustomerView.consolidatedInvoices));
                    try {
                        QueryEnumerator result = query.run();
                        // Replaced, not appended to, so reloading does not duplicate consolidated
                        // invoices.
                        jobInvoices = new ArrayList<>();
                        for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                            QueryRow row = it.next();
                            Map<String, Object> map=row.getDocument().getProperties();
                            // Only consolidated invoices whose multiplejob_uuids list contains
                            // this job are kept.
                            if (map.containsKey("multiplejob_uuids") && ((ArrayList) map.get("multiplejob_uuids") ).contains(jobUuid)) {
                                addInvoice(map,true);
                            }
                        }
                    } catch (Exception e) {
                       Log.d("InvoiceListFragment",e.getMessage());
                    }
                    String jobView = JobViews.getJobViews();

                    com.couchbase.lite.View jview = GeneralMethods.getDatabase().getExistingView(jobView);
                    Query jquery = jview.createQuery();
                    jquery.setKeys(GeneralMethods.makeStringPairKey(jobUuid,CustomerViews.invoiceRecordsByJobUuidView));
                    // Detaches and stops the previous live query before creating a new one, so two
                    // queries never feed the same listener.
                    if (liveQuery != null) {
                        liveQuery.removeChangeListener(changeListener);
                        liveQuery.stop();
                    }
                   // The live query delivers its first result and every later change to
                   // changeListener, which builds the visible list.
                   liveQuery=jquery.toLiveQuery();
                    liveQuery.addChangeListener(changeListener);
                    liveQuery.start();

                }
                catch(Exception e){

                }

                // Returns the live query, or null if it could not be created because the error was
                // swallowed above.
                return liveQuery;
            }
        };

        // Starts loading at once instead of waiting for the LoaderManager to start the loader.
        loader.forceLoad();
        return loader;
    }

    /**
     * Opens the add-invoice screen for a new Partial invoice after checking permission, job state
     * and the job uuid.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        // Ignores taps within 1000 ms of the last accepted one; with a tap at 5000 ms, another at
        // 5600 ms is dropped and one at 6100 ms is accepted.
        if ( SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if(PermissionsHelper.canAdd(getActivity(), Types.CUSTOMERINVOICE.toString())){

                try{
                    // Reloads the job first so completion and preFinal reflect the current
                    // document and the offline invoice-rule warning can appear.
                    loadJobStatus(true);
                }
                catch(Exception e){
                    Log.d("InvoiceListFragment","Error getting on job status");
                }

                if(DBHelper.nullToEmpty(jobUuid).equals("")){
                    Toast.makeText(getActivity(),getString(R.string.error_uuid),Toast.LENGTH_SHORT).show();
                    return;
                }
                // A completed job with a known reason shows a matching warning; any other
                // non-empty reason returns without a toast, and a completed job with an empty
                // reason still continues.
                if(jobCompleted&&!DBHelper.nullToEmpty(completedReason).equals("")){
                    if(DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("Invoiced")){
                        Toast.makeText(getActivity(),getString(R.string.warning_final_invoice),Toast.LENGTH_LONG).show();
                    }
                    else if(DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("FreeOfCharge")){
                        Toast.makeText(getActivity(),getString(R.string.warning_job_freeofcharged),Toast.LENGTH_LONG).show();
                    }
                    else if(DBHelper.nullToEmpty(completedReason).equalsIgnoreCase("Aborted")){
                        Toast.makeText(getActivity(),getString(R.string.warning_job_aborted),Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                Intent streamIntent = new Intent(getActivity(), InvoiceAddEditActivity.class);

                try {
                    if (adapter != null) {

                        // Passes the uuids of Initial and Retention invoices, stopping once both
                        // have been seen; for rows Initial A, Initial B, Retention C in list order
                        // the extras become Initial B and Retention C.
                        boolean initialFound=false;
                        boolean retentionFound=false;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            InvoiceDetails invoiceDetails =(InvoiceDetails) adapter.getItem(i);

                            if(invoiceDetails.getInvoice_type().equalsIgnoreCase("Initial")){

                                streamIntent.putExtra("Initial",invoiceDetails.getUuid() );

                                if(retentionFound){
                                    break;
                                }
                                else{
                                    initialFound=true;
                                }
                            }
                            else if(invoiceDetails.getInvoice_type().equalsIgnoreCase("Retention")){
                                streamIntent.putExtra("Retention",invoiceDetails.getUuid() );
                                if(initialFound){
                                    break;
                                }
                                else{
                                    retentionFound=true;
                                }

                            }

                        }

                    }
                }catch (Exception e){
                    Log.d("InvoiceListFragment","Error getting on initial uuids");
                }

                streamIntent.putExtra("job_uuid",jobUuid);
                // New invoices always start as Partial; Invoiced and preFinal let the editor know
                // whether a Final invoice already exists and whether the job is auto-invoiceable.
                streamIntent.putExtra("invoice_type","Partial");
                streamIntent.putExtra("Invoiced",invoiced);
                streamIntent.putExtra("preFinal",preFinal);
                startActivity(streamIntent);
            }
            else{
                Toast.makeText(getActivity(),getString(R.string.user_permission_error),Toast.LENGTH_SHORT).show();

            }
        }
    };

    CustomListDialog optionsDialog;
    /**
     * Handles a row tap: error documents go straight to the editor, every other row opens an
     * options dialog built for its type label.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            selectedInvoice = (InvoiceDetails) parent.getItemAtPosition(position);

            // Error documents skip the dialog and reopen in the editor with the same Initial and
            // Retention lookup used when adding.
            if(selectedInvoice.getDoc_type().equalsIgnoreCase("error")) {
                Intent streamIntent = new Intent(getActivity(), InvoiceAddEditActivity.class);
                try {
                    if (adapter != null) {

                        boolean initialFound=false;
                        boolean retentionFound=false;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            InvoiceDetails invoiceDetails =(InvoiceDetails) adapter.getItem(i);

                            if(invoiceDetails.getInvoice_type().equalsIgnoreCase("Initial")){

                                streamIntent.putExtra("Initial",invoiceDetails.getUuid() );

                                if(retentionFound){
                                    break;
                                }
                                else{
                                    initialFound=true;
                                }
                            }
                            else if(invoiceDetails.getInvoice_type().equalsIgnoreCase("Retention")){
                                streamIntent.putExtra("Retention",invoiceDetails.getUuid() );
                                if(initialFound){
                                    break;
                                }
                                else{
                                    retentionFound=true;
                                }

                            }

                        }

                    }
                }catch (Exception e){
                    Log.d("InvoiceListFragment","Error getting on initial uuids");
                }

                streamIntent.putExtra("job_uuid",jobUuid);
                streamIntent.putExtra("invoice_uuid",selectedInvoice.getUuid());
                streamIntent.putExtra("invoice_type",selectedInvoice.getInvoice_type());
                streamIntent.putExtra("Invoiced",invoiced);
                streamIntent.putExtra("preFinal",preFinal);
                startActivity(streamIntent);


                return;

            }

            CustomListDialog.Builder builder=null;
            String[] itemList=null;
            // Menus by label: "Not saved" offers edit, delete, save; multiple, paymentCharge and
            // contract offer print, email, print and post; other non-drafts offer view, delete,
            // print, email, print and post; the positions here must match the cases in
            // dialogListener.
            if(selectedInvoice.getInvoice_type().equals("Not saved")){
                 itemList = new String[]{getString(R.string.edit_invoice),getString(R.string.delete_inv), getString(R.string.save)};
                builder = new CustomListDialog.Builder(activity, getString(R.string.choose_options), itemList);
            }
            else if( selectedInvoice.getInvoice_type().equalsIgnoreCase("multiple")||selectedInvoice.getInvoice_type().equalsIgnoreCase("paymentCharge")||selectedInvoice.getInvoice_type().equalsIgnoreCase("contract")){
                 itemList = new String[]{getString(R.string.print_inv), getString(R.string.email_inv), getString(R.string.printandpost )};
                builder = new CustomListDialog.Builder(activity, getString(R.string.choose_options), itemList);
            }
            else {
                if (selectedInvoice.getDrafttype()==0){
                     itemList = new String[]{getString(R.string.view_invoice), getString(R.string.delete_inv), getString(R.string.print_inv), getString(R.string.email_inv), getString(R.string.printandpost )};
                    builder = new CustomListDialog.Builder(activity, getString(R.string.choose_options), itemList);
                }
                else{
                        // Drafts take their entries from a string array resource, so their
                        // positions are defined there.
                        builder = new CustomListDialog.Builder(getActivity(), R.string.choose_options, R.array.invoice_draft_list);

                }
            }


            builder.itemColorRes(R.color.default_blue);
            optionsDialog = builder.build();

            // show dialog
            optionsDialog.show();
            // The listener reads selectedInvoice, which is already set for this tap.
            optionsDialog.setListClickListener(dialogListener);

        }
    };
    /**
     * Maps the chosen dialog position to an action; because positions mean different things per
     * menu, each case first re-checks the selected invoice's label.
     */
    CustomListDialog.ListClickListener dialogListener = new CustomListDialog.ListClickListener() {

        @Override
        public void onListItemSelected(int which, String[] arrayItems, String textValue) {
            // Positions line up with the menus built in itemClickListener.
            switch (which) {
                case 0:
                    // For multiple, paymentCharge and contract invoices, position 0 is print, which
                    // downloads the PDF.
                    if (selectedInvoice.getInvoice_type().equalsIgnoreCase("multiple")||selectedInvoice.getInvoice_type().equalsIgnoreCase("paymentCharge")||selectedInvoice.getInvoice_type().equalsIgnoreCase("contract")) {

                        try {
                            ConnectionDetector cd = new ConnectionDetector(getActivity());
                            if (cd.isConnectingToInternet()) {

                                // Downloads run on the shared thread-pool executor; the task's
                                // callbacks show and close the progress dialog.
                                pdfTask = new PdfDownloadTask(getActivity());
                                pdfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);


                            } else {
                                Toast.makeText(getActivity(), getString(R.string.error_internet_timeout), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                           Log.d("InvoiceListFragment", "Error getting on invoice pdf");
                        }

                    }

                    else{
                        // Position 0 is edit for unsaved invoices and view for the rest, both
                        // gated by read permission.
                        if(PermissionsHelper.canRead(getActivity(),Types.CUSTOMERINVOICE.toString())) {
                            if(selectedInvoice.getInvoice_type().equals("Not saved")){
                                Intent streamIntent = new Intent(getActivity(), InvoiceAddEditActivity.class);
                                try {
                                    if (adapter != null) {

                                        boolean initialFound=false;
                                        boolean retentionFound=false;
                                        for (int i = 0; i < adapter.getCount(); i++) {
                                            InvoiceDetails invoiceDetails =(InvoiceDetails) adapter.getItem(i);

                                            if(invoiceDetails.getInvoice_type().equalsIgnoreCase("Initial")){

                                                streamIntent.putExtra("Initial",invoiceDetails.getUuid() );

                                                if(retentionFound){
                                                    break;
                                                }
                                                else{
                                                    initialFound=true;
                                                }
                                            }
                                            else if(invoiceDetails.getInvoice_type().equalsIgnoreCase("Retention")){
                                                streamIntent.putExtra("Retention",invoiceDetails.getUuid() );
                                                if(initialFound){
                                                    break;
                                                }
                                                else{
                                                    retentionFound=true;
                                                }

                                            }

                                        }

                                    }
                                }catch (Exception e){
                                    Log.d("InvoiceListFragment","Error gettig on initial uuids");
                                }

                                streamIntent.putExtra("job_uuid",jobUuid);
                                streamIntent.putExtra("invoice_uuid",selectedInvoice.getUuid());
                                streamIntent.putExtra("invoice_type",selectedInvoice.getInvoice_type());
                                streamIntent.putExtra("Invoiced",invoiced);
                                streamIntent.putExtra("preFinal",preFinal);
                                startActivity(streamIntent);
                            }
                            else {
                                // Saved invoices open in the tab screen, which receives the label
                                // under "type" and gets no preFinal extra.
                                Intent streamIntent = new Intent(getActivity(), InvoiceTabsActivity.class);

                                try {
                                    if (adapter != null) {

                                        boolean initialFound=false;
                                        boolean retentionFound=false;
                                        for (int i = 0; i < adapter.getCount(); i++) {
                                            InvoiceDetails invoiceDetails =(InvoiceDetails) adapter.getItem(i);

                                            if(invoiceDetails.getInvoice_type().equalsIgnoreCase("Initial")){

                                                streamIntent.putExtra("Initial",invoiceDetails.getUuid() );

                                                if(retentionFound){
                                                    break;
                                                }
                                                else{
                                                    initialFound=true;
                                                }
                                            }
                                            else if(invoiceDetails.getInvoice_type().equalsIgnoreCase("Retention")){
                                                streamIntent.putExtra("Retention",invoiceDetails.getUuid() );
                                                if(initialFound){
                                                    break;
                                                }
                                                else{
                                                    retentionFound=true;
                                                }

                                            }

                                        }

                                    }
                                }catch (Exception e){
                                    Log.d("InvoiceListFragment","Error gettig on initial uuids");
                                }

                                streamIntent.putExtra("job_uuid",jobUuid);
                                streamIntent.putExtra("invoice_uuid",selectedInvoice.getUuid());
                                streamIntent.putExtra("Invoiced",invoiced);
                                streamIntent.putExtra("type",selectedInvoice.getInvoice_type());
                                startActivity(streamIntent);
                            }

                        }
                        else{
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                case 1:

                    // For multiple, paymentCharge and contract invoices, position 1 is email; for
                    // the others it is delete.
                    if(selectedInvoice.getInvoice_type().equalsIgnoreCase("multiple")||selectedInvoice.getInvoice_type().equalsIgnoreCase("paymentCharge")||selectedInvoice.getInvoice_type().equalsIgnoreCase("contract")) {


                        // userTime holds the job's contact uuid, or an empty string when it is
                        // null, and is passed as the email target.
                        String userTime = DBHelper.nullToEmpty(contactUuid);

                        String toEntity=Types.CUSTOMERINVOICE.toString();
                        EmailAddEditFragment dialog = EmailAddEditFragment.newInvoiceEmailInstance(userTime, toEntity,true,propertyUuid,jobUuid,selectedInvoice.getUuid(),selectedInvoice.getInvoice_type()
                                );
                        dialog.show(getFragmentManager(), "dialog");


                    }
                    else{
                        // Deletion is refused when any payment record exists for the invoice.
                        if(hasPayments(selectedInvoice.getUuid())){
                            Toast.makeText(getActivity(), getString(R.string.payment_warning), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(PermissionsHelper.canDelete(getActivity(), Types.CUSTOMERINVOICE.toString())) {
                            // show confirmation dialog

                            CustomersDialogFragment dialog = CustomersDialogFragment.newInstance(selectedInvoice.getUuid(), getString(R.string.confirm_dialog_item_delete), confirmDeleteTag,Types.CUSTOMERINVOICE.toString());
                            // Only shows confirmation; the delete itself runs when the
                            // confirmation dialog posts a DeleteEvent with confirmDeleteTag.
                            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                        }
                        else{
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case 2:
                    // Position 2 of the unsaved menu is save, which clears the draft flag.
                    if(selectedInvoice.getInvoice_type().equals("Not saved")){
                        clearDraft();
                        return;
                    }else if (selectedInvoice.getInvoice_type().equalsIgnoreCase("multiple")||selectedInvoice.getInvoice_type().equalsIgnoreCase("paymentCharge")||selectedInvoice.getInvoice_type().equalsIgnoreCase("contract")) {
                        // Print and post requires the client module to be enabled; confirmation
                        // calls printAndPostCustomerInvoices.
                        if(PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("PrintandPost"))) {

                            new android.app.AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.printandpost)
                                    .setMessage(R.string.printpost_alert_message)
                                    .setIconAttribute(android.R.attr.alertDialogIcon)
                                    .setPositiveButton(getString(R.string.yes), (dialog, which1) -> printAndPostCustomerInvoices(dialog, which1))
                                    .setNegativeButton(getString(R.string.no), (dialog, which1) -> {
                                    })
                                    .show();
                        }
                        else{
                            Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }

                    }

                    else if(selectedInvoice.getDrafttype()==1){

                        // Drafts use position 2 to clear the draft flag.
                        clearDraft();
                    }
                    else {

                        // For other non-draft invoices position 2 is print, which downloads the
                        // PDF when online.
                        try {

                            ConnectionDetector cd = new ConnectionDetector(getActivity());
                            if (cd.isConnectingToInternet()) {

                                pdfTask = new PdfDownloadTask(getActivity());
                                pdfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);


                            } else {
                                Toast.makeText(getActivity(), getString(R.string.error_internet_timeout), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                           Log.d("InvoiceListFragment", "Error getting on invoice pdf");
                        }
                    }
                    break;

                // Position 3 is email, present only in the five-entry menu and possibly in the
                // draft list.
                case 3: {

                    String userTime = DBHelper.nullToEmpty(contactUuid);

                    String toEntity=Types.CUSTOMERINVOICE.toString();
                    EmailAddEditFragment dialog = EmailAddEditFragment.newInvoiceEmailInstance(userTime, toEntity,true,propertyUuid,jobUuid,selectedInvoice.getUuid(),selectedInvoice.getInvoice_type()
                    );
                    dialog.show(getFragmentManager(), "dialog");

                    break;
                }
                // Position 4 is print and post, offered after the same module check as the
                // three-entry menus.
                case 4:

                    if (PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("PrintandPost"))) {

                        new android.app.AlertDialog.Builder(getActivity())
                                .setTitle(R.string.printandpost)
                                .setMessage(R.string.printpost_alert_message)
                                .setIconAttribute(android.R.attr.alertDialogIcon)
                                .setPositiveButton(getString(R.string.yes), (dialog, which1) -> printAndPostInvoices(dialog, which1))
                                .setNegativeButton(getString(R.string.no), (dialog, which1) -> {
                                    //do nothing
                                })
                                .show();
                    } else {
                        Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
        }}

        // Collects the uuids of the selected invoice's breakdown records and asks DBHelper to
        // create a print-and-post document for them; the dialog parameters are there only so the
        // method fits the button lambda.
        private void printAndPostCustomerInvoices(DialogInterface dialogInterface, int i) {
            StringBuilder uuids = new StringBuilder();

            String view = JobViews.getJobViews();

            com.couchbase.lite.View couchView = GeneralMethods.getDatabase().getExistingView(view);
            com.couchbase.lite.Query query = couchView.createQuery();

            query.setKeys(GeneralMethods.makeStringPairKey(selectedInvoice.getUuid(), CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));
            try {
                QueryEnumerator result = query.run();

                while (result.hasNext()) {

                    QueryRow row = result.next();
                    Document doc = row.getDocument();

                    Map<String, Object> properties = doc.getProperties();
                    // A comma goes in only once something has been appended; rows u1, u2, u3 yield
                    // "u1,u2,u3".
                    if (!uuids.toString().equals("")) {
                        uuids.append(",");
                    }

                    uuids.append((String) properties.get("uuid"));
                }
            } catch (Exception e) {
               Log.d("InvoiceListFragment",e.getMessage());
            }

            // Runs even when the query failed, in which case the uuid list may be empty.
            DBHelper.createPrintPostDocument(activity, uuids.toString(), selectedInvoice.getUuid(), Types.CUSTOMERINVOICE.toString());
        }

        // Same steps as printAndPostCustomerInvoices, used by position 4 of the five-entry menu.
        private void printAndPostInvoices(DialogInterface dialog, int which1) {
            StringBuilder uuids = new StringBuilder();

            String view = JobViews.getJobViews();

            com.couchbase.lite.View couchView = GeneralMethods.getDatabase().getExistingView(view);
            com.couchbase.lite.Query query = couchView.createQuery();

            query.setKeys(GeneralMethods.makeStringPairKey(selectedInvoice.getUuid(), CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));
            try {
                QueryEnumerator result = query.run();

                while (result.hasNext()) {

                    QueryRow row = result.next();
                    Document doc = row.getDocument();

                    Map<String, Object> properties = doc.getProperties();
                    if (!uuids.toString().equals("")) {
                        uuids.append(",");
                    }

                    uuids.append((String) properties.get("uuid"));
                }
            } catch (Exception e) {
                Log.d("InvoiceListFragment",e.getMessage());
            }

            DBHelper.createPrintPostDocument(activity, uuids.toString(), selectedInvoice.getUuid(), Types.CUSTOMERINVOICE.toString());

        }
    };



/**
 * Loads job status without the offline warning, shows the add button, installs an empty adapter so
 * the list has one before any data arrives, and starts loader 12.
 */
@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    try{
        // Must run before the loader starts, since the loader's consolidated query is keyed by the
        // propertyUuid read here.
        loadJobStatus(false);
        addInvoiceButton.setVisibility(View.VISIBLE);
        addInvoiceButton.setOnClickListener(addClickListener);}
    catch(Exception e){
        Log.d("InvoiceListFragment","Error getting on job status");
    }

try {
    invoiceList = new ArrayList<>();
    adapter = new InvoiceListAdapter(getActivity(), invoiceList, invoiceList.size());
    invoicelistView.setAdapter(adapter);

    invoicelistView.setOnItemClickListener(itemClickListener);
    // Id 12 is shared with onResume and onLoadFinished, which destroys it so the next initLoader
    // builds a new loader.
    getLoaderManager().initLoader(12, null, this).forceLoad();
}
catch (Exception e){
    Toast.makeText(getActivity(),getString(R.string.error_badquery),Toast.LENGTH_LONG).show();
}
}



    /**
     * Returns true when the payment view has at least one row for the invoice; a null result, zero
     * rows or any failure gives false.
     */
    private boolean hasPayments(String invoiceUuid){
        String view = JobViews.getJobViews();

        com.couchbase.lite.View couchView = GeneralMethods.getDatabase().getExistingView(view);
        com.couchbase.lite.Query query = couchView.createQuery();

        query.setKeys(GeneralMethods.makeStringPairKey(invoiceUuid, CustomerViews.customerInvoicePaymentView));
        try {
            QueryEnumerator result = query.run();
            if(result!=null){
                    if(result.getCount()!=0){
                        return true;
                    }
            }
        }
        catch (Exception e){
            Log.d("InvoiceListFragment","Error getting on payment values");
        }
        return false;
    }
    /**
     * Restarts the live query stopped in onStop and starts loader 12 again, which rebuilds
     * jobInvoices and the live query.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (liveQuery != null) {
            liveQuery.start();
        }

        // After onLoadFinished destroyed loader 12, initLoader calls onCreateLoader again and a
        // new loader is created.
        getLoaderManager().initLoader(12, null, InvoiceListFragment.this).startLoading();

    }

    /**
     * The loader's work is done once it has started the live query; this hides the spinner and
     * frees the loader id for reuse.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
try {
    progress_wheel.setVisibility(View.GONE);

    getLoaderManager().destroyLoader(12);


}
catch(Exception e){
    // Errors are passed to the app's handler only once the database manager exists, and reported
    // to Bugsnag in every case.
    if (App.managerCreated) {
        Log.d(App.queryTag, "InvoiceListFragment");
        GeneralMethods.handleException(e,getActivity() );
    }
    Bugsnag.notify(e);
}
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Receives delete confirmations from the bus; fragments that are no longer attached ignore
     * them.
     */
    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {
        if (getActivity() == null) {
            return;
        }
        // Other delete events on the bus belong to other screens and are ignored.
        if(event.itemId.equalsIgnoreCase(confirmDeleteTag)) {
            try {
                deleteInvoice();
            } catch (Exception e) {
               Log.d("InvoiceListFragment","Error getting price delete record list");
            }
        }
    }


    /**
     * Requests the selected invoice's PDF from the server on a background thread and reports the
     * outcome through the serverError, pdfStream and invoiceId fields, which onPostExecute reads.
     */
    private class PdfDownloadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Context used for strings and toasts after the background work.
         */
        private Context appContext;


        public PdfDownloadTask(Context context) {
            this.appContext = context;

        }
        /**
         * Always returns null; the outcome is left in the shared fields instead.
         */
        @Override
        protected Void doInBackground(Void...args) {
            try {
                // Cleared first so the result of an earlier run cannot affect this one.
                serverError=false;
                pdfStream=null;

                    if (DBHelper.nullToEmpty(selectedInvoice.getUuid()).equals("")) {
                        return null;

                    }
                // Cancels any poll started in onPreExecute; it is restarted below if the id is
                // still missing.
                if(timer!=null) {
                    timer.cancel();
                    timer=null;
                }
                Map<String, Object> buldInvoiceProperties = GeneralMethods.getDocumentProperties(selectedInvoice.getUuid());
                    try{
                        invoiceId  = (int) buldInvoiceProperties.get("id");
                    }catch(Exception e){
                        invoiceId=0;
                    }
                    // Without a server id there is nothing to request, so polling takes over and
                    // the loading dialog stays up.
                    if(invoiceId==0){
                        retryCount=0;
                        startInvoiceIdPolling();
                        return null;
                    }
                    else {
                        String urlString = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/sendprint";
                        // The multiple label selects one table type id and every other label the
                        // other; the id and table type go in the form body.
                        int tableTypeId = selectedInvoice.getInvoice_type().equalsIgnoreCase("multiple") ? 166 : 59;


                        Response response = null;
                        FormBody formBody = new FormBody.Builder()
                                .add("tableType", String.valueOf(tableTypeId))
                                .add("tablePKID", String.valueOf(invoiceId))
                                .build();

                        String authToken = GeneralMethods.getPreferenceString(getActivity(), "token");
                        // Without a stored token no request is made; onPostExecute then reports a
                        // download error because the stream is null.
                        if(authToken ==null) return  null;
                        urlString = urlString + "?token=" + authToken;
                        // Shared client instance from OkHttpClientCertificate.
                        OkHttpClient httpClient=OkHttpClientCertificate.getInstance().getHttpClient();
                        Request request = new Request.Builder()
                                .url(urlString)
                                .post(formBody)
                                .build();


                        try {


                            response = httpClient.newCall(request).execute();
                            // On a non-success status, a 500 sets serverError and the response is
                            // closed before returning.
                            if (!response.isSuccessful()) {
                                if (response.code() == 200) {
                                    return null;
                                } else if (response.code() == 500) {
                                    serverError=true;
                                }

                                response.close();
                                return null;
                            }
                            if ( response.code() != 200) {
                                if ( response.code() == 500) {
                                    serverError=true;
                                }
                            }

                        } catch (UnresolvedAddressException | IOException e) {

                            // Network and address failures are not flagged as server errors;
                            // onPostExecute reports them through its connectivity check or as a
                            // download error.
                            serverError=false;
                            return null;

                        } catch (Exception ex) {
                            try{

                              // A response whose network part succeeded is not treated as a server
                              // error.
                              if (response != null && response.networkResponse().isSuccessful()) {
                                    return null;
                              }
                              serverError=true;
                            }catch(Exception e){

                                GeneralMethods.handleException(e,getActivity());
                            }
                            return null;

                        }

                        try {
                            // The response stays open because the byte stream is read later by
                            // DownloadInvoicePdf on its own thread.
                            pdfStream = response.body().byteStream();
                        } catch (Exception e) {
                            serverError=false;
                        }

                    }



            }  catch (Exception e) {

                GeneralMethods.handleException(e, getActivity());


            }
            return  null;
        }

        /**
         * Runs on the UI thread and turns the shared fields into one outcome: offline, server
         * error, download error, a download thread, or nothing while the id is still being polled.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (appContext == null) {
                return;
            }

            // Connectivity is checked again, since it may have changed while the request ran.
            ConnectionDetector cd = new ConnectionDetector(getActivity());

            if (cd.isConnectingToInternet()) {
                isOnline = true;
            } else {
                isOnline = false;
            }
            if (!isOnline){
                try{
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), appContext.getString(R.string.error_internet_timeout), Toast.LENGTH_SHORT).show();
                   return; }
                catch (Exception e){
                   e.printStackTrace();
                }
            }
            // A server error closes the dialog and shows the server message.
            if(serverError){
                progressDialog.dismiss();
                Toast.makeText(getActivity(), appContext.getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                return;
            }
            // An id with no stream means the request failed without a server error flag.
            if(invoiceId!=0&&pdfStream==null){
                progressDialog.dismiss();
                Toast.makeText(appContext, appContext.getString(R.string.error_downloading_file), Toast.LENGTH_SHORT).show();
                return;
            }
            if(invoiceId!=0) {
                try {
                    if (isOnline) {
                        Log.d("InvoiceListFragment", "write pdf started");
                        progressDialog.dismiss();
                        //Using Thread To excute the operation
                        pdfDownloader = new DownloadInvoicePdf(InvoiceListFragment.this, pdfStream, "JobInvoice.pdf", 0);
                        // Writes the stream to a file named JobInvoice.pdf on a separate thread;
                        // its progress dialogs are driven through the handler's messages.
                        pdfDownloader.start();


                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(appContext, appContext.getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                    // Stops any poll left over, since the PDF has been handed on.
                    if(timer!=null)
                        timer.cancel();

                } catch (Exception e) {
                    Toast.makeText(appContext, appContext.getString(R.string.error_downloading_file), Toast.LENGTH_SHORT).show();
                    Log.d("downloadInvoicePdf", "Error while download pdf");
                }
            }
        }

        /**
         * Runs on the UI thread before the background work, showing a loading dialog and starting
         * the id poll when the document has no server id.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");

            progressDialog.show();
            // Reads the id again here, so the poller can start before doInBackground runs.
            if (!DBHelper.nullToEmpty(selectedInvoice.getUuid()).equals("")) {
                Map<String, Object> buldInvoiceProperties = GeneralMethods.getDocumentProperties(selectedInvoice.getUuid());
                try{
                    invoiceId  = (int) buldInvoiceProperties.get("id");
                }catch(Exception e){
                    invoiceId=0;
                }

                if(invoiceId==0){
                    retryCount=0;
                    startInvoiceIdPolling();
                }
            }
            }

    }

    /**
     * Inflates the list layout that holds the list, add button, progress wheel and error views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

         return inflater.inflate(R.layout.invoice_listview_layout, container, false);
    }
    /**
     * Clears the field after dismissing so later null checks skip a closed dialog.
     */
    public void dismissProgressDialog(){
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Null messages are ignored.
     */
    public void showMessage(String message){
        if(message!=null){
            Toast.makeText(getActivity(),  message,
                    Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Pauses live updates while the fragment is not visible; onResume starts them again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }
    /**
     * Leaves the bus before destruction so no more events reach this fragment.
     */
    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
    /**
     * Numbered messages drive the download dialogs; new Handler() binds to the Looper of the
     * thread that constructs the fragment.
     */
    public Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what) {
                // 1000 swaps the loading dialog for a horizontal progress bar whose maximum is the
                // file size in arg1, only when obj is a String.
                case 1000:
                    progressDialog.dismiss();
                    if(msg.obj!=null&&msg.obj instanceof String){
                        int fileSize = msg.arg1;
                        String title =getActivity().getString(R.string.download_files);
                        String message = getActivity().getString(R.string.download_print);
                        dismissProgressDialog();
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle(title);
                        progressDialog.setMessage(message);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(fileSize);
                        Message msg2 =Message.obtain(this,1003);
                        // Cancelling the bar sends 1003 back to this handler, which stops the
                        // download.
                        progressDialog.setCancelMessage(msg2);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                    break;
                // 1001 marks a finished download.
                case 1001:
                        dismissProgressDialog();
                     showMessage(getString(R.string.download_complete));
                    break;
                // 1002 moves the bar to the byte count in arg1; it is ignored when no dialog
                // exists.
                case 1002:
                    // update progress bar
                    if (progressDialog != null) {
                        int progress = msg.arg1;
                        progressDialog.setProgress(progress);
                    }
                    break;
                // 1003 interrupts the download thread and reports cancellation.
                case 1003:
                    if(pdfDownloader!=null)
                        pdfDownloader.interrupt();
                    dismissProgressDialog();
                    showMessage(getString(R.string.download_cancell));
                    break;
                // 1004 shows an indeterminate spinner naming the file being downloaded.
                case 1004:
                    String displayFileName="";
                    if(msg.obj!=null&&msg.obj instanceof String) {
                        displayFileName = (String) msg.obj;
                        // Names longer than 16 characters become their first 15 plus "..."; a
                        // 20-character name shows as 18 characters, while a 16-character name is
                        // kept whole.
                        displayFileName=displayFileName.length()>16?displayFileName.substring(0,15)+"...":displayFileName;
                        String title = getActivity().getString(R.string.download_files);
                        String description = getActivity().getString(R.string.download_description_files)+" "+displayFileName;

                        dismissProgressDialog();

                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle(title);
                        progressDialog.setMessage(description);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);
                        Message msg2 =Message.obtain(this,1003);
                        progressDialog.setCancelMessage(msg2);
                        progressDialog.show();
                    }
                    break;
                // 1005 closes any dialog and shows the text carried in obj.
                case 1005:

                    if(msg.obj!=null&&msg.obj instanceof String) {
                        String displayMessage = (String) msg.obj;
                        dismissProgressDialog();
                        showMessage(displayMessage);
                    }
                    break;
            }
        }
    };
}
