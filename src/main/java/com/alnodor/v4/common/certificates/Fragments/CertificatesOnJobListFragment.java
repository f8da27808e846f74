/*
 * Lists the certificates linked to one job and sends each tap either to the matching certificate
 * editor or to a further-actions dialog. onViewCreated wires the add button and the list, then
 * starts a loader. On a background thread the loader reads the job's status, builds a live query
 * keyed on the job uuid and the certificates view, attaches changeListener and starts replication.
 * Each time the live query reports rows, changeListener turns the documents into items, sorts them
 * newest first and installs a new adapter on the UI thread. A list tap stores uuids, a key and a
 * name in fields, which the Otto bus handlers read later to download or email, so a tap must come
 * before those events.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateDownloadEvent;
import com.alnodor.v4.OttoEvents.CertificateEmailEvent;
import com.alnodor.v4.OttoEvents.CustomListDialogEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.Setup.DynamicCertificates.DynamicCertificatesActivity;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.Notifications.FirebaseListener;
import com.alnodor.v4.common.certificates.Activities.CP17CertificateAddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CP6CertificateAddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CertificateCD10AddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CertificateCD11OilAddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CertificateCP12AddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CertificateCP14AddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CertificateDomesticElectricalInstallation;
import com.alnodor.v4.common.certificates.Activities.CertificateLegionellaAddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CertificateLpgGasSafetyAddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CertificateMinorElectricalWorksAddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CertificatePatAddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CertificateTi133DOilAddEditActivity;
import com.alnodor.v4.common.certificates.Activities.CustomCertificatesAddEditActivity;
import com.alnodor.v4.common.certificates.Adapters.CertificateNameAdapter;
import com.alnodor.v4.common.certificates.deicr.Activity.DEICRCertificateAddEditActivity;
import com.alnodor.v4.common.certificates.models.CertificateNameDetailsItem;
import com.alnodor.v4.common.certificates.models.DownloadCertificate;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.alnodor.v4.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

public class CertificatesOnJobListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.add)
    FloatingActionButton addCertificateButton;
    @BindView(R.id.appliancelistlayout)
    LinearLayout list_layout;
    @BindView(R.id.progresswheel)
    ProgressWheel progresswheel;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.appliancelist)
    ListView generic_listview;

    /**
     * Filled by the loader's background thread from the job document. The add button reads it, so
     * until the loader has run it is null and the completed-job gate does not block.
     */
    String jobStatus;
    String completedReason;
    private FragmentActivity activity;
    String todoUuid;
    String jobUuid;
    String diaryUuid;
    String recordUuid;
    String certificateUuid;
    /**
     * Starts at 0. If the diary document is missing or cannot be read, the add check keeps the
     * last value, so a fresh fragment treats an unread diary as below 5.
     */
    Integer diaryStatus = 0;
    String certificateKey;
    String certificateName;
    /**
     * Holds the dialog delivered by the last CustomListDialogEvent and is handed to every
     * CertificateFurtherActionsOptions built on a tap. It is null until such an event arrives.
     */
    CustomListDialog dialogResult;
    /**
     * Replaced as a whole on each live query change rather than modified in place. The adapter is
     * rebuilt around the new list each time.
     */
    List<CertificateNameDetailsItem> certificateItems = new ArrayList<>();
    CertificateNameAdapter adapter;
    /**
     * Only one live query is kept. The loader stops the previous one before replacing it, and
     * onDestroy stops the last one.
     */
    LiveQuery liveQuery;
    /**
     * A field rather than a local: changeListener reassigns it once per row while building the
     * list, so its value outside that loop is just the last row processed.
     */
    CertificateNameDetailsItem currentItem;
    Boolean isJob = false;
    /**
     * Set from the tapped item's draft uuid for mobile certificates and used by
     * downloadDynamicCertificate as the document to fetch.
     */
    String draftUuid = "";

    /**
     * The argument keys written here ("uuid", "job_uuid", "diary_uuid", "isJob") must match the
     * ones onCreate reads back.
     */
    public static CertificatesOnJobListFragment newInstance(String recordUuid, String jobUuid, String diaryUuid, Boolean isJob) {
        CertificatesOnJobListFragment fragment = new CertificatesOnJobListFragment();
        Bundle args = new Bundle();
        args.putString("uuid", recordUuid);
        args.putString("job_uuid", jobUuid);
        args.putString("diary_uuid", diaryUuid);
        args.putBoolean("isJob", isJob);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * draftUuid is assigned when a mobile certificate is clicked, either to open it for editing
     * or to offer its further actions. It starts as an empty string. The key is the one built on
     * the last item click.
     */
    void downloadDynamicCertificate() {
        DownloadCertificate downloadDoc = new DownloadCertificate(getActivity(), draftUuid, certificateKey);
        downloadDoc.isDynamicCertificate = true;
        downloadDoc.execute();
    }

    /**
     * Uses certificateUuid and certificateKey from the most recent list tap.
     * processDownloadCertificate calls it when a non-dynamic download is requested, so both fields
     * must already be set by a tap.
     */
    void downloadCertificate() {
        DownloadCertificate downloadDoc = new DownloadCertificate(getActivity(), certificateUuid, certificateKey);
        downloadDoc.isDynamicCertificate = false;
        downloadDoc.execute();
    }

    /**
     * The host must be a FragmentActivity or this cast throws. The stored reference is used later,
     * off the UI thread, by the loader (preferences, replication) and by changeListener (posting
     * to the UI thread).
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields and live query across configuration changes, so
        // onDestroy, which stops the query, runs only when the fragment is finally removed.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Without arguments the uuids stay null and isJob stays false, which makes the add check
        // apply the diary status rules.
        if (getArguments() != null) {
            recordUuid = getArguments().getString("uuid");
            jobUuid = getArguments().getString("job_uuid");
            diaryUuid = getArguments().getString("diary_uuid");
            isJob = getArguments().getBoolean("isJob", false);
        }
    }

    /**
     * The loader does its work for its side effects: the live query it creates feeds
     * changeListener, and onLoadFinished ignores the returned value. An AsyncTaskLoader does not
     * start on its own, hence forceLoad here as well as in onViewCreated.
     */
    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                // A failure here is only logged. jobStatus and completedReason then keep their
                // earlier values, null on first load, which lets the add button past the
                // completed-job gate.
                try {
                    Map<String, Object> info = GeneralMethods.getDocumentUserProperties(jobUuid);
                    completedReason = (String) info.get("completedreason");
                    jobStatus = (String) info.get("status");

                } catch (Exception ex) {
                    Log.d("CertificateList", ex.getMessage());
                }
                try {
                    List<String> uuids = new ArrayList<String>();
                    uuids.add(recordUuid);
                    String viewName = JobViews.getJobViews();
                    Database db = App.getDatabase();
                    com.couchbase.lite.View view = db.getExistingView(viewName);
                    Query query = view.createQuery();

                    // The view is queried with a single pair key of the job uuid and the
                    // certificates view name, so only rows emitted under that pair for this job
                    // are returned.
                    query.setKeys(GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.certificatesView));

                    // Detaching and stopping the old live query before creating a new one means a
                    // repeated load does not leave two queries both calling changeListener.
                    if (liveQuery != null) {
                        liveQuery.removeChangeListener(changeListener);
                        liveQuery.stop();
                    }
                    liveQuery = query.toLiveQuery();
                    liveQuery.addChangeListener(changeListener);
                    liveQuery.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The replication channel name is "certificatekeys_" followed by the stored
                // clientId preference; a clientId of "42" gives "certificatekeys_42".
                List<String> registrationNames = new ArrayList<String>();

                String registrationName = "certificatekeys_" + GeneralMethods.getPreferenceString(activity, "clientId");
                registrationNames.add(registrationName);

                FirebaseListener.runReplication(registrationNames, activity);

                // May be null if building the query failed. Nothing depends on the returned value,
                // because rows reach the UI only through changeListener.
                return liveQuery;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> arg0, Query arg1) {

    }

    @Override
    public void onLoaderReset(Loader arg0) {

    }

    /**
     * Gates run in this order: a completed job with a non-empty completed reason shows a warning;
     * then add permission; then, only when this is not a job list, the diary status. Any exception
     * in the permission branch is only logged and nothing opens.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.add) {
                // Both conditions are needed: a job marked "completed" (any case) whose completed
                // reason is empty still lets certificates be added.
                if(DBHelper.nullToEmpty(jobStatus).equalsIgnoreCase("completed") && !DBHelper.nullToEmpty(completedReason).equals("")) {
                    Toast.makeText(getActivity(), getString(com.alnodor.v4.R.string.error_certificate_warning), Toast.LENGTH_LONG).show();
                }else {
                    try {
                        if (PermissionsHelper.canAdd(getActivity(), Types.CERTIFICATES.toString())) {
                            try {
                                // The diary status is re-read on every tap, so a change to the
                                // diary document since the last tap is picked up. Read errors are
                                // swallowed and the previous diaryStatus stays.
                                com.couchbase.lite.Document doc = GeneralMethods.getDatabase().getExistingDocument(diaryUuid);
                                if(doc != null) {
                                    Map<String, Object> diaryMap = doc.getProperties();
                                    diaryStatus = GeneralMethods.toInteger(diaryMap.get("diary_status"));
                                }
                            } catch (Exception ex) {}

                            // For event lists, statuses below 5 and the values 6, 7 and 8 are
                            // blocked, so 5 and anything above 8 reach the chooser. For example,
                            // status 5 opens the chooser and 7 shows the event warning. Job lists
                            // skip both checks.
                            if(diaryStatus < 5 && !isJob) {
                                Toast.makeText(getActivity(), getString(com.alnodor.v4.R.string.error_certificate_add), Toast.LENGTH_LONG).show();
                            }else if(!isJob && (diaryStatus == 6 || diaryStatus == 7 || diaryStatus == 8)) {
                                Toast.makeText(getActivity(), getString(com.alnodor.v4.R.string.error_eventcertificate_warning), Toast.LENGTH_LONG).show();
                            }else {
                                // Opens the certificate type chooser as a dialog in the host's
                                // fragment manager.
                                CertificatesListFragment.newInstance(recordUuid, jobUuid, todoUuid)
                                        .show(getActivity().getSupportFragmentManager(), "dialog");
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(com.alnodor.v4.R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Log.d("Error", "Error to check certificate permission", ex);
                    }
                }
            }
        }
    };

    /**
     * Saves the tapped item's uuid, name and a key built as name, underscore and uuid (name "Gas
     * Safety" with uuid "u1" gives "Gas Safety_u1"). The download and email handlers read these
     * later. It then routes by type or display name, opening either the further-actions dialog or
     * an editor.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            CertificateNameDetailsItem item = (CertificateNameDetailsItem) adapterView.getItemAtPosition(position);
            // The copy carries only date, uuid, type, name and status. The draft uuid and numeric
            // date time are not copied, and only the custom-certificate editor receives this copy.
            CertificateNameDetailsItem tempitem = new CertificateNameDetailsItem(item.getDate(), item.getUuid(), item.getType(), item.getCertificatename(), item.getStatus());

            certificateUuid = tempitem.getUuid();
            certificateName = item.getCertificatename();
            certificateKey = item.getCertificatename() + "_" + certificateUuid;

            // Stays false if the permission lookup throws, and the tap is then refused for
            // editable items.
            Boolean hasReadAccess = false;

            try {
                hasReadAccess = PermissionsHelper.canRead(getActivity(), Types.CERTIFICATES.toString());
            } catch (Exception ex) {
                Log.d("Error", "Error to get read permission", ex);
            }

            // Read permission is checked only for items whose status is true. Items with status
            // false go to the further-actions dialog whatever the permission.
            if(!hasReadAccess && item.getStatus()) {
                Toast.makeText(getActivity(), getString(com.alnodor.v4.R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }else {
                // Custom and mobile types are matched on the type string: custom ignoring case,
                // mobile exactly. Every later branch matches on the display name that
                // changeListener assigned, so those names and these comparisons must stay in step.
                // A name that matches no branch does nothing.
                if(item.getType().equalsIgnoreCase(Types.CUSTOMCERTIFICATE.toString())) {

                    // In every branch, status false builds CertificateFurtherActionsOptions
                    // (constructed only for its own effect; the object is not kept) and status
                    // true starts that type's editor activity.
                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.custom_certificate), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CustomCertificatesAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificateObject", tempitem);
                        startActivity(singleMobileItem);
                    }
                }else if (item.getType().equals(Types.MOBILE_CERTIFICATE.toString())) {

                    // For mobile items, changeListener put the template document's uuid in uuid
                    // and the row's own uuid in draft uuid. certificateUuid is therefore the
                    // template, and draftUuid is the document a dynamic download fetches.
                    if (!item.getStatus()) {

                        draftUuid = item.getDraftUUID();
                        CertificateFurtherActionsOptions download = new CertificateFurtherActionsOptions(getActivity(), recordUuid, item.getDraftUUID(), jobUuid, item.getCertificatename(), false, true, dialogResult);
                        download.isDynamicCertificate = true;

                    } else {
                        // The dynamic editor takes "property_uuid" rather than "uuid" and always
                        // gets isDraft true. When the item has no draft uuid, no draft extra is
                        // sent and draftUuid keeps its value from an earlier tap.
                        Intent singleMobileItem = new Intent(getActivity(), DynamicCertificatesActivity.class);
                        singleMobileItem.putExtra("property_uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        if (item.getDraftUUID() != null) {
                            draftUuid = item.getDraftUUID();
                            singleMobileItem.putExtra("draft_certificate_uuid", draftUuid);
                        }
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        singleMobileItem.putExtra("isDraft", true);
                        startActivity(singleMobileItem);
                    }

                }else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_cp17))) {

                    if (!item.getStatus()) {

                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_cp17), false, true, dialogResult);

                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CP17CertificateAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }

                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_cp6))) {

                    if (!item.getStatus()) {

                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_cp6), false, true, dialogResult);

                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CP6CertificateAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }

                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_cp12))) {

                    if (!item.getStatus()) {

                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_cp12), false, true, dialogResult);

                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificateCP12AddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }

                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_ti133d))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_ti133d), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificateTi133DOilAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }
                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_cd11))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_cd11), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificateCD11OilAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }
                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_pat))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.pat), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificatePatAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }
                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_lpg))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_lpg), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificateLpgGasSafetyAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }
                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_cd10))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_cd10), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificateCD10AddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }
                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_minorelectrical))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_minorelectrical), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificateMinorElectricalWorksAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }
                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_cp14))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_cp14), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificateCP14AddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }
                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_legeionella))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_legeionella), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificateLegionellaAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }
                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_domesticelectrical_installation))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_domesticelectrical_installation), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), CertificateDomesticElectricalInstallation.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }

                } else if (item.getCertificatename().equals(getString(com.alnodor.v4.R.string.certificate_deicr_name))) {

                    if (!item.getStatus()) {
                        new CertificateFurtherActionsOptions(getActivity(), recordUuid, certificateUuid, jobUuid, getString(com.alnodor.v4.R.string.certificate_deicr_name), false, true, dialogResult);
                    } else {
                        Intent singleMobileItem = new Intent(getActivity(), DEICRCertificateAddEditActivity.class);
                        singleMobileItem.putExtra("uuid", recordUuid);
                        singleMobileItem.putExtra("job_uuid", jobUuid);
                        singleMobileItem.putExtra("todo_uuid", todoUuid);
                        singleMobileItem.putExtra("certificate_uuid", certificateUuid);
                        startActivity(singleMobileItem);
                    }
                }
            }
        }

    };

    /**
     * The adapter starts over the empty initial list and is replaced once the live query first
     * reports rows. Loader id 0 lets initLoader reuse an existing loader for this fragment.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addCertificateButton.setVisibility(View.VISIBLE);
        addCertificateButton.setOnClickListener(addClickListener);

        adapter = new CertificateNameAdapter(getActivity(), certificateItems, certificateItems.size());
        generic_listview.setAdapter(adapter);

        generic_listview.setOnItemClickListener(itemClickListener);

        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Couchbase Lite may call this listener off the main thread, so all view changes below are
     * posted with runOnUiThread.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        /**
         * A change in data has been detected, refresh list.
         */
        @Override
        public void changed(LiveQuery.ChangeEvent event) {

            try {
                QueryEnumerator rows = event.getRows();
                // Null rows leave the current list and views untouched.
                if (rows == null) {
                    return;
                }
                final List<CertificateNameDetailsItem> items = new ArrayList<CertificateNameDetailsItem>();

                while (rows.hasNext()) {
                    // Each row starts with empty strings and status false. Fields that fail to
                    // resolve below keep these values unless the row is dropped.
                    currentItem = new CertificateNameDetailsItem("", "", "", "", false);
                    Map<String, Object> devdata = rows.next().getDocument().getProperties();
                    String tempuuid;
                    Map<String, String> startdatetime;
                    String type;
                    String uuid;
                    Boolean status;
                    Boolean shouldProcess;

                    // Rows whose fields have unexpected types are skipped
                    try {
                        tempuuid = (String) devdata.get("job_uuid");

                        // The generic cast checks only that the value is a Map; the types of its
                        // entries are not checked here.
                        startdatetime = (Map<String, String>) devdata.get("createdondatetime");

                        type = (String) devdata.get("type");
                        uuid = (String) devdata.get("uuid");
                        // Defaults to true before certificate_status is read, so if the truthiness
                        // check throws, the item stays editable.
                        status = true;
                        shouldProcess = (Boolean) devdata.get("shouldProcess");
                    } catch (Exception ex) {
                        continue;
                    }

                    try {
                        status = GeneralMethods.isTruthy(devdata.get("certificate_status"));
                    } catch (Exception ex) {
                    }

                    try {

                        String createdOnDate = "";
                        String formattedDate = "";

                        // If createdondatetime was absent, startdatetime is null and this throws.
                        // The outer catch then drops the whole row without a message.
                        if (startdatetime.size() != 0) {
                            createdOnDate = startdatetime.get("date");
                        }

                        if (!DBHelper.nullToEmpty(createdOnDate).equals("")) {

                            // A null or false shouldProcess means the stored date is taken as UTC
                            // and converted to local time. A true value uses it as stored. A
                            // conversion failure keeps the original string.
                            if (shouldProcess == null || !shouldProcess) {
                                try {
                                    createdOnDate = GeneralMethods.convertUtcToLocal(createdOnDate);
                                } catch (Exception ex) {
                                }
                            }

                            // The stored form must be "yyyy-MM-dd HH:mm:ss". It is shown as "dd
                            // MMM yyyy" and kept as epoch milliseconds for sorting. If parsing
                            // fails, the display date stays empty and the date time is never set.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            try {
                                Date tempdate = sdf.parse(createdOnDate);
                                formattedDate = GeneralMethods.reformatDate(createdOnDate, "yyyy-MM-dd' 'HH:mm:ss", "dd MMM yyyy");
                                currentItem.setDateTime(tempdate.getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        String certificateName = "";

                        // A null type throws here and the row is dropped. For mobile certificates
                        // the name and uuid come from the settings template document, and the
                        // row's own uuid is kept as the draft uuid that taps and dynamic downloads
                        // use.
                        if (type.equals(Types.MOBILE_CERTIFICATE.toString())) {
                            Document specdoc = App.getDatabase().getDocument((String) devdata.get("settingscertificate_uuid"));

                            if (specdoc != null) {
                                certificateName = (String) specdoc.getProperty("certificatename");
                                uuid = (String) specdoc.getProperty("uuid");
                            }

                            currentItem.setDraftUUID((String) devdata.get("uuid"));
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATECP17.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_cp17);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATECP6.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_cp6);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATECP12.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_cp12);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATECP14.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_cp14);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATETI133DOIL.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_ti133d);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATECD11OIL.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_cd11);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATEPAT.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_pat);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATELPG.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_lpg);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATECD10OIL.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_cd10);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATEMINORELECTRICALWORKS.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_minorelectrical);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATELEGIONELLA.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_legeionella);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_domesticelectrical_installation);
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT.toString())) {
                            certificateName = getString(com.alnodor.v4.R.string.certificate_deicr_name);
                        } else if(DBHelper.nullToEmpty(type).equals(Types.CUSTOMCERTIFICATE.toString())){
                            try {
                                Map<String, Object> settingsCertificateUserMap = GeneralMethods.getDocumentUserProperties((String) devdata.get("settingscertificate_uuid"));
                                certificateName = (String) settingsCertificateUserMap.get("certificatename");
                            } catch (Exception ex) {}
                        } else if (DBHelper.nullToEmpty(type).equals(Types.CERTIFICATELEGIONELLA.toString())) {
                                certificateName = getString(com.alnodor.v4.R.string.certificate_legeionella);
                        }

                        // Only rows that get this far without an exception are added. Any earlier
                        // failure in this block skips the row silently.
                        currentItem.setType(type);
                        currentItem.setUuid(uuid);
                        currentItem.setStatus(status);
                        currentItem.setCertificatename(certificateName);
                        currentItem.setDate(formattedDate);
                        items.add(currentItem);
                    } catch (Exception ex) {
                    }
                }

                // Sorts newest first by comparing the second item's time to the first's;
                // Long.compare avoids the overflow that subtraction could cause. For example,
                // times 2000 and 1000 order as 2000 then 1000.
                Collections.sort(items, new Comparator<CertificateNameDetailsItem>() {
                    public int compare(CertificateNameDetailsItem o1, CertificateNameDetailsItem o2) {
                        return Long.compare(o2.getDateTime(), o1.getDateTime());
                    }
                });

                // The finished list is handed to the UI thread in one step, and a new adapter is
                // built around it instead of notifying the old one.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            certificateItems = items;
                            adapter = new CertificateNameAdapter(getActivity(), certificateItems, certificateItems.size());
                            generic_listview.setAdapter(adapter);

                            // An empty result hides the list and shows the no-records message with
                            // its icon. A non-empty one does the reverse. The progress wheel is
                            // hidden in both cases.
                            if (certificateItems.size() == 0) {
                                if (activity != null) {
                                    list_layout.setVisibility(View.GONE);
                                    GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                    String errorMessage = getActivity().getString(com.alnodor.v4.R.string.error_no_records_in_list);
                                    errormessageView.setText(errorMessage);
                                }
                            } else {
                                list_layout.setVisibility(View.VISIBLE);
                                generic_listview.setVisibility(View.VISIBLE);
                                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);

                            }

                            progresswheel.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception ex) {
                final FragmentActivity host = getActivity();
                if (host != null) {
                    host.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(host, host.getString(com.alnodor.v4.R.string.error_badquery), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                ex.printStackTrace();
            }
        }
    };

    /**
     * The layout must contain every id bound by the BindView fields above, because onViewCreated
     * uses them straight away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.alnodor.v4.R.layout.jobcertificate_listview, container, false);

        return v;
    }

    /**
     * The fragment is on the bus only between onStart and onStop, so download, email and dialog
     * events posted while it is stopped are not received here.
     */
    @Override
    public void onStart() {
        super.onStart();
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * Detaching the listener and stopping the query keeps changeListener from running against a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (liveQuery != null) {
            liveQuery.removeChangeListener(changeListener);
            liveQuery.stop();
        }
        super.onDestroy();
    }

    /**
     * Keeps the dialog from the event so that later further-actions dialogs built on a tap receive
     * it.
     */
    @Subscribe
    public void processCloseDialog(CustomListDialogEvent certificateEvent) {
        try {
            if (getActivity() != null) {
                this.dialogResult = certificateEvent.dialog;
            }
        } catch (Exception ex) {}
    }

    /**
     * The event's flag picks the path: dynamic downloads fetch draftUuid, the others fetch
     * certificateUuid, and both use certificateKey from the last tap. Exceptions are logged rather
     * than shown.
     */
    @Subscribe
    public void processDownloadCertificate(CertificateDownloadEvent downloadCertificateEvent) {
        try {
            if (getActivity() != null) {
                if (downloadCertificateEvent.shouldDownload) {
                    if (downloadCertificateEvent.isDynamicCertificate) {
                        downloadDynamicCertificate();
                    } else {
                        downloadCertificate();
                    }
                }
            }
        } catch (Exception ex) {
            GeneralMethods.logException(ex, getActivity());
        }
    }

    /**
     * Opens the email dialog for the property, titled with the last tapped certificate's name and
     * carrying the attachment path and name supplied by the event.
     */
    @Subscribe
    public void processEmailCertificate(CertificateEmailEvent certificateEvent) {
        try {
            if (getActivity() != null) {
                if (certificateEvent.shouldEmail) {
                    EmailAddEditFragment.newCertificateInstance(recordUuid, true, certificateName, certificateEvent.attachmentPath, certificateEvent.attachmentName).show(getActivity().getSupportFragmentManager(), "dialog");
                }
            }
        } catch (Exception ex) {
            GeneralMethods.logException(ex, getActivity());
        }
    }
}
