/*
 * Runs a server search for one query in the "Properties" or "Suppliers" category and shows the
 * hits in a list, with a phone or tablet adapter. onCreate reads the arguments packed by
 * newInstance, registers on two event buses, starts a slow-connection poll and, when online, runs
 * a SearchServer task with this fragment as its IAsyncResponse. onResults then moves to the UI
 * thread, fills the list and shows it. resultsReceived links onResults to the poll timer, and
 * isConnected is rewritten by onCreate, showNoResults and the connectivity receiver. A tap either
 * opens a detail screen or posts the chosen property on the bus and goes back.
 */
package com.alnodor.v4.Search.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Customer.Model.CustomerDetails;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ConnectionTimeout;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.Search.Adapters.PhoneCustomerSearchAdapter;
import com.alnodor.v4.Search.Adapters.PhoneSupplierSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletCustomerSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletSupplierSearchAdapter;
import com.alnodor.v4.Search.Interfaces.IAsyncResponse;
import com.alnodor.v4.Search.Model.CustomerSearchItem;
import com.alnodor.v4.Search.Model.SearchServer;
import com.alnodor.v4.Search.Model.SupplierSearchItem;
import com.alnodor.v4.Suppliers.Activities.SuppliersTabActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.WorkAddress.Model.WorkAddressDetails;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IAsyncResponse so it can hand itself to SearchServer. setRetainInstance in onCreate
 * keeps this object, with its lists and adapters, across configuration changes while the views are
 * rebuilt.
 */
public class SearchServerResultsFragment extends BindViewFragment implements IAsyncResponse {

    /**
     * Set only in onCreate, when a query was given and the device was online. The poll timer and
     * onResume read its AsyncTask status.
     */
    SearchServer searchTask;

    /**
     * All three come from the arguments. category must be non-null, because several methods switch
     * on it and a switch on a null String throws. workAddress is a marker compared against
     * "fromworkaddress", "fromaddjob", "fromaddestimate" or empty.
     */
    private String searchQuery, category, workAddress;
    //List View
    @BindView(R.id.list_searchresults)
    ListView mListView;

    /**
     * Set to this in onAttach(Activity) and cleared in onDetach.
     */
    IAsyncResponse responseListener;
    //Adapters
    PhoneCustomerSearchAdapter phoneCustomerAdapter;
    /**
     * These adapters live on with the retained instance. onResults replaces the one that matches
     * the device type and category. onViewStateRestored reattaches the first non-null one, in the
     * order phone customer, tablet customer, phone supplier, tablet supplier.
     */
    TabletCustomerSearchAdapter tabletCustomerAdapter;
    PhoneSupplierSearchAdapter phoneSupplierAdapter;
    TabletSupplierSearchAdapter tabletSupplierAdapter;

    @BindView(R.id.list_header_title)
    TextView listviewheaderView;

    /**
     * Looked up only from the tablet layouts in onCreateView, so it stays null on phones; hence
     * the null checks in the show methods.
     */
    CardView customerCardView;

    /**
     * These are the same list objects given to the adapters. The work-address filter in onResults
     * removes from customerItems in place.
     */
    List<CustomerSearchItem> customerItems;
    List<SupplierSearchItem> supplierItems;

    //Onscreen views
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    @BindView(R.id.txtNoResults)
    TextView resultsmessageView;
    @BindView(R.id.txtNoResults_Icon)
    TextView resultsmessage_icon;

    /**
     * Created in startPolling and cancelled by its own tick, by onPause or on error. Nothing
     * restarts it.
     */
    Timer pollTimer;

    /**
     * FragmentActivity compatible this context object for calls on UI thread
     */
    private FragmentActivity activity;

    /**
     * The captured activity is used for runOnUiThread in onResults, registerReceiver in onResume
     * and the do-not-work-again lookups. The cast requires the host to be a FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (FragmentActivity) context;
    }

    /**
     * Starts true and is overwritten by onCreate, showNoResults and ConnectionChange.
     * showNoResults uses it to pick its message.
     */
    boolean isConnected = true;

    //Set once the search has returned
    boolean resultsReceived = false;

    //connection detector
    protected final IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    /**
     * Registered in onResume and unregistered in onPause, so it only updates isConnected while the
     * fragment is resumed.
     */
    protected final ConnectionChange connectionReceiver = new ConnectionChange();

