/*
 * Shows an engineer's parts operations for the next 30 days in a swipe-refreshable list and lets
 * the engineer act on checked items. On view creation it reads the stored token and user id, looks
 * up the engineer's own stock location, asks the server whether the picking list is open, and then
 * loads the parts. Those parts are sorted by date into the shared `dates` list that backs the
 * adapter. Clicks from the adapter are routed by the clicked item's type: a stock location leads
 * to per-part transfers or a barcode scan, a supplier branch is marked available, and a
 * work-address item is picked up. Each successful action prunes the handled entries from `dates`,
 * refreshes the adapter and shows the empty state when nothing remains.
 */
package com.alnodor.v4.common.Picklist.Activities.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.AllocationValues;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.ChangepartRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.MarkasAvailableRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.SupplierPartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.Workaddress;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Navigation.Interfaces.INavigationItemSelected;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.Picklist.Activities.Adapters.EngineerPartListAdapter;
import com.alnodor.v4.common.Picklist.Activities.Adapters.StockListAdapter;
import com.alnodor.v4.common.Picklist.Activities.BarcodeScannerActivity;
import com.alnodor.v4.common.Picklist.Activities.Model.Branch;
import com.alnodor.v4.common.Picklist.Activities.Model.Dates;
import com.alnodor.v4.common.Picklist.Activities.Model.EngineerpartOpertaionResponse;
import com.alnodor.v4.common.Picklist.Activities.Model.Locations;
import com.alnodor.v4.common.Picklist.Activities.Model.Parts;
import com.alnodor.v4.common.Picklist.Activities.Model.StatusResponse;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.replicator.RemoteRequest;
import com.couchbase.lite.util.Log;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the adapter's click listener: the adapter built in loadEngineerParts receives this
 * fragment and hands clicked rows back to onItemClick.
 */
public class EngineerPartOperationFragment extends BindViewFragment implements StockListAdapter.ViewHolder.ClickListener {

    /**
     * Looked up by hand in onCreateView rather than bound with the other views, so it is set
     * before onViewCreated configures it.
     */
    RecyclerView partListView;

