/*
 * Shows the purchase orders of one job as a list, sorted newest first, and opens a detail dialog
 * when one is tapped. A loader started in onViewCreated runs loadPurchaseOrders, which builds a
 * Couchbase Lite query keyed on the job uuid, wraps it in a LiveQuery and attaches changeListener.
 * Each time the query result changes, the listener rebuilds poDetailsList from the rows, summing
 * part and item costs and VAT. It then posts to the UI thread to swap in a new adapter or show the
 * no-results views. The listener and the click handler share the fields selectedDetails, jobUuid,
 * poUuid and quantity, which are overwritten as each row is read.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Adapters.PurchaseOrderListAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Model.PODetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.retrofit.models.PartandPriceDetailsResponse;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.loader.content.Loader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Annotated views are filled by PurchaseOrdersListFragment_ViewBinding, while progressWheel and
 * jobpartContainer are looked up by hand in onCreateView.
 */
public class PurchaseOrdersListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<LiveQuery> {
    @BindView(R.id.generic_listview)
    ListView polistView;
    @BindView(R.id.resultsmessage_icon)
    TextView errormessageView, resultsmessage_icon;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.divider)
    View dividerView;

    /**
     * Replaced with a new instance on every query change, so any code holding an older adapter
     * reference sees a stale list.
     */
    PurchaseOrderListAdapter adapter;
    ProgressWheel progressWheel;

    /**
     * Rebuilt as a fresh list on every change event; the click handler reads rows through the list
     * view's current adapter, not this field.
     */
    ArrayList<PODetails> poDetailsList;
    /**
     * jobUuid starts from the arguments and is used as the query key, but the change listener
     * reassigns it from each row's job_uuid.
     */
    String propertyUuid, jobUuid, poUuid;
    /**
     * Held in a field so loadInBackground can hand it back as the loader result.
     */
    LiveQuery liveQuery;
    /**
     * Used as scratch: the listener builds each row into it, and the click handler sets it to the
     * tapped row.
     */
    PODetails selectedDetails;
    /**
     * Only looked up on tablets and stays null on phones, which is why every use is guarded by
     * isTablet.
     */
    LinearLayout jobpartContainer;

    /**
     * Row count of the latest result, including rows whose processing later throws and which are
     * left out of the list.
     */
    int poCount = 0;
    /**
     * Holds whichever quantity was parsed last, so a purchase order's stored quantity is that of
     * its last part or item with parseable numbers.
     */
    double quantity = 0.0;
    private FragmentActivity activity;

    /**
     * Read from the SETUPTAX setting in onViewCreated; when true, a line's tax item document can
     * override that line's own vat_rate.
     */
    boolean useSetupTax = false;

    /**
     * onCreate reads the arguments back under these same two keys.
     */
    public static PurchaseOrdersListFragment newInstance(String propertyUuid, String jobUuid) {
        PurchaseOrdersListFragment fragment = new PurchaseOrdersListFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("job_uuid", jobUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The change listener uses this reference to post UI updates and to look up parts and
        // prices.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            jobUuid = getArguments().getString("job_uuid");
        }

        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public Loader<LiveQuery> onCreateLoader(int i, Bundle bundle) {
        // loadInBackground only creates and starts the LiveQuery; any exception is logged, and the
        // current liveQuery, possibly still null, is returned.
        Loader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(getActivity()) {


            @Override
            public LiveQuery loadInBackground() {
                try {
                    loadPurchaseOrders();
                } catch (Exception e) {
                    Log.d("PurchaseOrdersList", "Error getting on load po list changes");
                }

                return liveQuery;
            }
        };
        // AsyncTaskLoader does no work until a load is forced; onViewCreated also calls forceLoad
        // on the loader it gets back.
        loader.forceLoad();
        return loader;
    }

    /**
     * The loader result is not used here; rows reach the screen through changeListener instead.
     */
    @Override
    public void onLoadFinished(Loader<LiveQuery> loader, LiveQuery data) {
    }

    @Override
    public void onLoaderReset(Loader<LiveQuery> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.po_listview_layout, container, false);
        // Found by hand because this view has no binding annotation.
        progressWheel = rootView.findViewById(R.id.progress_wheel);

        if (GeneralMethods.isTablet(getActivity()))
            jobpartContainer = rootView.findViewById(R.id.jobpartLayout);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts with an empty list so the ListView has an adapter before the first query result
        // arrives.
        poDetailsList = new ArrayList<>();
        adapter = new PurchaseOrderListAdapter(getActivity(), poDetailsList, poDetailsList.size());
        polistView.setAdapter(adapter);
        polistView.setOnItemClickListener(itemClickListener);
        useSetupTax = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));

        try {
            // Only failures in setting up the loader show this toast; errors inside
            // loadPurchaseOrders are handled there.
            getLoaderManager().initLoader(0, null, this).forceLoad();
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called by the LiveQuery whenever its result set changes; every view change is posted through
     * runOnUiThread at the end.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            QueryEnumerator result = event.getRows();
            poDetailsList = new ArrayList<>();
            poCount = result.getCount();
            while (result.hasNext()) {
                try {
                    // A fresh PODetails per row, with blank strings and zero numbers, so any field
                    // not found in the document keeps these defaults.
                    selectedDetails = new PODetails("", "", "", "", "", "", 0, 0, 0, "", 0);

                    QueryRow row = result.next();
                    Map<String, Object> jobProperties = row.getDocument().getProperties();

                    //get the po uuid from the properties
                    poUuid = (String) jobProperties.get("uuid");

                    // A missing or false shouldProcess sends the creation date through
                    // convertUtcToLocal; true leaves the text as stored.
                    Boolean shouldProcess = (Boolean) jobProperties.get("shouldProcess");
                    String podatetime = "";
                    Map<String, Object> createdOnDate = (Map<String, Object>) jobProperties.get("createdondatetime");
                    // createdondatetime must be present: a missing map throws here, and the outer
                    // catch then skips the whole row.
                    if (createdOnDate.size() != 0)
                        podatetime = (String) createdOnDate.get("date");

                    // A failed conversion leaves the text unchanged.
                    try {
                        if (shouldProcess == null || !shouldProcess)
                            podatetime = GeneralMethods.convertUtcToLocal(podatetime);
                    } catch (Exception e) {

                    }

                    Date podate = null;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                        // podate stays null when the text does not match this pattern, and the row
                        // then sorts with time 0.
                        podate = sdf.parse(podatetime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    double itemspartsUnitCost = 0;
                    double itemspartsUnitVat = 0;
                    double unitsCost = 0;
                    double unitVat = 0;
                    try {
                        String suppliers_uuid = (String) jobProperties.get("supplier_uuid");
                        //get the job uuid from the properties
                        jobUuid = (String) jobProperties.get("job_uuid");

                        // Each part line adds cost times quantity to itemspartsUnitCost and that
                        // amount times vat_rate over 100 to itemspartsUnitVat; for example
                        // unit_cost 10, quantity 3 and vat_rate 20 add 30 and 6.
                        ArrayList<Map<String, Object>> arrayList = (ArrayList<Map<String, Object>>) jobProperties.get("parts");

                        if (arrayList != null) {
                            for (int i = 0; i < arrayList.size(); i++) {
                                Map<String, Object> item = arrayList.get(i);
                                String partUuid = (String) item.get("part_uuid");
                                int partid = GeneralMethods.toInt(item.get("partid"));

                                try {
                                    // The part document is tried first, and the part and price
                                    // table is searched by numeric partid only when it is absent.
                                    // Every line overwrites the description, so the last line
                                    // wins.
                                    Map<String, Object> part = GeneralMethods.getDocumentProperties(partUuid);
                                    if (part == null) {
                                        PartandPriceDetailsResponse.Partsandprices partsandprices = DBHelper.getPartAndPrice(partid, activity);

                                        if (partsandprices != null) {
                                            selectedDetails.setDescription(partsandprices.getDescription());
                                        }
                                    } else {
                                        String descriptionText = (String) part.get("descriptionText");
                                        selectedDetails.setDescription(descriptionText);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                Object objQty = item.get("quantity");
                                Object unitprice = item.get("unit_cost");

                                Object vatRate = item.get("vat_rate");
                                Object taxItem = item.get("settingstaxitem_uuid");

                                // With setup tax on and a non-empty tax item uuid, the tax item
                                // document's effectivetaxrate replaces the line's vat_rate; if
                                // that document is missing, vat_rate is kept.
                                if (useSetupTax && taxItem != null) {
                                    if (!DBHelper.nullToEmpty((String) item.get("settingstaxitem_uuid")).equals("")) {
                                        Document document = DBHelper.getExistingDocument(taxItem.toString());
                                        if (document != null)
                                            vatRate = document.getProperties().get("effectivetaxrate");
                                    }
                                }

                                //calculate the total cost
                                try {
                                    // A null or non-numeric value in any of these three fields
                                    // throws here and the whole line adds nothing, although its
                                    // part uuid is still recorded below.
                                    double cost = Double.parseDouble(unitprice.toString());
                                    quantity = Double.parseDouble(objQty.toString());
                                    double vat = Double.parseDouble(vatRate.toString());

                                    itemspartsUnitCost += (cost * quantity);
                                    itemspartsUnitVat += ((cost * quantity) * vat) / 100;
                                } catch (Exception e) {
                                    Log.d("PurchaseOrdersList", e.getMessage());
                                }

                                // Overwritten by each part line, so only the last part's uuid is
                                // kept.
                                selectedDetails.setPart_uuid(partUuid);
                            }
                        }

                        //get the items from the properties
                        ArrayList<Map<String, Object>> itemsList = (ArrayList<Map<String, Object>>) jobProperties.get("items");

                        // Items are summed into their own totals the same way as parts; salesprice
                        // must also parse for a line to count, though its value is never added.
                        if (itemsList != null) {
                            for (int i = 0; i < itemsList.size(); i++) {
                                Map<String, Object> element = itemsList.get(i);
                                String descriptionText = (String) element.get("descriptionText");
                                selectedDetails.setDescription(descriptionText);
                                Object objQty = element.get("quantity");
                                Object unitprice = element.get("unit_cost");
                                Object salesPrice = element.get("salesprice");
                                Object vatRate = element.get("vat_rate");

                                //calculate the total cost
                                try {
                                    double cost = Double.parseDouble(unitprice.toString());
                                    double realSalesPrice = Double.parseDouble(salesPrice.toString());
                                    quantity = Double.parseDouble(objQty.toString());
                                    double vat = Double.parseDouble(vatRate.toString());

                                    unitsCost += (cost * quantity);
                                    unitVat += ((cost * quantity) * vat) / 100;
                                } catch (Exception e) {
                                    Log.d("PurchaseOrdersList", e.getMessage());
                                }
                            }
                        }

                        String supplierNames = "";
                        // The supplier name is read from the supplier document only when a uuid is
                        // present; otherwise it stays empty.
                        if (!DBHelper.nullToEmpty(suppliers_uuid).equals(""))
                            supplierNames = (String) GeneralMethods.getDocumentProperties(suppliers_uuid).get("supplier_name");

                        String ponumber = "";
                        try {
                            // The cast succeeds only when id is stored as an Integer; anything
                            // else is caught and the number stays empty.
                            ponumber = String.valueOf((int) jobProperties.get("id"));
                        } catch (Exception e) {
                            Log.d("PurchaseOrdersList", "Error getting on po number");
                        }

                        String dateString = "";
                        Object dateObject = jobProperties.get("date");
                        // date may be a yyyy/MM/dd string, a Date, or a map with a date entry.
                        // Strings and maps are shown as EEE dd MMM yyyy, while a Date is shown as
                        // yyyy-MM-dd HH:mm:ss. A string that fails to parse is shown as stored.
                        if (dateObject != null) {
                            try {
                                if (dateObject instanceof String) {
                                    dateString = (String) dateObject;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                                    SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM yyyy");
                                    try {
                                        dateString = format.format(sdf.parse(dateString));
                                    } catch (ParseException pe) {
                                        Log.e("FieldApp4", "Error converting date to string: " + pe.getMessage(), pe);
                                    }
                                } else if (dateObject instanceof Date) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                    dateString = sdf.format((Date) dateObject);

                                } else if (dateObject instanceof Map<?, ?>) {
                                    Map<String, String> map = (Map<String, String>) dateObject;
                                    String date = map.get("date");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                    SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM yyyy");
                                    try {
                                        dateString = format.format(sdf.parse(date));
                                    } catch (Exception e) {
                                        // Retries the text as a date without a time, so such a map
                                        // date still shows as EEE dd MMM yyyy.
                                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        try {
                                            dateString = format.format(sdf.parse(date));
                                            Log.e("FieldApp4", "Error converting date to string: " + e.getMessage(), e);
                                        } catch (Exception e2) {
                                            Log.d("PurchaseOrdersList", "Error getting on date value");
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                Log.d("PurchaseOrdersList", "Error getting on date value");
                            }
                        }

                        // One part plus one item gives 2, which replaces the collected description
                        // with the multiple items label; a single line keeps its own description.
                        int totalSize = 0;
                        try {
                            if (arrayList != null)
                                totalSize += arrayList.size();

                            if (itemsList != null)
                                totalSize += itemsList.size();

                        } catch (Exception e) {

                        }

                        if (totalSize > 1) {
                            selectedDetails.setDescription(getString(R.string.multiple_items));
                        }

                        //fill in the purchase order details
                        selectedDetails.setPo_uuid(poUuid);
                        selectedDetails.setPo_date(dateString);
                        selectedDetails.setPo_number(ponumber);
                        selectedDetails.setSupplier_uuid(suppliers_uuid);
                        selectedDetails.setSupplier_name(supplierNames);
                        selectedDetails.setJob_uuid(jobUuid);
                        // Only the createdondatetime value drives ordering; the displayed date
                        // comes from the separate date property.
                        selectedDetails.setDateTime((podate == null) ? 0 : podate.getTime());


                        // Part and item totals are merged: cost sums go into unitcost and VAT sums
                        // into vatrate, so vatrate holds an amount, not a percentage.
                        selectedDetails.setUnitcost(itemspartsUnitCost + unitsCost);
                        selectedDetails.setQuantity(quantity);
                        selectedDetails.setVatrate(itemspartsUnitVat + unitVat);

                        // Only rows that get this far are listed; an exception at any earlier step
                        // drops the row.
                        poDetailsList.add(selectedDetails);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sorts by dateTime in descending order, so rows whose creation time failed to parse
            // (time 0) go last.
            Collections.sort(poDetailsList, new Comparator<PODetails>() {
                @Override
                public int compare(PODetails o1, PODetails o2) {
                    // newest first
                    return Long.compare(o2.getDateTime(), o1.getDateTime());
                }
            });
            // Everything that touches views runs on the UI thread through the attached activity.
            PurchaseOrdersListFragment.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new adapter replaces the old one instead of updating it in place.
                    adapter = new PurchaseOrderListAdapter(getActivity(), poDetailsList, poDetailsList.size());
                    polistView.setAdapter(adapter);
                    // An empty result hides the list and, on tablets, the part container, and
                    // shows the no-results views.
                    if (adapter.getCount() == 0) {
                        GeneralMethods.showNoResults(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                        progressWheel.setVisibility(View.GONE);
                        polistView.setVisibility(View.GONE);
                        if (GeneralMethods.isTablet(getActivity()))
                            jobpartContainer.setVisibility(View.GONE);
                    } else {

                        if (GeneralMethods.isTablet(getActivity()))
                            jobpartContainer.setVisibility(View.VISIBLE);
                        polistView.setVisibility(View.VISIBLE);
                        polistView.setAdapter(adapter);
                        GeneralMethods.hideNoResults(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                    }
                    polistView.setOnItemClickListener(itemClickListener);
                }
            });
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Reads each of the supplier, purchase order and job documents by uuid and converts
            // its id with toInt to build the detail dialog.
            selectedDetails = (PODetails) adapterView.getItemAtPosition(i);
            int supplierid = GeneralMethods.toInt(GeneralMethods.getDocumentProperties(selectedDetails.getSupplier_uuid()).get("id"));
            int poId = GeneralMethods.toInt(GeneralMethods.getDocumentProperties(selectedDetails.getPo_uuid()).get("id"));
            int jobId = GeneralMethods.toInt(GeneralMethods.getDocumentProperties(selectedDetails.getJob_uuid()).get("id"));

            PurchaseOrderDetailsFragment.newInstance(supplierid, poId, jobId, selectedDetails.getPo_uuid()).show(getFragmentManager(), "dialog");
        }
    };


    /**
     * Runs from the loader's background work: it shows the progress views, then creates and starts
     * a LiveQuery whose changeListener fills the list. Each call attaches the listener to a newly
     * created LiveQuery.
     */
    public void loadPurchaseOrders() {
        try {
            progress_linear.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.VISIBLE);
            // This runs on the loader's thread: the container is hidden on its own (UI) thread.
            if (GeneralMethods.isTablet(getActivity()))
                jobpartContainer.post(() -> jobpartContainer.setVisibility(View.GONE));
            String viewName = JobViews.getJobViews();
            // getExistingView returns null for a view that is not registered, and the exception
            // that follows ends in the outer catch with the bad-query toast.
            com.couchbase.lite.View jobPOView = GeneralMethods.getDatabase().getExistingView(viewName);

            Query jobPOQuery = jobPOView.createQuery();

            // The query's key list is built from jobUuid and the purchase-order-by-job view
            // constant, which limits which rows the view returns.
            List<Object> jobKey = GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.purchaseOrderByJobUuidView);
            jobPOQuery.setKeys(jobKey);
            try {
                liveQuery = jobPOQuery.toLiveQuery();
                liveQuery.addChangeListener(changeListener);
                liveQuery.start();
            } catch (Exception e) {
                Log.d("PurchaseOrdersList", "Error getting jobPOQuery");
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }
}
