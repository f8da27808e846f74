/*
 * Shows a dialog listing supplier records from a Couchbase Lite live query, filters them by the
 * typed text, and, when a row is tapped, starts an ad hoc replication for that supplier and waits
 * for it. onViewCreated shows a loading state and forces loader 0, whose background work starts
 * the LiveQuery and attaches queryChangeListener. Each query change rebuilds the items, sorts them
 * newest first and installs a new adapter through runOnUiThread. When an AdHocReplicationEvent
 * reports completion, replicationFinished posts a SendSupplierDetailsEvent for the tapped item and
 * closes the dialog. The bus registration lasts from onCreate to onDestroy, and the live query
 * runs until the dialog is dismissed.
 */
package com.alnodor.v4.Suppliers.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.Database.SupplierViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Fragments.NewSupplierForm;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.SendSupplierDetailsEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Adapters.PhoneSupplierSearchAdapter;
import com.alnodor.v4.Search.Model.SupplierSearchItem;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;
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

public class SuppliersSearchListFragment extends BaseDialogFragment implements
        LoaderManager.LoaderCallbacks<Query> {

    @BindView(R.id.suppliers_listview) ListView suppliersListView;

    @BindView(R.id.error_message) TextView errormessageView;
    @BindView(R.id.error_message_icon) TextView resultsmessage_icon;
    @BindView(R.id.progresslinearlayout) LinearLayout progress_linear;
    @BindView(R.id.progresswheel) ProgressWheel progresswheel;

    /**
     * Rebuilt from scratch on every query change and handed to the new adapter once sorted.
     */
    ArrayList<SupplierSearchItem> searchResults;
    ArrayList<SupplierSearchItem> supplierItems;

    PhoneSupplierSearchAdapter supplierAdapter;

    private FragmentActivity activity;
    LiveQuery liveQuery;
    /**
     * The raw rows from the latest query change, refilled each time the listener runs.
     */
    ArrayList<QueryRow> queryRows;
    /**
     * Scratch values that the change listener overwrites for each row it reads.
     */
    String  supplierName;
    String addressLine1;

    @BindView(R.id.close) ImageView closeDialog;

    @BindView(R.id.search) EditText searchText;

    @BindView(R.id.add) FloatingActionButton addSupplierButton;

    /**
     * Set when a row is tapped; replicationFinished ignores every event while this is null.
     */
    SupplierSearchItem selectedItem;

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Before the first query result the adapter is null and typing does nothing; the change
        // listener reapplies the current text once it builds an adapter.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (supplierAdapter != null)
                supplierAdapter.getFilter().filter(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    View.OnClickListener addSupplierClickListener = new View.OnClickListener(){

        // The dialog is dismissed before the new-supplier form is shown, so only one dialog is on
        // screen; without add permission only a toast appears.
        @Override
        public void onClick(View view) {
            if (PermissionsHelper.canAdd(getActivity(), Types.SUPPLIERS.toString())) {
                dismiss();
                NewSupplierForm.newPoAddInstance(true).show(getFragmentManager(), "dialog");
            } else {
                Toast.makeText(getActivity(), getString(com.alnodor.v4.R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Converts each live query result into SupplierSearchItem values and refreshes the list; every
     * view change is posted through runOnUiThread.
     */
    com.couchbase.lite.LiveQuery.ChangeListener queryChangeListener = new com.couchbase.lite.LiveQuery.ChangeListener() {
        @Override
        public void changed(com.couchbase.lite.LiveQuery.ChangeEvent event) {
            try {
                searchResults = new ArrayList<>();
                QueryEnumerator rows = event.getRows();

                if (supplierAdapter != null) {
                    // Captures the current adapter so the posted clear acts on that instance, even
                    // if supplierAdapter is replaced before the runnable runs.
                    final PhoneSupplierSearchAdapter oldAdapter = supplierAdapter;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            oldAdapter.clearItems();
                        }
                    });
                }

                queryRows = new ArrayList<>();

                // uuid is not reset per row, while id and dateTime are reset below for each row.
                String uuid = "";
                Integer id = 0;
                Date dateTime = null;

                while (rows.hasNext()) {
                    QueryRow row = rows.next();
                    queryRows.add(row);

                    Map supplier = row.getDocument().getProperties();
                    id = 0;
                    dateTime = null;

                    if (supplier != null) {
                        try {

                            uuid = (String) supplier.get("uuid");
                            supplierName = (String) supplier.get("supplier_name");
                            addressLine1 = (String) supplier.get("addressline1");
                            // If a document has no id, id becomes null and id.intValue() below
                            // throws; the outer catch then drops that row. If the cast fails
                            // instead, id stays 0 from the reset.
                            id = (Integer) supplier.get("id");

                        } catch (Exception e) {
                            Log.d("SuppliersSearchListFragment", e.getMessage());
                        }

                        try {
                            // A document without a createdondatetime map throws here, and the
                            // outer catch drops the row.
                            Map dateTimeMap = (Map) supplier.get("createdondatetime");
                            String dateTimeCreated = "";
                            // An empty map leaves dateTimeCreated as "", which later fails to
                            // parse and gives the row time 0.
                            if (dateTimeMap.size() != 0) {
                                try {
                                    dateTimeCreated = (String) dateTimeMap.get("date");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A true shouldProcess flag keeps the stored date as it is; a missing
                            // or false flag converts it from UTC to local time first.
                            Boolean serverDate = (Boolean)supplier.get("shouldProcess");
                            if ((serverDate == null) || (!serverDate)) {
                                try {
                                    dateTimeCreated = GeneralMethods.convertUtcToLocal(dateTimeCreated);
                                } catch (Exception exp) {
                                    Log.d("SuppliersSearchListFragment", "Error getting on date");
                                }
                            }
                            try {
                                // Any string that does not match this pattern throws
                                // ParseException and leaves dateTime null, so the item gets time 0
                                // and sorts to the end.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                try {
                                    dateTime = simpleDateFormat.parse(dateTimeCreated);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            long time = 0;
                            if (dateTime != null) {
                                time = dateTime.getTime();
                            }
                            SupplierSearchItem li = new SupplierSearchItem(id.intValue(), supplierName, addressLine1, uuid, time);
                            searchResults.add(li);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Sorts newest first by time; for example, times 5, 9 and 0 come out as 9, 5, 0,
                // and equal times keep their order because Collections.sort is stable.
                Collections.sort(searchResults, new Comparator<SupplierSearchItem>() {
                    public int compare(SupplierSearchItem one, SupplierSearchItem other) {
                        return one.getDateTime() > other.getDateTime() ? -1 : (one.getDateTime() < other.getDateTime() ? 1 : 0);
                    }
                });
                final ArrayList<SupplierSearchItem> results = searchResults;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The adapter receives the parsed items plus rows.getCount(), the
                            // total row count, which includes any rows dropped above.
                            supplierAdapter = new PhoneSupplierSearchAdapter(getActivity(), results, rows.getCount());
                            supplierAdapter.notifyDataSetChanged();
                            suppliersListView.setAdapter(supplierAdapter);
                            // A new adapter starts unfiltered, so any text already typed is
                            // applied again to keep the visible list in step with the search box.
                            if (searchText != null && searchText.getText().length() > 0) {
                                supplierAdapter.getFilter().filter(searchText.getText().toString());
                            }
                            progresswheel.setVisibility(View.GONE);
                            progress_linear.setVisibility(View.GONE);
                            suppliersListView.setVisibility(View.VISIBLE);

                            suppliersListView.setOnItemClickListener(itemClickListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posted after the adapter runnable, so it runs after it and picks between the
            // empty-list message and the list. If parsing failed before a new adapter was built,
            // it checks whichever adapter remains, or the null case.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (supplierAdapter != null) {
                            if (supplierAdapter.getCount() == 0) {
                                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, null);
                                suppliersListView.setVisibility(View.GONE);
                                String message = getString(R.string.error_no_supplierrecords_in_list);
                                errormessageView.setText(message);
                            } else {
                                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, null);
                            }
                        } else {
                            GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, null);
                            suppliersListView.setVisibility(View.GONE);
                            String message = getString(R.string.error_no_supplierrecords_in_list);
                            errormessageView.setText(message);
                        }

                        progresswheel.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            try {
                selectedItem = (SupplierSearchItem) adapterView.getItemAtPosition(position);
                if (selectedItem != null) {
                    AdhocReplication adhocReplication = new AdhocReplication();
                    List<String> uuids = new ArrayList<>();
                    uuids.add(selectedItem.getUuid());
                    adhocReplication.startReplication(false, uuids, 2, getActivity());
                    progress_linear.setVisibility(View.VISIBLE);
                    progresswheel.setVisibility(View.VISIBLE);
                    suppliersListView.setVisibility(View.GONE);
                    errormessageView.setText(R.string.loading_supplier);
                    errormessageView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.d("SuppliersSearchListFragment", e.getMessage());
            }
        }
    };

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Loader 0 is destroyed once loading ends, but the LiveQuery it started keeps running because
     * it is held in liveQuery and stopped only in onDismiss.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        try {
            getLoaderManager().destroyLoader(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the query listener can post to the UI thread through runOnUiThread.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps liveQuery, the adapter and selectedItem across configuration
        // changes.
        setRetainInstance(true);

        // Needed for the @Subscribe method replicationFinished to receive events; it is paired
        // with unregister in onDestroy.
        AndroidBusProvider.getInstance().register((Object) this);
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> supplierQueryLoader;

        // loadInBackground always returns null: results reach the screen through
        // queryChangeListener, not through the loader's result.
        supplierQueryLoader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    SupplierViews supplierViews = new SupplierViews();
                    Query query = supplierViews.getSupplierRecordByUUIDView().createQuery();
                    liveQuery = query.toLiveQuery();
                    liveQuery.start();

                    liveQuery.addChangeListener(queryChangeListener);


                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        return supplierQueryLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.supplier_search_dialog, container, false);
    }

    /**
     * Stopping the live query ends change callbacks that would otherwise keep updating views after
     * the dialog has gone.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (liveQuery != null)
            liveQuery.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // A stored "dialog" value of "dismiss" is a one-shot signal: it is cleared to "" and the
        // dialog closes as soon as it resumes.
        if (GeneralMethods.getPreferenceString(getActivity(),"dialog") != null) {
            if (GeneralMethods.getPreferenceString(getActivity(), "dialog").equals("dismiss")) {
                GeneralMethods.savePreferenceString(getActivity(), "dialog", "");
                dismiss();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resizes the dialog when the keyboard opens so the search box and list stay visible.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        supplierItems = new ArrayList<SupplierSearchItem>();

        // The loading state shows until the first query change hides or replaces it.
        progress_linear.setVisibility(View.VISIBLE);
        progresswheel.setVisibility(View.VISIBLE);
        suppliersListView.setVisibility(View.GONE);
        errormessageView.setText(R.string.loadingsupplier);
        errormessageView.setVisibility(View.VISIBLE);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        searchText.addTextChangedListener(searchTextWatcher);

        // The add button stays hidden, but its listener is still attached.
        addSupplierButton.setVisibility(android.view.View.GONE);
        addSupplierButton.setOnClickListener(addSupplierClickListener);

        // forceLoad is needed because this AsyncTaskLoader does not override onStartLoading, so
        // initLoader alone would not start loadInBackground.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Acts only after a row was tapped and only on the "replication finished" message. The toast
     * shows only while the stored flag is false, and the flag is set to true afterwards. The
     * selected item is then posted as a SendSupplierDetailsEvent before the dialog closes.
     */
    @Subscribe
    public void replicationFinished(AdHocReplicationEvent adHocReplicationEvent) {
        try {
            if (selectedItem != null) {
                if (adHocReplicationEvent.message.equals("replication finished")) {
                    if (!GeneralMethods.getPreferenceBoolean(getActivity(), "replication finished")) {
                        Toast.makeText(getActivity(), "Data loading finished!", Toast.LENGTH_SHORT).show();
                    }
                    progresswheel.setVisibility(View.GONE);
                    progress_linear.setVisibility(View.GONE);
                    suppliersListView.setVisibility(View.VISIBLE);
                    SendSupplierDetailsEvent ev = new SendSupplierDetailsEvent(selectedItem);
                    AndroidBusProvider.getInstance().post(ev);
                    dismiss();
                    GeneralMethods.savePreferenceBoolean(getActivity(), "replication finished", true);
                }
            }
        } catch (Exception e) {
            Log.d("SuppliersSearchListFragment", e.getMessage());
        }
    }
}
