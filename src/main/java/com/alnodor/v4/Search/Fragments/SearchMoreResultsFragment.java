/*
 * Shows the full result list for one search category ("Properties", "Suppliers" or "Jobs") that
 * the fragment receives in its arguments. onCreate reads the query, category, flags and the
 * parcelled list. onCreateView picks a layout by device type and, on tablets, by category.
 * onViewCreated sets the header and calls displayResults, which builds a phone or tablet adapter
 * and hands it to a show*Results method; that method posts the adapter and the matching click
 * listener to the list. A click either opens the record's detail screen after a permission check,
 * or, in estimate-event mode, sends the chosen property back through the bus.
 */
package com.alnodor.v4.Search.Fragments;

import android.content.Intent;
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

import butterknife.BindView;

import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.OttoEvents.PropertySearchRecord;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Activities.SearchActivity;
import com.alnodor.v4.Search.Adapters.PhoneCustomerSearchAdapter;
import com.alnodor.v4.Search.Adapters.PhoneJobSearchAdapter;
import com.alnodor.v4.Search.Adapters.PhoneSupplierSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletCustomerSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletJobSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletSupplierSearchAdapter;
import com.alnodor.v4.Search.Model.CustomerSearchItem;
import com.alnodor.v4.Search.Model.JobsearchItem;
import com.alnodor.v4.Search.Model.SupplierSearchItem;
import com.alnodor.v4.Suppliers.Activities.SuppliersTabActivity;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreResultsFragment  extends BindViewFragment  {
    SearchMoreResultsFragment instance;
    /**
     * These bound views are filled by SearchMoreResultsFragment_ViewBinding after inflation and
     * set back to null on unbind, so they are usable only while a view exists.
     */
    @BindView(R.id.list_searchresults)
    ListView fullSearchListView;
    PhoneCustomerSearchAdapter phoneCustomerAdapter;
    PhoneSupplierSearchAdapter phoneSupplierAdapter;
    TabletCustomerSearchAdapter tabletCustomerAdapter;
    TabletSupplierSearchAdapter tabletSupplierAdapter;
    PhoneJobSearchAdapter phoneJobAdapter;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    @BindView(R.id.resultsmessage_icon)
    IconTextView resultsmessage_icon;
    @BindView(R.id.list_header_title)
    TextView listheaderView;
    TabletJobSearchAdapter tabletJobAdapter;
    /**
     * Selects the list, tablet layout, header text and click listener; it starts empty and is
     * overwritten from the "category" argument in onCreate.
     */
    String category="";
    private String searchQuery;
    private String workAddressUuid;
    /**
     * Only the list matching the category is replaced in onCreate; the other two stay empty.
     */
    List<CustomerSearchItem> customerItems=new ArrayList<>();
    List<SupplierSearchItem> supplierItems =new ArrayList<>();

    List<JobsearchItem> jobItems =new ArrayList<>();
    /**
     * Read from the "estimate_event_screen" argument; when true, tapping a property hands it back
     * to an earlier screen instead of opening its details.
     */
    boolean estimateEventScreen=false;
    AdapterView.OnItemClickListener customerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        // argument position gives the index of item which is clicked
        public void onItemClick(AdapterView<?> adapterView, View v, int position,
                                long arg3) {
            // The cast holds because this listener is attached only in showCustomerResults,
            // together with a customer adapter.
            CustomerSearchItem customerSearchitem = (CustomerSearchItem) adapterView.getItemAtPosition(position);
            if(estimateEventScreen) {
                try{
                    // The parent uuid is checked first, and the item's own uuid only if the parent
                    // is not flagged and the uuid is non-empty; if either is flagged, the
                    // selection is refused with a toast.
                    boolean workagain = DBHelper.isDoNotWorkWithAgain(getActivity(), customerSearchitem.getParent_uuid());
                    if (!workagain && !customerSearchitem.getUuid().equalsIgnoreCase("")) {
                        workagain = DBHelper.isDoNotWorkWithAgain(getActivity(), customerSearchitem.getUuid());
                    }
                    if(workagain) {
                        Toast.makeText(getActivity(),getString(R.string.donot_workagain_customer),Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception e) {
                    Log.d("searchmorefragment","Error gettign on donotwork again note details");
                }
                String searchAddressLine1 = customerSearchitem.getAddressline1() + ", " + customerSearchitem.getAddressline2();
                String searchAddressLine2 = searchAddressLine1 + ", " + customerSearchitem.getAddressline3();
                String searchAddress = searchAddressLine2 + ", " + customerSearchitem.getPostcode();
                // Two back presses leave this results list and the screen beneath it before the
                // record is posted on the bus.
                getActivity().onBackPressed();
                getActivity().onBackPressed();
                // The record carries the category, uuid, parent uuid, an empty string, contact
                // name, the "workaddress" argument, the built address and true.
                AndroidBusProvider.getInstance().post(new PropertySearchRecord(customerSearchitem.getSearch_category(), customerSearchitem.getUuid(), customerSearchitem.getParent_uuid(), "", customerSearchitem.getContact_name(), workAddressUuid, searchAddress, true));
            }else {
                // Both customers and work addresses are gated on the CUSTOMERS permission type.
                boolean showUi = PermissionsHelper.hasPermission(getActivity(), Types.CUSTOMERS.toString());
                if (showUi) {
                    Intent intent=null;
                    // "customers" opens CustomerTabsActivity and "workaddresses" opens
                    // WorkAddressTabsActivity; each intent gets an extra keyed by its own
                    // category, and both then receive the same searchtype and uuid extras.
                    if (customerSearchitem.getSearch_category().equals("customers")) {
                        intent = new Intent(getActivity(), CustomerTabsActivity.class);
                        intent.putExtra("customers","customers");

                    } else if (customerSearchitem.getSearch_category().equals("workaddresses")) {
                        intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                        intent.putExtra("workaddresses","workaddresses");

                    }
                    intent.putExtra("searchtype","localsearchfragment");
                    intent.putExtra("uuid",customerSearchitem.getUuid());
                    startActivity(intent);
                } else {
                    Toast.makeText(
                            getActivity(), getString(R.string.user_permission_error),
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        }
    };
    /**
     * Opens the supplier screen only when the SUPPLIERS permission is held and the item's category
     * is exactly "Suppliers"; other items are ignored without a message.
     */
    AdapterView.OnItemClickListener supplierItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        // argument position gives the index of item which is clicked
        public void onItemClick(AdapterView<?> adapterView, View v, int position,
                                long arg3) {
            SupplierSearchItem supplierSearchitem = (SupplierSearchItem) adapterView.getItemAtPosition(position);
            boolean showUi = PermissionsHelper.hasPermission(getActivity(), Types.SUPPLIERS.toString());
            if (showUi) {
                if (supplierSearchitem != null){
                    if (supplierSearchitem.getSearch_category().equals("Suppliers")) {
                        Intent intent = new Intent(getActivity(), SuppliersTabActivity.class);
                        intent.putExtra("uuid",supplierSearchitem.getUuid());
                        intent.putExtra("searchtype","localsearchfragment");
                        startActivity(intent);
                    }
                }
            }
            else {
                Toast.makeText(
                        getActivity(), getString(R.string.user_permission_error),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    };
    /**
     * A job opens WorkAddressTabsActivity with type JOBS, the job uuid under the JOBS key and its
     * property uuid under the CUSTOMERS key.
     */
    AdapterView.OnItemClickListener jobItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        // argument position gives the index of item which is clicked
        public void onItemClick(AdapterView<?> adapterView, View v, int position,
                                long arg3) {
            JobsearchItem jobSearchItem = (JobsearchItem) adapterView.getItemAtPosition(position);
            boolean showUi = PermissionsHelper.hasPermission(getActivity(), Types.JOBS.toString());
            if (showUi) {
                if (jobSearchItem != null){
                    if (jobSearchItem.getSearch_category().equals("Jobs")) {
                        Intent intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                        intent.putExtra("type", Types.JOBS.toString());
                        intent.putExtra(Types.JOBS.toString(), jobSearchItem.getUuid());
                        intent.putExtra(Types.CUSTOMERS.toString(),jobSearchItem.getProperty_uuid());
                        startActivity(intent);
                    }
                }
            }
            else {
                Toast.makeText(
                        getActivity(), getString(R.string.user_permission_error),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    };
    /**
     * new Handler() binds to the calling thread's looper, so the runnable runs after the current
     * lifecycle call returns. It hides the progress wheel and message icon, shows the list, and
     * sets the listener and adapter. Callers pass null for the adapter that does not match the
     * device; the runnable uses the same isTablet test, so it picks the non-null adapter.
     */
    void showCustomerResults(final PhoneCustomerSearchAdapter phoneAdapter, final TabletCustomerSearchAdapter tabletAdapter) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                progress_wheel.setVisibility(View.GONE);
                fullSearchListView.setVisibility(View.VISIBLE);
                resultsmessage_icon.setVisibility(View.GONE);
                fullSearchListView.setOnItemClickListener(customerItemClickListener);
                if (GeneralMethods.isTablet(getActivity())) {
                    fullSearchListView.setAdapter(tabletAdapter);
                }else {
                    fullSearchListView.setAdapter(phoneAdapter);
                }
            }
        });
    }
    /**
     * Same posted UI switch as showCustomerResults, but with job adapters and
     * jobItemClickListener.
     */
    void showJobResults(final PhoneJobSearchAdapter phoneAdapter, final TabletJobSearchAdapter tabletAdapter) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                progress_wheel.setVisibility(View.GONE);
                fullSearchListView.setVisibility(View.VISIBLE);
                resultsmessage_icon.setVisibility(View.GONE);
                fullSearchListView.setOnItemClickListener(jobItemClickListener);
                if (GeneralMethods.isTablet(getActivity())) {
                    fullSearchListView.setAdapter(tabletAdapter);
                } else {
                    fullSearchListView.setAdapter(phoneAdapter);
                }
            }
        });
    }
    /**
     * Same posted UI switch as showCustomerResults, but with supplier adapters and
     * supplierItemClickListener.
     */
    void showSupplierResults(final PhoneSupplierSearchAdapter phoneAdapter, final TabletSupplierSearchAdapter tabletAdapter) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                progress_wheel.setVisibility(View.GONE);
                fullSearchListView.setVisibility(View.VISIBLE);
                resultsmessage_icon.setVisibility(View.GONE);
                fullSearchListView.setOnItemClickListener(supplierItemClickListener);
                if (GeneralMethods.isTablet(getActivity())) {
                    fullSearchListView.setAdapter(tabletAdapter);
                }else {
                    fullSearchListView.setAdapter(phoneAdapter);
                }
            }
        });
    }
    /**
     * Builds the adapter for the current category from its list, passing the list size as the
     * count, and hands it to the matching show method. Where it is also set directly here, the
     * list shows it at once, and the posted runnable sets it again together with the click
     * listener. An unknown category leaves the list without an adapter.
     */
    void displayResults(){
        if (category.equals("Properties")) {
            // Guards against the parcelled wrapper returning a null list; the field itself starts
            // as an empty list.
            if(customerItems != null) {
                if (GeneralMethods.isTablet(getActivity())) {
                    tabletCustomerAdapter = new TabletCustomerSearchAdapter(getActivity(), customerItems, customerItems.size());
                    fullSearchListView.setAdapter(tabletCustomerAdapter);
                    showCustomerResults(null, tabletCustomerAdapter);
                    fullSearchListView.setVisibility(View.VISIBLE);
                    resultsmessage_icon.setVisibility(View.GONE);
                    progress_wheel.setVisibility(View.GONE);
                } else {
                    // On phones, the adapter reaches the list only through the posted runnable.
                    phoneCustomerAdapter = new PhoneCustomerSearchAdapter(getActivity(), customerItems, customerItems.size());
                    showCustomerResults(phoneCustomerAdapter, null);
                }
            }
        }else if (category.equals("Suppliers")) {
            if(supplierItems != null) {
                if (GeneralMethods.isTablet(getActivity())) {
                    if (supplierItems != null) {
                        tabletSupplierAdapter = new TabletSupplierSearchAdapter(getActivity(), supplierItems, supplierItems.size());
                        fullSearchListView.setAdapter(tabletSupplierAdapter);
                        showSupplierResults(null, tabletSupplierAdapter);
                    }
                } else {
                    phoneSupplierAdapter = new PhoneSupplierSearchAdapter(getActivity(), supplierItems, supplierItems.size());
                    fullSearchListView.setAdapter(phoneSupplierAdapter);
                    showSupplierResults(phoneSupplierAdapter, null);
                }
            }
        }else if(category.equals("Jobs")) {
            if(jobItems != null) {
                if (GeneralMethods.isTablet(getActivity())) {
                    if (jobItems != null) {
                        tabletJobAdapter = new TabletJobSearchAdapter(getActivity(), jobItems, jobItems.size());
                        fullSearchListView.setAdapter(tabletJobAdapter);
                        showJobResults(null, tabletJobAdapter);
                    }
                } else {
                    phoneJobAdapter = new PhoneJobSearchAdapter(getActivity(), jobItems, jobItems.size());
                    fullSearchListView.setAdapter(phoneJobAdapter);
                    showJobResults(phoneJobAdapter, null);
                }
            }
        }
    }
    /**
     * setRetainInstance(true) keeps this instance, with its category and lists, across
     * configuration changes, so the arguments do not have to be parsed again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        instance=this;
        if(getArguments() != null) {
            searchQuery=getArguments().getString("search");
            estimateEventScreen=getArguments().getBoolean("estimate_event_screen");
            category = getArguments().getString("category");
            workAddressUuid = getArguments().getString("workaddress");
            if (category != null) {
                if (category.equals("Properties")) {
                    // "SEARCH_LIST" holds a wrapper item whose list getter returns all results;
                    // the parcel's class must match the category, or the assignment throws
                    // ClassCastException.
                    CustomerSearchItem searchItem = getArguments().getParcelable("SEARCH_LIST");
                    customerItems = searchItem.getCustomerSearchItemArrayList();
                }else if(category.equals("Suppliers")){
                    SupplierSearchItem searchItem = getArguments().getParcelable("SEARCH_LIST");
                    supplierItems = searchItem.getSupplierSearchItemList();
                }else if(category.equals("Jobs")) {
                    JobsearchItem searchItem = getArguments().getParcelable("SEARCH_LIST");
                    jobItems = searchItem.getJobsearchItemArrayList();
                }
            }
        }
        // Sets the title to the search_results_for text, a space and the query; if the host is not
        // a SearchActivity or has no action bar, the error is logged and the title is left
        // unchanged.
        try{
            ((SearchActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search_results_for)+" "+searchQuery);
        } catch (Exception e) {
            Log.d("searchmorefragment","error gettign on set title");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tablets get a layout per category and phones share search_moreresults. Each layout must
        // contain the four ids that the binding class looks up as required.
        if(GeneralMethods.isTablet(getActivity())) {
            int layout=0;
            switch (category) {
                case "Properties":
                    layout= R.layout.searchmore_customer_results_fragment;
                    break;
                case "Suppliers":
                    layout= R.layout.searchmore_suppliers_results_fragment;
                    break;
                case "Jobs":
                    layout= R.layout.searchmore_job_results_fragment;
                    break;
            }
            return inflater.inflate(layout, container, false);
        }else {
            return  inflater.inflate(R.layout.search_moreresults,container,false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a "RESTORED" flag set to true alongside the normal instance state.
        outState.putBoolean("RESTORED", true);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The header text follows the category; any other value leaves the layout's default text.
        if (category.equals("Properties")) {
            listheaderView.setText(getString(R.string.properties));
        }else if (category.equals("Suppliers")) {
            listheaderView.setText(getString(R.string.menu_section_suppliers));
        }else if (category.equals("Jobs")) {
            listheaderView.setText(getString(R.string.menu_section_jobs));
        }
        // Shows the list and hides the progress and message views before the adapter is attached.
        progress_wheel.setVisibility(View.GONE);
        fullSearchListView.setVisibility(View.VISIBLE);
        resultsmessage_icon.setVisibility(View.GONE);
        // Runs after binding, so the list and header views exist when adapters are attached.
        displayResults();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Repeats the visibility set in onViewCreated, so any restored view state still leaves the
        // list shown and the progress wheel and icon hidden.
        progress_wheel.setVisibility(View.GONE);
        fullSearchListView.setVisibility(View.VISIBLE);
        resultsmessage_icon.setVisibility(View.GONE);
    }


}
