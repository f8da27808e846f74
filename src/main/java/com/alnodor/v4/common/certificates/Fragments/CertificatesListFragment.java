/*
 * Shows a dialog that lists the available certificate templates for a property and job, and opens
 * the right screen for the one the user taps. When the view is created, the job's numeric id is
 * read and LoadCertificatesTask runs in the background. The task reads certificate documents and
 * fills shared state: categoryMap groups names by category, idTypeMap maps each id to its type,
 * and customItems and naturalFormItems hold the other entries. It then adds these to
 * separatedAdapter as sections, and onPostExecute binds that adapter and itemClickListener on the
 * UI thread. A tap on a category row is traced back through categoryMap and idTypeMap to a fixed
 * editor or the dynamic certificate screen. A tap on an item row either exports a CSV to an
 * external forms app or opens a dynamic or custom certificate screen.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Model.FullCustomerDetails;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.DynamicCertificatesActivity;
import com.alnodor.v4.common.BaseDialogFragment;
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
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.SeparatedListAdapter;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The background task writes the fields below and the click listener reads them, so a row can only
 * be handled correctly once LoadCertificatesTask has finished filling them.
 */
public class CertificatesListFragment extends BaseDialogFragment {
    /**
     * Stays 0 when the job document has no readable integer id; the external-forms path then
     * refuses with a toast.
     */
    int jobId = 0;
    @BindView(R.id.generic_listview)
    ListView mItemListView;
    @BindView(R.id.no_certificate_textview)
    TextView nocertificate_textview;
    /**
     * Maps a category value to (certificate id → certificate name); the click listener uses it to
     * turn a row's visible text back into an id.
     */
    Map<String, HashMap<Integer, String>> categoryMap = new HashMap<>();
    /**
     * Holds an entry for every certificate row, keyed by id; rows whose id cannot be read all
     * share key 0, so the last such row wins.
     */
    HashMap<Integer, String> idTypeMap = new HashMap<>();
    String mainUuid;
    String jobUuid;
    String todoUuid;
    /**
     * Kept after loading so a click on a dynamic certificate can look up that certificate's uuid
     * by id.
     */
    ArrayList<QueryRow> queryRows;
    ArrayList<CertificateNameDetailsItem> customItems;
    ArrayList<CertificateNameDetailsItem> naturalFormItems;
    Toolbar toolbar;
    private FragmentActivity activity;
    FullCustomerDetails customerDetails;
    CertificateNameAdapter customAdapter;
    SeparatedListAdapter separatedAdapter;
    CertificateNameAdapter naturalFormsAdapter;
    /**
     * Scratch reference reused for each item built while loading; only its last value survives.
     */
    CertificateNameDetailsItem pendingItem;
    CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Read from the "OnAssets" preference in onViewCreated; when true, the codeFour, codeEight and
     * codeThree editors are blocked with a toast.
     */
    public boolean certificatesDisabled = false;