    /**
     * Created only when a load returns at least one date group; the action callbacks call
     * notifyDataSetChanged on it after pruning `dates`.
     */
    EngineerPartListAdapter listAdapter;
    INavigationItemSelected navigationListener;
    /**
     * Date groups shared by the adapter and every action callback; each group may hold stock,
     * supplier and work-address sections, and a part's getPosition() is used as the index of its
     * group here.
     */
    List<Dates> dates;
    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    /**
     * Read from preferences in onViewCreated; the token is appended as a query parameter to every
     * request URL built in this class.
     */
    String token, userId;
    LoadToast loadToast;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.progresswheel)
    ProgressWheel progresswheel;
    ConnectionDetector connectionDetector;
    @BindView(R.id.resultsmessage)
    TextView resultsmessage_icon;
    /**
     * Replaced with fresh empty lists each time a parts response arrives.
     */
    ArrayList<String> checkedPartIds = new ArrayList<>();
    ArrayList<String> checkedPartNames = new ArrayList<>();
    final APIService apiService = APIUtils.getAPIService();
    /**
     * Stays false unless the status request returns a value that parses as true; it is passed to
     * the adapter and decides in onItemClick between transferring parts and opening the barcode
     * scanner.
     */
    Boolean isPicklistOpen = false;
    /**
     * Engineer's own stock location, 0 when none was found; 0 blocks supplier and work-address
     * pickups, and a clicked location with this id cannot be transferred.
     */
    int userLocationId = 0;

    /**
     * The host must implement INavigationItemSelected, otherwise a ClassCastException with a
     * descriptive message is thrown; the host is also cast to NavigationActivity to set the action
     * bar title.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            navigationListener = (INavigationItemSelected) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (navigationListener != null) {
            ((NavigationActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.part_pickup));
            navigationListener.onItemSelected(getString(R.string.part_operation));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so fields such as dates, token and isPicklistOpen, across
        // configuration changes while only the view is rebuilt.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stockoperation_listview,
                container, false);

        partListView = view.findViewById(R.id.partoperation_listview);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the detached activity so the fragment does not hold it past
        // detachment.
        navigationListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        ((NavigationActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.part_pickup));
        connectionDetector = new ConnectionDetector(getActivity());
        token = GeneralMethods.getPreferenceString(getActivity(), "token");
        userId = GeneralMethods.getPreferenceString(getActivity(), "userId");
        // Integer.parseInt throws if the stored user id is null or not numeric, so a numeric id in
        // preferences is a precondition for this screen.
        userLocationId = DBHelper.getEngineerStockLocationId(Integer.parseInt(userId));
        // Only warns here; the same check in onItemClick is what actually blocks supplier and
        // work-address pickups.
        if(userLocationId == 0) {
            Toast.makeText(getActivity(), getString(R.string.user_nolocation_stock), Toast.LENGTH_LONG).show();
        }
        loadToast = new LoadToast(getActivity());
        // The progress views stay visible until the first load completes or fails.
        progress_linear.setVisibility(View.VISIBLE);
        progresswheel.setVisibility(View.VISIBLE);
        partListView.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        partListView.setLayoutManager(llm);
        // Refresh reloads only when a connection is available; the spinner is stopped at once
        // because the load runs asynchronously and reports its own outcome through the progress
        // and error views.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (connectionDetector.isConnected()) {
                    loadEngineerParts();

                    mSwipeRefreshLayout.setRefreshing(false);

                } else {
                    loadToast.setText("Please connect internet and refresh the screen..");
                    loadToast.setBackgroundColor(getResources().getColor(R.color.red));
                    loadToast.show();
                    loadToast.error();
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });
        // Without a token neither the status nor the parts are requested, so the progress views
        // remain showing.
        if (token != null) {
            String url = GeneralMethods.getServerApi() + "mob_pickingliststatus";
            String pickinglistUrl = url + "?token=" + token;
            // Fetches the picking-list status first so the flag is set before the adapter is
            // built; both onError and onComplete call loadEngineerParts, so parts load whether or
            // not the status request succeeds.
            apiService.getPickliststatus(pickinglistUrl).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StatusResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(StatusResponse response) {

                    if (response != null) {
                        try {

                            // Boolean.parseBoolean yields true only for "true" in any letter case;
                            // "false", any other text or null all give false, which keeps
                            // transfers enabled.
                            isPicklistOpen = Boolean.parseBoolean(response.status);

                        } catch (Exception e) {
                            Bugsnag.notify(e);
                            e.printStackTrace();

                        }

                    }

                }

                @Override
                public void onError(Throwable e) {

                    loadEngineerParts();


                }

                @Override
                public void onComplete() {
                    loadEngineerParts();

                }
            });
        }


    }

    /**
     * Requests the engineer's parts operations for a window running from today to 30 days ahead,
     * sorts the returned date groups by time and installs a new adapter; onComplete then shows the
     * list or the empty state.
     */
    public void loadEngineerParts() {

        if (token != null) {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar frmCal = Calendar.getInstance();
            // An offset of 0 keeps the start date at today.
            int noofDays = 0;
            frmCal.add(Calendar.DAY_OF_YEAR, noofDays);
            String startDate = dateFormat.format(frmCal.getTime());
            Calendar toCal = Calendar.getInstance();
            toCal.add(Calendar.DAY_OF_YEAR, 30);
            String endDate = dateFormat.format(toCal.getTime());
            String basicurl = GeneralMethods.getServerApi() + "mob_engineer_parts_operation?engineerId=" + userId;
            // Dates go in as bracketed query keys in yyyy-MM-dd form, for example startDate today
            // and endDate today plus 30 days.
            String dateuURL = "&date[startDate]=" + startDate + "&date[endDate]=" + endDate;
            String engineerspartURL = basicurl + dateuURL + "&token=" + token;

            apiService.getEngineerspartOperations(engineerspartURL).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<EngineerpartOpertaionResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(EngineerpartOpertaionResponse response) {

                    try {
                        // Check lists are reset on every response so no selection carries over
                        // into the reloaded list.
                        checkedPartIds = new ArrayList<>();
                        checkedPartNames = new ArrayList<>();
                        if (response != null) {


                            dates = response.getDates();

                            // An empty or missing list keeps the previous adapter; onComplete then
                            // switches to the empty state.
                            if (dates != null && dates.size() > 0) {

                                // Sorts ascending by time, comparing with < and > to return -1, 0
                                // or 1 rather than subtracting the two values.
                                Collections.sort(dates, new Comparator<Dates>() {
                                    @Override
                                    public int compare(Dates left, Dates right) {
                                        return left.getDatetimemillis() < right.getDatetimemillis() ? -1 : (left.getDatetimemillis() > right.getDatetimemillis() ? 1 : 0);
                                    }
                                });
                                try {
                                    // The adapter takes the picklist flag as it is at this moment,
                                    // plus this fragment as its click listener.
                                    listAdapter= new EngineerPartListAdapter(getActivity(),isPicklistOpen,dates,EngineerPartOperationFragment.this);
                                    partListView.setAdapter(listAdapter);
                                } catch (Exception e) {
                                    // A failure to build the adapter is only logged, leaving the
                                    // list view as it was.
                                    Log.d("EngineerPartOperationFragment", "Error to set pick List Adapater", e);
                                }



                            }


                        }

                    } catch (Exception e) {

                        // Logging is itself guarded, and any failure while logging is reported
                        // instead.
                        try {

                            Log.d("EngineerPartOperationFragment", e.getMessage());
                        } catch (Exception e1) {
                            Bugsnag.notify(e1);
                            e1.printStackTrace();
                        }

                    }

                }

                @Override
                public void onError(Throwable e) {


                    // For an HTTP error the server's error is shown and its message set as the
                    // error text; any other failure only shows a generic toast. Either way the
                    // empty state is then shown if there is no data.
                    if (e instanceof HttpException) {
                        Response response = ((HttpException) e).response();
                        DBHelper.showResponseError("mob_engineer_parts_operation", getActivity(), response);
                        errormessageView.setText(DBHelper.getErrorMessage(getActivity(), response));

                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    }
                    updateEmptyState();


                }

                @Override
                public void onComplete() {


                    // A non-empty result hides the progress and message views and shows the list;
                    // otherwise the empty-state views are shown.
                    if (dates != null && dates.size() > 0) {
                        progress_linear.setVisibility(View.GONE);
                        resultsmessage_icon.setVisibility(View.GONE);
                        errormessageView.setVisibility(View.GONE);

                        partListView.setVisibility(View.VISIBLE);
                    } else {
                        updateEmptyState();
                    }


                }
            });

        } else {
            // No token: nothing is requested, and only the progress area is hidden.
            Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_LONG).show();
            progress_linear.setVisibility(View.GONE);

        }
    }

    /**
     * Moves one part's quantity to another stock location through a JSON body of fulfillId,
     * location and quantity. On success the part is pruned from `dates`, using position as the
     * index into partsList; partsList.get(position).getPosition() gives the date group.
     */
    public void transferStockLocation(String fulfillid, String locationid, String quantity, Locations locations, final int position, final Parts parts, List<Parts> partsList) {

        try {
            // Both ids are placed in the path as given, forming
            // stocktransfers/{fulfillid}/locations/{locationid}.
            String basicurl = GeneralMethods.getServerApi() + "stocktransfers/" + fulfillid + '/' + "locations" + '/' + locationid;
            String engineerspartURL = basicurl + "?token=" + token;
            JSONObject jsonObject = new JSONObject();
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were added.
            try {
                jsonObject.put("fulfillId",fulfillid);
                jsonObject.put("location",locationid);
                jsonObject.put("quantity",quantity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The transfer request is sent asynchronously; its result is handled on the main thread
                RequestBody body = RequestBody.create(RemoteRequest.JSON,jsonObject.toString());
                apiService.updatestocktransfer(engineerspartURL,body).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> transferResponse) {
                        try {
                if (transferResponse.isSuccessful()) {


                    // The part's stored position is the index of its date group in `dates`, not
                    // its index in partsList.
                    int groppingPosition = partsList.get(position).getPosition();

                    dates.get(groppingPosition).getStock().getLocations().remove(locations.getParts().remove(parts));

                    // A location left with no parts is dropped from its date group.
                    if (locations.getParts().size() == 0) {

                        dates.get(groppingPosition).getStock().getLocations().remove(locations);

                    }

                    // When a group has no locations left, its stock section becomes null so the
                    // pruning check below can see it as empty.
                    if (dates.get(groppingPosition).getStock().getLocations().size() == 0) {
                        dates.get(groppingPosition).setStock(null);
                    }

                    // A date group is removed only when its stock, work-address and supplier
                    // sections are all null; for example, a group that still has a supplier is
                    // kept.
                    if (dates.get(groppingPosition).getStock() == null && dates.get(groppingPosition).getWorkaddress() == null) {

                        if (dates.get(groppingPosition).getSupplier() == null) {
                            dates.remove(groppingPosition);
                        }


                    }

                    // The adapter is refreshed before the empty-state check so both reflect the
                    // pruned list.
                    listAdapter.notifyDataSetChanged();


                    updateEmptyState();
                    loadToast.success();
                } else {
                    // A non-success HTTP status shows the server's error and leaves `dates`
                    // unchanged.
                    DBHelper.showResponseError("stocktransfer", getActivity(), transferResponse);
                    loadToast.error();
                }
                        } catch (Exception e) {
                            Log.d("EngineerPartOperationFragment", e.getMessage());
                            loadToast.error();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion failures only log and show the error toast.
                        Log.d("EngineerPartOperationFragment", t.getMessage());
                        loadToast.error();
                    }
                });

            } catch (Exception e) {

                Log.d("EngineerPartOperationFragment", e.getMessage());
                loadToast.error();
            }


        } catch (Exception e) {
            // Any exception while building the request shows the error toasts instead of sending.
            loadToast.error();
            Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends one mark-as-available request for the checked supplier parts of a branch. On success
     * it removes those parts from the branch and prunes empty branches, suppliers and date groups
     * from `dates`.
     */
    public void markPartsAvailable(final MarkasAvailableRequest markasAvailableRequest, final List<Parts> parts, final Branch branch) {


        try {
            String basicUrl = GeneralMethods.getServerApi() + "mob_stocks_markasavailables";
            String updateColorcodeUrl = basicUrl + "?token=" + token;
            apiService.updateMarkasavailable(updateColorcodeUrl, markasAvailableRequest)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {

                            try {
                                // The success toast appears before pruning, so it shows even if
                                // pruning then throws.
                                Toast.makeText(getActivity(), "Picked up successfully", Toast.LENGTH_LONG).show();
                                // Each pass removes the current head of parts, and x-- cancels the
                                // loop increment, so the loop drains the list; with three parts it
                                // runs three times, each time removing index 0 and the same part
                                // from the branch.
                                for (int x = 0; x < parts.size(); x++) {
                                    int groppingPosition = parts.get(x).getPosition();

                                    branch.getParts().remove(parts.remove(x--));

                                    // After the last checked part has been taken, the branch is
                                    // removed from the supplier of that part's date group.
                                    if (parts.size() == 0) {

                                        dates.get(groppingPosition).getSupplier().getBranch().remove(branch);

                                    }

                                    // A supplier with no branches left is set to null so the group
                                    // can be pruned.
                                    if (dates.get(groppingPosition).getSupplier().getBranch().size() == 0) {
                                        dates.get(groppingPosition).setSupplier(null);
                                    }

                                    if (dates.get(groppingPosition).getStock() == null && dates.get(groppingPosition).getWorkaddress() == null) {
                                        if (dates.get(groppingPosition).getSupplier() == null) {
                                            dates.remove(groppingPosition);
                                        }

                                    }
                                }

                                // Refresh and empty-state check run once after all parts are
                                // processed.
                                listAdapter.notifyDataSetChanged();


                                updateEmptyState();


                            } catch (Exception e) {
                                Bugsnag.notify(e);
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            // For an HTTP error the server's error is shown; otherwise a generic
                            // toast appears. Either way the load toast ends in error and `dates`
                            // is untouched.
                            if (e instanceof HttpException) {
                                Response response = ((HttpException) e).response();
                                DBHelper.showResponseError("mob_stocks_markasavailables", getActivity(), response);

                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                            }
                            loadToast.error();

                        }

                        @Override
                        public void onComplete() {
                            // onComplete follows a successful onNext, so success is signalled only
                            // after pruning.
                            loadToast.success();
                        }
                    });


        } catch (Exception e) {

            Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_LONG).show();
            loadToast.error();

        }

    }

    /**
     * Installs one work-address part from on-order stock by its assignment id and quantity. On
     * success it removes the work-address entry from its date group and prunes the group when it
     * becomes empty.
     */
    public void pickUpWorkaddressPart(String quantity, String partassignmentid, Workaddress workaddress) {


        try {
            // Shown here, unlike the other actions, where onItemClick shows it before calling.
            loadToast.show();
            String basicUrl = GeneralMethods.getServerApi() + "customers/jobs/mob_stocks_install_from_onorders";
            String updateColorcodeUrl = basicUrl + "?token=" + token;
            // parseInt and parseDouble throw on non-numeric text, and the outer catch then shows
            // the error toasts without any request being made.
            ChangepartRequest changepartRequest = new ChangepartRequest(Integer.parseInt(partassignmentid), Double.parseDouble(quantity));
            apiService.changeInstallfromOnorders(updateColorcodeUrl, changepartRequest)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {

                            try {
                                Toast.makeText(getActivity(), "Picked up successfully", Toast.LENGTH_LONG).show();


                                // The work-address entry carries its own date-group index.
                                int groppingPosition = workaddress.getPosition();

                                dates.get(groppingPosition).getWorkaddress().
                                        remove(workaddress);

                                if (dates.get(groppingPosition).getWorkaddress().size() == 0)

                                {

                                    dates.remove(workaddress);

                                }

                                // An empty work-address list is replaced by null so the all-empty
                                // check below can remove the group.
                                if (dates.get(groppingPosition).getWorkaddress().size() == 0) {
                                    dates.get(groppingPosition).setWorkaddress(null);
                                }

                                // Same pruning rule as the other actions: the group is removed
                                // only when stock, work address and supplier are all null.
                                if (dates.get(groppingPosition).getStock() == null && dates.get(groppingPosition).getWorkaddress() == null) {
                                    if (dates.get(groppingPosition).getSupplier() == null) {
                                        dates.remove(groppingPosition);
                                    }

                                }


                                listAdapter.notifyDataSetChanged();


                                updateEmptyState();


                            } catch (Exception e) {
                                Bugsnag.notify(e);
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            // An HTTP error shows the server's error; other failures show a
                            // generic toast.
                            if (e instanceof HttpException) {
                                Response response = ((HttpException) e).response();
                                DBHelper.showResponseError("mob_stocks_install_from_onorders", getActivity(), response);

                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                            }
                            loadToast.error();

                        }

                        @Override
                        public void onComplete() {
                            loadToast.success();
                        }
                    });


        } catch (Exception e) {

            Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_LONG).show();
            loadToast.error();

        }

    }


    /**
     * Acts only when there is nothing to show: it hides the spinner and list and shows the result
     * and error messages; with data present it leaves the views unchanged.
     */
    void updateEmptyState() {

        if (dates == null || dates.size() == 0) {
            progress_linear.setVisibility(View.VISIBLE);
            progresswheel.setVisibility(View.GONE);
            resultsmessage_icon.setVisibility(View.VISIBLE);
            errormessageView.setVisibility(View.VISIBLE);
            partListView.setVisibility(View.GONE);

        }
    }

    /**
     * `parts` holds the adapter's mixed row objects. The clicked object's type is found by trying
     * casts to Locations, Branch and Workaddress in turn, with a failing cast, or an out-of-range
     * position, caught and leaving that variable null.
     */
    @Override
    public void onItemClick(int position, List<Object> parts) {
        Locations locations =null;
        Workaddress workaddress =null;
        Branch branch = null;
        // Set to the clicked location's stock location id and used as the transfer target.
        String locationId="";


        if (parts != null) {

            try {
                if (parts.get(position) != null) {
                    locations = (Locations) parts.get(position);
                }
            } catch (Exception e) {
                locations = null;
            }
            if (locations != null) {
                try {
                    locationId = locations.getStocklocationid();
                    // A location whose id equals the engineer's own is refused, since parts cannot
                    // be transferred to where they already are.
                    if(Integer.parseInt(locationId) == userLocationId) {
                        Toast.makeText(getActivity(), "You can't transfer your location part", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    // a location whose id cannot be parsed is still used
                }
            }
            try {
                if (parts.get(position) != null) {
                    branch = (Branch) parts.get(position);
                    locationId = branch.getBranchid();
                }
            } catch (Exception e) {
                branch = null;

            }
            try {
                if (parts.get(position) != null) {
                    workaddress = (Workaddress) parts.get(position);
                }
            } catch (Exception e) {
                workaddress = null;
            }


        }

        // A location takes precedence; branch and work-address handling runs only when no location
        // was found.
        if (locations != null) {
            // With the picking list closed, the checked parts are transferred; with it open, the
            // barcode scanner is used instead.
            if (!isPicklistOpen) {

                // A snapshot copy is used so transfer callbacks can index partsList by position
                // while they remove parts from locations.getParts().
                List<Parts> partsList = new ArrayList<>(locations.getParts());

                // For example, with parts at indexes 0 and 2 checked, two transfers are sent, each
                // carrying its index and the same snapshot.
                for (int x = 0; x < partsList.size(); x++) {
                    // One request is made per checked part, each transferring that
                    // part's full quantity.
                    if (partsList.get(x).getChecked()) {
                        loadToast.show();
                        transferStockLocation(partsList.get(x).getFulfillmentid(), locationId, partsList.get(x).getQuantity(),
                                locations, x, partsList.get(x), partsList);

                    }
                }
            } else {

                // The scanner opens only when the user may add under the EngineerPartsPickup
                // permission.
                if(PermissionsHelper.canAdd(getActivity(),"EngineerPartsPickup")){
                    // Uses request code 1; onActivityResult reloads when the returned result code
                    // is 1.
                    startActivityForResult(new Intent(getActivity(), BarcodeScannerActivity.class), 1);

                }else{
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();

                }


            }

        } else {
            // Branch and work-address pickups allocate to the engineer's own location, so they are
            // refused without one.
            if(userLocationId == 0) {
                Toast.makeText(getActivity(), getString(R.string.user_nolocation_stock), Toast.LENGTH_LONG).show();
                return;
            }

            if(branch != null) {
                // The labelled block lets break For skip the request when nothing usable was
                // collected.
                For: {
                List<Parts> partsList = new ArrayList<>();
                List<SupplierPartDetails> supplierPartDetailsList = new ArrayList<>();

                // Builds one SupplierPartDetails per checked part, allocating its full quantity to
                // the engineer's location; for example, a checked part with quantity "2" gives an
                // allocation of 2.0. A part whose ids or quantity fail to parse is skipped with an
                // error toast, and the rest continue.
                for (int i = 0; i < branch.getParts().size(); i++) {
                    if (branch.getParts().get(i).getChecked()) {
                        loadToast.show();
                        try {

                            String supplierPartId = branch.getParts().get(i).getSettingspartid();
                            String poDetailId = branch.getParts().get(i).getPodetailID();
                            String quantity = branch.getParts().get(i).getQuantity();
                            List<AllocationValues> allocationValuesList = new ArrayList<>();
                            AllocationValues allocationValues = new AllocationValues(Double.parseDouble(quantity), userLocationId);
                            allocationValuesList.add(allocationValues);
                            SupplierPartDetails supplierPartDetails = new SupplierPartDetails(Integer.parseInt(supplierPartId), Integer.parseInt(poDetailId),
                                    Double.parseDouble(quantity), allocationValuesList);
                            supplierPartDetailsList.add(supplierPartDetails);
                            partsList.add(branch.getParts().get(i));
                        } catch (Exception e) {
                            loadToast.error();
                        }


                    }

                }
                // Nothing was checked, or every checked part failed to parse, so no request is
                // sent.
                if (supplierPartDetailsList.size() == 0) {
                    break For;
                }
                // All collected parts go to the server in a single request, together with the
                // checked parts and the branch they are pruned from.
                MarkasAvailableRequest markasAvailableRequest = new MarkasAvailableRequest(2, supplierPartDetailsList);
                markPartsAvailable(markasAvailableRequest, partsList, branch);
            }
            }
            // A work-address row acts only when it is checked; its fulfillment id is sent as the
            // assignment id.
            if (workaddress != null) {
                if (!workaddress.getChecked()) {
                    return;
                }

                String partassignmentid = workaddress.getFulfillmentid();
                pickUpWorkaddressPart(workaddress.getQuantity(), partassignmentid, workaddress);
            }


        }

    }

    /**
     * Reloads the parts whenever the result code is 1, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            loadEngineerParts();
        }

    }


}
