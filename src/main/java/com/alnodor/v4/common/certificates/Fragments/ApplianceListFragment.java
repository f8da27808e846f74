/*
 * Shows a dialog listing a customer's appliances, or assets when a stored preference says so, so
 * that one can be picked for a certificate or for a fault screen. onViewCreated starts a loader
 * whose background task builds a Couchbase Lite live query keyed by customer and item type. The
 * live query's change listener, not onLoadFinished, turns rows into ApplianceDetails, filters them
 * by certificate name and fault mode, sorts them by creation time and hands them to the list
 * adapter on the UI thread. Tapping an item does one of three things: it records the item on the
 * certificate document and posts a bus event, it posts a defects event, or it gathers gas, oil,
 * burner and nozzle records and opens the add/edit dialog. Arguments come from the two factory
 * methods and are read in onCreate; the bus subscription lasts from onResume to onStop, and the
 * live query is stopped in onDestroy.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CertificateDefectsEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.Fragments.CustomerApplianceAddEditFragment;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LoaderCallbacks only to build and start the live query off the UI thread; list data
 * reaches the screen through applianceChangeListener, which is why both loader result callbacks
 * are empty.
 */
public class ApplianceListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {


    /**
     * Host activity captured in onAttach. The loader, the live-query listener and
     * saveApplianceList use it for preferences, UI posting and sync metadata, and
     * applianceListChange checks it for null before touching views.
     */
    private FragmentActivity fragmentActivity;