    /**
     * Asks the package manager for the package's info; a NameNotFoundException means it is not
     * installed, so false is returned.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Category sections use generic_listitem rows, which contain listTextSystemSettings; any row
     * without that view is treated as a CertificateNameDetailsItem from one of the item adapters.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView textAreaTV = (TextView) view.findViewById(R.id.listTextSystemSettings);
            if (textAreaTV != null) {
                int typeID = 0;
                // Row text is matched against every stored name after trimming, so " Boiler check"
                // matches "Boiler check". If two certificates share a name, the last one visited
                // wins; if none matches, typeID stays 0.
                Iterator it = categoryMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    HashMap<Integer, String> value = (HashMap<Integer, String>) pair.getValue();
                    for (Map.Entry<Integer, String> stringEntry : value.entrySet()) {
                        String nextval = stringEntry.getValue();
                        if (nextval.trim().equals(textAreaTV.getText().toString().trim())) {
                            typeID = stringEntry.getKey();
                        }
                    }
                }
                // Type is the original_type stored for the id during loading.
                String Type = idTypeMap.get(typeID);
                textAreaTV.setSelected(false);
                // The dialog is dismissed before any branch runs, so the toast-and-return paths
                // below also leave it closed.
                getDialog().dismiss();
                Intent intent = null;
                // Dynamic certificates are found by scanning the loaded rows for the same id to
                // get their uuid. If no row matches, the loop ends with intent still null and
                // nothing starts.
                if (Type.equalsIgnoreCase(Types.DYNAMIC_CERTIFICATES.toString()) || Type.equalsIgnoreCase(Types.DYNAMIC_CERTIFICATES2.toString())) {
                    //dynamic certificate clicked
                    int dynamicCertificateId;

                    for (int i = 0; i < queryRows.size(); i++) {
                        QueryRow row = queryRows.get(i);
                        Document doc = row.getDocument();
                        Map<String, Object> result = doc.getProperties();
                        Object nid = result.get("id");

                        // Ids may be stored as strings or integers; this normalises them the same
                        // way the loader does, so both sides compare equal.
                        if (nid instanceof String) {
                            dynamicCertificateId = Integer.parseInt(nid.toString());
                        } else if (nid instanceof Integer) {
                            dynamicCertificateId = (int) nid;
                        } else {
                            dynamicCertificateId = 0;
                        }

                        if (dynamicCertificateId == typeID) {
                            String certificate_uuid = (String) result.get("uuid");
                            Intent dynamicIntent = new Intent(activity, DynamicCertificatesActivity.class);
                            dynamicIntent.putExtra("certificate_uuid", certificate_uuid);
                            dynamicIntent.putExtra("job_uuid", jobUuid);
                            dynamicIntent.putExtra("property_uuid", mainUuid);
                            startActivity(dynamicIntent);
                            return;
                        }

                    }
                } else if (typeID == DBModel.codeFive) {
                    // Fixed editors are chosen by comparing the numeric id with the DBModel
                    // constants; an id matching none of them leaves intent null.
                    intent = new Intent(getActivity(), CertificateCP12AddEditActivity.class);
                } else if (typeID == DBModel.codeOne) {
                    intent = new Intent(getActivity(), CP17CertificateAddEditActivity.class);
                } else if (typeID == DBModel.codeNine) {
                    intent = new Intent(getActivity(), CertificateCP14AddEditActivity.class);
                } else if (typeID == DBModel.codeTwo) {
                    intent = new Intent(getActivity(), CP6CertificateAddEditActivity.class);
                } else if (typeID == DBModel.codeFour) {
                    // This check, repeated for codeEight and codeThree, shows a warning and stops
                    // without opening the editor.
                    if (certificatesDisabled) {
                        Toast.makeText(activity, getString(R.string.certificate_disabled_warning), Toast.LENGTH_LONG).show();
                        return;
                    }

                    intent = new Intent(getActivity(), CertificateCD11OilAddEditActivity.class);
                } else if (typeID == DBModel.codeEight) {
                    if (certificatesDisabled) {
                        Toast.makeText(activity, getString(R.string.certificate_disabled_warning), Toast.LENGTH_LONG).show();
                        return;
                    }

                    intent = new Intent(getActivity(), CertificateTi133DOilAddEditActivity.class);
                } else if (typeID == DBModel.codeEleven) {
                    intent = new Intent(getActivity(), CertificatePatAddEditActivity.class);
                } else if (typeID == DBModel.codeSeven) {
                    intent = new Intent(getActivity(), CertificateLpgGasSafetyAddEditActivity.class);
                } else if (typeID == DBModel.codeThree) {
                    if (certificatesDisabled) {
                        Toast.makeText(activity, getString(R.string.certificate_disabled_warning), Toast.LENGTH_LONG).show();
                        return;
                    }
                    intent = new Intent(getActivity(), CertificateCD10AddEditActivity.class);
                } else if (typeID == DBModel.codeSix) {
                    intent = new Intent(getActivity(), CertificateMinorElectricalWorksAddEditActivity.class);
                } else if (typeID == DBModel.codeTen) {
                    intent = new Intent(getActivity(), CertificateLegionellaAddEditActivity.class);
                } else if (typeID == DBModel.codeTwelve) {
                    intent = new Intent(getActivity(), CertificateDomesticElectricalInstallation.class);
                } else if (typeID == DBModel.codeThirteen) {
                    intent = new Intent(getActivity(), DEICRCertificateAddEditActivity.class);
                }
                // Every fixed editor gets the same three extras, taken from the fragment's
                // arguments.
                if (intent != null) {
                    intent.putExtra("uuid", mainUuid);
                    intent.putExtra("job_uuid", jobUuid);
                    intent.putExtra("todo_uuid", todoUuid);
                    startActivity(intent);
                }
            } else {
                getDialog().dismiss();
                // Item rows are read from the adapter by position rather than by text, so their
                // uuid and flags come straight from the loaded item.
                CertificateNameDetailsItem selectedItem = (CertificateNameDetailsItem) parent.getItemAtPosition(position);
                if (selectedItem.getNaturalform()) {
                    String appname = "net.expedata.naturalforms";
                    // The external forms app is identified by its package name; without it, only a
                    // toast is shown.
                    if (!isPackageInstalled(appname, getActivity())) {
                        Toast.makeText(getActivity(), "Please make sure Natural Forms' application is installed on your mobile device", Toast.LENGTH_LONG).show();
                    } else {
                        String natuaClickedString;
                        // The CSV must carry a job id, so a 0 from onViewCreated aborts here.
                        if (jobId == 0) {
                            Toast.makeText(getActivity(), "SERVER error", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Created with GET_CONTENT, but the action is replaced with ACTION_VIEW
                        // before it is sent.
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");
                        String header;
                        // The header and data line must have the same number of columns: 3 without
                        // customer details and 28 with them. Each value is wrapped in double
                        // quotes, and a null getter becomes the text "null". For example, template
                        // "T1", name "Gas" and jobId 42 give "T1","Gas","42" in quotes.
                        if (customerDetails == null) {
                            header = "$TEMPLATEID,$DOCUMENTNAME,JobID";
                            natuaClickedString = "\"" + selectedItem.getTemplateid() + "\"," +
                                    "\"" + selectedItem.getCertificatename() + "\"," +
                                    "\"" + jobId + "\"";
                        } else {
                            header = "$TEMPLATEID,$DOCUMENTNAME,JobID," +
                                    "CustomerName,CustomerAddressLine1,CustomerAddressLine2,CustomerAddressLine3,CustomerEmail, CustomerTelephone,CustomerTown,CustomerCounty,CustomerPostcode," +
                                    "WorkAddressName,WorkAddressAddressLine1,WorkAddressAddressLine2,WorkAddressAddressLine3,WorkAddressEmail, WorkAddressTelephone," +
                                    "WorkAddressTown,WorkAddressCounty,WorkAddressPostcode,LandlordName," +
                                    "LandlordAddressLine1,LandlordAddressLine2,LandlordAddressLine3,LandlordTown,LandlordCounty,LandlordPostcode";
                            natuaClickedString = "\"" + selectedItem.getTemplateid() + "\"," +
                                    "\"" + selectedItem.getCertificatename() + "\"," +
                                    "\"" + jobId + "\"," +
                                    "\"" + customerDetails.getCustomerName() + "\"," +
                                    "\"" + customerDetails.getCustomerAddressLine1() + "\"," +
                                    "\"" + customerDetails.getCustomerAddressLine2() + "\"," +
                                    "\"" + customerDetails.getCustomerAddressLine3() + "\"," +
                                    "\"" + customerDetails.getCustomerEmail() + "\"," +
                                    "\"" + customerDetails.getCustomerTelephone() + "\"," +
                                    "\"" + customerDetails.getCustomerTown() + "\"," +
                                    "\"" + customerDetails.getCustomerCounty() + "\"," +
                                    "\"" + customerDetails.getCustomerPostcode() + "\"," +
                                    "\"" + customerDetails.getWorkAddressName() + "\"," +
                                    "\"" + customerDetails.getWorkAddressAddressLine1() + "\"," +
                                    "\"" + customerDetails.getWorkAddressAddressLine2() + "\"," +
                                    "\"" + customerDetails.getWorkAddressAddressLine3() + "\"," +
                                    "\"" + customerDetails.getWorkAddressEmail() + "\"," +
                                    "\"" + customerDetails.getWorkAddressTelephone() + "\"," +
                                    "\"" + customerDetails.getWorkAddressTown() + "\"," +
                                    "\"" + customerDetails.getWorkAddressCounty() + "\"," +
                                    "\"" + customerDetails.getWorkAddressPostcode() + "\"," +
                                    "\"" + customerDetails.getLandlordName() + "\"," +
                                    "\"" + customerDetails.getLandlordAddressLine1() + "\"," +
                                    "\"" + customerDetails.getLandlordAddressLine2() + "\"," +
                                    "\"" + customerDetails.getLandlordAddressLine3() + "\"," +
                                    "\"" + customerDetails.getLandlordTown() + "\"," +
                                    "\"" + customerDetails.getLandlordCounty() + "\"," +
                                    "\"" + customerDetails.getLandlordPostcode() + "\"";
                        }
                        // One header line and one data line, separated by a newline, with no
                        // trailing newline.
                        String csv_content_to_write = header + "\n" + natuaClickedString;

                        // The file is written to naturalformData/acmesoft.csv under the external
                        // storage root, and only when that root reports it can be written.
                        File directory = Environment.getExternalStorageDirectory();
                        File myFile = null;
                        if (directory.canWrite()) {
                            File folder = new File(directory.getAbsolutePath() + "/naturalformData");
                            folder.mkdirs();

                            FileOutputStream outputStream = null;
                            // A FileOutputStream opened without append truncates, so each tap
                            // replaces the previous export.
                            myFile = new File(folder, "acmesoft.csv");
                            try {
                                outputStream = new FileOutputStream(myFile);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Unable to write form data", Toast.LENGTH_LONG).show();
                                return;
                            }
                            try {
                                // getBytes uses the platform default charset. A write failure is
                                // only logged, and the stream is still closed and the chooser
                                // still launched.
                                outputStream.write(csv_content_to_write.getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The file Uri is sent as text/csv through a chooser titled with
                        // R.string.send, so the user picks the app that handles it.
                        Uri uri = Uri.fromFile(myFile);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "text/csv");

                        startActivity(Intent.createChooser(intent, getResources().getText(R.string.send)));

                    }
                } else {
                    // Items without questions go to the dynamic certificate screen; uncategorised
                    // non-custom items are always built with hasQuestion false, so they land here.
                    // Custom certificates with question documents open the custom editor with
                    // their own uuid.
                    if (!selectedItem.getHasQuestion()) {

                        String CertificateUUID = selectedItem.getUuid();
                        Intent i = new Intent(activity, DynamicCertificatesActivity.class);
                        i.putExtra("certificate_uuid", CertificateUUID);
                        i.putExtra("job_uuid", jobUuid);
                        i.putExtra("property_uuid", mainUuid);
                        startActivity(i);
                    } else {
                        getDialog().dismiss();
                        Intent intent = new Intent(getActivity(), CustomCertificatesAddEditActivity.class); //display custom certificates
                        intent.putExtra("uuid", mainUuid);
                        intent.putExtra("job_uuid", jobUuid);
                        intent.putExtra("todo_uuid", todoUuid);
                        intent.putExtra("customcertificate_uuid", selectedItem.getUuid());
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Stores the three uuids as arguments, which onCreate reads back. The "uuid" value becomes
     * mainUuid and is forwarded as "uuid" to the fixed editors and as "property_uuid" to the
     * dynamic screen.
     */
    public static CertificatesListFragment newInstance(final String uuid, final String jobUuid, final String todoUuid)
    {
        CertificatesListFragment fragment = new CertificatesListFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("job_uuid", jobUuid);
        args.putString("todo_uuid", todoUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This method prepares our toolbar - adding Menu Items, etc.
     */
    public void setupToolbar() {
        // Set our "three dot" menu resource
        toolbar.inflateMenu(R.menu.generic_cancel);
        // Uses the attached activity from onAttach, so this must run after attachment, as it does
        // from onViewCreated.
        toolbar.setTitle(activity.getString(R.string.add));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the cancel item is handled; any other item returns false so it can be
                // handled elsewhere.
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws; the reference is used for
        // strings, toasts, preferences and intents.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments, the three uuids stay null and are forwarded as null extras.
        if (getArguments() != null)
        {
            this.mainUuid = getArguments().getString("uuid");
            this.jobUuid = getArguments().getString("job_uuid");
            this.todoUuid = getArguments().getString("todo_uuid");
        }

        // Registration with the event bus happens here and in onResume; onStop unregisters.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.certificates_add_list, container, false);
        this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        // Removes the dialog's window title so the layout's own toolbar acts as the header.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(subscriptions != null)
        {
            // clear() disposes any current subscriptions but keeps the composite usable if the
            // fragment starts again.
            subscriptions.clear();
        }

        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the list loads so the click listener can check it.
        this.certificatesDisabled = GeneralMethods.getPreferenceBoolean(activity, "OnAssets");
        setupToolbar();

        // Any failure leaves jobId at 0: a missing document, a missing id (null unboxing) or a
        // value that is not an Integer.
        try {
            Map<String, Object> jobResult = GeneralMethods.getDocumentUserProperties(this.jobUuid);
            jobId = (Integer) jobResult.get("id");
        } catch (Exception e) {
            jobId = 0;
        }

        // Must exist before the task starts, because doInBackground adds its sections to this
        // adapter.
        separatedAdapter = new SeparatedListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.generic_listrow_header));
        // AsyncTask.execute runs tasks one after another on the shared background executor.
        new LoadCertificatesTask().execute();
    }