    /**
     * True when the search was opened from a job or estimate screen. It decides whether a tap
     * opens details or returns the property to the caller.
     */
    boolean estimateEventScreen = false;

    public SearchServerResultsFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle keys used here must match the ones onCreate reads back.
     */
    public static SearchServerResultsFragment newInstance(String search, String category, boolean estimateEventScreen, String workAddress){
        SearchServerResultsFragment fragment = new SearchServerResultsFragment();
        Bundle args = new Bundle();
        args.putString("search", search);
        args.putString("category", category);
        args.putBoolean("estimate_event_screen", estimateEventScreen);
        args.putString("workaddress", workAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The view is rebuilt, but the retained adapters are not reattached by themselves. The
     * "RESTORED" flag from onSaveInstanceState marks that case. The customer and supplier adapters
     * are rebound here. Every other case ends in the no-results view.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Null on first creation, so a fresh fragment keeps the loading state set in
        // onViewCreated.
        if(savedInstanceState != null) {
            boolean restored = savedInstanceState.getBoolean("RESTORED", false);
            if (restored) {
                if(phoneCustomerAdapter != null) {
                    if (customerItems.size() == 0) {
                        showNoResults();
                    } else {
                        mListView.setAdapter(phoneCustomerAdapter);
                    }
                    // The first non-null adapter wins, so the later checks are skipped.
                    return;
                }

                if(tabletCustomerAdapter != null) {
                    if (tabletCustomerAdapter.getCount() == 0) {
                        showNoResults();
                    } else {
                        mListView.setAdapter(tabletCustomerAdapter);
                    }
                    return;
                }

                if(phoneSupplierAdapter != null) {
                    if (supplierItems.size() == 0) {
                        showNoResults();
                    } else {
                        mListView.setAdapter(phoneSupplierAdapter);
                    }
                    return;
                }

                if(tabletSupplierAdapter != null) {
                    if (tabletSupplierAdapter.getCount() == 0) {
                        showNoResults();
                    } else {
                        mListView.setAdapter(tabletSupplierAdapter);
                    }
                    return;
                }
                // The state was restored but no adapter was ever built, because no non-empty
                // result arrived.
                showNoResults();

            }
        }
    }

    /**
     * The Timer runs on its own thread. Each tick posts to a Handler made on the calling thread
     * (onCreate, the main thread), so the Toast and the checks run there.
     */
    private void startPolling(){
        final Handler handler = new  Handler();
        pollTimer = new Timer();

        TimerTask doAsync = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            // With no task (the device was offline in onCreate), a tick does
                            // nothing and the timer keeps running until the fragment is hidden,
                            // paused or given results.
                            if (isAdded() && isVisible() && !resultsReceived) {
                                if(searchTask != null) {
                                    if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        // The task is still running on this tick, so the warning
                                        // repeats. For example, a slow search shows it at 5 s, 15
                                        // s and 25 s.
                                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection_search), Toast.LENGTH_LONG).show();
                                    }else if(searchTask.getStatus() == AsyncTask.Status.FINISHED) {
                                        // The task has ended, so no more warnings are needed.
                                        if(pollTimer!=null) pollTimer.cancel();
                                    }
                                }
                            } else {
                                // The fragment was removed or hidden, or results arrived.
                                if(pollTimer!=null)  pollTimer.cancel();
                            }
                        } catch (Exception e) {
                            pollTimer.cancel();
                        }
                    }
                });

            }
        };
        // The first check comes 5000 ms after start, and the next ones every 10000 ms.
        pollTimer.schedule(doAsync, 5000, 10000);
    }

    /**
     * Does nothing unless the fragment is added and visible. It then hides the spinner and
     * messages and sets the click listener again.
     */
    void showResults(){
        if(isAdded() && isVisible()) {
            progress_wheel.setVisibility(View.GONE);
            resultsmessage_icon.setVisibility(View.GONE);
            resultsmessageView.setVisibility(View.GONE);
            if (customerCardView != null) {
                customerCardView.setVisibility(View.VISIBLE);
            }
            mListView.setVisibility(View.VISIBLE);
            mListView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Has no isAdded guard. onViewCreated calls it, so each new view starts on the spinner until
     * onResults, onViewStateRestored or onResume switches it.
     */
    void showLoading(){

        if(customerCardView != null) {
            customerCardView.setVisibility(View.GONE);
        }
        mListView.setVisibility(View.GONE);
        resultsmessage_icon.setVisibility(View.GONE);
        resultsmessageView.setVisibility(View.GONE);
        progress_wheel.setVisibility(View.VISIBLE);
    }

    /**
     * Rechecks connectivity each time and stores it in isConnected. The bound views can be null
     * once the binding is cleared, hence the null checks.
     */
    void showNoResults(){

        if(isVisible() && isAdded()){

            if(progress_wheel!=null)progress_wheel.setVisibility(View.GONE);
            if(customerCardView!=null)customerCardView.setVisibility(View.GONE);
            if(mListView!=null)mListView.setVisibility(View.GONE);
            if(resultsmessageView!=null) {
                ConnectionDetector cd = new ConnectionDetector(getActivity());
                if(cd.isConnected()){
                    isConnected = true;
                }else{
                    isConnected = false;
                }
                listviewheaderView.setVisibility(View.GONE);
                resultsmessageView.setVisibility(View.VISIBLE);
                resultsmessage_icon.setVisibility(View.VISIBLE);
                // The no-records text is set first and is replaced on the next line when the
                // device is offline.
                resultsmessageView.setText(getString(R.string.error_no_records));
                if(!isConnected)resultsmessageView.setText(getString(R.string.error_search_networkfails));
            }
        }

    }

    /**
     * An Otto subscriber, reached through the buses joined in onCreate. It shows the event's url
     * as a toast, then the no-results view.
     */
    @Subscribe
    public void handleConnectionTimeout(ConnectionTimeout event){
        if(isAdded() && event!=null){
            Toast.makeText(getActivity(), event.url, Toast.LENGTH_LONG).show();

            showNoResults();

        }
    }

    /**
     * Can be called off the main thread, so all view work goes through the activity captured in
     * onAttach(Context).
     */
    @Override
    public void onResults(final Map<String, List<Object>> results) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Set before anything else so the next poll tick cancels the timer.
                    resultsReceived = true;

                    // A non-empty map clears SearchActivity.openedFromNavigation and a null or
                    // empty map sets it. Keys other than the two cases are ignored, and a key
                    // whose list is null or empty leaves the views as they were.
                    if(results != null && results.size() > 0){

                        SearchActivity.openedFromNavigation = false;
                        for (String key : results.keySet()) {
                            switch (key) {
                                case "Properties":

                                    // An unchecked raw cast: the elements are only cast to
                                    // CustomerSearchItem when they are read.
                                    customerItems = (List) (results.get(key));

                                    if(customerItems != null && customerItems.size() > 0) {
                                        resultsmessage_icon.setVisibility(View.GONE);

                                        //If opened request was initiated from adding new jobs/estimates
                                        //Remove all work addresses from list
                                        if(estimateEventScreen && workAddress.equals("fromworkaddress")){
                                            // Example with [customer A, work address B, work
                                            // address C, customer D]. At i=1, B is removed and i
                                            // goes back to 0. The loop's i++ makes it 1 again, so
                                            // C, which slid into slot 1, is removed too, leaving
                                            // [A, D]. Filtering can empty the list; the adapter is
                                            // then built with size 0.
                                            for (int i = 0; i < customerItems.size(); i++) {
                                                if(DBHelper.nullToEmpty(customerItems.get(i).getSearch_category()).equals("workaddresses")) {
                                                    customerItems.remove(i);
                                                    i--;
                                                }
                                            }
                                        }

                                        showResults();
                                        if (GeneralMethods.isTablet(getActivity())) {
                                            try {
                                                // On the first result the adapter is still null, and
                                                // the try swallows the NullPointerException.
                                                tabletCustomerAdapter.clearItems();
                                            }catch(Exception e){

                                            }

                                            // The adapter gets the list and its current size,
                                            // taken after any filtering.
                                            tabletCustomerAdapter = new TabletCustomerSearchAdapter(getActivity(), customerItems, customerItems.size());
                                            mListView.setAdapter(tabletCustomerAdapter);
                                        } else {
                                            try{
                                                phoneCustomerAdapter.clear();
                                            }catch(Exception e){

                                            }
                                            // The previous phone adapter is dropped after clearing
                                            // and replaced with one over the new list.
                                            phoneCustomerAdapter = new PhoneCustomerSearchAdapter(getActivity(), customerItems, customerItems.size());
                                            mListView.setAdapter(phoneCustomerAdapter);
                                        }
                                        mListView.setOnItemClickListener(itemClickListener);
                                    }
                                    break;
                                case "Suppliers":
                                    // The same flow as "Properties", minus the work-address
                                    // filter.
                                    supplierItems = (List) (results.get(key));

                                    if(supplierItems != null && supplierItems.size() > 0) {
                                        resultsmessage_icon.setVisibility(View.GONE);
                                        showResults();
                                        if (GeneralMethods.isTablet(getActivity())) {
                                            try {
                                                tabletSupplierAdapter.clearItems();
                                            }catch(Exception e){

                                            }
                                            tabletSupplierAdapter = new TabletSupplierSearchAdapter(getActivity(), supplierItems, supplierItems.size());
                                            mListView.setAdapter(tabletSupplierAdapter);
                                        } else {

                                            try {
                                                phoneSupplierAdapter.clearItems();
                                            }catch(Exception e){

                                            }

                                            phoneSupplierAdapter = new PhoneSupplierSearchAdapter(getActivity(), supplierItems, supplierItems.size());
                                            mListView.setAdapter(phoneSupplierAdapter);
                                        }
                                        mListView.setOnItemClickListener(itemClickListener);
                                    }
                                    break;
                            }
                        }
                    }else{
                        // A null or empty map from the task counts as no results.
                        showNoResults();
                        SearchActivity.openedFromNavigation = true;
                    }
                }catch(Exception e){
                    // Any exception in this runnable, including a bad element cast, ends in the
                    // no-results view.
                    e.printStackTrace();
                    showNoResults();
                }
            }
        });
    }

    /**
     * Makes this fragment the responseListener until onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        responseListener = this;
    }

    /**
     * Because the instance is retained, onCreate and onDestroy run once across configuration
     * changes, so the search is not repeated on rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy.
        AndroidBusProvider.getInstance().register(this);
        BusProvider.getInstance().register(this);

        setRetainInstance(true);

        if(getArguments() != null) {
            searchQuery = getArguments().getString("search");
            category = getArguments().getString("category");
            estimateEventScreen = getArguments().getBoolean("estimate_event_screen");
            workAddress = getArguments().getString("workaddress");
        }
        // With no query there is no polling and no search, and the view stays on the spinner.
        if(searchQuery != null){

            // Polling starts before the connectivity check, so it also runs when offline.
            startPolling();

            // Connectivity is read here before the search starts.
            isConnected = new ConnectionDetector(getActivity()).isConnected();
            // When offline only a toast is shown, and searchTask stays null.
            if(isConnected) {
                // Passes this fragment as the callback that receives onResults.
                searchTask = new SearchServer(getActivity(), this, category, searchQuery);
                searchTask.execute();
            }else{
                Toast.makeText(getActivity(), getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(GeneralMethods.isTablet(getActivity()) ){

            int layoutId = 0;

            // category must be one of these two, since layoutId otherwise stays 0 when passed to
            // inflate.
            switch(category){
                case "Properties":
                    layoutId = R.layout.searchmore_customer_results_fragment; break;
                case "Suppliers":
                    layoutId = R.layout.searchmore_suppliers_results_fragment; break;
            }

            View layout = inflater.inflate(layoutId, container, false);

            // Only the tablet layouts are searched for the card view; the phone branch leaves
            // customerCardView untouched.
            customerCardView = (CardView) layout.findViewById(R.id.customer_card_view);

            return layout;
        }else{
            // Phones use one layout for both categories.
            return inflater.inflate(R.layout.search_moreresults, container, false);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewStateRestored and onResume run after this, so they can switch from the spinner to
        // the list or the no-results view.
        showLoading();

        // Only the header text depends on the category here; any other value leaves it as the
        // layout set it.
        switch(category){
            case "Properties":
                listviewheaderView.setText(getString(R.string.properties)); break;
            case "Suppliers":
                listviewheaderView.setText(getString(R.string.menu_section_suppliers)); break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // flag to restore from here
        outState.putBoolean("RESTORED", true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with onAttach(Activity), so the listener does not outlive the attachment.
        responseListener = null;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreate; for a retained instance this runs only on real
        // destruction.
        AndroidBusProvider.getInstance().unregister(this);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops slow-connection toasts while paused; onResume does not restart polling.
        // unregisterReceiver throws if the receiver was never registered, and the catch absorbs
        // that.
        try {
            pollTimer.cancel();
            getActivity().unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // searchTask exists only when onCreate started a search, which needs a non-null query and
        // isConnected true.
        if(searchTask != null && searchTask.getStatus() == AsyncTask.Status.FINISHED){
            // Either non-empty list counts as results, whichever category the search used.
            if((customerItems != null && customerItems.size() > 0) || (supplierItems != null && supplierItems.size() > 0)) {
                showResults();
            } else {
                showNoResults();
            }
        }
        try {
            // Registered on the captured activity; onPause unregisters it through getActivity().
            activity.registerReceiver(connectionReceiver, connectivityFilter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One listener serves both lists. It branches on the fragment's category, not on the type of
     * the tapped item.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = null;
            String property_address;
            CustomerSearchItem customerSearchItem;
            SupplierSearchItem supplierSearchItem;
            switch(category){
                case "Properties":
                    // Each "Properties" list holds CustomerSearchItem objects, so the cast matches
                    // the adapters built in onResults.
                    customerSearchItem = (CustomerSearchItem)parent.getItemAtPosition(position);

                    //If not opened from a job or estimate screen and no work address was passed, open the details screen
                    //else hand the selected property back to the caller
                    if(!estimateEventScreen && DBHelper.nullToEmpty(workAddress).equals("")){
                        // Opening details needs the customers permission named by Types.CUSTOMERS;
                        // without it only a toast is shown.
                        if(PermissionsHelper.hasPermission(getActivity(), Types.CUSTOMERS.toString())) {
                            if (customerSearchItem != null) {
                                // The extras after this if/else are added to whichever intent was
                                // created, so the item's category is expected to be one of these
                                // two.
                                if (customerSearchItem.getSearch_category().equals("customers")) {
                                    intent = new Intent(getActivity(), CustomerTabsActivity.class);
                                    intent.putExtra("customers", "customers");
                                    intent.putExtra("customerdetails", new CustomerDetails(customerSearchItem.getUuid(), customerSearchItem.getCustomertype_uuid(), "", false, false,
                                            customerSearchItem.getCustomer_name(), "",
                                            customerSearchItem.getAddressline1(),
                                            customerSearchItem.getAddressline2(),
                                            customerSearchItem.getAddressline3(),
                                            customerSearchItem.getTown(),
                                            customerSearchItem.getCounty(),
                                            customerSearchItem.getPostcode())
                                    );

                                } else if (customerSearchItem.getSearch_category().equals("workaddresses")) {

                                    //Open work address tab from search
                                    intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                                    // The work-address screen gets the parent uuid and the contact
                                    // and customer names from the search item.
                                    intent.putExtra("workaddresses", "workaddresses");
                                    intent.putExtra("WorkAddressDetails", new WorkAddressDetails(customerSearchItem.getUuid(),
                                            customerSearchItem.getParent_uuid(),
                                            "",
                                            customerSearchItem.getContact_name(),
                                            customerSearchItem.getCustomer_name(),
                                            customerSearchItem.getTown(),
                                            customerSearchItem.getCounty(),
                                            customerSearchItem.getPostcode(),
                                            customerSearchItem.getAddressline1(),
                                            customerSearchItem.getAddressline2(),
                                            customerSearchItem.getAddressline3(),
                                            0L
                                    ));
                                    intent.putExtra("CustomerName", customerSearchItem.getCustomer_name());

                                }
                                // These extras are shared by both branches and mark the search as
                                // the source.
                                intent.putExtra("uuid", customerSearchItem.getUuid());
                                intent.putExtra("customers_search", "customers_search");
                                intent.putExtra("searchtype", "searchfromserverfragment");


                                startActivity(intent);
                            }
                        }else{
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                        }
                    }else{

                        //Check whether the property is marked as do not work again
                        try {
                            // The parent uuid is checked first, then the item's own uuid when it
                            // is non-empty. Either flag stops the selection with a toast. A lookup
                            // exception is only logged, and the selection goes ahead.
                            boolean dnwa = DBHelper.isDoNotWorkWithAgain(activity, customerSearchItem.getParent_uuid());
                            if(!dnwa && !customerSearchItem.getUuid().equalsIgnoreCase("")){
                                dnwa = DBHelper.isDoNotWorkWithAgain(activity, customerSearchItem.getUuid());
                            }
                            if(dnwa) {
                                Toast.makeText(getActivity(), getString(R.string.donot_workagain_customer), Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception e) {
                            Log.d("searchfromserverfragment", "Error gettign on donotwork again note details");
                        }

                        property_address = customerSearchItem.getAddressline1();
                        if(!DBHelper.nullToEmpty(customerSearchItem.getAddressline2()).equals("")) property_address += ", " + customerSearchItem.getAddressline2();
                        if(!DBHelper.nullToEmpty(customerSearchItem.getAddressline3()).equals("")) property_address += ", " + customerSearchItem.getAddressline3();
                        if(!DBHelper.nullToEmpty(customerSearchItem.getPostcode()).equals("")) property_address += ", " + customerSearchItem.getPostcode();
                        property_address = property_address.replace("\n", "");
                        property_address = property_address.replace("\r", "");
                        // The chosen property goes back on the AndroidBusProvider bus with
                        // workAddress as its origin marker, for whichever screen subscribes.
                        AndroidBusProvider.getInstance().post(new PropertySearchRecord(customerSearchItem.getSearch_category(), customerSearchItem.getUuid(), customerSearchItem.getParent_uuid(), "", customerSearchItem.getContact_name(), workAddress, property_address, true, customerSearchItem.getAddressline1(), customerSearchItem.getAddressline2(), customerSearchItem.getAddressline3(), customerSearchItem.getTown(), customerSearchItem.getCounty(), customerSearchItem.getPostcode()));

                        // Leaves this screen first; for the three add-job, add-estimate and
                        // work-address markers the hosting activity is also finished.
                        getActivity().onBackPressed();

                        if(DBHelper.nullToEmpty(workAddress).equals("fromaddjob") || DBHelper.nullToEmpty(workAddress).equals("fromaddestimate") || DBHelper.nullToEmpty(workAddress).equals("fromworkaddress")) {
                            getActivity().finish();
                        }
                    }
                    break;
                case "Suppliers":
                    supplierSearchItem = (SupplierSearchItem)parent.getItemAtPosition(position);
                    // Suppliers need the permission named by Types.SUPPLIERS.
                    if(PermissionsHelper.hasPermission(getActivity(), Types.SUPPLIERS.toString())) {
                        if (supplierSearchItem != null) {
                        // Only items whose search category is "Suppliers" open a screen; other
                        // items do nothing.
                        if (supplierSearchItem.getSearch_category().equals("Suppliers")) {
                            intent = new Intent(getActivity(), SuppliersTabActivity.class);
                            intent.putExtra("uuid", supplierSearchItem.getUuid());
                            // A new SupplierSearchItem is built from the tapped item's fields and
                            // passed as an extra.
                            intent.putExtra("SupplierSearchItem", new SupplierSearchItem(supplierSearchItem.getSupplierId(),
                                    supplierSearchItem.getName(),
                                    "",
                                    supplierSearchItem.getAddressline1(),
                                    supplierSearchItem.getAddressline2(),
                                    supplierSearchItem.getAddressline3(),
                                    supplierSearchItem.getTown(),
                                    supplierSearchItem.getCounty(),
                                    supplierSearchItem.getPostcode(),
                                    supplierSearchItem.getUuid()));
                            intent.putExtra("searchtype", "searchfromserverfragment");
                            startActivity(intent);
                        }
                    }
                    }else{
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    //connection detector
    public class ConnectionChange extends BroadcastReceiver {


        /**
         * An inner class, so it writes the fragment's own isConnected on each connectivity
         * broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectionDetector cd = new ConnectionDetector(context);
            if(cd.isConnected()){
                isConnected = true;
            }else{
                isConnected = false;
            }

        }
    }

}
