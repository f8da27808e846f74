/*
 * Shows the current customer's appliances in a list that refreshes itself from a Couchbase Lite
 * live query, and lets the user open or add an appliance. A loader builds and starts the live
 * query in the background. The query's change listener turns each result set into ApplianceDetails
 * objects, sorts them by creation time and hands them to the UI thread, where a new phone or
 * tablet adapter replaces the old one. Otto bus events either toggle the empty-state views or
 * restart the loader. The lifecycle callbacks stop the live query and the bus subscription
 * together in onStop, and restart the query in onResume.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ReferenceLocationChangedEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.appliances.Adapters.ApplianceAdapter;
import com.alnodor.v4.common.appliances.Adapters.TabletApplianceAdapter;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The customer whose appliances are listed comes from the "uuid" argument set by newInstance. The
 * query results reach the fragment through the live query's listener, not through onLoadFinished.
 */
public class CustomerAppliancesListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {
    @BindView(R.id.applianceListLayout)
    LinearLayout applianceListLayout;
    @BindView(R.id.errormessageView)
    TextView errormessageView;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.addApplianceButton)
    FloatingActionButton addApplianceButton;
    @BindView(R.id.appliancelistView)
    ListView appliancelistView;

    @BindView(R.id.msearchText)
    EditText msearchText;
    @BindView(R.id.dividerView)
    View dividerView;

    /**
     * Only one of the two adapters is created, chosen by GeneralMethods.isTablet, and the other
     * stays null. Code that reads an adapter checks the same tablet test first.
     */
    ApplianceAdapter applianceAdapter;
    TabletApplianceAdapter tabletApplianceAdapter = null;

    /**
     * Opens the add dialog only when the user may add customer appliances, and only if no fragment
     * tagged "dialog" is already showing, so repeated taps do not stack dialogs.
     */
    View.OnClickListener addApplianceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if (PermissionsHelper.canAdd(activity, Types.CUSTOMERAPPLIANCE.toString())){
                    if( getFragmentManager().findFragmentByTag("dialog") == null){
                        CustomerApplianceAddEditFragment customerApplianceAddEditFragment = CustomerApplianceAddEditFragment.newFromAppliance(customerUuid, true);
                        customerApplianceAddEditFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }else{
                    // Any exception from the permission check or the dialog transaction is
                    // swallowed, so a failed tap does nothing visible.
                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex){}
        }
    };


    /**
     * Stores the customer uuid under "uuid", the key onCreate reads it back from.
     */
    public static CustomerAppliancesListFragment newInstance(String customerUuid) {
        CustomerAppliancesListFragment customerAppliancesListFragment = new CustomerAppliancesListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uuid", customerUuid);
        customerAppliancesListFragment.setArguments(arguments);
        return customerAppliancesListFragment;
    }
    App app;
    public String customerUuid = null;
    Event event;
    /**
     * Holds the most recent sorted list. The UI-thread runnable in the change listener replaces it
     * on each query change.
     */
    List<ApplianceDetails> appliances;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Keeps the instance across configuration changes, so liveQuery, the adapters and
        // customerUuid survive rotation.
        setRetainInstance(true);
        if (getArguments() != null) {
            customerUuid = getArguments().getString("uuid");
            // The title is changed only when the arguments carry an event, and only for event
            // types 2 and 3. Any other value leaves the activity title as it is. This relies on
            // activity having already been set in onAttach, which runs before onCreate.
            event = getArguments().getParcelable("event");
            if(event != null){
                if(event.eventType == 2){
                    activity.setTitle(R.string.estimate_event);
                }else if(event.eventType == 3){
                    activity.setTitle(R.string.job_event);
                }
            }
        }

    }

    @androidx.annotation.Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.customer_appliances, container, false);
    }

    /**
     * Set in onAttach and used throughout for toasts, permissions, the tablet test and
     * runOnUiThread.
     */
    private FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }


    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    /**
     * The loader returns the started live query rather than a list of rows. The rows are delivered
     * separately through changeListener.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // loadInBackground runs off the main thread, so the blocking waitForRows call does not
        // freeze the UI.
        Loader<Query> loader = new AsyncTaskLoader<Query>(activity) {
            public Query loadInBackground() {
                try {
                    ArrayList<String> keys = new ArrayList<>();
                    keys.add(customerUuid);

                    // The view must already exist in the database. If getExistingView returns
                    // null, createQuery throws and the catch shows the bad-query toast.
                    String viewName = CombinedCustomerView.getCombinedCustomerViews();

                    com.couchbase.lite.View talliesView = app.getDatabase().getExistingView(viewName);

                    Query query = talliesView.createQuery();
                    // Restricts the view to the single key pairing this customer's uuid with the
                    // customer-appliance type, so only that customer's appliances are returned.
                    query.setKeys(GeneralMethods.makeStringPairKey(customerUuid, Types.CUSTOMERAPPLIANCE.toString()));
                    // The live query is kept in a field so onResume and onStop can start and stop
                    // it. The one from an earlier load is stopped first.
                    if (liveQuery != null) {
                        liveQuery.removeChangeListener(changeListener);
                        liveQuery.stop();
                    }
                    liveQuery = query.toLiveQuery();
                    liveQuery.addChangeListener(changeListener);
                    liveQuery.start();
                    // Blocks until the first result set is ready, so by the time the loader
                    // finishes, changeListener has usually produced the first list.
                    liveQuery.waitForRows();
                } catch (final Exception e) {
                    // The toast has to be posted to the UI thread because this catch runs on the
                    // loader's background thread.
                    if(activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getString(R.string.error_badquery),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                // If an exception occurred, this returns whatever liveQuery held before, which is
                // null on the first load.
                return liveQuery;
            }

        };
        // AsyncTaskLoader does not start by itself without an onStartLoading override, so
        // forceLoad makes it run.
        loader.forceLoad();
        return loader;
    }

    LiveQuery liveQuery;

    /**
     * Reapplies the click listener and sets the empty state from the current adapter's count. For
     * example, a count of 0 hides the list and shows the message views, while a count of 3 does
     * the opposite. The adapter is whichever one the tablet test selects.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        appliancelistView.setOnItemClickListener(itemClickListener);
        if(GeneralMethods.isTablet(activity) == false){

            if(applianceAdapter.getCount() == 0){
                //no results
                applianceListLayout.setVisibility(View.GONE);
                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);

            }else{
                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                applianceListLayout.setVisibility(View.VISIBLE);
            }
            // A second zero check hides the list layout again. After the if/else above it changes
            // nothing.
            if (applianceAdapter.getCount() == 0){
                applianceListLayout.setVisibility(View.GONE);
            }
        }else{
            if (tabletApplianceAdapter.getCount() == 0) {
                applianceListLayout.setVisibility(View.GONE);
                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            }else{
                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                applianceListLayout.setVisibility(View.VISIBLE);
            }
            if (tabletApplianceAdapter.getCount() == 0){
                applianceListLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Receives part-detail events from the Otto bus while the fragment is started. It returns
     * early when the fragment is detached or when neither adapter exists, as happens when read
     * permission was refused.
     */
    @Subscribe
    public void applianceListChange(SendPartDetailsEvent sendPartDetails) {
        Log.d("List Changed", "TRUE");
        if (activity == null || isAdded() == false || (applianceAdapter == null && tabletApplianceAdapter == null)) {
            return;
        }
        int apCount = 0;

        if (GeneralMethods.isTablet(activity)==true) {
            apCount = tabletApplianceAdapter.getCount();
        }else{
            apCount = applianceAdapter.getCount();
        }

        // The empty state is shown only when both the event's quantity and the adapter count are
        // 0. For example, quantity 0 with 2 appliances still shows the list.
        if (sendPartDetails.quantity == 0 && apCount == 0) {
            applianceListLayout.setVisibility(View.GONE);
            GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);

        } else {
            GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            applianceListLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Called by the live query each time its result set changes. It rebuilds the whole appliance
     * list from the rows, sorts it, and posts it to the UI thread to swap the adapter.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {

        @Override
        public void changed(LiveQuery.ChangeEvent changeEvent) {
            QueryEnumerator rows = changeEvent.getRows();
            // Each change fills its own list, so a pending UI update keeps the list it was given.
            final List<ApplianceDetails> appliances = new ArrayList<>();

            try {
                while (rows.hasNext()) {
                    // A new object is created for every row, so each list entry is distinct even
                    // though the shared applianceDetails field is reassigned each time.
                    applianceDetails = new ApplianceDetails("", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "",
                            false, false, 0, "", "", "", "",
                            "", "", "", "",
                            null, "", 0l, false);

                    QueryRow queryRow = rows.next();
                    Document document = queryRow.getDocument();

                    Map<String, Object> map;
                    String uuid;
                    String type;
                    String appliancetype_uuid;
                    String fuelType_uuid;
                    String applianceMake_uuid;
                    String applianceModel_uuid;
                    String applianceLocation_uuid;
                    String flue;
                    String serialNumber;
                    String reference;
                    String ventilation;
                    String status;
                    String usedFor;
                    Boolean shouldProcess;
                    Map createdDateTime;
                    Object objDidInstall;
                    Object objHaveWarranty;
                    int installedByUserId;

                    // a row whose properties can't be read is logged and skipped
                    try {
                        // A failure anywhere in this block, such as a property holding a
                        // non-String value where a String cast is expected, skips the whole row
                        // through continue.
                        map = document.getProperties();

                        uuid = (String) map.get("uuid");
                        type = (String) map.get("type");
                        appliancetype_uuid = (String) map.get("settingsappliancetypes_uuid");
                        fuelType_uuid = (String) map.get("settingsappliancefueltypes_uuid");
                        applianceMake_uuid = (String) map.get("settingsappliancemakes_uuid");
                        applianceModel_uuid = (String) map.get("settingsappliancemodel_uuid");
                        applianceLocation_uuid = (String) map.get("settingsappliancelocation_uuid");
                        flue = (String) map.get("flue");
                        serialNumber = (String) map.get("serialnumber");
                        reference = (String) map.get("reference");
                        ventilation = (String) map.get("ventilation");
                        // String.valueOf turns a missing status into the text "null" rather than a
                        // null reference.
                        status = String.valueOf(map.get("status"));
                        usedFor = (String) map.get("usedfor");
                        shouldProcess = GeneralMethods.isTruthy(map.get("shouldProcess"));
                        createdDateTime = (Map) map.get("createdondatetime");

                        objDidInstall = map.get("didyouinstallappliance");
                        objHaveWarranty = map.get("appliancehavewarranty");
                        installedByUserId = 0;
                    } catch (Exception ex) {
                        Log.d("Error", "Error to get appliance details", ex);
                        GeneralMethods.logException(ex, activity);
                        continue;
                    }

                    // Accepts a String, an Integer or a Boolean. "true" in any case gives true,
                    // the Integer 1 gives true and 2 gives false, "yes" gives false, and a missing
                    // value or any other type leaves it false.
                    boolean didInstall = false;
                    try{
                        if(objDidInstall instanceof String){
                            didInstall = Boolean.parseBoolean((String) objDidInstall);
                        }else{
                            if(objDidInstall instanceof Integer){
                                didInstall = ((Integer)objDidInstall).equals(new Integer(1));
                            }else{
                                if(objDidInstall instanceof Boolean){
                                    didInstall = (Boolean) objDidInstall;
                                }
                            }
                        }
                    }catch (Exception ex){
                        didInstall = false;
                    }

                    // Decoded with the same String, Integer or Boolean rules as didInstall.
                    boolean haveWarranty = false;
                    try{
                        if(objHaveWarranty instanceof String){
                            haveWarranty = Boolean.parseBoolean((String) objHaveWarranty);
                        }else{
                            if(objHaveWarranty instanceof Integer){
                                haveWarranty = ((Integer)objHaveWarranty).equals(new Integer(1));
                            }else{
                                if(objHaveWarranty instanceof Boolean){
                                    haveWarranty = (Boolean) objHaveWarranty;
                                }
                            }
                        }
                    }catch (Exception ex){
                        haveWarranty = false;
                    }

                    // Also decoded with the same String, Integer or Boolean rules. The document
                    // key is "notifiedthemanufacturer".
                    boolean notifyManufactureDate =  false;
                    try{
                        Object objNotifyDate = map.get("notifiedthemanufacturer");
                        if(objNotifyDate instanceof String){
                            notifyManufactureDate = Boolean.parseBoolean((String) objNotifyDate);
                        }else{
                            if(objNotifyDate instanceof Integer){
                                notifyManufactureDate = ((Integer)objNotifyDate).equals(new Integer(1));
                            }else{
                                if(objNotifyDate instanceof Boolean){
                                    notifyManufactureDate = (Boolean) objNotifyDate;
                                }
                            }
                        }
                    }catch (Exception ex){
                        notifyManufactureDate = false;
                    }

                    // A String such as "42" is parsed to 42, and an Integer is taken as is. An
                    // unparsable string like "abc" throws, the exception is caught, and the value
                    // stays 0.
                    try{
                        Object installedUserId = map.get("installedbyusersid");
                        if(installedUserId instanceof String){
                            installedByUserId = Integer.parseInt((String)installedUserId);
                        }else{
                            if(installedUserId instanceof Integer){
                                installedByUserId = (Integer) map.get("installedbyusersid");
                            }
                        }
                    }catch (Exception ex){}

                    // The date is stored as a map with a "date" entry. When that map is null or
                    // empty the value stays "". Otherwise the text is passed to reformatDate,
                    // converting from the date-and-time pattern to the day-only pattern. Any
                    // failure also leaves it "".
                    String installDate = "";
                    try {
                        Map installDateMap = (Map) map.get("installedondate");
                        if (installDateMap != null) {
                            if (installDateMap.size() != 0) {
                                installDate = (String) installDateMap.get("date");
                                installDate = GeneralMethods.reformatDate(installDate, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                            }
                        }
                    } catch (Exception ex) {

                    }

                    String commissionedDate = "";
                    try {
                        Map comissionedDateMap = (Map) map.get("commissionedon");
                        if (comissionedDateMap != null) {
                            if (comissionedDateMap.size() != 0) {
                                commissionedDate = (String) comissionedDateMap.get("date");
                                commissionedDate = GeneralMethods.reformatDate(commissionedDate, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                            }
                        }
                    } catch (Exception ex) {

                    }

                    String warrantyExpireDate = "";
                    try {
                        Map warrantyExpireMap = (Map) map.get("warrantyexpiresondate");
                        if (warrantyExpireMap != null) {
                            if (warrantyExpireMap.size() != 0) {
                                warrantyExpireDate = (String) warrantyExpireMap.get("date");
                                warrantyExpireDate = GeneralMethods.reformatDate(warrantyExpireDate, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                            }
                        }
                    } catch (Exception ex) {

                    }

                    String warrantyStartDate = "";
                    try {
                        Map warrantyStartdateMap = (Map) map.get("warrantystartondate");
                        if (warrantyStartdateMap != null) {
                            if (warrantyStartdateMap.size() != 0) {
                                warrantyStartDate = (String) warrantyStartdateMap.get("date");
                                warrantyStartDate = GeneralMethods.reformatDate(warrantyStartDate, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                            }
                        }
                    } catch (Exception ex) {

                    }



                    //Get Group Name
                    String applianceGroupName= "";

                    // Looks up the appliance type's properties. The type's descriptionText
                    // replaces the raw type value, and the document named by its related_uuid
                    // supplies the group name. If either lookup returns null, the corresponding
                    // value keeps its earlier content.
                    try {
                        Map<String, Object> jobSettingsMap = GeneralMethods.getDocumentUserProperties(appliancetype_uuid);

                        if (jobSettingsMap != null) {
                            String parent_uuid = (String) jobSettingsMap.get("related_uuid");
                            type = (String) jobSettingsMap.get("descriptionText");
                            jobSettingsMap = GeneralMethods.getDocumentUserProperties(parent_uuid);

                            if (jobSettingsMap != null) {
                                applianceGroupName = (String) jobSettingsMap.get("descriptionText");
                            }
                        }
                    } catch (Exception ex) {

                    }

                    // If createdondatetime is missing, createdDateTime is null, size() throws, and
                    // the outer catch leaves dateTimeCreated null.
                    Date dateTimeCreated = null;
                    try {
                        String strDateCreated = "";
                        if (createdDateTime.size() != 0) {
                            strDateCreated = (String) createdDateTime.get("date");
                        }
                        // dates not yet processed are converted from UTC to local time
                        if ((shouldProcess == null) || (shouldProcess != true) ){
                            try{
                                strDateCreated = GeneralMethods.convertUtcToLocal(strDateCreated);
                            }catch (Exception ex){}

                        }
                        // The pattern must match the stored text. A mismatch makes parse throw
                        // ParseException, and dateTimeCreated stays null.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        try {
                            dateTimeCreated = simpleDateFormat.parse(strDateCreated);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                    } catch (Exception ex) {

                    }

                    // All setters share one try, so a failure in any of them drops the row. For
                    // example, a null dateTimeCreated makes getTime throw before appliances.add is
                    // reached.
                    try {
                        applianceDetails.setApplianceGroupName(applianceGroupName);
                        applianceDetails.setApplianceUuid(uuid);
                        applianceDetails.setType(type);
                        applianceDetails.setAppliancetypeUuid(appliancetype_uuid);
                        // Each name is resolved by looking up the matching uuid through DBHelper,
                        // so the list can show readable names instead of uuids.
                        applianceDetails.setApplianceTypeName(DBHelper.getJobDescriptionText(appliancetype_uuid));
                        applianceDetails.setFuelUuid(fuelType_uuid);
                        applianceDetails.setFuelName(DBHelper.getJobDescriptionText(fuelType_uuid));
                        applianceDetails.setAppliancemakeUuid(applianceMake_uuid);
                        applianceDetails.setApplianceMakeName(DBHelper.getJobDescriptionText(applianceMake_uuid));
                        applianceDetails.setAppliancemodelUuid(applianceModel_uuid);
                        applianceDetails.setApplianceModelName(DBHelper.getJobDescriptionText(applianceModel_uuid));
                        applianceDetails.setAppliancelocationUuid(applianceLocation_uuid);
                        applianceDetails.setFlue(flue);
                        applianceDetails.setSerialnumber(serialNumber);
                        applianceDetails.setReference(reference);
                        applianceDetails.setVentilation(ventilation);
                        applianceDetails.setStatus(status);
                        applianceDetails.setUsedfor(usedFor);
                        applianceDetails.setDidinstall(didInstall);
                        applianceDetails.setNotifymanufacture(notifyManufactureDate);
                        applianceDetails.setUserid(installedByUserId);
                        applianceDetails.setInstalldate(installDate);
                        applianceDetails.setCommissioneddate(commissionedDate);
                        applianceDetails.setWarrantyexpiredate(warrantyExpireDate);
                        applianceDetails.setWarrantyStartdate(warrantyStartDate);
                        applianceDetails.setDateTime(dateTimeCreated.getTime());
                        applianceDetails.setHavewarranty(haveWarranty);
                        appliances.add(applianceDetails);


                    } catch (Exception ex) {}
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {

                //sort by creation time
                Collections.sort(appliances, new Comparator<ApplianceDetails>() {
                    @Override
                    public int compare(ApplianceDetails o1, ApplianceDetails o2) {
                        return o1.getDateTime() < o2.getDateTime() ? -1 : (o1.getDateTime() > o2.getDateTime() ? 1 : 0);
                    }
                });
                // The adapter and the views may be touched only on the main thread, while this
                // listener runs on the live query's callback thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Publishes the new list to the field only here, on the UI thread, so the
                        // field always matches what the adapter shows.
                        CustomerAppliancesListFragment.this.appliances = appliances;
                        if (GeneralMethods.isTablet(activity)) {
                            // A new adapter is built only if one already exists, meaning
                            // onViewCreated got past the read-permission check. When read access
                            // was refused, the list views are left untouched.
                            if(tabletApplianceAdapter != null) {
                                tabletApplianceAdapter = new TabletApplianceAdapter(activity, appliances, appliances.size());
                                appliancelistView.setAdapter(tabletApplianceAdapter);
                                if (tabletApplianceAdapter.getCount() == 0) {
                                    applianceListLayout.setVisibility(View.GONE);
                                    GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                } else {
                                    GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                    applianceListLayout.setVisibility(View.VISIBLE);
                                }
                                if (tabletApplianceAdapter.getCount() == 0) {
                                    applianceListLayout.setVisibility(View.GONE);
                                }
                            }
                        }else {
                            if (applianceAdapter != null) {
                                applianceAdapter = new ApplianceAdapter(activity, appliances, appliances.size());
                                appliancelistView.setAdapter((applianceAdapter));
                                if (applianceAdapter.getCount() == 0) {
                                    applianceListLayout.setVisibility(View.GONE);
                                    GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                } else {
                                    GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                    applianceListLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    };

    /**
     * Restarts the live query that onStop stopped. Before the first load liveQuery is null and
     * nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (liveQuery != null) {
            liveQuery.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Stopping the live query here means no change callbacks arrive while the fragment is not
     * visible. onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }


    /**
     * Sets up the add button, the adapter, the click listener and the search box, then starts the
     * loader. The loader runs only when the user may read customer appliances.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addApplianceButton.setVisibility(View.VISIBLE);
        addApplianceButton.setOnClickListener(addApplianceClickListener);

        // Without read permission, the fragment shows the permission message and returns before
        // any adapter, app reference or loader is created.
        if (PermissionsHelper.canRead(activity, Types.CUSTOMERAPPLIANCE.toString()) == false ){
            errormessageView.setVisibility(View.VISIBLE);
            String noPermission = getString(R.string.user_permission_error);
            progress_linear.setVisibility(View.VISIBLE);
            errormessageView.setText(noPermission);
            return;
        }

        // The App reference must be set before the loader runs, because loadInBackground reads the
        // database through it.
        app = (App) activity.getApplication();

        //Create arraylist and set ApplianceAdapter
        appliances = new ArrayList<>();
        // Starts with an empty adapter of the matching kind. The change listener later replaces it
        // with a filled one.
        if (GeneralMethods.isTablet(activity) == true ) {
            tabletApplianceAdapter = new TabletApplianceAdapter(activity,appliances,appliances.size());
            appliancelistView.setAdapter(tabletApplianceAdapter);
        }else{
            applianceAdapter = new ApplianceAdapter(activity,appliances,appliances.size());
            appliancelistView.setAdapter(applianceAdapter);
        }

        appliancelistView.setOnItemClickListener(itemClickListener);

        msearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke sends the whole current text to the active adapter's filter.
                if (GeneralMethods.isTablet(activity) == false ){
                    applianceAdapter.notifyDataSetChanged();
                    applianceAdapter.getFilter().filter(charSequence);
                }else{
                    tabletApplianceAdapter.notifyDataSetChanged();
                    tabletApplianceAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false means the editor action is not consumed, so the keyboard's default
        // handling still happens.
        msearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        // Uses loader id 0. processListChange restarts this same id.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * When a reference-location change event reports changed as true, the loader is restarted.
     * onCreateLoader then stops the old live query and builds a new one.
     */
    @Subscribe
    public void processListChange(ReferenceLocationChangedEvent event) {
        Log.d("List Changed", "TRUE");
        if (activity == null || isAdded() == false || event.changed == false) {
            return;
        }
        getLoaderManager().restartLoader(0, null, this).forceLoad();
    }


    /**
     * Reassigned for each query row inside changeListener. Each value it holds is the object added
     * to the list for that row.
     */
    ApplianceDetails applianceDetails = null;


    /**
     * Opens the details dialog for the tapped appliance when the user may read customer
     * appliances. Otherwise it shows the permission toast.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {


            try{
                if(PermissionsHelper.canRead(activity, Types.CUSTOMERAPPLIANCE.toString())) {
                    ApplianceDetails data = (ApplianceDetails) parent.getItemAtPosition(position);
                    // Passes a new ApplianceDetails built field by field from the tapped item, so
                    // the dialog does not receive the adapter's own instance.
                    ApplianceDetails addeditapplianceDetails = new ApplianceDetails(
                            data.getUuid(),
                            data.getType(),
                            data.getAppliancetypeUuid(),
                            data.getFuelUuid(),
                            data.getAppliancemakeUuid(),
                            data.getAppliancemodelUuid(),
                            data.getAppliancelocationUuid(),
                            data.getFlue(),
                            data.getSerialnumber(),
                            data.getReference(),
                            data.getVentilation(),
                            data.getStatus(),
                            data.getUsedfor(),
                            data.getDidinstall(),
                            data.getNotifymanufacture(),
                            data.getUserId(),
                            data.getInstalldate(),
                            data.getCommissiondate(),
                            data.getWarantyexpiredate(),
                            data.getWarrantystartdate(),
                            data.getAppliancetypename(),
                            data.getFuelname(),
                            data.getAppmakename(),
                            data.getAppmodelname(),
                            data.getBurnerList(),
                            data.getGroupname(),
                            data.getDateTime(),
                            data.getHavewarranty()
                    );

                    // The "dialog" tag check stops a second details dialog from opening while one
                    // is already shown. It shares the tag with the add dialog, so neither opens
                    // while the other is showing.
                    if( (ApplianceDetailsFragment) getFragmentManager().findFragmentByTag("dialog") == null){
                        ApplianceDetailsFragment applianceDetailsFragment = ApplianceDetailsFragment.newInstance(customerUuid, addeditapplianceDetails);
                        applianceDetailsFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }else{
                    Toast.makeText(activity, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex){

            }
        }
    };


}