    @BindView(R.id.add_appliance)
    FloatingActionButton addApplianceButton;
    @BindView(R.id.appliancelistview)
    ListView appliancelistView;
    @BindView(R.id.appliancelayout)
    LinearLayout appliancelayout;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.search)
    EditText msearchText;
    @BindView(R.id.progress_linear_layout)
    LinearLayout progress_linear;
    @BindView(R.id.progress_wheel)
    ProgressWheel progresswheel;


    Toolbar toolbar;
    /**
     * Filled by the item-click lookups of the gas and oil sub-records for the tapped appliance;
     * when a query returns several rows, the last row's uuid is kept.
     */
    String gasApplianceUuid,oilApplianceUuid;
    /**
     * Appliances already on the certificate, from the "uuid_list" argument; the listener reads
     * each element as a map with an "appliance_uuid" entry. The loader replaces a null value with
     * an empty list so that the flag loop can call size().
     */
    ArrayList applianceUuids=new ArrayList<>();
    /**
     * Replaced by a new adapter each time the live query delivers a non-empty list; the search
     * watcher reads this field at call time, so it filters whichever adapter is current.
     */
    CertificateApplianceListAdapter adapter;
    /**
     * Started in the loader and kept so that a later load and onDestroy can detach the listener
     * and stop it.
     */
    LiveQuery liveQuery;
    /**
     * Set on the UI thread to the latest sorted result; starts empty in onViewCreated.
     */
    List<ApplianceDetails> appliances;
    /**
     * Holds the "Object" argument after onCreate, then is overwritten with a fresh object for each
     * row the listener reads.
     */
    ApplianceDetails applianceDetails;
    /**
     * Maps a 1-based nozzle position to that nozzle's fields; rebuilt for each burner during an
     * item click.
     */
    HashMap<Integer, Object> nozzlesMap;
    /**
     * Numbers burners in the order they are read. It is not reset on a click, so a second lookup
     * carries on from the last number.
     */
    int burnerCount=0;
    /**
     * The last burner built by the item-click lookup; this is the one passed to the add/edit
     * dialog.
     */
    ApplianceBurnerDetails burnerDetails;
    /**
     * Collects every burner built by the item-click lookup and is attached to the copied
     * appliance.
     */
    List<ApplianceBurnerDetails> burnerList=new ArrayList<>();
    /**
     * newFaultInstance supplies no certificate_uuid, so certificateUuid is null on the fault
     * screen; saveApplianceList runs only off the fault screen, where newInstance supplied it.
     */
    String jobUuid,customerUuid,certificateUuid;
    /**
     * Kept so that the item click can cancel the wait message when it takes the quick path.
     */
    Toast toast;
    /**
     * Read with a default of false, so instances made by newInstance behave as the certificate
     * screen.
     */
    Boolean isFaultScreen;
    // Holds the certificate name, read in onCreate from the "certificatename" argument
    public static String certificateName="certificatename";

    /**
     * Builds the certificate-screen variant. It stores the appliance as a parcelable, the job,
     * customer and certificate ids, the certificate name and the list of appliances already on the
     * certificate. No fault flag is stored, so isFaultScreen reads as false.
     */
    public static ApplianceListFragment newInstance(String job_uuid, String customer_id, String certificate_id, String certificate_name, ApplianceDetails appliance, ArrayList uuid_list) {

        ApplianceListFragment frag = new ApplianceListFragment();
        Bundle args = new Bundle();
        args.putParcelable("Object", appliance);
        args.putString("job_uuid", job_uuid);
        args.putString("certificatename", certificate_name);
        args.putStringArrayList("uuid_list",uuid_list);
        args.putString("certificate_uuid",certificate_id);
        args.putString("customer_uuid",customer_id);
        frag.setArguments(args);
        return frag;

    }

    /**
     * Builds the fault-screen variant. It stores no certificate uuid and no appliance object, and
     * takes the fault flag from isFault; that flag hides the add button and routes taps to
     * CertificateDefectsEvent.
     */
    public static ApplianceListFragment newFaultInstance(String job_uuid, String customer_id,String certificate_name,ArrayList uuid_list,Boolean isFault) {

        ApplianceListFragment frag = new ApplianceListFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", job_uuid);
        args.putString("certificatename", certificate_name);
        args.putStringArrayList("uuid_list",uuid_list);
        args.putString("customer_uuid",customer_id);
        args.putBoolean("isFaultscreen",isFault);
        frag.setArguments(args);
        return frag;

    }

    /**
     * Needs the toolbar found in onCreateView and is called from onViewCreated. The cancel item
     * closes the dialog and consumes the click; any other item returns false, so other handlers
     * may take it.
     */
    void setupToolbar() {

        toolbar.setVisibility(View.VISIBLE);
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setTitle(getString(R.string.appliances));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.cancel:

                        dismiss();
                        return true;


                }

                return false;
            }
        });


    }

    /**
     * Writes the given list onto the certificate document through the Couchbase Lite updater
     * callback, merging fresh sync metadata first. The certificate name picks the key: cp6 and
     * cp14 use "appliance_uuids", and every other name uses "appliance_readings_uuids". put
     * replaces the whole value, so a one-entry list leaves just that entry under the key. Failures
     * are reported to Bugsnag and logged, not rethrown.
     */
    void saveApplianceList(final ArrayList uuidlist) {

        Database database = App.getDatabase();
        // The only caller runs off the fault screen, where certificateUuid came from newInstance.
        Document document = database.getDocument(certificateUuid);
        try {
            document.update(new Document.DocumentUpdater() {

                @Override
                public boolean update(UnsavedRevision unsavedRevision) {

                    Map<String, Object> properties = unsavedRevision.getUserProperties();
                    // The sync fields are merged before the list is put, so a sync key cannot
                    // overwrite the list value.
                    HashMap<String, Object> sync_map = DBHelper.buildSyncMetadata(fragmentActivity, false, false);
                    properties.putAll(sync_map);
                    if(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp6))||DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp14))){
                        properties.put("appliance_uuids", uuidlist);

                    }else{
                        properties.put("appliance_readings_uuids", uuidlist);

                    }

                    unsavedRevision.setUserProperties(properties);

                    // Returning true tells the updater to save the revision.
                    return true;
                }

            });


        } catch (Exception exp) {

            Bugsnag.notify(exp);
            Log.d("Error", "Error to add or update appliance list on certificate", exp);

        }
    }

    /**
     * Otto handler, active between onResume and onStop. It shows the no-results message only when
     * the event reports a zero quantity and the adapter holds no rows; otherwise it shows the list
     * area and hides the progress and message views.
     */
    @Subscribe
    public void applianceListChange(SendPartDetailsEvent event) {
        Log.d("List Changed", "TRUE");

        // The bus can deliver an event after detachment; this check keeps the handler from
        // touching views or resources of a detached fragment.
        if (fragmentActivity != null && isAdded()) {

            // Counts the adapter currently set: the latest one built by the live-query listener,
            // or the empty one from onViewCreated.
            int itemsize = adapter.getCount();
            int qty=event.quantity;
            if (qty ==0 && itemsize == 0) {
                GeneralMethods.showViews(progress_linear,errormessageView,resultsmessage_icon,dividerView);
                appliancelayout.setVisibility(View.GONE);
                String errorMessage = getString(R.string.no_results_found);
                errormessageView.setText(errorMessage);

            } else {
                appliancelayout.setVisibility(View.VISIBLE);
                GeneralMethods.hideViews(progress_linear,errormessageView,resultsmessage_icon,dividerView);

            }


        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The cast requires the host to be a FragmentActivity; any other Context type throws
        // ClassCastException here.
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as liveQuery and adapter across configuration
        // changes, which lets the loader find and stop the earlier live query.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Arguments come from newInstance or newFaultInstance. Keys the chosen factory did not
        // store come back null, except isFaultscreen, which defaults to false.
        if (getArguments() != null) {
            customerUuid = getArguments().getString("customer_uuid");
            certificateUuid = getArguments().getString("certificate_uuid");
            // This writes the static field, so every instance sees the value set by the most
            // recent onCreate that had arguments.
            certificateName = getArguments().getString("certificatename");
            applianceDetails= getArguments().getParcelable("Object");
            applianceUuids= getArguments().getStringArrayList("uuid_list");
            isFaultScreen= getArguments().getBoolean("isFaultscreen",false);

        }
    }

    /**
     * Runs on the loader's worker thread. It picks assets or appliances from the "OnAssets"
     * preference, queries the combined customer view with a key pairing the customer uuid with
     * that type, and turns the query into a live query whose listener fills the list.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        AsyncTaskLoader loader=new AsyncTaskLoader<Query>(getActivity()) {


            @Override
            public Query loadInBackground() {

                try {

                    // Guards the flag loop in the listener, which calls size() on this list.
                    if (applianceUuids == null) {
                        applianceUuids = new ArrayList<>();
                    }

                    List keys = new ArrayList();
                    keys.add(customerUuid);
                    String viewName = CombinedCustomerView.getCombinedCustomerViews();
                    com.couchbase.lite.View view = App.getDatabase().getExistingView(viewName);
                    Query query = view.createQuery();
                    // The key pairs the customer uuid with the type name, so this branch matches
                    // asset rows and the other matches appliance rows.
                    if (GeneralMethods.getPreferenceBoolean(fragmentActivity, "OnAssets")) {
                        query.setKeys(GeneralMethods.makeStringPairKey(customerUuid, Types.CUSTOMERASSET.toString()));

                    } else {
                        query.setKeys(GeneralMethods.makeStringPairKey(customerUuid, Types.CUSTOMERAPPLIANCE.toString()));

                    }
                    // A retained instance can load more than once; detaching and stopping the
                    // previous live query first keeps two queries from feeding the same listener.
                    if (liveQuery != null) {
                        liveQuery.removeChangeListener(applianceChangeListener);
                        liveQuery.stop();
                    }
                    liveQuery = query.toLiveQuery();
                    liveQuery.addChangeListener(applianceChangeListener);
                    liveQuery.start();
                    // Blocks this worker thread until the first result set is ready, so the load
                    // completes only after the first rows exist.
                    liveQuery.waitForRows();

                } catch (Exception exp) {
                    // A toast must be shown on the UI thread, so it is posted from this worker;
                    // any failure while building or starting the query ends here.
                    fragmentActivity.runOnUiThread(() -> Toast.makeText(fragmentActivity, R.string.error_badquery, Toast.LENGTH_LONG).show());
                }
                // On failure this returns whatever liveQuery held before; onLoadFinished ignores
                // the value either way.
                return liveQuery;
            }
        };

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The toolbar has no @BindView field, so it is looked up directly; setupToolbar relies on
        // this assignment.
        View v = inflater.inflate(R.layout.certificate_appliance_listview, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.app_bar);
        return v;

    }

    /**
     * The live query calls this for each new result set. It builds a complete new list of
     * ApplianceDetails from the rows, then swaps the list in on the UI thread, so the screen
     * receives one whole list per change rather than rows one at a time.
     */
    LiveQuery.ChangeListener applianceChangeListener = new LiveQuery.ChangeListener() {
        public void changed(LiveQuery.ChangeEvent event) {
            QueryEnumerator rows=event.getRows();
            final List<ApplianceDetails> loaded = new ArrayList<>();
            try {
                while (rows.hasNext()){
                    // flag starts false and becomes true only when the row's uuid is among
                    // applianceUuids; it also fills the boolean slots of the placeholder object.
                    Boolean flag=false;
                    // A new object per row keeps the entries in loaded distinct; the setters below
                    // overwrite the placeholder values.
                    applianceDetails=new ApplianceDetails("","","","","","","","","","","","","",flag,flag,0,"","","","","","","","",null,"",0,flag);
                    QueryRow row = rows.next();
                    Document document = row.getDocument();
                    try {
                        String appliance_id;
                        String appliancetype_id;
                        String appliancemake_id;
                        String appliancemodel_id;
                        String appliancelocation_id;
                        String fluetype;
                        String serialnumber;
                        String reference;
                        String ventilation;
                        String status;
                        String usedfor;
                        Boolean warranty;
                        String warrantyexpiredate;
                        String warrantystartdate;
                        String installeddate;
                        String commissiondate;
                        String createddate;
                        String groupname;
                        Boolean didinstall;
                        Boolean notifymanufacture;
                        int userid;
                        Boolean shouldProcessed;

                        Map<String, Object> properties = document.getProperties();
                        appliance_id = (String) properties.get("uuid");
                        String fuel_id = (String) properties.get("settingsappliancefueltypes_uuid");
                        // Looks up the fuel type document, whose numeric "id" becomes
                        // descriptionTypeId; a missing document leaves it 0. The filter below
                        // compares this value with 1 for the cd10 and cd11 names.
                        Map<String, Object> user_props = GeneralMethods.getDocumentUserProperties(fuel_id);
                        Integer descriptionTypeId = 0;
                        if (user_props != null) {
                            descriptionTypeId = (Integer) user_props.get("id");
                        }

                        // Only these five certificate names mark existing appliances; for any
                        // other name flag stays false.
                        if ((DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12)))||(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp17)))||(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp14)))||(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.pat)))||(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_lpg)))) {

                            // Mark appliances that are already on the certificate
                            for (int u=0;u<applianceUuids.size();u++) {

                                // Each entry must be a map; any other element type throws
                                // ClassCastException, which the per-row catch turns into a skipped
                                // row.
                                Map<String,String> d= (Map<String, String>) applianceUuids.get(u);
                                String uuid = d.get("appliance_uuid");

                                if ((DBHelper.nullToEmpty(appliance_id)).equals(DBHelper.nullToEmpty(uuid))) {

                                    flag=true;
                                }

                            }

                        }

                        // Rows matching this condition are left out of the list
                        if (!((flag || (isFaultScreen) || ((certificateName).equals(getString(R.string.certificate_cd10)))|| ((certificateName).equals(getString(R.string.certificate_cd11))))&&(!isFaultScreen || !flag)
                                && ((!(certificateName).equals(getString(R.string.certificate_cp6))) && (!((certificateName).equals(getString(R.string.certificate_cd10))) && !((certificateName).equals(getString(R.string.certificate_cd11)))|| descriptionTypeId != 1)))) {

                            // Reached only when the row passes the filter above. For cp12 off the
                            // fault screen, a row already on the certificate (flag true) is
                            // skipped, and a row not yet on it is kept because the first group is
                            // false. On the fault screen this reverses, since (!isFaultScreen ||
                            // !flag) is false only for flagged rows. A cp6 name makes the last
                            // group false, so every row is kept. For cd10 or cd11, rows are kept
                            // only when descriptionTypeId is 1.
                            String itemtype = (String) properties.get("type");
                            appliancetype_id = (String) properties.get("settingsappliancetypes_uuid");
                            appliancemake_id = (String) properties.get("settingsappliancemakes_uuid");
                            appliancemodel_id = (String) properties.get("settingsappliancemodel_uuid");
                            appliancelocation_id = (String) properties.get("settingsappliancelocation_uuid");
                            fluetype = (String) properties.get("flue");
                            serialnumber = (String) properties.get("serialnumber");
                            reference = (String) properties.get("reference");
                            ventilation = (String) properties.get("ventilation");
                            status = (String) properties.get("status");
                            usedfor = (String) properties.get("usedfor");
                            // shouldProcess decides below whether the creation time is converted
                            // from UTC to local time; null counts as not processed.
                            shouldProcessed = (Boolean) properties.get("shouldProcess");
                            Map installdate = (Map) properties.get("createdondatetime");
                            Object appliancewarranty = properties.get("appliancehavewarranty");
                            Object installed = properties.get("didyouinstallappliance");
                            // The same flag may be stored as text, as a 0/1 number or as a
                            // boolean, and each form becomes a Boolean; any other value, or none,
                            // gives false. For example, the Integer 1 gives true, while the string
                            // "yes" gives false because parseBoolean accepts only "true", ignoring
                            // case.
                            if (installed instanceof String) {
                                didinstall = Boolean.parseBoolean((String) installed);
                            } else if (installed instanceof Integer) {
                                didinstall = ((Integer) installed).equals(new Integer(1));
                            } else if (installed instanceof Boolean) {
                                didinstall = (Boolean) installed;
                            } else {
                                didinstall = false;
                            }
                            Object manufacture = properties.get("notifiedthemanufacturer");
                            if (manufacture instanceof String) {
                                notifymanufacture = Boolean.parseBoolean((String) manufacture);
                            } else if (manufacture instanceof Integer) {
                                notifymanufacture = ((Integer) manufacture).equals(new Integer(1));
                            } else if (manufacture instanceof Boolean) {
                                notifymanufacture = (Boolean) manufacture;
                            } else {
                                notifymanufacture = false;
                            }
                            Object appliance_userid = properties.get("installedbyusersid");
                            // A numeric string is parsed, so "42" gives 42. A non-numeric string
                            // throws NumberFormatException, and the per-row catch then drops that
                            // appliance. A missing value or any other type gives 0.
                            if (appliance_userid instanceof String) {
                                userid = Integer.parseInt((String) appliance_userid);

                            } else if (appliance_userid instanceof Integer) {
                                userid = (Integer) properties.get("installedbyusersid");

                            } else {
                                userid = 0;
                            }
                            // A missing map throws on size() and lands in the catch, giving the
                            // same empty date as an empty map. If reformatDate fails, the raw text
                            // is kept.
                            Map installdate_property = (Map) properties.get("installedondate");
                            try {
                                if (installdate_property.size() != 0) {
                                    String install = (String) installdate_property.get("date");
                                    installeddate = install;
                                    try {
                                        installeddate = GeneralMethods.reformatDate(install, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                                    } catch (Exception e) {
                                        // keep the unformatted date
                                    }
                                } else {
                                    installeddate = "";
                                }

                            } catch (Exception e) {

                                installeddate = "";
                            }
                            // Handled like the install date: a missing or empty map gives an empty
                            // string, and a failed reformat keeps the raw text.
                            Map commission = (Map) properties.get("commissionedon");
                            try {
                                if (commission.size() != 0) {
                                    String c = (String) commission.get("date");
                                    commissiondate = c;
                                    try {
                                        commissiondate = GeneralMethods.reformatDate(c, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                                    } catch (Exception e) {
                                        // keep the unformatted date
                                    }
                                } else {
                                    commissiondate = "";
                                }
                            } catch (Exception e) {

                                commissiondate = "";

                            }
                            // The same three-form boolean conversion as above; the outer catch
                            // makes any unexpected failure read as no warranty.
                            try {

                                if (appliancewarranty instanceof String) {
                                    warranty = Boolean.parseBoolean((String) appliancewarranty);
                                } else if (appliancewarranty instanceof Integer) {
                                    warranty = ((Integer) appliancewarranty).equals(new Integer(1));
                                } else if (appliancewarranty instanceof Boolean) {
                                    warranty = (Boolean) appliancewarranty;
                                } else {

                                    warranty = false;
                                }

                            } catch (Exception execp) {

                                warranty = false;
                            }


                            // Unlike the install and commission dates, these are null-checked but
                            // have no try of their own, so a reformatDate failure here goes to the
                            // per-row catch and the appliance is left out.
                            Map expiredate = (Map) properties.get("warrantyexpiresondate");
                            if (expiredate != null && expiredate.size() != 0) {
                                String e = (String) expiredate.get("date");
                                warrantyexpiredate = GeneralMethods.reformatDate(e, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                            } else {
                                warrantyexpiredate = "";
                            }

                            Map startdate = (Map) properties.get("warrantystartondate");
                            if (startdate != null && startdate.size() != 0) {
                                String s = (String) startdate.get("date");
                                warrantystartdate = GeneralMethods.reformatDate(s, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");

                            } else {
                                warrantystartdate = "";
                            }


                            // The appliance type document supplies the display type, replacing the
                            // row's own "type". Through its related_uuid it also points to the
                            // group document, whose description becomes the group name; a missing
                            // document at either step gives an empty group name.
                            Map<String, Object> required_props = GeneralMethods.getDocumentUserProperties(appliancetype_id);
                            if (required_props != null) {

                                String groupid = (String) required_props.get("related_uuid");
                                itemtype = (String) required_props.get("descriptionText");
                                Map<String, Object> group_props = GeneralMethods.getDocumentUserProperties(groupid);
                                if (group_props != null) {

                                    groupname = (String) group_props.get("descriptionText");
                                } else {
                                    groupname = "";

                                }

                            } else {
                                groupname = "";

                            }

                            // A missing "createdondatetime" map throws on size() and is caught,
                            // giving an empty string.
                            try {

                                if (installdate.size() != 0) {
                                    createddate = (String) installdate.get("date");
                                } else {
                                    createddate = "";
                                }

                            } catch (Exception installexcp) {
                                createddate = "";
                            }

                            try {

                                // Rows whose shouldProcess is null or false are converted from UTC
                                // to local time; if the conversion fails, the stored text is kept.
                                if (shouldProcessed == null || !shouldProcessed) {
                                    createddate = GeneralMethods.convertUtcToLocal(createddate);

                                }

                            } catch (Exception installexcp) {
                                // keep the unconverted date
                            }


                            Date mDate = null;
                            // Must match the shape left by the steps above. If parsing fails,
                            // mDate stays null and the appliance is kept with time 0.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            try {
                                mDate = sdf.parse(createddate);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                            applianceDetails.setApplianceGroupName(groupname);
                            applianceDetails.setApplianceUuid(appliance_id);
                            applianceDetails.setType(itemtype);
                            applianceDetails.setAppliancetypeUuid(appliancetype_id);
                            // The type, fuel, make and model names are each fetched by uuid
                            // through getJobDescriptionText, so every kept row costs four more
                            // lookups.
                            String typename = DBHelper.getJobDescriptionText(appliancetype_id);
                            applianceDetails.setApplianceTypeName(typename);
                            applianceDetails.setFuelUuid(fuel_id);
                            String fuelName = DBHelper.getJobDescriptionText(fuel_id);
                            applianceDetails.setFuelName(fuelName);
                            applianceDetails.setAppliancemakeUuid(appliancemake_id);
                            String makeName = DBHelper.getJobDescriptionText(appliancemake_id);
                            applianceDetails.setApplianceMakeName(makeName);
                            applianceDetails.setAppliancemodelUuid(appliancemodel_id);
                            String modelName = DBHelper.getJobDescriptionText(appliancemodel_id);
                            applianceDetails.setApplianceModelName(modelName);
                            applianceDetails.setAppliancelocationUuid(appliancelocation_id);
                            applianceDetails.setFlue(fluetype);
                            applianceDetails.setSerialnumber(serialnumber);
                            applianceDetails.setReference(reference);
                            applianceDetails.setVentilation(ventilation);
                            applianceDetails.setStatus(status);
                            applianceDetails.setUsedfor(usedfor);
                            applianceDetails.setDidinstall(didinstall);
                            applianceDetails.setNotifymanufacture(notifymanufacture);
                            applianceDetails.setUserid(userid);
                            applianceDetails.setInstalldate(installeddate);
                            applianceDetails.setCommissioneddate(commissiondate);
                            applianceDetails.setHavewarranty(warranty);
                            applianceDetails.setWarrantyStartdate(warrantystartdate);
                            applianceDetails.setWarrantyexpiredate(warrantyexpiredate);
                            // An unparsed date is stored as 0, so in the ascending sort it comes
                            // before any appliance whose time is positive.
                            applianceDetails.setDateTime(mDate != null ? mDate.getTime() : 0L);
                            // Only rows that passed the filter reach this add.
                            loaded.add(applianceDetails);
                        }
                    } catch (Exception execp) {

                        // Any failure while reading one row is logged and skips only that row; the
                        // loop goes on to the next one.
                        Log.d("Error", "Error to get appliance details", execp);
                    }
                }


            } catch (Exception execp) {

                // A failure in the enumerator itself stops the reading, but the rows gathered so
                // far are still posted below.
                execp.printStackTrace();
            }
            // Views and the adapter must be touched on the UI thread, so the swap, the sort and
            // the visibility update all happen in this posted runnable; failures inside it are
            // only printed.
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appliances = loaded;
                    try {

                        // Sorts ascending by creation time, the same as Long.compare on
                        // getDateTime. For example, times 500, 0 and 200 end up in the order 0,
                        // 200, 500.
                        Collections.sort(appliances, new Comparator<ApplianceDetails>() {
                            public int compare(ApplianceDetails entre1, ApplianceDetails entre2) {
                                if (entre1.getDateTime() < entre2.getDateTime())
                                    return -1;
                                return entre1.getDateTime() == entre2.getDateTime() ? 0 : 1;
                            }
                        });

                        // An empty result hides the list area and shows the no-appliance message
                        // instead of an empty list.
                        if (appliances.size() == 0) {
                            GeneralMethods.showViews(progress_linear,errormessageView,resultsmessage_icon,dividerView);
                            appliancelayout.setVisibility(View.GONE);
                            String errorMessage = getString(R.string.noappliance);
                            errormessageView.setText(errorMessage);

                        } else {
                            appliancelayout.setVisibility(View.VISIBLE);
                            GeneralMethods.hideViews(progress_linear,errormessageView,resultsmessage_icon,dividerView);
                            // A new adapter is created for each non-empty result set instead of
                            // updating the old one.
                            adapter = new CertificateApplianceListAdapter(getActivity(), appliances, appliances.size());
                            appliancelistView.setAdapter(adapter);

                        }
                        // Hidden for both outcomes once a result set has been handled.
                        progresswheel.setVisibility(View.GONE);

                    } catch (Exception exp) {

                        exp.printStackTrace();
                    }
                }
            });
        }

    };

    /**
     * Detaches and stops the live query so that its listener no longer posts work to a fragment
     * that is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveQuery != null) {
            liveQuery.removeChangeListener(applianceChangeListener);
            liveQuery.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onStop limits applianceListChange to the visible
        // lifetime; between onPause and onStop the handler is still registered.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * Runs once the views exist. It sets up the toolbar and starts with an empty adapter, so the
     * list and search box work before data arrives. It then wires the click handlers and starts
     * the loader. forceLoad is needed because an AsyncTaskLoader does not begin loading from
     * initLoader alone.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        appliances=new ArrayList<>();
        // The add button is shown only off the fault screen; isFaultScreen is unboxed here, so it
        // relies on onCreate having set it.
        addApplianceButton.setVisibility(View.GONE);
        if(!isFaultScreen) {
            addApplianceButton.setVisibility(View.VISIBLE);
            addApplianceButton.setOnClickListener(addClickListener);

        }
        adapter = new CertificateApplianceListAdapter(getActivity(),appliances,appliances.size());
        appliancelistView.setAdapter(adapter);
        appliancelistView.setOnItemClickListener(itemClickListener);
        msearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke re-filters the current adapter with the full search text.
                adapter.notifyDataSetChanged();
                adapter.getFilter().filter(s);


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On a retained instance, initLoader reuses loader id 0 if it exists, and forceLoad starts
        // a new background load each time the view is created, which rebuilds the live query.
        getLoaderManager().initLoader(0, null, this).forceLoad();

    }

    /**
     * Left empty because results arrive through applianceChangeListener, not through the returned
     * Query.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {

    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Acts only on a view whose id is R.id.add. Unless a dialog tagged "applianceadd" already
     * exists, it opens the appliance add/edit dialog in certificate mode for the first matching
     * certificate name among the eight listed, then closes this list dialog.
     */
    View.OnClickListener addClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            switch (id) {

                case R.id.add: {

                    try {

                        Fragment applianceFrag = getFragmentManager().findFragmentByTag("applianceadd");
                        // The tag check keeps repeated clicks from opening a second add dialog.
                        if (applianceFrag == null) {

                            // Each branch passes on the certificate name that matched; a name
                            // outside the eight listed opens nothing, but the list still closes.
                            if(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12))) {
                                CustomerApplianceAddEditFragment.newFromCertificate(jobUuid, customerUuid, certificateUuid, getString(R.string.certificate_cp12), true).show(getActivity().getSupportFragmentManager(), "applianceadd");

                            }else if(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp17))){
                                CustomerApplianceAddEditFragment.newFromCertificate(jobUuid, customerUuid, certificateUuid, getString(R.string.certificate_cp17), true).show(getActivity().getSupportFragmentManager(), "applianceadd");

                            }else if(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp14))){
                                CustomerApplianceAddEditFragment.newFromCertificate(jobUuid, customerUuid, certificateUuid, getString(R.string.certificate_cp14), true).show(getActivity().getSupportFragmentManager(), "applianceadd");

                            }else if(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp6))){
                                CustomerApplianceAddEditFragment.newFromCertificate(jobUuid, customerUuid, certificateUuid, getString(R.string.certificate_cp6), true).show(getActivity().getSupportFragmentManager(), "applianceadd");

                            }
                            else if(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cd11))){
                                CustomerApplianceAddEditFragment.newFromCertificate(jobUuid, customerUuid, certificateUuid, getString(R.string.certificate_cd11), true).show(getActivity().getSupportFragmentManager(), "applianceadd");

                            }else if(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.pat))){
                                CustomerApplianceAddEditFragment.newFromCertificate(jobUuid, customerUuid, certificateUuid, getString(R.string.pat), true).show(getActivity().getSupportFragmentManager(), "applianceadd");

                            }else if(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_lpg))){
                                CustomerApplianceAddEditFragment.newFromCertificate(jobUuid, customerUuid, certificateUuid, getString(R.string.certificate_lpg), true).show(getActivity().getSupportFragmentManager(), "applianceadd");

                            }else if(DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cd10))) {
                                CustomerApplianceAddEditFragment.newFromCertificate(jobUuid, customerUuid, certificateUuid, getString(R.string.certificate_cd10), true).show(getActivity().getSupportFragmentManager(), "applianceadd");

                            }


                        }
                    } catch (Exception errexcp) {

                    }
                    // dismiss runs whether or not a dialog opened, and also after an exception is
                    // swallowed above.
                    dismiss();
                    break;


                }
            }

        }
    };

    /**
     * Handles a tap on an appliance. The tapped row is copied into a new ApplianceDetails, so
     * later changes such as the burner list do not touch the adapter's object, and the list dialog
     * then closes. The branch taken depends on the certificate name and on fault mode.
     */
    AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener() {

        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

            // Shown first because the detail branch below runs several database queries on the UI
            // thread; the quick branch cancels it.
            toast=Toast.makeText(getActivity(),getString(R.string.please_wait),Toast.LENGTH_SHORT);
            toast.show();
           final ApplianceDetails d = (ApplianceDetails) parent.getItemAtPosition(position);
           final ApplianceDetails ad = new ApplianceDetails(d.getUuid(),d.getType(),d.getAppliancetypeUuid(),d.getFuelUuid(),d.getAppliancemakeUuid(),d.getAppliancemodelUuid(),d.getAppliancelocationUuid(),d.getFlue(),d.getSerialnumber(),d.getReference(),d.getVentilation(),d.getStatus(),d.getUsedfor(),d.getDidinstall(),d.getNotifymanufacture(),d.getUserId(),d.getInstalldate(),d.getCommissiondate(),d.getWarantyexpiredate(),d.getWarrantystartdate(),d.getAppliancetypename(),d.getFuelname(),d.getAppmakename(),d.getAppmodelname(),d.getBurnerList(),d.getGroupname(),d.getDateTime(),d.getHavewarranty());
           dismiss();
            // Because && binds tighter than ||, this reads as: the name is none of cp17, cp12, lpg
            // and pat, or the screen is the fault screen. For example, cp6 off the fault screen
            // takes the quick branch, while cp12 takes it only on the fault screen and otherwise
            // goes to the detail lookup.
            if(!DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp17))&&(!DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_cp12)))
                    &&(!DBHelper.nullToEmpty(certificateName).equals(getString(R.string.certificate_lpg)))&&(!DBHelper.nullToEmpty(certificateName).equals(getString(R.string.pat)))||isFaultScreen){
                try{
                    // The quick branch finishes at once, so the wait message is withdrawn.
                    toast.cancel();
                    if(!isFaultScreen) {
                        try {

                            // The list holds one map with the tapped uuid, so saveApplianceList
                            // stores just this appliance under the certificate's key before the
                            // event is posted.
                            ArrayList mList = new ArrayList<>();
                            Map<String, Object> updmap = new LinkedHashMap<>();
                            updmap.put("appliance_uuid", d.getUuid());
                            mList.add(updmap);
                            saveApplianceList(mList);
                            AndroidBusProvider.getInstance().post(new CertificateApplianceListEvent(ad, true, false));

                        } catch (Exception applianceexcp) {
                            Log.d("Error", "Error to update appliance on certificate", applianceexcp);
                        }
                    }else{
                        // On the fault screen nothing is written to the database; the copied
                        // appliance goes out in a defects event.
                        AndroidBusProvider.getInstance().post(new CertificateDefectsEvent(ad, true));

                    }

                }catch(Exception e){

                }
            }
            else {
                // Detail branch for cp12, cp17, lpg and pat off the fault screen. It looks up the
                // gas and oil sub-records, and the burners with their nozzles, for the tapped
                // appliance, then opens the add/edit dialog with them. Each lookup has its own
                // catch, so a failed query leaves its field as it was and the other lookups still
                // run.
                CustomerViews customerView = new CustomerViews();
                try {
                    String viewName = CombinedCustomerView.getCustomerApplianceViews();
                    com.couchbase.lite.View applianceView = App.getDatabase().getExistingView(viewName);
                    Query query = applianceView.createQuery();
                    // The key pairs the appliance uuid with the gas type. If several rows match,
                    // the last uuid is kept; if none match, the field keeps its previous value.
                    query.setKeys(GeneralMethods.makeStringPairKey(d.getUuid(), Types.CUSTOMERAPPLIANCEGAS.toString()));
                    QueryEnumerator results = query.run();
                    while (results.hasNext()) {
                        QueryRow row = results.next();
                        Document document = row.getDocument();
                        Map<String, Object> properties = document.getProperties();
                        gasApplianceUuid = (String) properties.get("uuid");
                    }
                } catch (Exception exp) {
                    Log.d("Error", "error to get view", exp);
                }
                try {
                    String viewName = CombinedCustomerView.getCustomerApplianceViews();
                    com.couchbase.lite.View applianceView = App.getDatabase().getExistingView(viewName);
                    Query query = applianceView.createQuery();
                    // The same lookup with the oil type.
                    query.setKeys(GeneralMethods.makeStringPairKey(d.getUuid(), Types.CUSTOMERAPPLIANCEOIL.toString()));
                    QueryEnumerator results = query.run();
                    while (results.hasNext()) {
                        QueryRow row = results.next();
                        Document document = row.getDocument();
                        Map<String, Object> properties = document.getProperties();
                        oilApplianceUuid = (String) properties.get("uuid");
                    }
                } catch (Exception exp) {
                    Log.d("Error", "error to get view", exp);
                }
                try {
                    String viewName = CombinedCustomerView.getCustomerApplianceViews();
                    com.couchbase.lite.View applianceView = App.getDatabase().getExistingView(viewName);
                    Query query = applianceView.createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(d.getUuid(), Types.CUSTOMERAPPLIANCEOILBURNER.toString()));
                    QueryEnumerator results = query.run();
                    // Reset here and again for each burner, so every burner gets its own nozzle
                    // map.
                    nozzlesMap=new HashMap<>();

                    while (results.hasNext()) {

                        burnerDetails=new ApplianceBurnerDetails(0,"","","","","",null,"");
                        // burnerCount is not reset in this method, so it numbers burners from its
                        // current value.
                        burnerCount++;
                        QueryRow row = results.next();
                        Document document = row.getDocument();
                        Map<String, Object> properties = document.getProperties();

                        String burner_uuid = (String) properties.get("uuid");
                        String burner_type = (String) properties.get("burnertype");
                        String burner_make = (String) properties.get("burnermake");
                        String burner_model = (String) properties.get("burnermodel");
                        String burner_code = (String) properties.get("burnercode");
                        String burner_serivalnumber = (String) properties.get("burnerserialnumber");
                        burnerDetails.setBurnerUuid(burner_uuid);
                        burnerDetails.setCount(burnerCount);
                        burnerDetails.setBurnertype(burner_type);
                        burnerDetails.setBurnermake(burner_make);
                        burnerDetails.setBurnermodel(burner_model);
                        burnerDetails.setBurnercode(burner_code);
                        burnerDetails.setBurnerserialnumber(burner_serivalnumber);

                        try {
                            String nozzleViewName = CombinedCustomerView.getCustomerApplianceViews();
                            com.couchbase.lite.View nozzleView = App.getDatabase().getExistingView(nozzleViewName);
                            Query nozzleQuery = nozzleView.createQuery();
                            nozzleQuery.setKeys(GeneralMethods.makeStringPairKey(burner_uuid, Types.APPLIANCES_BURNER_NOZZLE.toString()));
                            QueryEnumerator nozzleresults = nozzleQuery.run();
                            // Keys start at 1 and rise by one per nozzle; inside each nozzle map,
                            // slots 0 to 4 hold the uuid, type, size, angle and spray pattern. For
                            // example, a burner with two nozzles gets keys 1 and 2.
                            nozzlesMap=new HashMap<>();
                            int i=1;

                            while (nozzleresults.hasNext()) {
                                HashMap<Integer,String> nozzle=new HashMap<>();
                                QueryRow nozzlerow = nozzleresults.next();
                                Document nozzledocument = nozzlerow.getDocument();
                                Map<String, Object> nozzleproperties = nozzledocument.getProperties();

                                String nozzle_uuid = (String) nozzleproperties.get("uuid");
                                String nozzle_type = (String) nozzleproperties.get("nozzletype");
                                String nozzle_size = (String) nozzleproperties.get("nozzlesize");
                                String nozzle_angle = (String) nozzleproperties.get("nozzleangle");
                                String spray_pattern = (String) nozzleproperties.get("spraypattern");
                                nozzle.put(0,nozzle_uuid);
                                nozzle.put(1,nozzle_type);
                                nozzle.put(2,nozzle_size);
                                nozzle.put(3,nozzle_angle);
                                nozzle.put(4,spray_pattern);
                                nozzlesMap.put(i,nozzle);
                                i++;

                            }
                            // burnerList is a field, so burners from this lookup are appended to
                            // any already in it, and the copied appliance receives the whole list.
                            burnerDetails.setNozzlesmap(nozzlesMap);
                            burnerList.add(burnerDetails);
                            ad.setBurnerList(burnerList);

                        } catch (Exception execp) {
                            Log.d("Error", "Error to get Nozzle", execp);

                        }


                    }


                } catch (Exception burnerexp) {
                    Log.d("Error", "error to Burner get view", burnerexp);
                }
                // Opens the add/edit dialog unless one with this tag is already shown. It passes
                // the last burner built, the gas and oil record uuids, the copied appliance, and
                // the certificate name and uuid.
                if(getFragmentManager().findFragmentByTag("CustomerApplianceAddEditFragment")==null) {

                    CustomerApplianceAddEditFragment.newCertificateInstance(customerUuid,burnerDetails,gasApplianceUuid,oilApplianceUuid,ad,certificateName, true,certificateUuid,null,false).show(getActivity().getSupportFragmentManager(),"CustomerApplianceAddEditFragment");

                }

            }
        }

    };

}
