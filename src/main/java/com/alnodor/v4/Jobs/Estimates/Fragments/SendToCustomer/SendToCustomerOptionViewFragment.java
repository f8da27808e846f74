/*
 * Shows one estimate's total price and offers four actions: email, print-and-post, print and
 * preview. Print and preview both run FetchPdfTask on a background thread. The task posts the
 * estimate's ids to the server's sendprint endpoint and keeps the response body stream;
 * onPostExecute then starts a DownloadPdf over that stream, and downloadHandler turns numbered
 * messages into download dialogs and toasts. Print-and-post reads option uuids from local
 * Couchbase views and writes a print-and-post document through DBHelper. The fragment registers on
 * the Otto bus in onCreate and unregisters in onDestroy, taking the customer email from
 * SendEstimateOptionsList events for the email dialog.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer;

import android.app.AlertDialog;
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
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Adapters.SendToCustomerListAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.DownloadPdf;
import com.alnodor.v4.Jobs.Estimates.Model.SendToCustomerDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendEstimateOptionsList;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

public class SendToCustomerOptionViewFragment extends BaseDialogFragment {

    /**
     * Filled from the arguments in onCreate; estimateUuid is also the job uuid for local queries
     * and for the server request.
     */
    String estimateUuid, estimateOptionsUuid, propertyUuid, estimateType;
    /**
     * Set on the background thread by FetchPdfTask and read in onPostExecute; null there means no
     * usable response body.
     */
    InputStream pdfStream;
    /**
     * Each print or preview click replaces this with a new task, so it only refers to the latest
     * run.
     */
    FetchPdfTask fetchTask;
    private  FragmentActivity activity;
    private ProgressDialog loadingDialog;
    private ProgressDialog downloadDialog;
    /**
     * Kept so message 1003 can interrupt the running download.
     */
    DownloadPdf pdfDownloader;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.sendtocustomerlist)
    ListView sendtocustomerListView;
    SendToCustomerListAdapter listAdapter;
    @BindView(R.id.emailButtonView)
    Button emailButtonView;
    @BindView(R.id.printButtonView)
    Button printButtonView;
    @BindView(R.id.printpostButtonView)
    Button printpostButtonView;
    @BindView(R.id.previewButtonView)
    Button previewButtonView;
    ArrayList<SendToCustomerDetails> detailsList;
    SendToCustomerDetails estimateDetails;

    /**
     * Read from the estimate document on each fetch; 0 means the id was missing or not an Integer,
     * and the fetch then reports a server error.
     */
    int estimateId = 0;
    /**
     * Checked first in onPostExecute; when true the loading dialog closes with a timeout toast and
     * no download starts.
     */
    boolean timedOut = false;
    /**
     * unitPrice and taxRate come from the arguments, are passed on to the email dialog, and
     * unitPrice is shown rounded in the single list row.
     */
    double unitPrice = 0.00;
    double taxRate = 0.00;
    String recipientName = "";
    /**
     * Replaced by matching bus events in processListChange, so the email dialog gets the latest
     * value at click time.
     */
    String customerEmail = "";
    /**
     * Recorded when print or preview is clicked; onPostExecute checks it only after the request
     * has already run.
     */
    boolean hasConnection= false;
    /**
     * Reset at the start of each fetch so an earlier failure does not leak into the next run.
     */
    boolean serverError = false;

    /**
     * Builds the dialog from the current field values, so a customerEmail changed by a bus event
     * before the click is the one sent.
     */
    private void showEmailDialog(View v) {
        SentToCustomerEmailAddFragment dialog = SentToCustomerEmailAddFragment.newInstance(estimateOptionsUuid, estimateUuid, propertyUuid, recipientName, customerEmail, unitPrice, taxRate);
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Runs two queries: the estimate view keyed by the pair (job uuid, estimate option record
     * view) collects option uuids, then the price view keyed by those uuids builds a
     * comma-separated list of price record uuids. Only one print-and-post document is written,
     * typed as additional work when the estimate has an additional work job uuid, else as
     * ESTIMATE.
     */
    private void sendPrintAndPost(DialogInterface dialogInterface, int i) {
        String jobUuid = estimateUuid;

        ArrayList<Object> estimateItemOptionRecords = new ArrayList<Object>();
        StringBuilder itemList = new StringBuilder();
        String viewName = JobViews.getEstimateViews();
        com.couchbase.lite.View estimateViews = App.getDatabase().getExistingView(viewName);
        com.couchbase.lite.Query queryEstimates = estimateViews.createQuery();
        queryEstimates.setKeys((GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.estimateOptionsRecordView)));
        try{
            QueryEnumerator result = queryEstimates.run();
            while (result.hasNext()) {
                QueryRow row = result.next();
                // Rows whose document is gone are skipped, so their uuids never reach the price
                // query.
                if(row.getDocument() != null){
                    Document document = row.getDocument();
                    Map<String, Object> docProerties = document.getProperties();
                    String uuid =  (String)docProerties.get("uuid");
                    estimateItemOptionRecords.add(uuid);
                }
            }
        }catch (Exception e){

        }
        String itemOptionView = CustomerViews.getBasicEstimatePriceView();
        com.couchbase.lite.View priceTable = App.getDatabase().getExistingView(itemOptionView);
        com.couchbase.lite.Query itemOptionQuery = priceTable.createQuery();
        itemOptionQuery.setKeys(estimateItemOptionRecords);
        try {
            QueryEnumerator priceResult = itemOptionQuery.run();
            while (priceResult.hasNext()) {
                // A comma goes before every uuid but the first: with price records u1 and u2 the
                // builder holds "u1" after the first row and "u1,u2" after the second.
                if (!itemList.toString().equals("")) {
                    itemList.append(",");
                }
                QueryRow priceRow = priceResult.next();
                Document priceDoc = priceRow.getDocument();
                Map<String, Object> priceTableProperties = priceDoc.getProperties();
                String priceTableUuid = (String) priceTableProperties.get("uuid");
                itemList.append(String.valueOf(priceTableUuid));
            }
        } catch (Exception e) {
            Log.d("Estimateprintpost", e.getMessage());
        }
        try {
            Map<String, Object> estProperties = GeneralMethods.getDocumentUserProperties(jobUuid);
            String additionalWorkJobuuid = DBHelper.nullToEmpty((String) estProperties.get("additionalwork_job_uuid"));
            // Returning here keeps the ESTIMATE document below from also being created.
            if (!additionalWorkJobuuid.equalsIgnoreCase("")) {
                DBHelper.createPrintPostDocument(activity, itemList.toString(), jobUuid, activity.getString(R.string.additionalwork_doctype));
                return;
            }

        } catch (Exception e) {
            Log.d("sendtocustomer", "Error gettign on additional work jobid");
        }
        // Also reached when reading the estimate properties throws, so a lookup failure falls back
        // to the ESTIMATE type.
        DBHelper.createPrintPostDocument(activity, itemList.toString(), jobUuid, Types.ESTIMATE.toString());

    }


    /**
     * Without the PrintandPost client module the user only gets a permission toast; otherwise
     * "yes" runs sendPrintAndPost and "no" just closes the dialog.
     */
    private void confirmPrintAndPost(View v) {

        if(PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("PrintandPost"))){
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.printandpost)
                    .setMessage(R.string.printpost_alert_message)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(getString(R.string.yes), (dialog, which) -> sendPrintAndPost(dialog, which))
                    .setNegativeButton(getString(R.string.no), (dialog, which) -> {
                    })
                    .show();
        }else{
            Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Connection state is stored before the permission check so onPostExecute can report it;
     * unlike preview, this path turns away users whose permission level is 1.
     */
    private void startPrint(View v) {
        ConnectionDetector connectionDetector = new ConnectionDetector(activity);
        if (connectionDetector.isConnectingToInternet()) {
            hasConnection = true;
        } else {
            hasConnection = false;
        }

        if(PermissionsHelper.getPermissionLevel(getActivity()) == 1){
            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            return;
        }

        fetchTask = new SendToCustomerOptionViewFragment.FetchPdfTask(activity);
        try {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } catch (Exception e) {

        }

    }

    /**
     * The bundle keys here must match the ones read back in onCreate; the estimate type is stored
     * under the key Types.ESTIMATE.toString().
     */
    public static SendToCustomerOptionViewFragment newInstance(String uuid, String estimateOptionsUuid, String propertyUuid, String estimateType, double unitPrice, double taxRate) {
        SendToCustomerOptionViewFragment print = new SendToCustomerOptionViewFragment();
        Bundle b = new Bundle();
        b.putString("estimate_uuid", uuid);
        b.putString("estimateoption_uuid", estimateOptionsUuid);
        b.putString("property_uuid", propertyUuid);
        b.putString(Types.ESTIMATE.toString(), estimateType);
        b.putDouble("unitprice", unitPrice);
        b.putDouble("taxrate", taxRate);
        print.setArguments(b);
        return print;
    }

    /**
     * Setting the field to null makes later 1002 progress messages no-ops and makes a second call
     * harmless.
     */
    public void dismissProgress() {

        if (downloadDialog != null) {
            downloadDialog.hide();
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    // Shows the PDF download progress; message 1003 cancels the running download
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes the loading dialog from onPreExecute and, when obj is a String, opens a
                // horizontal bar whose maximum is the file size in arg1; cancelling that dialog
                // sends 1003 back to this handler.
                case 1000:
                    loadingDialog.dismiss();
                    if ((msg.obj != null) && (msg.obj instanceof String)) {
                        int fileSize = msg.arg1;
                        String title = activity.getString(R.string.download_files);
                        String msgContent = activity.getString(R.string.download_print);
                        dismissProgress();
                        downloadDialog = new ProgressDialog(activity);
                        downloadDialog.setTitle(title);
                        downloadDialog.setMessage(msgContent);
                        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        downloadDialog.setProgress(0);
                        downloadDialog.setMax(fileSize);
                        Message m = Message.obtain(this, 1003);
                        downloadDialog.setCancelMessage(m);
                        downloadDialog.setCancelable(true);
                        downloadDialog.show();
                    }

                    break;

                // arg1 is the absolute progress value; it is dropped once the dialog has been
                // dismissed.
                case 1002:
                    if (downloadDialog != null) {
                        int progress = msg.arg1;
                        downloadDialog.setProgress(progress);
                    }

                    break;

                case 1001:
                    dismissProgress();
                    showToast(getString(R.string.download_complete));
                    break;

                case 1003:
                    if (pdfDownloader != null) {
                        pdfDownloader.interrupt();

                    }
                    dismissProgress();
                    showToast(getString(R.string.download_cancell));
                    break;
                // Spinner variant used without a known size; names longer than 16 characters
                // become their first 15 plus "...", so a 20-character name shows as 18 characters,
                // while a name of exactly 16 is kept whole.
                case 1004:
                    String fileName;
                    if((msg.obj != null) && (msg.obj instanceof String)) {
                        fileName = (String)msg.obj;
                        if(fileName.length() > 16){
                            fileName = fileName.substring(0, 15);
                            fileName += "...";
                        }
                        String title  =activity.getString(R.string.download_files);
                        String msgContent = activity.getString(R.string.download_description_files)+" "+fileName;
                        dismissProgress();
                        downloadDialog = new ProgressDialog(activity);
                        downloadDialog.setTitle(title);
                        downloadDialog.setMessage(msgContent);
                        downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        downloadDialog.setIndeterminate(true);
                        Message m = Message.obtain(this, 1003);
                        downloadDialog.setCancelMessage(m);
                        downloadDialog.show();
                    }
                    break;
                // Only a String obj closes the dialog and shows the text; any other message of
                // this type is ignored.
                case 1005:
                    String error;
                    if ((msg.obj != null) && (msg.obj instanceof String)) {
                        error = (String) msg.obj;
                        dismissProgress();
                        showToast(error);
                    }
                    break;
            }
        }
    };

    /**
     * A null message shows nothing.
     */
    public void showToast(String error) {
        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }
    }

    void setupToolbar() {
        // Inflate a menu to be displayed in the toolbar
        dialogtoolbarView.inflateMenu(R.menu.generic_cancel);
        dialogtoolbarView.setTitle(getString(R.string.sendto_customer));
        // Only the cancel item is handled; any other item returns false so it is passed on.
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.cancel) {
                    SendToCustomerOptionViewFragment.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The uri from GeneralMethods.getFileUri is given with a read grant so the viewer app can open
     * the file; with no PDF viewer installed a toast is shown instead.
     */
    public void openPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = GeneralMethods.getFileUri(activity, file);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No Application Available to View " + "application/pdf", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, toasts and the preference lookup in the background task; a context
        // that is not a FragmentActivity throws ClassCastException here.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps these fields and any running task across configuration
        // changes.
        setRetainInstance(true);
        if(getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            estimateOptionsUuid = getArguments().getString("estimateoption_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            estimateType = getArguments().getString(Types.ESTIMATE.toString());
            unitPrice = getArguments().getDouble("unitprice");
            taxRate = getArguments().getDouble("taxrate");
        }
        // Paired with the unregister in onDestroy, so events are delivered for the whole lifetime
        // of the instance.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sendto_customer_button_layout, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupFloatingMenuItems(v);
        setupToolbar();

        // The adapter starts empty and gets one row: the estimate subject with its rounded total
        // price.
        detailsList = new ArrayList<>();
        listAdapter = new SendToCustomerListAdapter(activity, detailsList, detailsList.size());
        sendtocustomerListView.setAdapter(listAdapter);

        estimateDetails = new SendToCustomerDetails("", "", "", 0, 0L);
        estimateDetails.setSubject(getString(R.string.search_category_estimates));
        estimateDetails.setMessage(getString(R.string.total_price)+": "+ String.valueOf(GeneralMethods.roundTo2dp(unitPrice)));
        listAdapter.addItem(estimateDetails);
        listAdapter.notifyDataSetChanged();

        emailButtonView.setOnClickListener(v1 -> showEmailDialog(v1));
        printpostButtonView.setOnClickListener(v12 -> confirmPrintAndPost(v12));
        printButtonView.setOnClickListener(v13 -> startPrint(v13));
        // Runs the same fetch as print, but with no permission check and no guard around the task
        // start.
        previewButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                if (connectionDetector.isConnectingToInternet()) {
                    hasConnection = true;
                } else {
                    hasConnection = false;
                }
                fetchTask = new SendToCustomerOptionViewFragment.FetchPdfTask(activity);
                fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });
    }
    @Subscribe
    public void processListChange(SendEstimateOptionsList item) {
        Log.d("List Changed", "TRUE");
        // Events can arrive while the fragment is detached; getString below needs it attached.
        if(activity != null && isAdded()) {
            // Only events tagged with the sendto_customer string update the email later passed to
            // the email dialog; a T&C tick carries no message and leaves it as it is.
            if (item.customerEmail.equals(getString(R.string.sendto_customer)) && item.message != null) {
                customerEmail = item.message;
            }
        }
    }
    public void setupFloatingMenuItems(View v) {

        Time now = new Time();
        if(now.minute > 30 ) {
            now.hour++;
            now.minute = 0;
        } else if(now.minute > 0 && now.minute < 30) {
            now.minute = 30;
        }

        com.getbase.floatingactionbutton.FloatingActionButton termsandconditionsButton = (com.getbase.floatingactionbutton.FloatingActionButton) v.findViewById(R.id.termsandconditionsButton);
        // Opens the terms and conditions dialog for this estimate; ticks made there come back as
        // bus events to processListChange.
        termsandconditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSendToCustomerEstimateTCFragment addsendToCustomerEstimateTCFragment = AddSendToCustomerEstimateTCFragment.newInstance(estimateUuid);
                addsendToCustomerEstimateTCFragment.show(getFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Runs the server request off the UI thread and leaves its outcome in the fragment's fields:
     * serverError, pdfStream and estimateId.
     */
    private class FetchPdfTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        public FetchPdfTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            serverError = false;
            pdfStream = null;
            String jobUuid = estimateUuid;
            try {
                // An empty uuid leaves serverError false and pdfStream null, so a connected user
                // sees the download error toast.
                if(DBHelper.nullToEmpty(jobUuid).equals("")){
                    return null;
                }
                Map<String, Object> json = GeneralMethods.getDocumentUserProperties(jobUuid);
                try {
                    // The cast only works when "id" is stored as an Integer; any other type or a
                    // missing value throws and gives 0.
                    estimateId = (int) json.get("id");
                }catch(Exception e){
                    estimateId = 0;
                }
                // The table type is "5" by default and becomes "110" when the estimate has an
                // additional work job uuid; jobId is then that job's id, else 0.
                String tableType = String.valueOf(5);
                int jobId =0;
                try {
                    String additionalworkJobuuid = (String) json.get("additionalwork_job_uuid");
                    if(!DBHelper.nullToEmpty(additionalworkJobuuid).equalsIgnoreCase("")) {
                        tableType = String.valueOf(110);
                        Map<String, Object> json1 = GeneralMethods.getDocumentUserProperties(additionalworkJobuuid);
                        try {
                            jobId = (int) json1.get("id");
                        } catch (Exception e) {
                            jobId = 0;
                        }
                    }
                } catch (Exception e) {
                    Log.d("sendtocustomer", "Error gettign on additional work jobid");
                }
                // Checked only after the additional work lookup, so a missing estimate id always
                // ends as a server error.
                if (estimateId == 0) {
                    serverError = true;
                    return null;
                }
                String serverUrl = GeneralMethods.getServer() + "/webservice_dev.php/api/v1/sendprint";
                FormBody formBody = new FormBody.Builder()
                        .add("tableType", tableType)
                        .add("tablePKID", String.valueOf(estimateId))
                        .add("jobId", String.valueOf(jobId))
                        .build();
                // Without a stored token the task returns with no flags set, so onPostExecute
                // shows the download error.
                String token = GeneralMethods.getPreferenceString(activity, "token");
                if(token == null) {
                    return null;
                }
                serverUrl += "?token=" + token;

                OkHttpClient httpClient = OkHttpClientCertificate.getInstance().getHttpClient();
                Request request = new Request.Builder()
                        .url(serverUrl)
                        .post(formBody)
                        .build();


                Response response = null;
                try {
                    response = httpClient.newCall(request).execute();
                    // A failed status sets serverError only for 500; other codes such as 404
                    // return with pdfStream null and end in the download error toast.
                    if (!response.isSuccessful()) {
                        response.close();
                        if (response.code() != 200) {
                            if (response.code() == 500) {
                                serverError = true;
                            }
                            return null;
                        }
                        return null;
                    }
                    if (response.code() != 200) {
                        if (response.code() == 500) {
                            serverError = true;
                        }
                    }
                } catch (UnresolvedAddressException e) {
                    serverError = false;
                    return null;
                } catch (IOException ioe) {
                    serverError = false;
                    return null;
                } catch (Exception e) {
                    try {
                        if (response != null) {
                            if (!response.networkResponse().isSuccessful()) {
                                serverError = true;
                            }
                        } else {
                            serverError = true;
                        }
                    } catch (Exception e1) {
                        GeneralMethods.logException(e1, activity);
                    }
                    return null;
                }
                try {
                    // The body stays open here because it is read later by DownloadPdf; a failure
                    // leaves pdfStream null and serverError false.
                    pdfStream = response.body().byteStream();
                } catch (Exception e) {
                    serverError = false;
                }

            } catch (Exception e) {
                GeneralMethods.logException(e, activity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(context != null) {
                if(timedOut) {
                    try {
                        loadingDialog.dismiss();
                        Toast.makeText(activity, context.getString(R.string.error_internet_timeout), Toast.LENGTH_SHORT).show();
                        return;
                    } catch(Exception e1){
                        e1.printStackTrace();
                    }
                }

                if(!hasConnection) {
                    loadingDialog.dismiss();
                    Toast.makeText(activity, context.getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(serverError) {
                    loadingDialog.dismiss();
                    Toast.makeText(activity, context.getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                    return;
                }


                if(pdfStream == null) {
                    loadingDialog.dismiss();
                    Toast.makeText(activity, context.getString(R.string.error_downloading_file), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // The fragment is passed in so the download can reach downloadHandler and
                    // dismissProgress.
                    pdfDownloader = new DownloadPdf(SendToCustomerOptionViewFragment.this, pdfStream, "Estimate.pdf", 0);
                    pdfDownloader.start();
                }catch(Exception e){
                    Toast.makeText(activity, getString(R.string.error_downloading_file), Toast.LENGTH_SHORT).show();
                    Log.d("SendToCustomerPrintScreen", "Error while download pdf");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request; a new loading dialog is made on every run.
            super.onPreExecute();
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }
    }



}
