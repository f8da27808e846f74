/*
 * Lists the documents tied to one job so the user can pick which ones to attach, with the invoice
 * and any UUIDs passed in already checked. A loader starts a Couchbase Lite live query on the
 * job-related-files view, keyed by the job UUID. Each time the rows change, changeListener
 * rebuilds fileList from the document properties, naming each entry by its document type. It then
 * posts updateFileList to the UI thread, which sorts the list newest first and binds a new
 * adapter. processListChange is registered on the Otto bus in onCreate; it filters a received file
 * list, dismisses this dialog and reposts the result.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferAttachedFileListEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFileListAdapter;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesDialogFragment;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Credentials;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Dialog fragment that is also its own loader callbacks; the loader only sets up the live query,
 * and list updates arrive through changeListener rather than onLoadFinished.
 */
public class InvoiceEmailFilesListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Host activity stored in onAttach; used for strings, as the loader context and to post work
     * to the UI thread.
     */
    private FragmentActivity activity;
    /**
     * Assigned inside the loader's background run and null until then, which is why onResume and
     * onStop check it before starting or stopping.
     */
    LiveQuery liveQuery;

    Toolbar toolbar;
    ListView listView;

    @BindView(R.id.dividerView)
    View dividerView;

    String relatedUuid;
    String type;
    /**
     * The list query is keyed by jobUuid, and onViewCreated adds invoiceUuid to the preselected
     * UUIDs.
     */
    String jobUuid;
    String invoiceUuid;

    //variable for content layout and progress wheel
    LinearLayout contentLayout;
    ProgressWheel progressWheel;

    AttachedFileListAdapter adapter;
    /**
     * Replaced by a new list on each live-query change, so the adapter from onViewCreated keeps
     * the old empty list until updateFileList builds a new adapter.
     */
    List<AttachedFileDetails> fileList = new ArrayList<>();
    /**
     * Scratch entry reused across the rows of one change pass; a job row reassigns it for the
     * extra estimate entry after adding the job entry.
     */
    AttachedFileDetails currentFileDetails;

    /**
     * Caption of the last bus event handled; processListChange drops an event whose caption
     * matches, so an event delivered twice is acted on once.
     */
    String lastEventUuid = "";

    /**
     * UUIDs shown as checked; taken from the attachments_uuid argument, to which onViewCreated
     * adds the invoice UUID.
     */
    ArrayList<String> selectedUuids = new ArrayList<>();

    TextView messageText, subMessageText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        activity = (FragmentActivity) context;
    }

    /**
     * Packs the arguments under the bundle keys that onCreate reads back; the list argument
     * becomes selectedUuids and may be null, which matters in onViewCreated.
     */
    public static InvoiceEmailFilesListFragment newInstance(String type,
                                                            String relatedUuid,
                                                            ArrayList<String> attachmentUuid,
                                                            String jobUuidId,
                                                            String invoiceUuidId) {
        InvoiceEmailFilesListFragment fragment = new InvoiceEmailFilesListFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("type", type);
        args.putStringArrayList("attachments_uuid", attachmentUuid);
        args.putString("job_uuid", jobUuidId);
        args.putString("invoice_uuid", invoiceUuidId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields stay null except selectedUuids, which keeps its empty
        // list; a bundle lacking the list key sets it to null instead.
        if (getArguments() != null) {
            relatedUuid = getArguments().getString("related_uuid");
            type = getArguments().getString("type");
            selectedUuids = getArguments().getStringArrayList("attachments_uuid");
            jobUuid = getArguments().getString("job_uuid");
            invoiceUuid = getArguments().getString("invoice_uuid");
        }
        //register on the bus
        BusProvider.getInstance().register(this);
    }

    /**
     * Builds a loader whose background run starts the live query; onLoadFinished ignores the Query
     * it returns, and rows reach the UI only through changeListener.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(activity) {
            @Override
            public Query loadInBackground() {
                try {
                    String viewName;
                    List<Object> keys = new ArrayList<Object>();
                    keys.add(jobUuid);
                    viewName = CustomerViews.getJobRelatedfilesByJobUUIDView();
                    // getExistingView returns null when the view has not been registered;
                    // createQuery then throws, and the empty catch below leaves liveQuery unset.
                    Query query = GeneralMethods.getDatabase().getExistingView(viewName).createQuery();
                    query.setKeys(keys);
                    // The listener is attached before start so it also receives the first result
                    // set; waitForRows then blocks this loader thread until that first set is
                    // ready.
                    liveQuery = query.toLiveQuery();
                    //add the listener
                    liveQuery.addChangeListener(changeListener);
                    //start the live query
                    liveQuery.start();
                    liveQuery.waitForRows();
                } catch (Exception e) {

                }

                // Returns null when the setup above threw before the assignment; onLoadFinished
                // does not use the value.
                return liveQuery;
            }
        };
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> listLoader, final Query query) {
        // Destroys the loader once its single run finishes, so the next initLoader(0) from
        // onViewCreated creates a new loader instead of returning this finished one.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.attached_files_list, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar_layout);
        listView = (ListView) v.findViewById(R.id.filesList);

        //content layout
        contentLayout = (LinearLayout) v.findViewById(R.id.repeat_and_container);

        //error textviews
        subMessageText = (TextView) v.findViewById(R.id.errorDetail);
        messageText = (TextView) v.findViewById(R.id.error);

        //progressWheel
        progressWheel = (ProgressWheel) v.findViewById(R.id.progress_wheel);

        // Removes the dialog's default title bar; the inflated layout supplies its own toolbar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until the loader's background run has assigned liveQuery; after that it
        // restarts the query that onStop stopped.
        if (liveQuery != null) {
            liveQuery.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the restart in onResume, so the query stops observing changes while the
        // dialog is stopped.
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Override
    public void onDestroy() {
        // The plain Otto bus throws when a chosen list has already unregistered this dialog.
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with an adapter over the still-empty list, so the ListView has one before the
        // first live-query result arrives.
        adapter = new AttachedFileListAdapter(activity, fileList, fileList.size(), true);
        listView.setAdapter(adapter);
        try {

            // The invoice itself is always checked. If the arguments carried no list,
            // selectedUuids is null, this call throws, and the catch skips both the toolbar and
            // the loader setup.
            if (!selectedUuids.contains(invoiceUuid))
                selectedUuids.add(invoiceUuid);

            setupToolbar();
            contentLayout.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.VISIBLE);
            // forceLoad is needed because initLoader alone does not start an AsyncTaskLoader's
            // background work.
            getLoaderManager().initLoader(0, null, this).forceLoad();
        } catch (Exception ex) {
            Log.d("InvoiceEmailFilesList", "Error getting on setup toolbar");
        }
    }

    /**
     * Rebuilds the toolbar menu; menu.clear runs before inflation because this method runs again
     * after every list refresh.
     */
    void setupToolbar() {
        try {
            Menu menu = toolbar.getMenu();
            menu.clear();
            toolbar.inflateMenu(R.menu.generic_add_cancel);
            View add = toolbar.findViewById(R.id.add);

            // The add item is shown only when the client module is enabled for the database type
            // id stored under Attachedfiles.
            if (!PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Attachedfiles"))) {
                add.setVisibility(View.GONE);
            } else {
                add.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Log.d("InvoiceEmailFilesList", "Error getting on setup toolbar");
        }

        try {
            // The title and the click listener are set outside the menu try, so a failure in menu
            // setup still leaves them in place.
            toolbar.setTitle(activity.getString(R.string.attach_header));
        } catch (Exception ex) {
            Log.d("InvoiceEmailFilesList", "Error getting on setup toolbar");
        }


        toolbar.setOnMenuItemClickListener(item -> handleMenuItem(item));
    }

    /**
     * Listener for add or cancel on the toolbar
     *
     * @param item : item
     * @return : boolean
     */
    private boolean handleMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        // Add opens the attached-files dialog for the job (not the invoice) with the JOBS type;
        // this dialog is not dismissed and stays open behind it.
        if (itemId == R.id.add) {
            AttachedFilesDialogFragment.newInstance(jobUuid, Types.JOBS.toString(), true).show(getFragmentManager(), "dialog");
            return true;
        } else if (itemId == R.id.cancel) {
            InvoiceEmailFilesListFragment.this.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Invoked on each live-query change. Rebuilds fileList from every row, skipping any row that
     * fails, then posts updateFileList through runOnUiThread even when a row or the whole pass
     * failed.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {

            try {
                QueryEnumerator rowsEnum = event.getRows();
                // A fresh list on each pass, so rows from earlier results never linger; an entry
                // is appended only when processList stays true.
                fileList = new ArrayList<>();

                if (rowsEnum != null) {
                    while (rowsEnum.hasNext()) {
                        try {
                            String filename, uuid, mimetype, location, dateadded = "";
                            Object filesize;
                            int id = 0;
                            // A new entry per row, so values set for the previous row are not
                            // carried over.
                            currentFileDetails = new AttachedFileDetails("", "", "", 0D, "", "", 0L);
                            QueryRow row = rowsEnum.next();
                            Document doc = row.getDocument();
                            Date dateTime = null;

                            // Rows whose document is missing or has no properties are skipped
                            // without logging.
                            if (doc == null || doc.getProperties() == null) {
                                continue;
                            }
                            Map<String, Object> docMap = doc.getProperties();
                            // A missing createdondatetime map makes size() throw; the empty catch
                            // absorbs this and leaves dateTime null. A date that does not match
                            // the pattern also leaves it null. In both cases setDateTime further
                            // down throws, so the row is never added.
                            Map<String, Object> createOndatetimeMap = (Map<String, Object>) docMap.get("createdondatetime");
                            try {
                                if (createOndatetimeMap.size() != 0) {
                                    dateadded = (String) createOndatetimeMap.get("date");
                                    Boolean shouldProcess = (Boolean) docMap.get("shouldProcess");

                                    // The stored date is converted from UTC to local time unless
                                    // the document's shouldProcess flag is true, in which case it
                                    // is parsed as stored.
                                    if (shouldProcess == null || !shouldProcess) {
                                        dateadded = GeneralMethods.convertUtcToLocal(dateadded);
                                    }
                                    // The pattern has a literal space between date and time, so
                                    // the string must take the form yyyy-MM-dd HH:mm:ss to parse.
                                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                    try {
                                        dateTime = outputFormat.parse(dateadded);
                                    } catch (ParseException e) {
                                        Log.d("InvoiceEmailFilesList", "Error getting on datetime value");
                                    }
                                }
                            } catch (Exception ex) {
                            }

                            // The API service and credentials are read for every row; only the
                            // certificate branches use them.
                            APIService mAPIService = APIUtils.getAPIService();
                            String clientId = GeneralMethods.getPreferenceString(getContext(), "clientId");
                            String authToken = GeneralMethods.getPreferenceString(activity, "userIdentifier");

                            // This local holds the document's own type and shadows the fragment's
                            // type field for the rest of the listener; every branch below tests
                            // it.
                            String type = (String) docMap.get("type");
                            uuid = (String) docMap.get("uuid");
                            try {
                                // If id cannot be converted, filename falls back to empty and id
                                // stays 0. Otherwise filename starts as descriptionText, which
                                // types without a branch below keep.
                                id = GeneralMethods.toInt(docMap.get("id"));
                                filename = (String) docMap.get("descriptionText");
                            } catch (Exception ex) {
                                Log.d("InvoiceEmailFilesList", "Error getting on idvalue");
                                filename = "";
                            }
                            // Rows with no type are skipped entirely and add nothing to the list.
                            if (!DBHelper.nullToEmpty(type).equals("")) {

                                // processList decides whether the entry, and the extra estimate
                                // entry, is added; only the JOBS branch sets estimateUuid.
                                boolean processList = true;
                                String estimateUuid = "", estimateTypetext = "";

                                // A job row yields an entry named by the job report label plus its
                                // id. When estimate_uuid is present, a second entry for the
                                // original estimate is added below. For example, id 42 with
                                // estimateid 7 gives the job report label followed by 42 and the
                                // original estimate label followed by 7.
                                if (type.equals(Types.JOBS.toString())) {

                                    try {
                                        int estimateId = GeneralMethods.toInt(docMap.get("estimateid"));
                                        estimateUuid = (String) docMap.get("estimate_uuid");
                                        if (estimateId != 0)
                                            estimateTypetext = activity.getString(R.string.original_estimate) + estimateId;
                                    } catch (Exception ex) {
                                        estimateTypetext = "";
                                    }

                                    filename = activity.getString(R.string.jobreport) + id;

                                } else if (type.equals(Types.CUSTOMERINVOICE.toString())) {

                                    Object invNo = docMap.get("invoiceno");
                                    Object draftValue = docMap.get("draft_invoice");

                                    boolean drafttype = false;
                                    //check if it is draft invoice
                                    try {
                                        // draft_invoice may be stored as an Integer, where 1 means
                                        // draft, or as a Boolean; any other form, or a missing
                                        // value, counts as not a draft.
                                        if (draftValue instanceof Integer) {
                                            drafttype = ((int) docMap.get("draft_invoice")) == 1 ? true : false;
                                        } else if (draftValue instanceof Boolean) {
                                            drafttype = (boolean) docMap.get("draft_invoice");
                                        }
                                    } catch (Exception ex) {
                                        Log.d("InvoiceEmailFilesList", "Error getting on draft value");
                                    }

                                    // Non-draft invoices are named by the invoice number label
                                    // plus invoiceno, read as a String or Integer; any other form
                                    // leaves the suffix empty. Drafts are left out by continuing
                                    // to the next row.
                                    if (!drafttype) {
                                        String invoicenum = "";
                                        if (invNo != null) {
                                            if (invNo instanceof String) {
                                                invoicenum = (String) invNo;
                                            } else if (invNo instanceof Integer) {
                                                invoicenum = String.valueOf(invNo);
                                            }
                                        }
                                        filename = activity.getString(R.string.invoiceno) + invoicenum;

                                    } else {

                                        continue;
                                    }
                                } else if (type.equals(Types.ESTIMATE.toString())) {

                                    filename = activity.getString(R.string.additional_work) + ": " + id;

                                    String status = null;
                                    if (docMap.containsKey("status")) {
                                        status = String.valueOf(docMap.get("status"));
                                    }

                                    // An estimate is listed only if it has no status key or its
                                    // status equals the accepted label, ignoring case; a status
                                    // key holding null becomes the text null and hides the entry.
                                    processList = status == null || status.equalsIgnoreCase(activity.getString(R.string.accepted));

                                } else if (type.equals(Types.CUSTOMERPAYMENTS.toString())) {

                                    filename = activity.getString(R.string.payment_no) + ": " + id;

                                } else if (Types.CERTIFICATECP17.toString().equals(type) ||
                                        Types.CERTIFICATECP6.toString().equals(type) ||
                                        Types.CERTIFICATECP12.toString().equals(type) ||
                                        Types.CERTIFICATETI133DOIL.toString().equals(type) ||
                                        Types.CERTIFICATECD11OIL.toString().equals(type) ||
                                        Types.CERTIFICATEPAT.toString().equals(type) ||
                                        Types.CERTIFICATELPG.toString().equals(type) ||
                                        Types.CERTIFICATECD10OIL.toString().equals(type) ||
                                        Types.CERTIFICATEMINORELECTRICALWORKS.toString().equals(type) ||
                                        Types.CERTIFICATELEGIONELLA.toString().equals(type) ||
                                        Types.CERTIFICATECP14.toString().equals(type) ||
                                        Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString().equals(type) ||
                                        Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString().equals(type)) {

                                    /**
                                     * fetch certificate pdf id before displaying it to the ui
                                     */
                                    try {
                                        // hidden unless the certificate id is known
                                        processList = false;

                                        ConnectionDetector connectiondetector = new ConnectionDetector(activity);

                                        // A certificate with no stored id is looked up online only
                                        // when a connection is detected; otherwise id stays 0 and
                                        // the check below keeps the entry hidden.
                                        if (id == 0 && connectiondetector.isConnected()) {

                                            // The document URL is the configured certificate base,
                                            // then the client id, a slash and the certificate
                                            // uuid.
                                            String basefinalUrl = Global_Constants.certificateDocumentUrl + clientId + "/" + uuid;

                                            String homeJsonFile = null;

                                            try {
                                                // Relaxes the thread policy to permit all operations
                                                // on the current thread, so StrictMode does not flag
                                                // the blocking execute() call below.
                                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                                StrictMode.setThreadPolicy(policy);

                                                // The request is synchronous and sends HTTP basic
                                                // credentials that use the stored userIdentifier as
                                                // both user name and password.
                                                Response<ResponseBody> responseBody = mAPIService.getCertificateDocument(
                                                        basefinalUrl,
                                                        Credentials.basic(authToken, authToken)).execute();
                                                // Only the first line of the body is read and parsed
                                                // as JSON; its id field becomes the certificate id.
                                                // A JSON failure goes to Bugsnag and leaves id at 0.
                                                // Other failures, such as a missing body, fall to
                                                // the outer catch, which logs with code 15 and keeps
                                                // the entry hidden.
                                                BufferedReader inputStream = new BufferedReader(new InputStreamReader(responseBody.body().byteStream()));
                                                try {
                                                    homeJsonFile = inputStream.readLine();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                id = new JSONObject(homeJsonFile).getInt("id");

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Bugsnag.notify(e);
                                            }
                                        }

                                        // With a stored or fetched id, the entry is shown only for
                                        // a non-zero id and is named by the certificate type name,
                                        // a colon and space, and the id.
                                        processList = id != 0 ? true : false;
                                        filename = GeneralMethods.getCertificateTypeName(activity, type) + ": " + id;

                                    } catch (Exception ex) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put(type, ex.getMessage());
                                        GeneralMethods.logError(activity, 15, map);
                                        Log.d("InvoiceEmailFilesList", ex.getMessage());

                                    }
                                } else if (Types.MOBILE_CERTIFICATE.toString().equals(type) || Types.CUSTOMCERTIFICATE.toString().equals(type)) {

                                    /**
                                     * fetch certificate pdf id before displaying it to the ui
                                     */
                                    try {

                                        // Same online id lookup as the fixed certificate types,
                                        // but here a failure is only logged, and the visibility
                                        // check runs after the try, so it uses whatever id was
                                        // reached.
                                        ConnectionDetector connectiondetector = new ConnectionDetector(activity);

                                        if (id == 0 && connectiondetector.isConnected()) {

                                            String basefinalUrl = Global_Constants.certificateDocumentUrl + clientId + "/" + uuid;

                                            String homeJsonFile = null;

                                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                            StrictMode.setThreadPolicy(policy);

                                            Response<ResponseBody> responseBody = mAPIService.getCertificateDocument(
                                                    basefinalUrl,
                                                    Credentials.basic(authToken, authToken)).execute();
                                            BufferedReader inputStream = new BufferedReader(new InputStreamReader(responseBody.body().byteStream()));
                                            try {
                                                homeJsonFile = inputStream.readLine();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                id = new JSONObject(homeJsonFile).getInt("id");
                                            } catch (JSONException e) {
                                                Bugsnag.notify(e);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put(type, ex.getMessage());
                                        GeneralMethods.logError(activity, 15, map);

                                    }

                                    processList = id != 0 ? true : false;
                                    // The name comes from the document's certificatename if
                                    // present. Otherwise it comes from the settings certificate: a
                                    // mobile certificate uses getCertificateName, and a custom one
                                    // uses its stored certificatename when that is not null. With
                                    // neither key, filename keeps descriptionText. Here a bare
                                    // colon, with no space, separates the name from the id.
                                    if (docMap.containsKey("certificatename")) {
                                        filename = docMap.get("certificatename") + ":" + id;
                                    } else if (docMap.containsKey("settingscertificate_uuid")) {
                                        String settingcertuuid = String.valueOf(docMap.get("settingscertificate_uuid"));
                                        if (!type.equals(Types.CUSTOMCERTIFICATE.toString())) {
                                            filename = GeneralMethods.getCertificateName(settingcertuuid) + ":" + id;
                                        } else {
                                            if (GeneralMethods.getCustomCertificate(settingcertuuid).get("certificatename") != null) {
                                                filename = (String) GeneralMethods.getCustomCertificate(settingcertuuid).get("certificatename") + ":" + id;
                                            }
                                        }
                                    }

                                } else if (Types.FILES.toString().equals(type) || Types.JOBFILES.toString().equals(type)) {

                                    // Plain files carry their own name, MIME type, size and
                                    // storage location instead of a derived label.
                                    filename = (String) docMap.get("name");
                                    mimetype = (String) docMap.get("mime_type");
                                    filesize = docMap.get("size");
                                    location = (String) docMap.get("location");

                                    //break the contents of the mimetype
                                    if (mimetype != null) {
                                        // The subtype after the slash becomes the file type, so
                                        // application/pdf gives pdf; a MIME value without a slash
                                        // throws here, and the row-level catch drops the row.
                                        String[] contentType = mimetype.split("/");
                                        currentFileDetails.setFiletype(contentType[1]);
                                    }

                                    double finalfilesize = 0;

                                    // The size value's text form is parsed, so 2048 or 2048.0 both
                                    // give 2048.0; a missing size stays 0.
                                    if (filesize != null) {
                                        String size = filesize.toString();
                                        finalfilesize = Double.parseDouble(size);
                                    }
                                    currentFileDetails.setFilesize(finalfilesize);

                                    currentFileDetails.setFilepath(location);

                                }
                                // An entry is checked, and flagged as attached to the email,
                                // exactly when its uuid is among the preselected UUIDs.
                                if (selectedUuids.contains(uuid)) {
                                    currentFileDetails.setSelected(true);
                                    currentFileDetails.setAttachedFiletoEmail(true);
                                } else {
                                    currentFileDetails.setSelected(false);
                                    currentFileDetails.setAttachedFiletoEmail(false);
                                }
                                try {
                                    currentFileDetails.setUuid(uuid);
                                    currentFileDetails.setFilename(filename);
                                    currentFileDetails.setDateadded(dateadded);
                                    // dateTime is null when the date was missing or did not parse,
                                    // so this throws and the entry is not added.
                                    currentFileDetails.setDateTime(dateTime.getTime());
                                    if (processList == true)
                                        fileList.add(currentFileDetails);
                                } catch (Exception ex) {
                                    Log.d("InvoiceEmailFilesList", "Error gettig  on files");
                                }


                                // The estimate entry copies the job row's date and processList,
                                // and is checked on its own estimate uuid; it is appended right
                                // after the job entry, before sorting.
                                if (!DBHelper.nullToEmpty(estimateUuid).equalsIgnoreCase("")) {
                                    try {
                                        currentFileDetails = new AttachedFileDetails("", "", "", 0D, "", "", 0L);

                                        if (selectedUuids.contains(estimateUuid)) {
                                            currentFileDetails.setSelected(true);
                                            currentFileDetails.setAttachedFiletoEmail(true);
                                        } else {
                                            currentFileDetails.setSelected(false);
                                            currentFileDetails.setAttachedFiletoEmail(false);
                                        }
                                        currentFileDetails.setUuid(estimateUuid);
                                        currentFileDetails.setFilename(estimateTypetext);
                                        currentFileDetails.setDateadded(dateadded);
                                        currentFileDetails.setDateTime(dateTime.getTime());
                                        if (processList == true)
                                            fileList.add(currentFileDetails);

                                    } catch (Exception ex) {
                                        Log.d("InvoiceEmailFilesList", "Error gettig  on files");
                                    }
                                }

                            }
                        } catch (final Exception e) {

                            // A failed row is logged on the UI thread with code 15, and the loop
                            // moves on to the next row.
                            final Exception error = e;

                            if (activity != null) {

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("FilelistsError", error.getMessage());
                                        GeneralMethods.logError(activity, 15, map);
                                    }
                                });


                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // A failure outside the row loop is logged the same way; fileList then holds
                // whatever was added before it.
                HashMap<String, String> map = new HashMap<>();
                map.put("FilelistsError", ex.getMessage());
                GeneralMethods.logError(activity, 15, map);
                Log.d("InvoiceEmailFilesList", "Error getting on file livequery");
            }

            // This call needs activity to be set, unlike the row-error path, which checks it
            // first.
            activity.runOnUiThread(() -> updateFileList());
        }
    };

    /**
     * Runs on the UI thread with the list from changeListener. It hides the progress wheel,
     * switches between the list and the empty message, sorts the entries and binds a new adapter.
     */
    private void updateFileList() {
        try {
            progressWheel.setVisibility(View.GONE);
            if (fileList.size() == 0) {
                listView.setVisibility(View.GONE);
                GeneralMethods.showEmptyView(contentLayout, messageText, subMessageText, dividerView);
                messageText.setText(activity.getString(R.string.error_list_files));
            } else {
                GeneralMethods.hideEmptyView(contentLayout, messageText, subMessageText, dividerView);
                listView.setVisibility(View.VISIBLE);
            }
            // Sorts by dateTime descending: entries at 200 and 100 come out 200 first, because
            // compare returns -1 when the left one is later. Equal times keep their order, since
            // Collections.sort is stable.
            Collections.sort(fileList, new Comparator<AttachedFileDetails>() {
                @Override
                public int compare(AttachedFileDetails lhs, AttachedFileDetails rhs) {
                    return lhs.getDateTime() > rhs.getDateTime() ? -1 : (lhs.getDateTime() < rhs.getDateTime() ? 1 : 0);
                }
            });

            try {
                // A new adapter is built each time, with the invoice uuid, replacing the one from
                // onViewCreated that points at the old list.
                adapter = new AttachedFileListAdapter(activity, fileList, fileList.size(), true, invoiceUuid);
                listView.setAdapter(adapter);
            } catch (Exception e) {
                Log.d("InvoiceEmailFilesList", e.getMessage());
            }


            // Rerunning setupToolbar rechecks the add item's visibility against the module
            // permission on every list change.
            setupToolbar();

        } catch (Exception ex) {
            Log.d("InvoiceEmailFilesList", ex.getMessage());
        }
    }

    /**
     * Receives the chosen attachments and posts the filtered list on the bus
     *
     * @param event
     */
    @Subscribe
    public void processListChange(TransferAttachedFileListEvent event) {

        Log.d("List Changed", "TRUE");

        // Does nothing until onAttach has stored the activity.
        if (activity != null) {
            // The caption works as an event id; one equal to lastEventUuid has already been
            // handled and is dropped.
            if (event.caption.equals(lastEventUuid)) {
                return;
            }

            try {
                lastEventUuid = event.caption;
                // Only lists from the folder named by the attach_filename label are processed;
                // others are ignored but still update lastEventUuid.
                if (DBHelper.nullToEmpty(event.folder).equals(activity.getString(R.string.attach_filename))) {

                    // A null or empty file list leaves the dialog open and posts nothing. A
                    // non-empty one is filtered in place, and the dialog is dismissed and the
                    // result posted even if no entry survives.
                    if (event.files != null && event.files.size() > 0) {

                        // i advances only when an entry is kept, since removal shifts the next
                        // entry into slot i. For kept, dropped, kept, the loop keeps index 0,
                        // removes index 1, then keeps the new index 1. An entry survives only if
                        // it is selected and not flagged as attached to the email.
                        for (int i = 0; i < event.files.size(); ) {

                            boolean isSelected = event.files.get(i).isSelected();

                            boolean setAttachFile = event.files.get(i).isAttachedFiletoEmail();

                            if (isSelected && !setAttachFile) {
                                i++;
                            } else {
                                event.files.remove(i);
                            }
                        }

                        dismiss();

                        // The repost gets a fresh random caption, so it never matches
                        // lastEventUuid; this dialog then leaves the bus.
                        BusProvider.getInstance().post(new TransferAttachedFileListEvent(event.files, 0, false, UUID.randomUUID().toString()));

                        try {
                            BusProvider.getInstance().unregister(this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                Log.d("InvoiceEmailFilesList", "Error getting on select attachment");
            }
        }
    }

}
