/*
 * Lists the technical references for one owner, together with each reference's location text for
 * that owner. onViewCreated sets an empty adapter and starts a loader whose background task starts
 * two LiveQueries: one over TECHNICAL_REFERENCE documents and one over location records in the
 * combined customer view. Each change to the references rebuilds the list on the UI thread, taking
 * the location whose related_uuid matches ownerUuid. Each change to the locations re-creates the
 * reference query, so the list is built again. Lifecycle callbacks stop and restart both queries,
 * and tapping a row opens TechnicalReferenceDetailsFragment as a dialog.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.appliances.Adapters.TabletTechnicalReferenceAdapter;
import com.alnodor.v4.common.appliances.Adapters.TechnicalReferenceAdapter;
import com.alnodor.v4.common.appliances.model.TechnicalReferenceDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TechnicalReferenceListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query>{
    /**
     * Owner whose location records are matched; read from the "uuid" argument.
     */
    public String ownerUuid;
    @BindView(R.id.progress_linear) LinearLayout progress_linear;
    @BindView(R.id.errormessage_icon) TextView errormessageView;
    @BindView(R.id.resultsmessage_icon) TextView resultsmessage_icon;
    @BindView(R.id.divider) View dividerView;
    @BindView(R.id.techincalreferencelayout) LinearLayout techincalreferenceLayout;
    @BindView(R.id.technicalreferencelist) ListView technicalreferencelistView;
    Event event;
    /**
     * Rows behind the current adapter. The list is replaced by a new one on each reference change.
     */
    List<TechnicalReferenceDetails> details;
    /**
     * Scratch value used while building each row. It is set from the matching location record and
     * reset to an empty string after every reference. This stops a reference with no match for
     * this owner from taking the previous reference's location.
     */
    public String locationUuid;
    TechnicalReferenceDetails currentDetails;
    TabletTechnicalReferenceAdapter tabletAdapter;
    TechnicalReferenceAdapter adapter;
    /**
     * Live queries owned by this fragment. Each one is stopped and its listener removed before it
     * is replaced, and both are stopped in onStop.
     */
    LiveQuery referenceQuery;
    LiveQuery locationQuery;

    public static TechnicalReferenceListFragment newInstance(String uuid) {
        TechnicalReferenceListFragment fragment = new TechnicalReferenceListFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps these fields, including the running queries, across
        // configuration changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            ownerUuid = getArguments().getString("uuid");
            // newInstance stores only "uuid", so for fragments made through it event stays null
            // and the title is left alone.
            event = getArguments().getParcelable("event");
            if (event != null) {
                // Event type 2 sets the estimate title and type 3 the job title. Any other value
                // leaves the title unchanged.
                if (event.eventType == 2)
                    getActivity().setTitle(R.string.estimate_event);
                else if (event.eventType == 3)
                    getActivity().setTitle(R.string.job_event);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.technical_reference_list, container, false);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (getFragmentManager().findFragmentByTag("dialog") == null) {
                    TechnicalReferenceDetails details = (TechnicalReferenceDetails) parent.getItemAtPosition(position);
                    // The dialog gets a copy built from the row's four values, not the adapter's
                    // own object.
                    TechnicalReferenceDetails item = new TechnicalReferenceDetails(details.getUuid(), details.getReference(), details.getLocationUuid(), details.getLocation());
                    TechnicalReferenceDetailsFragment.newInstance(ownerUuid, item)
                            .show(getActivity().getSupportFragmentManager(), "dialog");
                }

            } catch (Exception e) { }
        }
    };

    /**
     * Synchronized because both the loader thread and the location listener's thread call it. The
     * old query is detached and stopped before a new one is assigned, so only one query feeds
     * referenceChangeListener. waitForRows blocks until the first result set exists.
     */
    synchronized void observeReferences() {
        try {
            if (referenceQuery != null) {
                referenceQuery.removeChangeListener(referenceChangeListener);
                referenceQuery.stop();
            }
            referenceQuery = DBHelper.createTypeQuery(Types.TECHNICAL_REFERENCE.toString()).toLiveQuery();
            referenceQuery.addChangeListener(referenceChangeListener);
            referenceQuery.start();
            referenceQuery.waitForRows();
        } catch(Exception e) {}
    }

    LiveQuery.ChangeListener referenceChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent changeEvent) {
            // Rows can arrive after the fragment is detached, when getActivity returns null; such
            // rows are dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QueryEnumerator rows = changeEvent.getRows();

                        // A new list is built on every change instead of appending to the old one,
                        // so deleted references disappear from the list.
                        details = new ArrayList<TechnicalReferenceDetails>();

                        while (rows.hasNext()) {
                            try {
                                currentDetails = new TechnicalReferenceDetails("", "", "", "");

                                QueryRow row = rows.next();
                                Map<String, Object> userProperties = row.getDocument().getProperties();

                                String uuid = (String) userProperties.get("uuid");
                                String reference = (String) userProperties.get("descriptionText");
                                new CustomerViews();
                                String name = CombinedCustomerView.getCombinedCustomerViews();
                                try {
                                    com.couchbase.lite.View combinedView = App.getDatabase().getView(name);
                                    Query query = combinedView.createQuery();
                                    // For reference uuid "r1" the key pair is ("r1",
                                    // TECHNICAL_REFERENCE_LOCATION). Among the records found, the
                                    // one whose related_uuid equals ownerUuid supplies the
                                    // location. If several match, the last one read wins.
                                    query.setKeys(GeneralMethods.makeStringPairKey(uuid, Types.TECHNICAL_REFERENCE_LOCATION.toString()));
                                    QueryEnumerator enumerator = query.run();
                                    while (enumerator.hasNext()) {
                                        QueryRow subRow = enumerator.next();
                                        Map<String, Object> document = subRow.getDocument().getProperties();
                                        String result = DBHelper.nullToEmpty((String) document.get("related_uuid"));
                                        if (result.equals(DBHelper.nullToEmpty(ownerUuid))) {
                                            locationUuid = (String) document.get("uuid");
                                        }
                                    }
                                } catch (Exception exception) {
                                    Log.d("Error", "Error to get location values", exception);
                                }

                                currentDetails.setUuid(uuid);
                                currentDetails.setReference(reference);
                                currentDetails.setLocationUuid(locationUuid);

                                // Location text is read only when a matching record was found.
                                // Otherwise the row keeps the empty location it was created with.
                                if(!DBHelper.nullToEmpty(locationUuid).equals("")) {
                                    String location = (String) GeneralMethods.getDocumentUserProperties(locationUuid).get("descriptionText");
                                    currentDetails.setLocation(location);
                                }

                                // Cleared before the next row; the catch below clears it as well
                                // on the failure path.
                                locationUuid = "";

                                details.add(currentDetails);
                            } catch (Exception ex) { locationUuid = ""; }
                        }

                        // Tablets get the tablet adapter and a list height fitted to its rows.
                        // Phones get the plain adapter and the empty-state views.
                        boolean tablet = GeneralMethods.isTablet(getActivity());

                        try {
                            if (tablet) {
                                tabletAdapter = new TabletTechnicalReferenceAdapter(getActivity(), details, details.size());
                                technicalreferencelistView.setAdapter(tabletAdapter);
                                GeneralMethods.setListViewHeightBasedOnChildren(technicalreferencelistView);
                                if (tabletAdapter.getCount() == 0) {
                                    techincalreferenceLayout.setVisibility(View.GONE);
                                } else {
                                    techincalreferenceLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                adapter = new TechnicalReferenceAdapter(getActivity(), details, details.size());
                                technicalreferencelistView.setAdapter(adapter);

                                if (adapter.getCount() == 0) {
                                    techincalreferenceLayout.setVisibility(View.GONE);
                                    // With no rows, the progress, message and divider views are
                                    // shown and the list layout is hidden.
                                    GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                } else{
                                    GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                    techincalreferenceLayout.setVisibility(View.VISIBLE);
                                }

                                if (adapter.getCount() == 0) {
                                    techincalreferenceLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ex){}
                        // Runs after either branch, so the list height matches the new row count.
                        GeneralMethods.setListViewHeightBasedOnChildren(technicalreferencelistView);
                    }
                });
            }
        }
    };

    @Override
    public void onResume() {
        // Restarts the live queries that onStop stopped.
        super.onResume();
        try {
            if(referenceQuery != null)
                referenceQuery.start();
            if(locationQuery != null)
                locationQuery.start();
        }catch(Exception e) {}
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // This bus registration is paired with the unregister call in onStop.
            AndroidBusProvider.getInstance().register(this);
        }catch(Exception e) {}
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            AndroidBusProvider.getInstance().unregister(this);
            if(referenceQuery != null)
                referenceQuery.stop();
            if(locationQuery != null)
                locationQuery.stop();
        }catch(Exception e) {}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list gets an empty adapter straight away, so it has one before the first query
        // result arrives.
        details = new ArrayList<TechnicalReferenceDetails>();

        try {
            boolean tablet = GeneralMethods.isTablet(getActivity());
            if (tablet) {
                tabletAdapter = new TabletTechnicalReferenceAdapter(getActivity(), details, details.size());
                technicalreferencelistView.setAdapter(tabletAdapter);
            } else {
                adapter = new TechnicalReferenceAdapter(getActivity(), details, details.size());
                technicalreferencelistView.setAdapter(adapter);
            }
        }catch(Exception ex){}
        // Loader id 0. forceLoad starts loadInBackground without waiting for a content change.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {
        Loader<Query> loadAsync = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    // The reference query is set up first, then the location query. Both block in
                    // waitForRows on this background thread.
                    observeReferences();
                    String name = CombinedCustomerView.getCombinedCustomerViews();
                    com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(name);
                    Query query = view.createQuery();
                    query.setKeys(GeneralMethods.makeStringKey(Types.TECHNICAL_REFERENCE_LOCATION.toString()));
                    if (locationQuery != null) {
                        locationQuery.removeChangeListener(locationChangeListener);
                        locationQuery.stop();
                    }
                    locationQuery = query.toLiveQuery();
                    locationQuery.addChangeListener(locationChangeListener);
                    locationQuery.start();
                    locationQuery.waitForRows();
                } catch(Exception e) {}
                // Returns locationQuery as it stands. If an exception came before its first
                // assignment, the result is null.
                return locationQuery;
            }
        };
        loadAsync.forceLoad();
        return loadAsync;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query results) {
        try {
            // Row taps are handled only from the first finished load onward.
            technicalreferencelistView.setOnItemClickListener(itemClickListener);

            boolean tablet = GeneralMethods.isTablet(getActivity());
            // Only phones update the empty-state views here; on tablets, referenceChangeListener
            // handles visibility.
            if(!tablet) {
                try {
                    if (adapter.getCount() == 0) {
                        techincalreferenceLayout.setVisibility(View.GONE);
                        GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                    } else {
                        GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        techincalreferenceLayout.setVisibility(View.VISIBLE);
                    }
                } catch(Exception e) { }

                if (adapter.getCount() == 0) {
                    techincalreferenceLayout.setVisibility(View.GONE);
                }
            }
        } catch(Exception ex) { }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {}

    /**
     * Any change in the location records rebuilds the reference query, and through it the list.
     */
    LiveQuery.ChangeListener locationChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            if (getActivity() != null) {
                // A new thread keeps the blocking waitForRows in observeReferences off the thread
                // that delivered this change.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QueryEnumerator queryEnumerator = event.getRows();
                        if (queryEnumerator != null) {
                            try {
                                observeReferences();
                            } catch(Exception ex) {}
                        }
                    }
                }).start();
            }
        }
    };
}
