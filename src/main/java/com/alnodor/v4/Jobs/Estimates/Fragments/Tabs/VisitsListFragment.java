/*
 * Lists the visits of one estimate and keeps that list in step with the local Couchbase Lite
 * database. A loader run when the view is created builds a keyed query on the diary view, turns it
 * into a LiveQuery and starts it; after that, every change event rebuilds the visit items and
 * posts the swap into the adapter to the UI thread. onStart and onStop restart and pause that
 * LiveQuery, and an Otto bus event can toggle the empty-state views. Tapping a row opens
 * VisitsDetailsFragment as a dialog, and the add button replaces the container with
 * VisitsAddFragment.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Tabs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Adapters.VisitsListAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.VisitsDetailsItem;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Map;

public class VisitsListFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    @BindView(R.id.generic_listview)
    ListView listItemsView;
    @BindView(R.id.resultsmessage)
    TextView errormessageView;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.progress_wheel)
    ProgressWheel progresswheel;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.add)
    FloatingActionButton addvisitButton;

    /**
     * uuid of the estimate whose visits are listed; it is the query key and is passed on to the
     * details and add screens.
     */
    public String jobuuid;

    VisitsDetailsItem item;
    VisitsListAdapter adapter;
    ArrayList<VisitsDetailsItem> items;
    /**
     * Shared by the loader, the change listener, onStart and onStop; it is null until the first
     * load has run.
     */
    LiveQuery liveQuery;
    /**
     * Set in onAttach; the change listener uses it to post to the UI thread and as the context for
     * status text.
     */
    private FragmentActivity activity;

    public VisitsListFragment() {
        // Required empty public constructor
    }

    /** The visits of the estimate with that uuid, as its visits tab opens them. */
    public static VisitsListFragment newInstance(String uuid) {
        VisitsListFragment fragment = new VisitsListFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps jobuuid and liveQuery across configuration changes, which lets
        // a later load stop the old LiveQuery before starting a new one.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            jobuuid = getArguments().getString("uuid");
        }
        // Paired with the unregister in onDestroy, so processListChange receives bus events for
        // the fragment's whole life.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.generic_listview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addvisitButton.setVisibility(View.VISIBLE);
        addvisitButton.setOnClickListener(addClickListener);

        items = new ArrayList<VisitsDetailsItem>();
        adapter = new VisitsListAdapter(getActivity(), items, items.size());
        listItemsView.setAdapter(adapter);

        // forceLoad starts loadInBackground at once, because a bare AsyncTaskLoader does not start
        // loading on its own.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row is copied field by field into a new item, so the dialog receives its
            // own parcel carrying the already formatted dates and status.
            VisitsDetailsItem item = (VisitsDetailsItem) parent.getItemAtPosition(position);
            VisitsDetailsItem object = new VisitsDetailsItem(item.getUuid(), item.getType(), item.getRelatedUuid(),
                    item.getDate(), item.getStartDateTime(),
                    item.getEndDateTime(), item.getEngineerName(),
                    item.getDescription(), item.getNotes(), item.getStatus());
            VisitsDetailsFragment.newInstance(jobuuid, object).show(getActivity().getSupportFragmentManager(), "dialog");
        }
    };// on click item

    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With the transaction on the back stack, Back returns to this list; its view is then
            // created again, and onViewCreated loads the query once more.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, VisitsAddFragment.newInstance(jobuuid)).addToBackStack(null).commit();
        }
    };

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader<Query> loader =
                new AsyncTaskLoader<Query>(getActivity()) {
                    @Override
                    public Query loadInBackground() {
                        App application = (App) getActivity().getApplication();
                        try {
                            String diaryViews = DiaryViews.getDiaryViews();
                            Query query = application.getDatabase().getExistingView(diaryViews).createQuery();
                            // The key pairs jobuuid with diaryeventViewbyjobuuid, so only rows
                            // emitted under that key for this estimate match.
                            query.setKeys(GeneralMethods.makeStringPairKey(jobuuid, DiaryViews.diaryeventViewbyjobuuid));
                            // A load after the view is created again replaces the earlier query,
                            // which is stopped first.
                            if (liveQuery != null) {
                                liveQuery.stop();
                                liveQuery.removeChangeListener(changeListener);
                            }
                            liveQuery = query.toLiveQuery();
                            liveQuery.addChangeListener(changeListener);
                            liveQuery.start();
                            // Blocks this background thread until the first rows arrive, so
                            // onLoadFinished hides the progress wheel only once a first result
                            // exists.
                            liveQuery.waitForRows();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // Row clicks become active only after the first load; data is always null here.
        listItemsView.setOnItemClickListener(itemClickListener);
        progresswheel.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
    }

    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            QueryEnumerator queryenumerator = event.getRows();
            final ArrayList<VisitsDetailsItem> rows = new ArrayList<VisitsDetailsItem>();
            while (queryenumerator.hasNext()) {
                // Every field starts as an empty string and the setters below overwrite it; date
                // is never set here, so it stays empty.
                item = new VisitsDetailsItem("", "", "", "", "", "", "", "", "", "");
                QueryRow row = queryenumerator.next();
                Map<String, Object> record = row.getDocument().getProperties();
                String type = (String) record.get("type");
                String uuid = (String) record.get("uuid");
                String related_uuid = (String) record.get("related_uuid");
                // fromdatetime and todatetime are nested maps whose date entry holds the raw value
                // that is formatted below.
                String event_start = (String) ((Map<String, Object>) record.get("fromdatetime")).get("date");
                String event_end = (String) ((Map<String, Object>) record.get("todatetime")).get("date");
                Object resourceId = record.get("resourceId");
                String descriptionText = (String) record.get("descriptionText");
                String notes = (String) record.get("engineernotes");
                // Runs a full scan of the user documents for every row, so n visits mean n scans.
                String engineerName = getUsername(resourceId);
                String formattedstartdate = GeneralMethods.formatDisplayDate(event_start);
                String formattedenddate = GeneralMethods.formatDisplayDate(event_end);

                item.setType(type);
                item.setUuid(uuid);
                item.setRelatedUuid(related_uuid);
                item.setStartDateTime(formattedstartdate);
                item.setEndDateTime(formattedenddate);
                item.setEngineerName(engineerName);
                item.setDescription(descriptionText);
                item.setNotes(notes);
                item.setStatus(GeneralMethods.getStatusText(GeneralMethods.toInt(record.get("diary_status")), activity));
                rows.add(item);
            }
            // The shared items list and the views change only on the UI thread; rows is final so
            // the Runnable can read it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    items.clear();
                    items.addAll(rows);
                    // If the adapter reports 0 items, for example after an event with no rows, the
                    // empty-state views are shown; one or more items hides them.
                    if (adapter.getCount() == 0){
                        //Show
                        GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                    } else {
                        //Hide
                        GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                    }
                    adapter.notifyDataSetChanged();
                }// run
            });// activity
        }// changed
    };

    @Override
    public void onStart() {
        super.onStart();
        // Restarts a LiveQuery that onStop paused; before the first load it is still null and
        // nothing happens.
        if (liveQuery != null)
            liveQuery.start();
    }

    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses change events while the fragment is not started.
        if (liveQuery != null)
            liveQuery.stop();
    }

    /**
     * Returns the username of the user document whose id matches token. The id may be stored as a
     * numeric string or as an Integer, and any other type counts as 0; for example an id of "12"
     * parses to 12 and matches a token of 12. With no match, or when the query fails, the result
     * is the empty string, and if several documents match, the last one read wins.
     */
    public static String getUsername(Object token) {
        String username = "";

        String diaryUsers = DiaryViews.getDiaryViews();
        com.couchbase.lite.View usersView = App.getDatabase().getExistingView(diaryUsers);
        Query userquery = usersView.createQuery();
        userquery.setKeys(GeneralMethods.makeStringKey(Types.USERS.toString()));

        try {
            // runs a fresh query on the view, not the keyed one above
            QueryEnumerator dataEnumerator = usersView.createQuery().run();
            while (dataEnumerator.hasNext()) {
                QueryRow datarow = dataEnumerator.next();
                Map<String, Object> datarecord = datarow.getDocument().getProperties();
                Object usertoken = datarecord.get("id");
                Integer usertokenvalue = 0;
                if (usertoken instanceof String) {
                    usertokenvalue = Integer.parseInt((String) usertoken);
                } else if (usertoken instanceof Integer) {
                    usertokenvalue = (Integer) datarecord.get("id");
                }//usertoken instance
                if (usertokenvalue == GeneralMethods.toInteger(token)) {
                    username = (String) datarecord.get("username");
                }//if usertoken equals doc token
            }//while dataenumerator hasnext
        } catch (CouchbaseLiteException e) {
        }//catch
        return (username);
    }


    @Subscribe
    public void processListChange(ListChangedEvent event) {
        Log.d("List Changed", "TRUE");
        // An event that arrives while the fragment is detached changes nothing.
        if (getActivity() != null) {
            // Only the exact name "Visits is Empty" hides the list and shows the empty-state
            // views; any other name shows the list and hides them.
            if (event.listName.equals("Visits is Empty")) {
                listItemsView.setVisibility(View.GONE);
                //Show
                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            } else {
                listItemsView.setVisibility(View.VISIBLE);
                //Hide
                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
            }
        }
    }

}// fragment
