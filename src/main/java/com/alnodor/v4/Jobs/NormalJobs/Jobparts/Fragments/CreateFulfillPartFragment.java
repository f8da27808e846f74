/*
 * Lets the user split a job part's required quantity between a general fulfillment, a purchase
 * order and, in the stock-enabled part mode, per-location stock allocations, then sends that split
 * to the server. newInstance packs the job and part data into arguments that onCreate reads back.
 * onViewCreated loads the token, the part mode and the first job part, fetches per-location stock
 * when the mode allows it, and wires the quantity watchers and the toolbar. Each edit updates the
 * shared quantity fields and calls updateSaveState, which enables save only when the parts add up
 * to the target. Saving checks the total again and routes to a stock fulfillment request, a
 * purchase-order dialog or a plain fulfillment request.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Fragments.FulfillmentStockLocationWidget;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.Allocation;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.CreateFulfillRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.FromstockRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.FulfillmentTypeRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.CurrentParts;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.StockPartLists;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateFulfillPartFragment extends BaseDialogFragment {
    @BindView(R.id.generalQuantityValue)
    public EditText mGeneralQuantity;

    @BindView(R.id.POQuantityValue)
    public EditText mPOQuantityValue;

    @BindView(R.id.parthintView)
    TextView parthintView;

    @BindView(R.id.partDescriptionView)
    TextView partDescriptionView;

    @BindView(R.id.stockavailable_parent_layout)
    LinearLayout parentitemStockavailableLayout;

    @BindView(R.id.POfromsupplierButton)
    TextView POfromsupplierButton;

    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    /**
     * Part text shown in the dialog; it starts as the argument value and is replaced in
     * onViewCreated by the first job part's description, made plural for quantities above one.
     */
    String description;

    String jobUuid;

    //data entry
    double quantity = 0;
    /**
     * generalQuantity and poQuantity mirror the two edit fields and are set by their watchers;
     * quantity above is the target read from the arguments, and every check compares the parts'
     * total against it.
     */
    double generalQuantity = 0;
    double poQuantity = 0;
    double stockQuantity = 0;

    /**
     * Job parts passed in by newInstance; only the first entry is read, for its description and
     * setting part id.
     */
    ArrayList<JobPartDetails> jobPartList = new ArrayList<JobPartDetails>();

    int propertyId = 0;
    int jobId= 0;

    int partId = 0;

    /**
     * Part id of the first job part, used in the stock-availability URL and in the stock
     * fulfillment request; it stays 0 if the job part list is empty or missing.
     */
    int settingPartId = 0;
    /**
     * Permission summary string read in onViewCreated; "part&purchasing&stock" enables stock
     * locations, and handleMenuItem also checks "parts&purchasing" when routing a purchase order.
     */
    String partMode;

    /**
     * Toolbar save item, assigned in setupToolbar; updateSaveState enables or disables it, so the
     * watchers depend on the toolbar being set up before the user edits.
     */
    public View saveButton;

    String authToken;

    private Context context;

    final APIService apiService = APIUtils.getAPIService();

    /**
     * Labels of locations that have stock, keyed by part id; filled by loadAvailableStock.
     */
    HashMap<Integer, String> partLabels= new HashMap<Integer, String>();

    /**
     * One widget per stock location with a positive balance, in the order they are shown; save and
     * validation both sum their quantities.
     */
    List<FulfillmentStockLocationWidget> locationWidgets = new ArrayList<>();

    /**
     * Shared by every location widget; it recomputes stockQuantity and then revalidates, while
     * save and validation read the quantities directly from the widgets.
     */
    TextWatcher stockQuantityWatcher = new TextWatcher(){
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (!s.toString().equals("")) {
                try {
                    stockQuantity = stockQuantity + Double.parseDouble(s.toString());
                }catch (Exception e){
                    stockQuantity=0;
                }

            }else{
                stockQuantity = 0;
            }
            updateSaveState();
        }
    };

    /**
     * Keeps generalQuantity equal to the general field: text that does not parse counts as 0, and
     * clearing the field also clears its error before revalidating.
     */
    TextWatcher generalQuantityWatcher = new TextWatcher(){

        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {}
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (!s.toString().equals("")) {
                try {
                    generalQuantity = Double.parseDouble(s.toString());
                }catch (Exception e){
                    generalQuantity=0;
                }
            }else{
                mGeneralQuantity.setError(null);
                generalQuantity = 0;
            }
            updateSaveState();
        }
    };

    /**
     * Same rules as the general watcher, applied to poQuantity and the purchase order field.
     */
    TextWatcher poQuantityWatcher = new TextWatcher(){

        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (!s.toString().equals("")) {
                try {
                    poQuantity = Double.parseDouble(s.toString());
                }catch (Exception e){
                    poQuantity=0;
                }
            }else{
                mPOQuantityValue.setError(null);
                poQuantity = 0;
            }
            updateSaveState();
        }
    };

    /**
     * Moves the whole target quantity to the purchase order; for example, quantity 4 gives general
     * "0" and PO "4.0". setText already fires the watchers, and the direct assignments leave the
     * fields at the same values.
     */
    View.OnClickListener purchaseOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mGeneralQuantity.setText("0");
            mPOQuantityValue.setText(String.valueOf(quantity));
            poQuantity = quantity;
            generalQuantity = 0;
        }
    };

    /**
     * Posts a stock fulfillment with the location allocations built by handleMenuItem; the request
     * carries settingPartId and generalQuantity as strings. A successful response shows a toast
     * and dismisses the dialog. An error response is shown through DBHelper and logged. A network
     * failure, or an exception while enqueuing, is logged and reported to Bugsnag. Without a token
     * nothing is sent.
     */
    private void fulfillFromStock(List<Allocation> allocation) {
        if (authToken != null) {
            String serverApi = GeneralMethods.getServerApi() +"customers/"+propertyId+"/jobs/"+jobId+"/jobpartfulfillments/"+partId+"/stocks?token=";
            String myUrl = serverApi + authToken;

            FromstockRequest stockRequest = new FromstockRequest(String.valueOf(settingPartId) , String.valueOf(generalQuantity),"","",allocation);

            try {
                // enqueue() runs the request off the UI thread and delivers the result here.
                apiService.createFromstockFulfillPart(myUrl, stockRequest).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Toast.makeText(context, context.getString(R.string.update_partstatus), Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    Map<String, String> errorParams = new HashMap<>();
                    // The display step is wrapped so that a failure there still lets the error
                    // details below be logged.
                    try {
                        DBHelper.showResponseError("fulfillpart",context, response);
                    } catch (Exception e) {
                        Log.d("FulfillPart", e.getMessage());
                    }
                    errorParams.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                    Log.d("FulfillPart", errorParams.toString());
                }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.d("FulfillPart", String.valueOf(t.getMessage()));
                        Bugsnag.notify(t);
                    }
                });
            } catch (Exception e) {
                Log.d("FulfillPart", e.getMessage());
                Bugsnag.notify(e);
            }
        } else {
            Toast.makeText(context, "token error", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Posts a fulfillment with one entry per nonzero quantity, each tagged with a fresh random
     * UUID; for example, general 2 and PO 3 send a "General" entry of 2 and an "OrderFromSupplier"
     * entry of 3. The parameters shadow the fields of the same names, so the caller decides what
     * is sent. Success only shows a toast; errors are shown and logged as in fulfillFromStock.
     */
    private void submitFulfillment(double generalQuantity, double poQuantity) {
        if (authToken != null) {
            String serverApi = GeneralMethods.getServerApi() +"customers/"+propertyId+"/jobs/"+jobId+"/parts/"+partId+"/fulfillments?token=";
            String myUrl = serverApi + authToken;

            List<FulfillmentTypeRequest> allocations = new ArrayList<FulfillmentTypeRequest>();

            if (generalQuantity != 0) {
                String guid = UUID.randomUUID().toString();
                FulfillmentTypeRequest stockRequest = new FulfillmentTypeRequest("General", generalQuantity, 0, guid);
                allocations.add(stockRequest);
            }
            if (poQuantity != 0) {
                String guid = UUID.randomUUID().toString();
                FulfillmentTypeRequest poRequest = new FulfillmentTypeRequest("OrderFromSupplier", poQuantity, 0, guid);
                allocations.add(poRequest);
            }
            CreateFulfillRequest fulfillPart = new CreateFulfillRequest(allocations);

            try {
                apiService.createFulfillPart(myUrl, fulfillPart).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {
                    Toast.makeText(context, context.getString(R.string.update_partstatus), Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> errorParams = new HashMap<>();
                    try {
                        DBHelper.showResponseError("fulfillpart",context, response);
                    } catch (Exception e) {
                        Log.d("FulfillPart", e.getMessage());
                    }
                    errorParams.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                    Log.d("FulfillPart", errorParams.toString());
                }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.d("FulfillPart", String.valueOf(t.getMessage()));
                    }
                });
            } catch (Exception e) {
                Log.d("FulfillPart", e.getMessage());
            }
        } else {
            Toast.makeText(getActivity(), "token error", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Handles the toolbar items; returning true marks the click as consumed, while false leaves it
     * unhandled or rejects the save.
     */
    private boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.save:
                ArrayList<Allocation> allocations = new ArrayList<Allocation>();
                double totaling = 0;
                // Every widget's quantity goes into the total, but only nonzero ones become
                // allocations, so empty locations are not sent.
                for (int i= 0; i<locationWidgets.size(); i++){
                    totaling = totaling + locationWidgets.get(i).getQuantityValue();
                    double allocs = locationWidgets.get(i).getQuantityValue();
                    if(allocs != 0){
                        int locationId = locationWidgets.get(i).getLocationId();
                        Allocation myallocation = new Allocation(locationId, allocs);
                        allocations.add(myallocation);
                    }
                }
                // The total must equal the target exactly; the zero, short and over cases each
                // show their own message and keep the dialog open.
                double sum = generalQuantity+poQuantity+totaling;
                if(sum == 0 ){
                        Toast.makeText(getActivity(), getString(R.string.error_quantity), Toast.LENGTH_LONG).show();
                        return false;
                }else if (sum < quantity){
                    Toast.makeText(getActivity(), getString(R.string.part_quantity_error) + " " + quantity, Toast.LENGTH_LONG).show();
                    return false;
                }else if (sum >quantity){
                    Toast.makeText(getActivity(), getString(R.string.not_enough_stock), Toast.LENGTH_LONG).show();
                    return false;
                }else {
                    // The dialog is dismissed before the chosen request or dialog starts.
                    dismiss();
                    // Stock-only split, where all of the quantity comes from locations: target 5
                    // with locations 2 and 3 and nothing in the general or PO fields goes straight
                    // to fulfillFromStock. These checks use exact equals for the stock mode and a
                    // case-insensitive match for "parts&purchasing".
                    if (partMode.equals("part&purchasing&stock") && poQuantity == 0 && generalQuantity == 0 && totaling != 0) {
                        fulfillFromStock(allocations);
                    } else{
                        // Any PO quantity hands the whole split, allocations included, to the
                        // purchase order dialog instead of sending a request here.
                        if ((partMode.equals("part&purchasing&stock") || partMode.equalsIgnoreCase("parts&purchasing")) && poQuantity != 0) {
                            AddPurchaseOrderFragment.newInstanceFromJobPart(propertyId, jobId, partId, jobPartList, jobUuid, description, poQuantity, generalQuantity, allocations, settingPartId)
                                    .show(getActivity().getSupportFragmentManager(), "dialog");
                        } else if (partMode.equals("part&purchasing&stock") && generalQuantity != 0) {
                            // General plus stock, for example general 2 and locations totalling 3
                            // for target 5, goes to fulfillFromStock, which carries the general 2
                            // alongside the allocations; general alone is sent as a plain
                            // fulfillment.
                            if (totaling != 0) {
                                fulfillFromStock(allocations);
                            } else {
                                submitFulfillment(generalQuantity, 0);
                            }
                        } else {
                            // Reached in modes without stock locations when the PO dialog does not
                            // apply, sending whatever general and PO quantities were entered.
                            submitFulfillment(generalQuantity, poQuantity);
                        }
                    }
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                return false;
        }
        return true;
    }
    /**
     * Fetches per-location availability for settingPartId and adds a widget for each location
     * whose available balance parses to a positive integer, labelled with its room location and
     * balance. An exception while reading the body, such as a balance that is not an integer,
     * stops the rest of the list and is only logged. An error response is logged, and a network
     * failure is reported to Bugsnag.
     */
    private void loadAvailableStock() {
        String serverApi = GeneralMethods.getServerApi();
        String url = serverApi + "mob_get_part_availability_locationwises/" + settingPartId ;
        String myUrl = url + "?token=" + authToken;

        // Only partLabels is cleared before refilling; locationWidgets and the stock layout are
        // not touched here.
        partLabels.clear();

        apiService.getAvailablePartbyLocation(myUrl)
                .enqueue(new Callback<StockPartLists>() {
                    @Override
                    public void onResponse(Call<StockPartLists> call, Response<StockPartLists> response) {
                        if (response.isSuccessful()) {
                            try {
                                StockPartLists values = response.body();
                                List<CurrentParts> currentParts = values.getCurrentParts();
                                for (int i = 0; i < currentParts.size(); i++) {
                                    CurrentParts current = currentParts.get(i);
                                    // This local shadows the target quantity field and holds the
                                    // location's available balance.
                                    int quantity = Integer.parseInt(current.getBalanceAvailable());
                                    if (quantity > 0) {
                                        Integer partId = current.getPartId();
                                        String locationLabel = current.getroomLocation();
                                        int locationId = current.getLocationId();
                                        addLocationWidget(locationId, locationLabel +"(Available: " + quantity + ")");
                                        partLabels.put(partId, locationLabel +"(Available: " + quantity + ")");
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("FulfillPart", e.getMessage());
                            }
                        } else {
                            Map<String, String> errorParams = new HashMap<>();
                            errorParams.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                            Log.d("FulfillPart", errorParams.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<StockPartLists> call, Throwable t) {
                        Bugsnag.notify(t);
                    }

                });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CreateFulfillPartFragment.
     */
    public static CreateFulfillPartFragment newInstance(int propertyId,int jobId, int partId, ArrayList<JobPartDetails> jobPartList,String job_uuid, String description, double quantity) {
        CreateFulfillPartFragment fragment = new CreateFulfillPartFragment();

        // The keys written here must match the ones onCreate reads; the part id is stored under
        // "id".
        Bundle args = new Bundle();
        args.putString("descriptionText", description);
        args.putDouble("quantity", quantity);
        args.putInt("id", partId);
        args.putInt("propertyid", propertyId);
        args.putInt("jobid", jobId);
        args.putString("job_uuid", job_uuid);
        args.putSerializable("jobpart_list",jobPartList);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Enables save only when the entered parts add up to the target. In stock mode the location
     * quantities count too, and any mismatch marks only the nonzero inputs. In other modes general
     * plus PO is compared on its own: target 5 with general 3 and PO 1 gives 4, so both fields
     * show the short-quantity error with 5.0 and save is disabled. Relies on saveButton and
     * partMode already being set.
     */
    void updateSaveState() {
        double sum = generalQuantity + poQuantity ;

        if (partMode.equalsIgnoreCase("part&purchasing&stock")){
            double totaling = 0;
            for (int i=0; i<locationWidgets.size(); i++){
                totaling = totaling + locationWidgets.get(i).getQuantityValue();
            }
            double wholesum = generalQuantity+poQuantity+totaling;

            if (wholesum != quantity) {
                for (int i = 0; i < locationWidgets.size(); i++) {
                    if (locationWidgets.get(i).getQuantityValue() != 0) {
                        locationWidgets.get(i).getQuantityView().setError(getString(R.string.fulfill_avilableqty) + " " + quantity);
                    }
                }
                if (generalQuantity != 0) {
                    mGeneralQuantity.setError(getString(R.string.fulfill_avilableqty) + " " + quantity);
                }
                if (poQuantity != 0) {
                    mPOQuantityValue.setError(getString(R.string.fulfill_avilableqty) + " " + quantity);
                }
                saveButton.setEnabled(false);
            } else {
                for (int i = 0; i < locationWidgets.size(); i++) {
                    if (locationWidgets.get(i).getQuantityValue() != 0) {
                        locationWidgets.get(i).getQuantityView().setError(null);
                    }
                }
                mPOQuantityValue.setError(null);
                mGeneralQuantity.setError(null);
                saveButton.setEnabled(true);
            }
        } else{
            if (sum > quantity) {
                mGeneralQuantity.setError(getString(R.string.not_enough_stock));
                mPOQuantityValue.setError(getString(R.string.not_enough_stock));
                saveButton.setEnabled(false);
            } else {
                if (sum < quantity) {
                    mGeneralQuantity.setError(getString(R.string.part_quantity_error) + " " + quantity);
                    mPOQuantityValue.setError(getString(R.string.part_quantity_error) + " " + quantity);
                    saveButton.setEnabled(false);
                } else {
                    mPOQuantityValue.setError(null);
                    mGeneralQuantity.setError(null);
                    saveButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Builds a location widget from the current quantities and the shared stock watcher, wraps it
     * in a vertical full-width container, and appends it to both locationWidgets and the stock
     * layout, so list order matches screen order.
     */
    public void addLocationWidget(int locationId, String label) {
        FulfillmentStockLocationWidget stockLocationWidget = new FulfillmentStockLocationWidget(locationId, generalQuantity, poQuantity, quantity, context, stockQuantityWatcher);
        stockLocationWidget.setRoomView(label);

        LinearLayout LinearParent= new LinearLayout(context);
        LinearParent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearParent.setOrientation(LinearLayout.VERTICAL);

        locationWidgets.add(stockLocationWidget);
        LinearParent.addView(stockLocationWidget);
        parentitemStockavailableLayout.addView(LinearParent);

    }

    /**
     * Inflates the save/cancel menu and keeps the save item's view so updateSaveState can toggle
     * it; menu clicks are routed to handleMenuItem.
     */
    void setupToolbar(){
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.stock_option));
        saveButton = dialogtoolbarView.findViewById(R.id.save);
        dialogtoolbarView
                .setOnMenuItemClickListener(item -> handleMenuItem(item));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and widget creation, including inside network callbacks.
        this.context= context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance keeps this fragment instance and its fields across configuration
        // changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Without arguments the fields keep their defaults of 0 and null.
        if (getArguments() != null) {
            description = getArguments().getString("descriptionText");
            quantity = getArguments().getDouble("quantity");
            jobUuid = getArguments().getString("job_uuid");
            jobPartList = (ArrayList<JobPartDetails>) getArguments().getSerializable("jobpart_list");
            propertyId = getArguments().getInt("propertyid");
            jobId = getArguments().getInt("jobid");
            partId = getArguments().getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_fulfillpart_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Any failure in this block is only logged, so later steps such as attaching the watchers
        // may be skipped, while the toolbar below is still set up.
        try{
            authToken = GeneralMethods.getPreferenceString(getActivity(), "token");
            //get part mode
            partMode = GeneralMethods.getPermissionsSummary();

            // The header uses the description passed in, before it is replaced below.
            String partNameText= description + " (" + quantity + ")";
            partDescriptionView.setText(partNameText);

            // Takes the description and settingPartId from the first job part and makes the
            // description plural by lowercasing it and appending "s" when quantity exceeds 1, so
            // "Filter" with 3 becomes "filters". An empty or missing list is only logged, leaving
            // the passed description and settingPartId 0.
            try{
                description = jobPartList.get(0).getDescription();
                settingPartId = jobPartList.get(0).getSettingpartId();
                if(quantity > 1){
                    description = description.toLowerCase() +"s";
                }
            }catch(Exception e){
                Log.d("FulfillPart", e.getMessage());
            }


           // Runs after settingPartId is set, because the availability URL is built from it.
           if (partMode.equalsIgnoreCase("part&purchasing&stock")) {
                loadAvailableStock();
            }
            String hintViewText= getString(R.string.need_purchase) + " "+ quantity + " " +description +getString(R.string.generalpart_hint);
            parthintView.setText(hintViewText);

            //button moves the whole quantity to the purchase order; quantity watchers
            POfromsupplierButton.setOnClickListener(purchaseOrderClickListener);
            mGeneralQuantity.addTextChangedListener(generalQuantityWatcher);
            mPOQuantityValue.addTextChangedListener(poQuantityWatcher);
        }catch(Exception e) {
            Log.d("FulfillPart", "Error getting on set text for general parts");
        }
        setupToolbar();
    }
}
