/*
 * Runs a dialog for fulfilling job parts from stock. newInstance packs the property id, job id,
 * job UUID and part list into arguments, onCreate reads them back, and onViewCreated requests the
 * stock locations of every part in a single call. A successful reply fills locationsByPart and
 * builds a MultipleFulfillPartAdapter that shares the jobParts list. Save then either posts each
 * collected job part's allocations to the fulfilment endpoint, or opens AddPurchaseOrderFragment
 * when a part still has a remaining purchase-order quantity or nothing was collected.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.AddPurchaseOrderFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Adapter.MultipleFulfillPartAdapter;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.Allocation;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.FromstockRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartAvailableLoationResponse;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.StockPartRefreshEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.GeneralMethods;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockFulfillpartListFragment extends BaseDialogFragment
{

    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    int staffId = 0;
    MultipleFulfillPartAdapter adapter;
    String jobUuid;
    HashMap<String, String> descriptions = new HashMap<>();
    /**
     * Filled in loadAvailableLocations; each key is the part id text followed by that entry's
     * index in the response list.
     */
    HashMap<String, List<PartAvailableLoationResponse.AvailableLocations.Locations>> locationsByPart = new HashMap<>();

    @BindView(R.id.errormessage)
    TextView errormessageView;
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(R.id.progresswheel)
    ProgressWheel progresswheel;

    @BindView(R.id.fulfillpart_listview)
    public RecyclerView fulfillpartListview;

    private Context context;

    String token;
    String userId;
    /**
     * Comma-separated setting part ids built in onViewCreated and sent as the part query
     * parameter.
     */
    String partIds;
    Integer propertyId;
    Integer jobId;
    /**
     * jobPartId and partId are set by the save handler just before each submitFulfillment call,
     * which reads them while building the URL and request body.
     */
    Integer jobPartId;
    Integer partId;

    final APIService apiService = APIUtils.getAPIService();
    ArrayList<JobPartDetails> jobParts = new ArrayList<>();

    /**
     * Builds the fulfilment URL from propertyId, jobId and jobPartId, with the token as a query
     * parameter, and wraps partId as text plus the allocations in a FromstockRequest. Nothing is
     * sent when token is null.
     */
    private void submitFulfillment(List<Allocation> allocationlist) {
        if (token != null) {

            String jsonpart_url = GeneralMethods.getServerApi() + "customers/" + propertyId + "/jobs/" + jobId + "/jobpartfulfillments/" + jobPartId + "/stocks" + "?token=" + token;
            FromstockRequest fromStockRequest = new FromstockRequest(partId + "", "", "", "", allocationlist);

            try {
                // enqueue() runs the request off the main thread and delivers the result here.
                apiService.createFromstockFulfillPart(jsonpart_url, fromStockRequest).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {

                // On success a StockPartRefreshEvent tagged "StockFulfillpart" is posted on the
                // shared bus before the dialog closes. On a server error the dialog stays open and
                // the error is shown and logged.
                if (response.isSuccessful()) {
                    Toast.makeText(context, context.getString(R.string.update_partstatus), Toast.LENGTH_SHORT).show();
                    AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("StockFulfillpart"));
                    dismiss();
                } else {
                    // Holds only the code, message and error body for the log line below.
                    HashMap<String, String> providerInformation = new HashMap<>();
                    try {
                        DBHelper.showResponseError("fulfillpart", context, response);
                    } catch (Exception e) {
                        Log.d("StockFulfillpart", e.getMessage());
                    }
                    providerInformation.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                    Log.d("StockFulfillpart", providerInformation.toString());
                }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.d("StockFulfillpart", String.valueOf(t.getMessage()));
                        Bugsnag.notify(t);
                    }
                });
            } catch (Exception exception) {
                Log.d("StockFulfillpart", exception.getMessage());
                Bugsnag.notify(exception);
            }
        } else {
            Toast.makeText(context, "token error", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The argument keys must match the ones onCreate reads.
     */
    public static StockFulfillpartListFragment newInstance(int propertyId, int jobId, ArrayList<JobPartDetails> jobPartDetails, String jobUuid) {
        Bundle args = new Bundle();
        StockFulfillpartListFragment stockFulfillpartListFragment = new StockFulfillpartListFragment();
        args.putString("job_uuid", jobUuid);
        args.putInt("jobid", jobId);
        args.putInt("propertyid", propertyId);
        args.putSerializable("jobpart_list", jobPartDetails);
        stockFulfillpartListFragment.setArguments(args);
        return stockFulfillpartListFragment;
    }

    /**
     * Used both for HTTP errors and for a successful reply with no body.
     */
    private void showErrorState() {
        progress_linear.setVisibility(View.VISIBLE);
        progresswheel.setVisibility(View.GONE);
        resultsmessage_icon.setVisibility(View.VISIBLE);
        errormessageView.setVisibility(View.VISIBLE);
        fulfillpartListview.setVisibility(View.GONE);
    }


    /**
     * Asks for the locations of every part in partIds in one request. Without a token, an error
     * toast is shown and the progress views are hidden.
     */
    public void loadAvailableLocations() {
        if (token != null) {
            String urlEndpoint = GeneralMethods.getServerApi() + "mob_get_part_availability_location";
            String urlString = urlEndpoint + "?token=" + token + "&part=" + partIds;
            apiService.getAvailablePart(urlString).enqueue(new Callback<PartAvailableLoationResponse>() {
                @Override
                public void onFailure(Call<PartAvailableLoationResponse> call, Throwable t) {
                    Bugsnag.notify(t);
                    progress_linear.setVisibility(View.GONE);
                    Log.d("StockFulfillpart", t.getMessage());
                }

                @Override
                public void onResponse(Call<PartAvailableLoationResponse> call, Response<PartAvailableLoationResponse> response) {
                    // Cleared on every reply so a repeated load does not keep entries from an
                    // earlier one.
                    locationsByPart.clear();
                    if (!response.isSuccessful()) {
                        //General server error.
                        showErrorState();
                        errormessageView.setText(DBHelper.getErrorMessage(context, response));
                        String message = "mob_get_part_availability_location";
                        DBHelper.showResponseError(message, context, response);
                        Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                    } else {
                        try {
                            if (response.body() != null) {
                                List<PartAvailableLoationResponse.AvailableLocations> availableLocations = response.body().getAvailableLocations();
                                for (int i = 0; i < availableLocations.size(); i++) {
                                    // The key must be a String, so getPart_id() is text and + i
                                    // appends the index: part "57" at index 2 becomes key "572".
                                    locationsByPart.put(availableLocations.get(i).getPart_id() + i, availableLocations.get(i).getLocations());
                                }

                                // A new adapter is made on each successful load and receives the
                                // same jobParts list that the save handler later reads.
                                adapter = new MultipleFulfillPartAdapter(locationsByPart, context, jobParts);
                                fulfillpartListview.setAdapter(adapter);
                                progress_linear.setVisibility(View.GONE);
                                resultsmessage_icon.setVisibility(View.GONE);
                                errormessageView.setVisibility(View.GONE);
                                fulfillpartListview.setVisibility(View.VISIBLE);
                            } else {
                                showErrorState();
                            }
                        } catch (Exception e) {
                            // Errors while building the list are only logged, and the progress
                            // views stay as they were.
                            Log.d("StockFulfillpart", e.getMessage());
                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, getString(R.string.error_server), Toast.LENGTH_LONG).show();
            progress_linear.setVisibility(View.GONE);
        }
    }

    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.part_fulfill));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.cancel:
                        dismiss();
                        break;
                    case R.id.save:
                        try {
                            // Shadows the field but refers to the same list.
                            ArrayList<JobPartDetails> jobParts = StockFulfillpartListFragment.this.jobParts;
                            HashMap<Integer, List<Allocation>> hashMap = new HashMap<>();
                            double qty = 0.0;
                            // Stops at the first part with a nonzero remaining purchase-order
                            // quantity, since every earlier part added zero; only the parts before
                            // it have their allocations collected. Remaining quantities 0, 0, 3
                            // collect two parts and end with qty 3; quantities 0, 0 collect both.
                            for (JobPartDetails jobPart : jobParts) {
                                qty += jobPart.getRemainingpo_qty();
                                if (qty != 0.0) {
                                    break;
                                }
                                HashMap<Integer, Allocation> allocations = jobPart.getAllocationList();
                                List<Allocation> allocationList = new ArrayList<>(allocations.values());
                                hashMap.put(jobPart.getJobpartid(), allocationList);
                            }

                            // Submits only when no part had a remaining quantity and at least one
                            // part was collected; an empty jobParts list leaves hashMap empty and
                            // takes the purchase-order branch.
                            if (qty == 0.0 && hashMap.size() != 0) {

                                for (Integer jobid : hashMap.keySet()) {
                                    // Set before each call because submitFulfillment reads these
                                    // fields while it builds the request. partId comes from the
                                    // first allocation, so an empty allocation list throws here;
                                    // the catch logs it and the dialog is then dismissed.
                                    jobPartId = jobid;
                                    partId = hashMap.get(jobPartId).get(0).getPartId();
                                    submitFulfillment(hashMap.get(jobPartId));
                                }
                                // submitFulfillment dismisses the dialog itself on success
                                return true;

                            } else {

                                // Uses the adapter's list when it exists and is non-empty,
                                // otherwise the list from the arguments.
                                ArrayList<JobPartDetails> job_parts_list = adapter != null && adapter.jobParts != null && adapter.jobParts.size() != 0
                                        ? adapter.jobParts : jobParts;
                                AddPurchaseOrderFragment.newInstanceMultiplePo(propertyId, jobId, job_parts_list, jobUuid, true).show(getFragmentManager(), "dialog");
                            }
                        } catch (Exception e) {
                            Log.d("StockFulfillpart", e.getMessage());
                        }
                        // Reached after the purchase-order dialog opens or after an exception; the
                        // submit branch has already returned.
                        dismiss();
                        break;
                }
                return true;
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields, such as token, jobParts and locationsByPart, across
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Without arguments the ids stay null and jobParts stays the empty list made at
        // declaration.
        if (getArguments() != null) {
            propertyId = getArguments().getInt("propertyid");
            jobId = getArguments().getInt("jobid");
            jobUuid = getArguments().getString("job_uuid");
            jobParts = (ArrayList<JobPartDetails>) getArguments().getSerializable("jobpart_list");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.multiplefulfill_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            fulfillpartListview.setHasFixedSize(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            fulfillpartListview.setLayoutManager(layoutManager);
            // Appends each setting part id and a comma, then cuts the last character, so ids 5 and
            // 9 give "5,9". With no parts, substring(0, -1) throws and the catch skips the
            // location request.
            partIds = "";
            for (int i = 0; i < jobParts.size(); i++) {
                int setting_partId = jobParts.get(i).getSettingpartId();
                descriptions.put(jobParts.get(i).getJobpart_uuid(), jobParts.get(i).getDescription());
                partIds += setting_partId + ",";
            }
            partIds = partIds.substring(0, partIds.length() - 1);


            token = GeneralMethods.getPreferenceString(getActivity(), "token");

            progress_linear.setVisibility(View.VISIBLE);
            progresswheel.setVisibility(View.VISIBLE);

            userId = GeneralMethods.getPreferenceString(getActivity(), "userId");
            // parseInt throws if the stored userId is missing or not numeric, which also skips
            // loadAvailableLocations while the progress views stay visible.
            staffId = DBHelper.getEngineerStockLocationId(Integer.parseInt(userId));

            loadAvailableLocations();

        } catch (Exception E) {
            Log.d("StockFulfillpart", "Error getting on set text for general parts");
        }

        // Sits outside the try, so the cancel and save menu is set up even when loading fails.
        setupToolbar();
    }


}
