/*
 * Shows a dialog listing service types for one property so the user can tick them, and posts the
 * list over the event bus on save. onCreate copies the arguments and registers on the bus,
 * onCreateView finds the toolbar, and onViewCreated starts loader 12. Its background work fills
 * items, rows, seenUuids and disableUuids through loadServiceReminderItems, which first calls
 * loadJobReminderItems for the property's reminders. The loader returns null, so onLoadFinished
 * reads those shared fields, builds the toolbar and adapter, saves at once for default jobs and
 * destroys the loader.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.JobEventServiceTypeListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.JobServiceTypeListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobServiceTypeDetailsItem;
import com.alnodor.v4.Jobs.OttoEvents.JobServiceTypeEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class JobServiceTypeListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    Toolbar toolbar;
    View saveButton;

    @BindView(R.id.divider)
    View dividerView;

    @BindView(R.id.generic_listview)
    ListView listItemsView;

    @BindView(R.id.resultsmessage)
    TextView errormessageView;

    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;

    @BindView(R.id.resultsmessage_icon)
    IconTextView resultsmessage_icon;

    /**
     * Service reminder uuids already listed; the second loop skips these so a type shown through a
     * property reminder is not listed twice.
     */
    ArrayList seenUuids = new ArrayList();
    /**
     * Entries shown and posted on save; filled on the loader thread and read on the main thread
     * once loading finishes.
     */
    ArrayList<JobServiceTypeDetailsItem> items = new ArrayList<>();
    /**
     * Property reminder uuids to show ticked; matched against each reminder document's own uuid.
     */
    ArrayList checkedUuids = new ArrayList();
    /**
     * Property reminder uuids to disable; loadJobReminderItems appends to it and every item is
     * given this list.
     */
    ArrayList disableUuids = new ArrayList();
    /**
     * Service reminder uuids to show ticked among the types added by the second loop.
     */
    ArrayList reminderUuidList = new ArrayList();

    String propertyUuid;
    String screenName;
    String parentUuid;

    JobServiceTypeListAdapter serviceTypeAdapter;
    JobEventServiceTypeListAdapter eventAdapter;

    JobServiceTypeDetailsItem currentItem;
    Boolean isDiaryEvent = false;
    /**
     * Query rows added alongside each listed item, in the same order.
     */
    ArrayList<QueryRow> rows;
    Boolean isDefaultJob = false;


    /**
     * The argument keys here must match those read in onCreate, including the spellings screeName
     * and isDairyEvent.
     */
    public static JobServiceTypeListFragment newInstance(String property_uuid, ArrayList checkeduuid_list, Boolean isdefaultjob, ArrayList disableuuid_list,
                                                         String screenName, Boolean isdairyEvent, ArrayList reminderuuid_List) {
        JobServiceTypeListFragment f = new JobServiceTypeListFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", property_uuid);
        args.putBoolean("isdefaultJob", isdefaultjob);
        args.putString("screeName", screenName);
        args.putSerializable("servicetype_checkeduuid_value", checkeduuid_list);
        args.putSerializable("servicereminder_uuidlist", reminderuuid_List);
        args.putSerializable("property_servicereminder_disable_uuid_list", disableuuid_list);
        args.putBoolean("isDairyEvent", isdairyEvent);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Runs on the loader thread and needs rows to be non-null, because each listed reminder
     * appends its row there; loadServiceReminderItems resets rows before calling this.
     */
    void loadJobReminderItems() {
        try {

            Query query = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews()).createQuery();
            // Key pair of property uuid and property reminder type; the results are filtered again
            // on related_uuid below.
            query.setKeys(GeneralMethods.makeStringPairKey(propertyUuid, Types.PROPERTYSERVICEREMINDERS.toString()));
            query.setDescending(true);

            QueryEnumerator queryEnumerator = query.run();
            // Reset so only service types found in this pass count as seen.
            seenUuids = new ArrayList();
            while (queryEnumerator.hasNext()) {
                currentItem = new JobServiceTypeDetailsItem("", null, "", null, "", "", "", 0L);
                QueryRow row = queryEnumerator.next();
                Map<String, Object> value = row.getDocument().getProperties();
                try {
                    String propertyUuid = DBHelper.nullToEmpty((String) value.get("related_uuid"));
                    // A null or missing related_uuid compares as the empty string on both sides.
                    if (propertyUuid.equals(DBHelper.nullToEmpty(this.propertyUuid))) {
                        String srUuid = (String) value.get("servicereminder_uuid");
                        String reminderuuid = (String) value.get("uuid");
                        // Reminders without a service reminder uuid are skipped; the display name
                        // comes from that service reminder document.
                        if (!DBHelper.nullToEmpty(srUuid).equals("")) {
                            Map<String, Object> masterDBUser = GeneralMethods.getDocumentProperties(srUuid);
                            String name = (String) masterDBUser.get("name");
                            Boolean shouldprocess = (Boolean) value.get("shouldProcess");
                            Object duedate = null;
                            // Unprocessed reminders take the due date of their latest instance
                            if (shouldprocess == null || !shouldprocess) {
                                try {
                                    ArrayList jobreminders = (ArrayList) value.get("instances");
                                    // Only the newest instance is read; an empty or missing
                                    // instances list throws here, and the catch leaves duedate
                                    // null so the duedate property is used instead.
                                    Map lastreminder = (Map) jobreminders.get(jobreminders.size() - 1);
                                    Map instanceDuedate = (Map) lastreminder.get("instance_duedate");
                                    String bookedStatus = lastreminder.get("instance_status").toString().trim();
                                    // A last instance that is booked or completed marks this
                                    // reminder as disabled, but it is still listed.
                                    if (DBHelper.nullToEmpty(bookedStatus).equals(getString(R.string.due_booked)) ||
                                            DBHelper.nullToEmpty(bookedStatus).equals(getString(R.string.over_due_booked)) ||
                                            DBHelper.nullToEmpty(bookedStatus).equals("completed")) {

                                       disableUuids.add(reminderuuid);
                                    }

                                    duedate = instanceDuedate.get("date");
                                } catch (Exception e) {
                                }
                            }
                            String curDate = "";
                            try {
                                if (duedate == null) {
                                    duedate = value.get("duedate");
                                }
                                // String and map due dates are expected as yyyy-MM-dd and are
                                // rewritten in the EEE dd MMM yyyy display form; an unparsable
                                // string keeps its raw text.
                                if (duedate instanceof String) {
                                    curDate = (String) duedate;
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat formatter2 = new SimpleDateFormat("EEE dd MMM yyyy");
                                    try {
                                        Date date = formatter.parse(curDate);
                                        curDate = formatter2.format(date);
                                    } catch (ParseException e) {
                                        Log.e("ServiceDesk4", "Error converting reminderdate to string: " + e.getMessage(), e);
                                    }
                                } else if (duedate instanceof Date) {
                                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                                    curDate = formatter2.format((Date) duedate);
                                } else if (duedate instanceof Map) {
                                    String mapDate = (String) ((Map) duedate).get("date");
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat formatter2 = new SimpleDateFormat("EEE dd MMM yyyy");
                                    try {
                                        Date date = formatter.parse(mapDate);
                                        curDate = formatter2.format(date);
                                    } catch (ParseException e) {
                                        Log.e("ServiceDesk4", "Error converting reminderdate to string: " + e.getMessage(), e);
                                    }
                                }
                            } catch (Exception e) {

                            }
                            // Reminders whose service reminder has no name are not listed, though
                            // they may already have been added to disableUuids.
                            if (!DBHelper.nullToEmpty(name).equals("")) {
                                if (!seenUuids.contains(srUuid)) {
                                    seenUuids.add(srUuid);
                                }
                                rows.add(row);
                                // The display name carries the formatted due date in brackets
                                // after the service reminder name.
                                name = name + " (" + curDate + ")";

                                // A ticked item also records which property reminder made it
                                // ticked.
                                if (checkedUuids.contains(reminderuuid)) {
                                    currentItem.setBoxchecked(true);
                                    currentItem.setBox_checked_servicereminder_uuid(reminderuuid);

                                } else {
                                    currentItem.setBoxchecked(false);
                                }
                                Date newdate = null;
                                try {
                                    // curDate is normally in the display form by now, so this
                                    // pattern fails and the display pattern is tried next; if both
                                    // fail, the item keeps the date time it was constructed with.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                    try {
                                        newdate = sdf.parse(curDate);
                                    }
                                    catch(ParseException e) {
                                        SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
                                        try {
                                            newdate = formatter.parse(curDate);
                                        }
                                        catch(Exception exex) {
                                            exex.printStackTrace();
                                        }
                                        e.printStackTrace();
                                    }
                                    if(newdate != null)
                                        currentItem.setDateTime(newdate.getTime());
                                }catch (Exception e) {

                                }
                                currentItem.setPropertyServiceReminderUuid(reminderuuid);
                                currentItem.setServieType(name);
                                currentItem.setServicetype_uuid_value(srUuid);
                                currentItem.setDisableuuidlist(disableUuids);
                                currentItem.setScreenname(screenName);
                                items.add(currentItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Newest first
            Collections.sort(items, new Comparator<JobServiceTypeDetailsItem>() {
                @Override
                public int compare(JobServiceTypeDetailsItem item1, JobServiceTypeDetailsItem item2) {
                    // Compares with < and > rather than subtracting, so long times cannot overflow
                    // an int result; for times 200 and 100 it returns -1 and the 200 item sorts
                    // first.
                    return item1.getDateTime() > item2.getDateTime() ? -1 : (item1.getDateTime() < item2.getDateTime() ? 1 : 0);
                }
            });

        } catch (Exception e) {


        }
    }

    /**
     * Resets rows and items and builds the full list. The property reminders come from
     * loadJobReminderItems; every service reminder not yet seen is then appended after them in
     * query order. Errors are logged, and whatever was built before the error remains.
     */
    void loadServiceReminderItems() {
        Query query = null;

        com.couchbase.lite.View commuView = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews());
        // Both lists are replaced here, before loadJobReminderItems appends to them.
        rows = new ArrayList<>();
        items = new ArrayList<>();
        try {
            query = commuView.createQuery();
            // Single-key lookup of all service reminders.
            query.setKeys(GeneralMethods.makeStringKey(Types.SERVICEREMINDERS.toString()));
            // The query runs before loadJobReminderItems, but its enumerator is walked only after
            // that call has filled seenUuids.
            QueryEnumerator queryEnumerator = query.run();
            loadJobReminderItems();
            while (queryEnumerator.hasNext()) {
                currentItem = new JobServiceTypeDetailsItem("", null, "", null, "", "", "", 0L);
                QueryRow row = queryEnumerator.next();
                Map<String, Object> value = row.getDocument().getProperties();
                String uuid = (String) value.get("uuid");
                // Skip service types already listed from the property's reminders
                if (!seenUuids.contains(uuid)) {
                    // createdondatetime is expected to be a map holding a date string; a missing
                    // or empty map leaves jobdate empty.
                    Map<String, Object> properties = (Map<String, Object>) (value.get("createdondatetime"));
                    Boolean shouldprocess = (Boolean) value.get("shouldProcess");
                    String name = (String) value.get("name");
                    String jobdate = "";
                    if (properties != null && properties.size() != 0) {
                        jobdate = (String) properties.get("date");
                    }
                    // For reminders not flagged shouldProcess the date goes through
                    // GeneralMethods.convertUtcToLocal; any failure keeps the stored text.
                    try {
                        if (shouldprocess == null || !shouldprocess)
                            jobdate = GeneralMethods.convertUtcToLocal(jobdate);
                    } catch (Exception ex) {
                    }
                    Date newDate2;
                    try {
                        // An empty or differently shaped jobdate throws ParseException, and the
                        // item keeps its constructed date time.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        newDate2 = sdf.parse(jobdate);
                        if (newDate2 != null)
                            currentItem.setDateTime(newDate2.getTime());
                        else
                            currentItem.setDateTime(0L);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    rows.add(row);
                    // Marking the uuid as seen means a uuid repeated in the results is listed only
                    // once.
                    seenUuids.add(uuid);
                    // These items are ticked from reminderUuidList, not checkedUuids, and carry no
                    // property reminder uuid.
                    if(reminderUuidList != null && reminderUuidList.contains(uuid)){
                        currentItem.setBoxchecked(true);
                    }
                    else{
                        currentItem.setBoxchecked(false);
                    }
                    currentItem.setServieType(name);
                    currentItem.setServicetype_uuid_value(uuid);
                    currentItem.setDisableuuidlist(disableUuids);
                    currentItem.setScreenname(screenName);
                    items.add(currentItem);
                }
            }
        } catch (Exception e) {
            Log.d("Error", "error to get view", e);
        }
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            setupToolbar();
            try {
                // With no items, the message views show the empty-service text instead of a list;
                // otherwise the adapter matching isDiaryEvent is set and those views are hidden.
                if (items.size() != 0) {
                    if (isDiaryEvent) {
                        eventAdapter = new JobEventServiceTypeListAdapter(getActivity(), items, items.size());
                        listItemsView.setAdapter(eventAdapter);
                    } else {
                        serviceTypeAdapter = new JobServiceTypeListAdapter(getActivity(), items, items.size());
                        listItemsView.setAdapter(serviceTypeAdapter);

                    }
                    GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, this.dividerView);
                } else {
                    GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, this.dividerView);
                    errormessageView.setText(getString(R.string.error_empty_service));

                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Error Post the Adapter", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Default jobs save the selection without user interaction
        if (isDefaultJob) {
            // Relies on setupToolbar having set saveButton earlier in this method.
            saveButton.callOnClick();
        }
        // Uses the same id as initLoader in onViewCreated; destroying the loader stops a repeat
        // delivery, which would run setupToolbar and inflate the save menu again.
        getLoaderManager().destroyLoader(12);
    }

    /**
     * Called from onLoadFinished, so the save action's visibility reflects the loaded items.
     */
    void setupToolbar() {

        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setTitle(getString(R.string.servicetype));
        saveButton = toolbar.findViewById(R.id.save);
        if (items.size() == 0)
            saveButton.setVisibility(View.GONE);
        else
            saveButton.setVisibility(View.VISIBLE);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.save:
                        // Posts the full items list, ticked and unticked, together with parentUuid
                        // and screenName.
                        AndroidBusProvider.getInstance().post(new JobServiceTypeEvent(items, parentUuid, screenName));
                        dismiss();
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the loaded fields survive.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Without arguments the list fields keep their empty initial lists; with arguments, a
        // missing list key leaves that field null.
        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            checkedUuids = (ArrayList) getArguments().getSerializable("servicetype_checkeduuid_value");
            disableUuids = (ArrayList) getArguments().getSerializable("property_servicereminder_disable_uuid_list");
            reminderUuidList = (ArrayList) getArguments().getSerializable("servicereminder_uuidlist");
            screenName = getArguments().getString("screeName");
            isDiaryEvent = getArguments().getBoolean("isDairyEvent", false);
            isDefaultJob = getArguments().getBoolean("isdefaultJob", false);
        }

        // Registers this fragment on the shared bus so it can receive events.
        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public Loader<Query> onCreateLoader(final int i, final Bundle bundle) {
        Loader<Query> qe = new AsyncTaskLoader<Query>(getActivity().getBaseContext()) {
            @Override
            public Query loadInBackground() {
                try {

                    // A null tick list becomes empty so the contains checks in
                    // loadJobReminderItems do not throw.
                    if (checkedUuids == null) {
                        checkedUuids = new ArrayList();
                    }
                    loadServiceReminderItems();

                } catch (Exception e) {
                    Log.d("Error", "Error to get service reminder type", e);
                }
                return null;
            }
        };
        // Starts the background load at once rather than waiting for a content change.
        qe.forceLoad();
        return qe;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar is looked up here by hand; its menu and listener are added only after
        // loading, in setupToolbar.
        final View rootView = inflater.inflate(R.layout.sms_templatet_list, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.dialog_toolbar);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loader id 12 must match the destroyLoader call in onLoadFinished.
        getLoaderManager().initLoader(12, null, this).startLoading();
    }
}
