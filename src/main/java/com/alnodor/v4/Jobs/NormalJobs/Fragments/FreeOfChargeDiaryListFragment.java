/*
 * Shows a dialog list of diary events built from a list of document ids, and reports the user's
 * pick over the shared event bus. newInstance packs the ids and a service type into arguments, and
 * onCreate unpacks them. onViewCreated sets an empty adapter, then starts loader 12, whose
 * background task reads each id's properties into diaryEvents. onLoadFinished sets up the toolbar
 * and rebinds the list. Choosing save posts the last checked event's uuid with the service type,
 * cancel posts an empty uuid, and both close the dialog.
 */
package com.alnodor.v4.Jobs.NormalJobs.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.FreeOgChargeDiaryListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails;
import com.alnodor.v4.Jobs.OttoEvents.FreeOfChargeDiaryEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;

import java.util.ArrayList;
import java.util.Map;

public class FreeOfChargeDiaryListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    ArrayList<String> diaryUuids = new ArrayList<>();
    DiaryEventDetails currentEvent;
    ArrayList<DiaryEventDetails> diaryEvents = new ArrayList<>();
    FreeOgChargeDiaryListAdapter adapter;
    Integer serviceType;
    Toolbar toolbar;
    @BindView(R.id.generic_listview)
    ListView listView;

    public FreeOfChargeDiaryListFragment() {
        // Required empty public constructor
    }

    /**
     * serviceType is unboxed by putInt, so a null serviceType throws NullPointerException.
     */
    public static FreeOfChargeDiaryListFragment newInstance(ArrayList<String> diaryUuids, Integer serviceType) {
        FreeOfChargeDiaryListFragment fragment = new FreeOfChargeDiaryListFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putStringArrayList("diary_uuidlist", diaryUuids);
        args.putInt("serviceType",serviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps diaryUuids and serviceType across configuration changes,
        // though onViewCreated still resets diaryEvents and reloads.
        setRetainInstance(true);

        setHasOptionsMenu(true);


        // With no arguments, diaryUuids stays the empty list from its initializer and serviceType
        // stays null, and the events posted later carry that null as is.
        if (getArguments() != null) {
            diaryUuids = getArguments().getStringArrayList("diary_uuidlist");
            serviceType = getArguments().getInt("serviceType");
        }

        // Registers this fragment on the shared bus as soon as it is created, before any view
        // exists.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> cursorLoader = null;

        // loadInBackground runs off the main thread, and its real output is the entries it appends
        // to the diaryEvents field, which onLoadFinished then reads.
        cursorLoader = new AsyncTaskLoader<Query>(getActivity().getBaseContext()) {
            @Override
            public Query loadInBackground() {


                // A failure while reading one event skips only that event
                try {
                    // getStringArrayList can give null, so a null list is swapped for an empty one
                    // before the size check.
                    if(diaryUuids == null){
                        diaryUuids = new ArrayList<>();
                    }

                    // With no ids the load ends at once and the dialog keeps its empty list.
                    if (diaryUuids.size() <= 0) {
                        return null;
                    }

                    String diaryUuid = "";
                    for (int i = 0; i<diaryUuids.size(); i++) {
                    try {

                        diaryUuid = diaryUuids.get(i);


                            // Null or blank ids are skipped without adding an entry.
                            if (!DBHelper.nullToEmpty(diaryUuid).equals("")) {
                                // A fresh object per id keeps each list entry separate even though
                                // currentEvent is a shared field.
                                currentEvent = new DiaryEventDetails("", 0L, "", "", "", "", "", "", "", 0, "");

                                // If this returns null, the get below throws, and the inner catch
                                // drops just this id.
                                Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(diaryUuid);

                                Map<String, Object> dateproperteis = (Map<String, Object>) properties.get("fromdatetime");

                                Map<String, Object> todateproperties = (Map<String, Object>) properties.get("todatetime");

                                String description = (String) properties.get("descriptionText");

                                Object engineeridObject = properties.get("engineerid");

                                Integer engineerId = 0;
                                Integer status = 0;
                                // diary_status is cast straight to Integer, so a stored value of
                                // another type throws and skips this event; if it is absent,
                                // status stays 0.
                                if (properties.get("diary_status") != null)
                                    status = (Integer) properties.get("diary_status");

                                String startTime = "";
                                String endTime = "";
                                String date = "";

                                if (dateproperteis != null) {

                                    try {
                                        String fromDate = (String) dateproperteis.get("date");
                                        // Both values come from the same stored string. A time
                                        // part of 14:05:00 gives startTime "02:05 PM" in an
                                        // English locale under hh:mm aa, while date gets weekday,
                                        // day, month name and year. A parse failure is swallowed
                                        // and leaves both empty.
                                        startTime = GeneralMethods.reformatDate(fromDate, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");
                                        date = GeneralMethods.reformatDate(fromDate, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");

                                    } catch (Exception e) {
                                    }

                                }

                                if (todateproperties != null) {

                                    try {
                                        endTime = GeneralMethods.reformatDate((String) todateproperties.get("date"), "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");

                                    } catch (Exception e) {
                                    }

                                }



                                // The engineer id may be stored as text or as a number. A
                                // non-numeric string throws NumberFormatException and skips the
                                // event, and any other type keeps id 0.
                                if(engineeridObject instanceof String){
                                    engineerId = Integer.parseInt((String) engineeridObject);

                                }else if(engineeridObject instanceof Integer){
                                    engineerId = (Integer) properties.get("engineerid");

                                }


                                String engineername = GeneralMethods.getEngineerName(engineerId);

                                String status_text = "";
                                try {
                                    // The label and icon lookups are each guarded, so a failure
                                    // leaves an empty string rather than dropping the event.
                                    status_text = GeneralMethods.getJobStatusLabel(status, getActivity());

                                } catch (Exception e) {

                                }


                                String icon = "";
                                try {
                                    icon = GeneralMethods.getStatusIcon(status,getActivity());
                                } catch (Exception e) {

                                }



                                currentEvent.setUuid(diaryUuid);
                                currentEvent.setStartTime(startTime);
                                currentEvent.setEndTime(endTime);
                                currentEvent.setDate_added(date);
                                currentEvent.setDescription(description);
                                currentEvent.setEnginner_name(engineername);
                                currentEvent.setStatus(status);
                                currentEvent.setStatusText(status_text);
                                currentEvent.setStatusIcon(icon);

                                // The entry is appended from the loader's worker thread, and the
                                // list view only sees it when onLoadFinished builds a new adapter.
                                diaryEvents.add(currentEvent);


                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null is returned on every path, so the data argument in onLoadFinished is always
                // null.
                return null;
            }
        };
        // forceLoad starts the work as soon as the loader is created.
        cursorLoader.forceLoad();
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            // The toolbar gets its save and cancel menu only after loading finishes, so neither
            // can be pressed before the list is built.
            setupToolbar();
            adapter = new FreeOgChargeDiaryListAdapter(getActivity(), diaryEvents,diaryEvents.size());

            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Destroying loader 12 means a later initLoader with the same id builds a new loader and
        // reads the documents again.
        getLoaderManager().destroyLoader(12);
    }

    void setupToolbar() {
        try {
            toolbar.inflateMenu(R.menu.dialog_save);
            toolbar.setTitle(getString(R.string.select_service_date));
            toolbar.findViewById(R.id.save);

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    int id = menuItem.getItemId();
                    switch (id) {
                        case R.id.save:
try {


                            String selectedServicedate = "";
                            if (diaryEvents != null) {
                                // If several rows are checked, the last checked index wins: with
                                // rows 1 and 3 checked, row 3's uuid is posted.
                                for (int i = 0; i < diaryEvents.size(); i++) {
                                    if (diaryEvents.get(i).getBoxChecked()) {
                                        selectedServicedate = diaryEvents.get(i).getUuid();
                                    }
                                }
                            }


                            // With nothing checked, a toast is shown, nothing is posted and the
                            // dialog stays open; returning false marks the click as unhandled.
                            if (DBHelper.nullToEmpty(selectedServicedate).equals("")) {

                                Toast.makeText(getActivity(), getString(R.string.error_select_event), Toast.LENGTH_LONG).show();
                            return false;
                            } else {
                                // The subscriber receives the service type from the arguments
                                // together with the chosen diary uuid.
                                FreeOfChargeDiaryEvent productsCopiedEvent = new FreeOfChargeDiaryEvent(serviceType,selectedServicedate);
                                AndroidBusProvider.getInstance().post(productsCopiedEvent);
                            }
                        } catch (Exception e) {
}

                            // This is reached after a successful post or after any exception in
                            // the block above, which is swallowed, so the dialog closes either
                            // way.
                            dismiss();
                            return true;

                        case R.id.cancel:

                            dismiss();
                            // Cancel posts an empty uuid so subscribers still hear back when no
                            // date is chosen; the post runs after dismiss within this same call.
                            FreeOfChargeDiaryEvent productsCopiedEvent = new FreeOfChargeDiaryEvent(serviceType,"");
                            AndroidBusProvider.getInstance().post(productsCopiedEvent);


                            return true;
                        default:
                            return false;
                    }

                }
            });
        } catch (Exception e) {

        }

    }


    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle bundle) {

        // The toolbar is found by hand here, while listView is filled by the matching binding
        // class from its @BindView id; both must be set before onViewCreated uses listView.
        View v = inflater.inflate(R.layout.sms_templatet_list, parent, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts with an empty list and adapter, so the list shows empty until the
        // load refills diaryEvents.
        diaryEvents = new ArrayList<DiaryEventDetails>();
        adapter = new FreeOgChargeDiaryListAdapter(getActivity(), diaryEvents,diaryEvents.size());
        listView.setAdapter(adapter);
        // The id 12 must match the one passed to destroyLoader in onLoadFinished.
        getLoaderManager().initLoader(12, null, this).startLoading();
    }
}
