/*
 * Shows the records of one system-settings type as a selectable, optionally reorderable list and
 * reports selections to the host activity. A loader runs a Couchbase Lite query keyed on the
 * static documentType. It keeps a snapshot of the rows in queryRows and returns a LiveQuery, which
 * setupAdapter wraps in a creditor-days or generic adapter. The type, query, rows and adapters are
 * static, so the nested loader and every instance share them. When a detail container is present
 * it selects a row automatically, a drop rewrites the order of each shifted document, and Otto
 * list events swap between the list and an empty message.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Activities.ApplianceTypeAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.CreditorDaysAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.CustomerTypeAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.GenericItemAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.JobDescriptionAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.PartsAndPricesAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.PricingItemsAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Activities.SubCategoryAddActivity;
import com.alnodor.v4.Settings.SystemSettings.Adapters.CreditorDaysListAdapter;
import com.alnodor.v4.Settings.SystemSettings.Adapters.GenericListAdapter;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.appliances.Activity.GenericApplianceAddHostActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobeta.android.dslv.DragSortListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemsListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {
    /**
     * Also used as the log tag for loader and drop failures.
     */
    public static String fragmentTag = "itemlistfragment";
    protected static GenericListAdapter genericListAdapter;
    protected static CreditorDaysListAdapter creditorDaysListAdapter;
    static LiveQuery liveQuery;
    /**
     * Set in onCreate from the SystemSetting argument. It chooses the adapter, the add screen and
     * the query key range, and the static QueryLoader reads it, so the most recently created
     * instance decides it for all.
     */
    static String documentType = "";
    /**
     * Rows read by the last load. initListViewState shows the empty message when this is empty,
     * and setupAdapter indexes into it to pick the row to select; onDestroy replaces it with an
     * empty list.
     */
    static List<QueryRow> queryRows = new ArrayList<>();
    @BindView(R.id.errorView)
    TextView error_view;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    MenuItem addMenuItem;
    @BindView(R.id.listRecords)
    ListView mItemListView;
    /**
     * Order values of the dragged row and the target row, read in drop and then advanced as each
     * shifted row is given its new order.
     */
    int firstOrder;
    int secondOrder;
    boolean dragEnabled = false;
    boolean addMenuVisible = true;
    /**
     * -1 until something counts the adapter; initListViewState sets it to 0 when no rows were
     * loaded.
     */
    int itemCount = -1;
    private Callbacks callbacks;
    private IProcessDelete processDeleteListener;
    private SystemSetting systemSetting;
    /**
     * Row checked in the list; INVALID_POSITION means none. It is saved in onSaveInstanceState and
     * used by setupAdapter and getPreviousIndexUUID.
     */
    private int activatedPosition = ListView.INVALID_POSITION;
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only records that the add item should show on the next menu rebuild; the current
            // menu item is not changed here.
            addMenuVisible = true;
            // Both adapters return Documents from getItemAtPosition, so this cast holds for either
            // list.
            Document d = (Document) parent.getItemAtPosition(position);
            // Set this so that when you return back to the fragment it shows the previously selected detail item
            // which is linked by position
            setActivatedPosition(position);
            // When someone clicks the [x] item we pass the document id back to update the detail item
            callbacks.onDocumentSelected(d.getId(), documentType);

        }
    };
    MenuItem.OnMenuItemClickListener addMenuClickListener = new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Without add permission for the current type only a toast is shown, and the click is
            // still reported as consumed.
            if (PermissionsHelper.canAdd(getActivity(), documentType)) {
                Intent i = null;
                // Types without a dedicated add screen fall through to GenericItemAddActivity.
                if (documentType.equals(Types.APPLIANCE_MODEL.toString())) {
                    i = new Intent(getActivity(), GenericApplianceAddHostActivity.class);
                } else if (documentType.equals(Types.PRICINGITEMS.toString())) {
                    i = new Intent(getActivity(), PricingItemsAddActivity.class);
                } else if (documentType.equals(Types.JOBDESCRIPTIONS.toString())) {
                    i = new Intent(getActivity(), JobDescriptionAddActivity.class);
                } else if (documentType.equals(Types.SUBCATEGORIES.toString())) {
                    i = new Intent(getActivity(), SubCategoryAddActivity.class);
                } else if (documentType.equals(Types.APPLIANCE_TYPES.toString())) {
                    i = new Intent(getActivity(), ApplianceTypeAddActivity.class);
                } else if (documentType.equals(Types.CREDITORDAYS.toString())) {
                    i = new Intent(getActivity(), CreditorDaysAddActivity.class);
                } else if (documentType.equals(Types.PARTSANDPRICES.toString())) {
                    i = new Intent(getActivity(), PartsAndPricesAddActivity.class);
                } else if (documentType.equals(Types.CUSTOMERTYPES.toString())) {
                    i = new Intent(getActivity(), CustomerTypeAddActivity.class);
                } else//create generic items list
                {
                    i = new Intent(getActivity(), GenericItemAddActivity.class);
                }
                // The add screen receives the current type, this fragment's toolbar title and the
                // drag flag under the same "systemsettings" key that newInstance uses.
                SystemSetting systemSetting = new SystemSetting("", documentType, ItemsListFragment.this.systemSetting.getToolbar_title(), dragEnabled);

                i.putExtra("systemsettings", systemSetting);
                getActivity().startActivity(i);
                ResourceHelper.transitionSlideRight(getActivity());
            } else {
                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    };

    /**
     * onCreate reads getArguments() without a null check, so instances must be created through
     * this method or given equivalent arguments.
     */
    public static ItemsListFragment newInstance(SystemSetting systemSetting) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("systemsettings", systemSetting);
        ItemsListFragment fragment = new ItemsListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Either adapter may be non-null because both are static. If both exist, the creditor-days
     * count is written last and wins.
     */
    public void updateAdapterCounts() {
        if (genericListAdapter != null) {
            itemCount = genericListAdapter.getCount();
            genericListAdapter.notifyDataSetChanged();
        }
        if (creditorDaysListAdapter != null) {
            itemCount = creditorDaysListAdapter.getCount();
            creditorDaysListAdapter.notifyDataSetChanged();
        }
    }

    public void hideAddMenuItem() {
        if (addMenuItem != null) {
            addMenuItem.setVisible(false);
            addMenuVisible = false;
        }
    }

    public void notifyAdaptersChanged() {
        if (genericListAdapter != null) {
            genericListAdapter.notifyDataSetChanged();
        }
        if (creditorDaysListAdapter != null) {
            creditorDaysListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {
        // The empty message and the drop listener are set up before the adapter is attached.
        initListViewState();
        setupAdapter(data);
    }


    public void initListViewState() {
        // An empty snapshot shows the message but does not hide the list. A null snapshot takes
        // the else branch.
        if (queryRows != null && queryRows.size() == 0) {
            error_view.setVisibility(View.VISIBLE);
            resultsmessage_icon.setVisibility(View.VISIBLE);
            String errorText = getString(R.string.error_no_records_added);
            error_view.setText(errorText);
            itemCount = 0;
        } else {
            mItemListView.setVisibility(View.VISIBLE);
        }
        DragSortListView tempListView = null;
        // Dragging is switched off only when the view is a DragSortListView and dragEnabled is
        // false. The drop listener below is installed in either case.
        if (!dragEnabled) {
            if (mItemListView instanceof DragSortListView) {
                tempListView = (DragSortListView) mItemListView;
                tempListView.setDragEnabled(false);
            }
        }
        if (mItemListView instanceof DragSortListView) {
            tempListView = (DragSortListView) mItemListView;
            tempListView.setDropListener(new DragSortListView.DropListener() {

                // Writes the new order into the document together with sync metadata through a
                // DocumentUpdater. A 409 conflict is logged with the document id, and every
                // failure is also printed; none of them stops the remaining rows.
                private void updateRowOrder(QueryRow row, final int position) {
                    final Document document = row.getDocument();
                    try {
                        document.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                Map<String, Object> props = newRevision.getUserProperties();
                                props = DBHelper.putSyncMetadata(getActivity(), true, false, props);
                                Map<String, Object> updatedProperties = DBHelper.putOrder(position, props);
                                newRevision.setUserProperties(updatedProperties);
                                return true;
                            }
                        });
                    } catch (CouchbaseLiteException e) {
                        // A status code of 409 marks a revision conflict; other codes are only
                        // printed.
                        if (e.getCBLStatus() != null && e.getCBLStatus().getCode() == 409) {
                            Log.e("ServiceDesk", "Conflict for " + document.getId());
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void drop(int from, int to) {
                    // Both rows come from the adapter that matches the type, using the positions
                    // as shown on screen.
                    QueryRow row1 = null;
                    QueryRow row2 = null;
                    if (documentType.equals(Types.CREDITORDAYS.toString())) {
                        row1 = creditorDaysListAdapter.getRow(from);
                        row2 = creditorDaysListAdapter.getRow(to);
                    } else//create generic items list
                    {
                        row1 = genericListAdapter.getRow(from);
                        row2 = genericListAdapter.getRow(to);
                    }

                    Object existingPosition = row1.getDocument().getProperty("order");
                    Object newPosition = row2.getDocument().getProperty("order");

                    // order may be stored as a String or an Integer. Any other type leaves the
                    // value from the previous drop in place.
                    if (existingPosition instanceof String) {
                        firstOrder = Integer.parseInt((String) existingPosition);
                    } else if (existingPosition instanceof Integer) {
                        firstOrder = (Integer) row1.getDocument().getProperty("order");
                    }

                    if (newPosition instanceof String) {
                        secondOrder = Integer.parseInt((String) newPosition);
                    } else if (newPosition instanceof Integer) {
                        secondOrder = (Integer) row2.getDocument().getProperty("order");
                    }

                    // Positions from and to index this freshly queried list as well, so its order
                    // has to match the adapter's order.
                    Query query = DBHelper.createTypeQuery(documentType);

                    try {
                        List<QueryRow> queryRows = DBHelper.getRowsByType(query.run(), documentType);
                        // Moving up, e.g. from=4 and to=1 with the row at 1 holding order 1:
                        // start=1, rows 1..3 of subList(1,4) get orders 2, 3 and 4, and the
                        // dragged row then gets 1.
                        if (from > to) {
                            int start = secondOrder;
                            for (QueryRow row : queryRows.subList(to, from)) {
                                secondOrder++;
                                updateRowOrder(row, secondOrder);
                            }
                            updateRowOrder(row1, start);

                        } else {
                            // Moving down, e.g. from=1 and to=3 with firstOrder=1: rows 2 and 3
                            // get orders 1 and 2 through the post-increment, and the dragged row
                            // then gets firstOrder, now 3.
                            for (QueryRow row : queryRows.subList(from + 1, to + 1)) {
                                updateRowOrder(row, firstOrder++);
                            }
                            updateRowOrder(row1, firstOrder);
                        }
                        // In two-pane mode the detail pane is refreshed through the item at from,
                        // and the check mark is then moved to to.
                        if (getActivity().findViewById(R.id.item_detail_container) != null) {
                            mItemListView.performItemClick(mItemListView.getAdapter().getView(from, null, mItemListView), from, from);
                            setActivatedPosition(to);
                        }
                    } catch (Exception ex) {
                        Log.d(fragmentTag, ex.getMessage());
                    }
                }
            });
        }

    }

    public void showAddMenuItem() {
        if (addMenuItem != null) {
            addMenuItem.setVisible(true);
            addMenuVisible = true;
        }
    }

    // Returns the uuid of the item next to the activated one and updates the
    // activated position
    public String getPreviousIndexUUID() {

        String nextUUID = null;

        // Counts rows through the adapter for the current type, so that adapter must already
        // exist.
        int itemcount = documentType.equals(Types.CREDITORDAYS.toString()) ? creditorDaysListAdapter.getCount() : genericListAdapter.getCount();

        // if there's only one item in the list don't show any
        if (itemcount <= 1) {
            nextUUID = null;
        } else if (activatedPosition == 0) {
            // if the top one (0) is activated select the one below
            Document document = documentType.equals(Types.CREDITORDAYS.toString()) ? (Document) creditorDaysListAdapter.getItem(activatedPosition + 1) : (Document) genericListAdapter.getItem(activatedPosition + 1);
            nextUUID = (String) document.getProperty("uuid");
            // With the top row active, the uuid comes from row 1 and the activated position stays
            // 0.
            setActivatedPosition(activatedPosition);

        } else {
            // Otherwise the row above is used, e.g. activated 3 returns the uuid of row 2 and
            // moves the activation to 2.
            Document document = documentType.equals(Types.CREDITORDAYS.toString()) ? (Document) creditorDaysListAdapter.getItem(activatedPosition - 1) : (Document) genericListAdapter.getItem(activatedPosition - 1);
            nextUUID = (String) document.getProperty("uuid");
            this.setActivatedPosition(activatedPosition - 1);
        }
        return nextUUID;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The delete listener is optional: if the activity does not implement IProcessDelete
            // the cast failure is printed and the field stays null.
            this.processDeleteListener = (IProcessDelete) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Callbacks is required; onItemClick and setupAdapter call it without a null check.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        callbacks = (Callbacks) activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so fields such as activatedPosition and
        // dragEnabled carry over.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // getArguments() is dereferenced directly, so a fragment created without arguments fails
        // here.
        if (getArguments().containsKey("systemsettings")) {
            systemSetting = (SystemSetting) getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                dragEnabled = systemSetting.isCandragndrop();
                ItemsListFragment.documentType = systemSetting.getDocument_type();
                dragEnabled = false;

            }
        }

        // Registers for ListChangedEvent. Unregistering in onDestroy pairs with this single
        // registration.
        BusProvider.getInstance().register(this);

    }

    @Override
    public Loader<LiveQuery> onCreateLoader(int id, Bundle args) {
        // The loader takes no arguments; it reads the static documentType instead.
        return new QueryLoader(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_add, menu);
        addMenuItem = menu.findItem(R.id.add);
        addMenuItem.setOnMenuItemClickListener(addMenuClickListener);
        // Reapplies any earlier hide or show, because the menu is rebuilt after hideAddMenuItem or
        // showAddMenuItem have run.
        if (addMenuVisible) {
            addMenuItem.setVisible(true);
        } else {
            addMenuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout has to contain listRecords, errorView and resultsmessage_icon, which the view
        // binding looks up as required views.
        return inflater.inflate(
                R.layout.generic_listview_dragndrop, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Clears the shared query and rows so that the next instance starts from a fresh load.
        liveQuery = null;
        queryRows = new ArrayList<>();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
        processDeleteListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // This stores the currently activated item
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while no row is active, so onViewCreated then restores nothing.
        if (activatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt("activated_position", activatedPosition);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The live query is stopped when the fragment leaves the screen and started again in
        // onStart.
        if (liveQuery != null) {
            // Stopping the shared LiveQuery here and restarting it in onStart limits its updates
            // to the time the fragment is visible.
            liveQuery.stop();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (liveQuery != null) {
            liveQuery.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // AsyncTaskLoader does not start loading by itself, so forceLoad is what triggers
        // loadInBackground. Loader id 0 belongs to the activity's loader manager.
        getActivity().getSupportLoaderManager().initLoader(0, null, ItemsListFragment.this).forceLoad();
        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("activated_position")) {
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }
    }

    /**
     * Handles list-change events posted on the Otto bus, using the generic adapter's count only;
     * with no generic adapter the event is ignored.
     */
    @Subscribe
    public void processListChange(ListChangedEvent event) {
        Log.d("List Changed", "TRUE");
        if (getActivity() != null) {

            if (genericListAdapter == null) {
                return;
            }

            itemCount = genericListAdapter.getCount();
            // The event's listName is compared against these two exact strings; any other value
            // does nothing.
            if (event.listName.equals("List is no longer empty")) {
                // The change from empty to one or more items swaps the empty message for the list
                // and, in two-pane mode, opens the first item.
                if (itemCount > 0) {
                    error_view.setVisibility(View.GONE);
                    resultsmessage_icon.setVisibility(View.GONE);
                    mItemListView.setVisibility(View.VISIBLE);
                    // if there's only one document in the list also set it as
                    // the selection point and view
                    if (mItemListView.getCount() != 0) {
                        if (getActivity().findViewById(R.id.item_detail_container) != null) {
                            mItemListView.performItemClick(mItemListView.getAdapter().getView(0, null, mItemListView), 0, 0);
                        }
                    }
                }
            } else if (event.listName.equals("List is empty")) {
                // The delete listener runs only when the count is really zero, and only then is
                // the list swapped for the empty message.
                if (itemCount == 0) {
                    if (processDeleteListener != null) {
                        processDeleteListener.processDelete();
                    }
                    mItemListView.setVisibility(View.GONE);
                    error_view.setVisibility(View.VISIBLE);
                    resultsmessage_icon.setVisibility(View.VISIBLE);
                    String errorText = getString(R.string.error_no_records_added);
                    error_view.setText(errorText);
                }
            }

        }

    }

    /**
     * Called by the host to switch single-choice highlighting on or off. setupAdapter sets single
     * choice again after each load.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        if (mItemListView != null) {
            mItemListView
                    .setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
                            : ListView.CHOICE_MODE_NONE);
        }
    }

    /**
     * INVALID_POSITION unchecks the row that was active before; any other value checks that row.
     * Either way the new value is stored.
     */
    public void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            mItemListView.setItemChecked(activatedPosition, false);
        } else {
            mItemListView.setItemChecked(position, true);
        }
        activatedPosition = position;
    }

    /**
     * Builds a new adapter for the current type on every load and replaces the static reference.
     * Any exception is printed and logged rather than thrown.
     */
    public void setupAdapter(LiveQuery liveQuery) {
        try {
            if (documentType.equals(Types.CREDITORDAYS.toString())) {
                creditorDaysListAdapter = new CreditorDaysListAdapter(getActivity(), liveQuery, dragEnabled);
                mItemListView.setAdapter(creditorDaysListAdapter);
            } else//create generic items list
            {
                genericListAdapter = new GenericListAdapter(getActivity(), liveQuery, dragEnabled);
                mItemListView.setAdapter(genericListAdapter);
            }

            // Reconfirm that we can select items
            mItemListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mItemListView.setSelector(R.drawable.titleslist_selector_tablet);
            // Selection is automatic only in two-pane mode, where a detail container exists.
            if (getActivity().findViewById(R.id.item_detail_container) != null) {

                // With no rows in the snapshot, nothing is selected and only a message is logged.
                if (queryRows == null || queryRows.size() == 0) {
                    Log.d(fragmentTag, getString(R.string.error_badquery));
                } else {
                    // A restored or earlier selection is reopened; otherwise row 0 is selected. In
                    // both cases callbacks receives the document id and type.
                    if (activatedPosition != ListView.INVALID_POSITION) {
                        Bundle arguments = new Bundle();
                        Document d = queryRows.get(activatedPosition).getDocument();
                        arguments.putString("uuid", d.getId());
                        int allDocuments = queryRows.size();
                        arguments.putInt("AllDocumnetCount", allDocuments);
                        callbacks.onDocumentSelected(d.getId(), documentType);
                        setActivatedPosition(activatedPosition);
                    } else {
                        Bundle arguments = new Bundle();
                        Document d = queryRows.get(0).getDocument();
                        int allDocuments = queryRows.size();
                        arguments.putInt("AllDocumnetCount", allDocuments);
                        callbacks.onDocumentSelected(d.getId(), documentType);
                        setActivatedPosition(0);
                    }
                }
            }
            mItemListView.setOnItemClickListener(onItemClickListener);
        } catch (Exception ex) {
            ex.printStackTrace();
            GeneralMethods.logException(ex, getActivity());
        }
    }

    @Override
    public void onLoaderReset(Loader<LiveQuery> loader) {
    }

    /**
     * Must be implemented by the host activity; onAttach throws otherwise.
     */
    public interface Callbacks {
        public void onDocumentSelected(String id, String documentType);
    }

    /**
     * Static so that it does not hold a fragment instance, which is why it reads and writes the
     * fragment's static fields.
     */
    public static class QueryLoader extends AsyncTaskLoader<LiveQuery> {

        public QueryLoader(Context context) {
            super(context);
        }

        @Override
        public LiveQuery loadInBackground() {

            Query query;
            try {
                query = DBHelper.getSystemSettingsView().createQuery();
                // Keys are [type, number]. The range from [type, -1] to [type, 100000] limits
                // results to the current type with a second key component in that range.
                List<Object> startList = new ArrayList<Object>();
                startList.add(ItemsListFragment.documentType);
                startList.add(-1);

                List<Object> endList = new ArrayList<Object>();
                endList.add(ItemsListFragment.documentType);
                endList.add(100000);

                query.setStartKey(startList);
                query.setEndKey(endList);
                QueryEnumerator tempEnum = query.run();
                // A new list replaces the shared snapshot, so rows left over from an earlier type
                // or load are not kept.
                ItemsListFragment.queryRows = new ArrayList<>();
                while (tempEnum.hasNext()) {
                    QueryRow queryRow = tempEnum.next();
                    ItemsListFragment.queryRows.add(queryRow);
                }

                // Converted after the snapshot is filled; the adapter then tracks changes through
                // this LiveQuery.
                liveQuery = query.toLiveQuery();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // If the query fails, the previous static liveQuery, which may be null, is returned.
            return liveQuery;
        }
    }
}