    /**
     * doInBackground builds the data and the adapter sections, and onPostExecute binds them on the
     * UI thread.
     */
    private class LoadCertificatesTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {

            Map<String,HashMap<Integer, String>> tempMap = new HashMap<String, HashMap<Integer, String>>();
            try {

                // Key 0 of the returned map holds the certificate query rows.
                HashMap<Integer, Object> queryRes = DBHelper.getSpinnerOptions(getActivity(), Types.CERTIFICATES.toString());
                queryRows = (ArrayList<QueryRow>) queryRes.get(0);
                customItems = new ArrayList<CertificateNameDetailsItem>();


                naturalFormItems = new ArrayList<CertificateNameDetailsItem>();
                // These start as empty placeholders and are rebuilt below once their lists are
                // filled.
                customAdapter = new CertificateNameAdapter(getActivity(), customItems, customItems.size());
                naturalFormsAdapter = new CertificateNameAdapter(getActivity(), naturalFormItems, naturalFormItems.size() );

                // First pass: every non-null category gets an empty map, so the second pass knows
                // which categories exist before placing any certificate.
                for (int i = 0; i < queryRows.size(); i++) {

                    QueryRow rv = queryRows.get(i);
                    Document doc = rv.getDocument();
                    Map<String, Object> result = doc.getProperties();

                    String categoryID = (String) result.get("categories");
                    if(categoryID != null) {
                        categoryMap.put(categoryID, new HashMap<Integer, String>());
                        tempMap.put(categoryID, new HashMap<Integer, String>());
                    }
                }

                // Second pass: each row has its own try block, so a bad row is logged and skipped
                // while the rest still load.
                for (int i = 0; i < queryRows.size(); i++) {
                    try {
                        QueryRow rv = queryRows.get(i);
                        Document doc = rv.getDocument();
                        Map<String, Object> result = doc.getProperties();

                        Object oid = result.get("id");
                        String certificatename = (String) result.get("certificatename");
                        String typeName = (String) result.get("original_type");
                        int id;
                        if(oid instanceof String) {
                            id = Integer.parseInt(oid.toString());
                        } else if(oid instanceof Integer) {
                            id = (int)oid;
                        } else {
                            id = 0;
                        }
                        String categoryID = (String) result.get("categories");
                        // Rows with a category are shown only in that category's section, keyed by
                        // id; two rows with the same id in one category keep the later name.
                        if(!DBHelper.nullToEmpty(categoryID).equals("")) {
                            if (categoryMap.containsKey(categoryID)) {
                                tempMap.get(categoryID).put(id, certificatename);
                                categoryMap.put(categoryID, tempMap.get(categoryID));
                            }
                        }
                        // Every row is recorded here, whether or not it has a category, so the
                        // click listener can find the type of any id.
                        idTypeMap.put(id, typeName);

                        // Rows typed exactly "Naturalforms" with a non-empty name become export
                        // items; their template id comes from descriptionText.
                        if (DBHelper.nullToEmpty(typeName).equals("Naturalforms") &&
                                !DBHelper.nullToEmpty(certificatename).equals("")) {
                            pendingItem = new
                                    CertificateNameDetailsItem("", "", "",
                                    "", 0, false, "", false);
                            pendingItem.setCertificatename(certificatename);
                            pendingItem.setUuid((String) result.get("uuid"));
                            pendingItem.setNaturalform(true);
                            pendingItem.setTemplateid((String) result.get("descriptionText"));
                            try {
                                Integer certificateid = GeneralMethods.toInteger(oid);
                            pendingItem.setId(certificateid);
                            } catch (Exception e) {
                                // Cast to int failed, leave as zero
                            }
                            naturalFormItems.add(pendingItem);
                        }

                        // Rows that are not custom certificates and have no registered category
                        // are shown in the custom section as plain items without questions.
                        if(!DBHelper.nullToEmpty(typeName).equals(activity.getString(R.string.custom_certificate)) &&
                                (DBHelper.nullToEmpty(categoryID).equals("") || !categoryMap.containsKey(categoryID))) {
                            pendingItem = new
                                    CertificateNameDetailsItem("", "", 0,
                                    "", "",
                                    false, false, false);
                            pendingItem.setCertificatename(certificatename);
                            pendingItem.setUuid((String) result.get("uuid"));
                            try {
                                Integer cert_id = GeneralMethods.toInteger(oid);
                            pendingItem.setId(cert_id);
                            } catch (Exception e) {
                                // Cast to int failed, leave as zero
                            }
                            pendingItem.setHasQuestion(false);
                            pendingItem.setIsCustomCertificates(true);
                            customItems.add(pendingItem);
                        }
                        // Named custom certificates are checked for question documents through the
                        // job view, using the key pair (uuid, CUSTOMCERTIFICATEQUESTIONS).
                        if(DBHelper.nullToEmpty(typeName).equals(activity.getString(R.string.custom_certificate)) &&
                                !DBHelper.nullToEmpty(certificatename).equals("")) {
                            pendingItem = new
                                    CertificateNameDetailsItem("", "", 0,
                                    "", "",
                                    false, true, false);
                            pendingItem.setCertificatename(certificatename);
                            pendingItem.setUuid((String) result.get("uuid"));
                            try {
                                Integer cert_id = GeneralMethods.toInteger(oid);
                                pendingItem.setId(cert_id);
                            } catch (Exception e) {
                                // Cast to int failed, leave as zero
                            }

                            Boolean hasQuestion = true;
                            try {
                                String viewName = JobViews.getJobViews();
                                com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);
                                Query query = view.createQuery();
                                List<Object> keys = GeneralMethods.makeStringPairKey((String) result.get("uuid"), Types.CUSTOMCERTIFICATEQUESTIONS.toString());
                                query.setKeys(keys);
                                QueryEnumerator queryEnum = query.run();
                                // One or more matches means the certificate has questions. Any
                                // failure in the lookup sets false, which sends the item to the
                                // dynamic screen.
                                if (queryEnum.getCount() > 0) {
                                    hasQuestion = true;
                                } else {
                                    hasQuestion = false;

                                }
                            } catch (Exception e ) {
                                hasQuestion = false;
                            }

                            pendingItem.setHasQuestion(hasQuestion);
                            pendingItem.setIsCustomCertificates(true);
                            customItems.add(pendingItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Sections are added in HashMap order, so category order is not fixed; empty
                // categories are skipped. Only names are shown, so ids are later recovered by
                // text.
                for (Map.Entry<String, HashMap<Integer, String>> entry : categoryMap.entrySet()) {
                    String key = entry.getKey();
                    HashMap<Integer, String> value = entry.getValue();
                    if(!value.isEmpty()) {
                        separatedAdapter.addSection(key, new ArrayAdapter<String>(getActivity(), R.layout.generic_listitem, R.id.listTextSystemSettings, new ArrayList(value.values())));
                    }
                }

                // Custom and uncategorised items share the section titled "Custom Checklist",
                // added after the category sections.
                if(customItems != null && customItems.size() > 0) {
                    customAdapter = new CertificateNameAdapter(getActivity(), customItems, customItems.size());
                    separatedAdapter.addSection("Custom Checklist", customAdapter);
                }
                if(naturalFormItems != null && naturalFormItems.size() > 0) {
                    naturalFormsAdapter = new CertificateNameAdapter(getActivity(), naturalFormItems, naturalFormItems.size());
                    separatedAdapter.addSection(activity.getString(R.string.natural_forms), naturalFormsAdapter);
                    // Customer details are loaded only when export items exist, because only the
                    // CSV path uses them; otherwise they stay null and the CSV has 3 columns.
                    customerDetails = DBHelper.buildFullCustomerDetails(mainUuid, activity);
                }
            } catch (Exception e) {
                // End execution
            }

            // The result string is not used; onPostExecute runs the same way even if loading
            // stopped early, keeping whatever sections were already added.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // On the UI thread, the listener and adapter are attached only after all shared maps
            // and lists are filled.
            mItemListView.setOnItemClickListener(itemClickListener);
            mItemListView.setAdapter(separatedAdapter);

            // The empty-state text is shown only when the adapter reports no rows at all.
            if (separatedAdapter.getCount() == 0) {
                nocertificate_textview.setVisibility(View.VISIBLE);
            } else {
                nocertificate_textview.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
