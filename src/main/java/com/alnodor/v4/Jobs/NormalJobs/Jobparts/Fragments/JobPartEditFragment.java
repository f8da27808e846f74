/*
 * Lets the user change the quantity, unit cost and sale price of one job part and sends the change
 * to the server. newInstance stores the part, ids and status in the arguments; onViewCreated
 * pre-fills the three fields, hides and clears price fields by permission, permissions summary and
 * part status, and sets up the Saripaar validator and the save/cancel toolbar. Save runs
 * validation, and onValidationSucceeded skips unchanged values, rejects a zero quantity and, when
 * online, posts the form to the part's requests or fulfilments endpoint with the stored token. A
 * successful response copies the non-empty values into the part and posts a StockPartRefreshEvent
 * on the bus before the dialog closes.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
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
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.StockPartRefreshEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobPartEditFragment extends BaseDialogFragment implements Validator.ValidationListener {
    @BindView(R.id.unitcostView) TextView unitcostView;
    @BindView(R.id.salepriceView) TextView salepriceView;
    @BindView(R.id.quantityView) TextView quantityView;
    @BindView(R.id.mUnitcost) @Order(2) @Length(messageResId = R.string.error_field_required, min = 1, trim=true) EditText mUnitcost;
    @BindView(R.id.mSaleprice) @Order(2) @Length(messageResId = R.string.error_field_required, min = 1, trim=true) EditText mSaleprice;
    @BindView(R.id.mQuantity) @Order(2) @Length(messageResId = R.string.error_field_required, min = 1, trim=true) EditText mQuantity;
    @BindView(R.id.costpriceLayout) LinearLayout costpriceLayout;
    @BindView(R.id.salepriceLayout) LinearLayout salepriceLayout;
    /**
     * Created in onViewCreated before the toolbar is set up, so the save action always finds it.
     */
    Validator validator;
    @BindView(R.id.quantityLayout) LinearLayout quantityLayout;
    @BindView(R.id.dialogtoolbarView) Toolbar dialogtoolbarView;
    /**
     * The part's original values, later compared with the edited text to detect that nothing
     * changed.
     */
    double unitCost=0, salePrice=0, quantity=0;
    JobPartDetails jobPart;
    /**
     * jobPartId becomes the last path segment of the update URL.
     */
    int jobId = 0, customerId = 0, jobPartId = 0;
    /**
     * partStatus comes from the arguments, not from the part, and picks both the endpoint and the
     * quantity row's visibility.
     */
    String currencySymbol, partStatus;
    /**
     * Filled from getPermissionsSummary and compared against "parts" and "part&purchasing&stock".
     */
    String permissionMode;

    public static JobPartEditFragment newInstance(JobPartDetails jobPart, int jobUuid, int customerUuid) {
        JobPartEditFragment fragment = new JobPartEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("stockpartDetails", jobPart);
        args.putInt("id", jobUuid);
        args.putInt("property_uuid", customerUuid);
        // Calls getStatus on the part, so a non-null part is required.
        args.putString("part_status", jobPart.getStatus());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps these fields across configuration changes such as rotation
        // while the view is rebuilt.
        setRetainInstance(true);
        if (getArguments() != null) {
            partStatus = getArguments().getString("part_status");
            jobPart = getArguments().getParcelable("stockpartDetails");
            jobId = getArguments().getInt("id");
            customerId = getArguments().getInt("property_uuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jobpart_edit_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // create the validator object and tell it what it validates. (That's me).
        validator = new Validator(this);
        validator.setValidationListener(this);
        currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
        // With no part, all three values stay 0 and the fields show zero.
        if (jobPart != null) {
            jobPartId = jobPart.getJobpartid();
            quantity = jobPart.getQuantity();
            unitCost = jobPart.getUnitcost();
            salePrice = jobPart.getSaleprice();
        }
        // An exception while filling the fields is only logged, leaving each field as the layout
        // set it.
        try {
            mQuantity.setText(String.valueOf(GeneralMethods.roundTo2dp(quantity * 100 / 100)));
            mUnitcost.setText(GeneralMethods.formatTo4dp(unitCost * 100 / 100));
            mSaleprice.setText(GeneralMethods.formatTo4dp(salePrice * 100 / 100));
        } catch(Exception e) {
            Log.d("JobpartEditFragment", "Error setting on edittext field value");
        }

        // A red asterisk after a non-breaking space marks each required field, and the price
        // labels also get the currency symbol.
        quantityView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        unitcostView.append(" (" + currencySymbol + ")");
        unitcostView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        salepriceView.append(" (" + currencySymbol + ")");
        salepriceView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        // A hidden price field is also cleared: its empty text is then sent as is, and a
        // successful response leaves that value on the part unchanged.
        if (!PermissionsHelper.canUpdate(getActivity(), Types.CUSTOMERINVOICE.toString())) {
            salepriceLayout.setVisibility(View.GONE);
            mSaleprice.setText("");
        }
        if (!PermissionsHelper.canUpdate(getActivity(), Types.PURCHASEORDERS.toString())) {
            costpriceLayout.setVisibility(View.GONE);
            mUnitcost.setText("");
        }

        // The two price fields share one filter setting and quantity uses another; setFilters
        // replaces any filters set in the layout.
        mUnitcost.setFilters(new InputFilter[]{ new GeneralMethods.NumberInputFilter(11,4) });
        mSaleprice.setFilters(new InputFilter[]{ new GeneralMethods.NumberInputFilter(11,4) });
        mQuantity.setFilters(new InputFilter[]{ new GeneralMethods.NumberInputFilter(9,2) });
        // The quantity row is made visible only for Requested parts, the only status for which
        // quantity is sent.
        if (DBHelper.nullToEmpty(partStatus).equals("Requested")) quantityLayout.setVisibility(View.VISIBLE);

        permissionMode = GeneralMethods.getPermissionsSummary();
        // With a fulfil type set and a permissions summary other than "parts", parts ordered from
        // a supplier also lose the cost field.
        if (!DBHelper.nullToEmpty(jobPart.getFulfilltype()).equalsIgnoreCase("") && !"parts".equalsIgnoreCase(permissionMode)) {
            //cost price of parts ordered from a supplier is not editable here
            if (DBHelper.nullToEmpty(jobPart.getFulfilltype()).equalsIgnoreCase("OrderFromSupplier")) {
                costpriceLayout.setVisibility(View.GONE);
                mUnitcost.setText("");
            }
        }

        //with parts, purchasing and stock in use, cost price is not editable for these statuses
        if ("part&purchasing&stock".equals(permissionMode)) {
            if (partStatus.equalsIgnoreCase("Picked up") ||
                partStatus.equalsIgnoreCase("On Order") ||
                (partStatus.equalsIgnoreCase("Available") && DBHelper.nullToEmpty(jobPart.getFulfilltype()).equalsIgnoreCase("OrderFromSupplier")) ||
                partStatus.equalsIgnoreCase("Installed"))
                    {
                        costpriceLayout.setVisibility(View.GONE);
                        mUnitcost.setText("");
                    }
        }

        setupToolbar();
    }

    void setupToolbar() {
        // Save only starts validation; the request itself is sent from onValidationSucceeded.
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.part));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        validator.validate();
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    default:
                        return false;
                }
            }
        });

    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views get an inline error message; errors on other views are not shown.
        for (ValidationError error : errors) {
            View view = error.getView();

            if (view instanceof EditText) {
                String message = error.getCollatedErrorMessage(getActivity());
                ((EditText) view).setError(message);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {

        //no change
        try {
            // If all three parsed values equal the originals the dialog closes without a request;
            // a blank field, such as a hidden cost, makes parseDouble throw, which skips this
            // shortcut and goes on to the send.
            if (quantity == Double.parseDouble(mQuantity.getText().toString()) &&
                unitCost == Double.parseDouble(mUnitcost.getText().toString()) &&
                salePrice == Double.parseDouble(mSaleprice.getText().toString()))
            { dismiss(); return; }
        } catch(Exception e) {}
        //quantity must be a non-zero number
        try {
            // The trimmed quantity must parse to a non-zero number: "0.00" parses to 0 and is
            // rejected, unparsable text is rejected too, and either case stops here.
            if (Double.parseDouble(mQuantity.getText().toString().trim()) == 0)  {
                mQuantity.setError(getString(R.string.error_quantity));
                return;
            }
        } catch (Exception e) {
            mQuantity.setError(getString(R.string.error_quantity));
            return;
        }

        ConnectionDetector connection = new ConnectionDetector(getActivity());
        // With no part or no connection nothing is sent and the dialog stays open without a
        // message.
        if (jobPart != null && connection.isConnected()) {
            String requested = "jobpartrequests";
            String requestedFullfillment = "jobpartsfulfillments";
            String uri=requested;
            // Requested parts go to jobpartrequests with quantity kept; any other status goes to
            // jobpartsfulfillments with quantity cleared, so only prices are sent and the part's
            // quantity is not updated.
            if(!DBHelper.nullToEmpty(partStatus).equals("Requested")){
                mQuantity.setText("");
                uri=requestedFullfillment;
            }

            APIService mService = APIUtils.getAPIService();
            // Example: customer 7, job 42, part 9, status Requested gives server API +
            // "customers/7/jobs/42/jobpartrequests/9", and "?token=" is appended below.
            String sub_link = GeneralMethods.getServerApi() + "customers/" + customerId + "/jobs/" + jobId + "/" + uri  + "/" + jobPartId;

            String token = GeneralMethods.getPreferenceString(getActivity(), "token");
            String url;
            // Without a token nothing is sent; an error toast shows and the dialog stays open.
            if (token != null) {
                url = sub_link + "?token=" + token;
                // The form sends the raw field text, so a cleared field goes as an empty string.
                mService.updateJobpart(url, new FormBody.Builder()
                        .add("quantity", mQuantity.getText().toString())
                        .add("costprice", mUnitcost.getText().toString())
                        .add("salesprice", mSaleprice.getText().toString())
                        .build()).enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure is reported to Bugsnag and logged; the dialog is not
                        // dismissed, so save can be tried again.
                        Bugsnag.notify(t);
                        Log.d("JobPartEdit", String.valueOf(t.getMessage()) );
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-success response is shown through showResponseError and logged,
                        // and the dialog still closes below.
                        if (!response.isSuccessful()) {
                            DBHelper.showResponseError(Types.JOBPARTS.toString(), getActivity(), response);
                            Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                        } else {
                            //update JobPart object
                            String quantityText = mQuantity.getText().toString();
                            // Empty fields are skipped, so the part keeps its old value for any
                            // field that was hidden or cleared.
                            if (!quantityText.isEmpty()) {
                                jobPart.setQuantity(Double.parseDouble(quantityText));
                            }
                            String unitcostText = mUnitcost.getText().toString();
                            if (!unitcostText.isEmpty()) {
                                jobPart.setUnitcost(Double.parseDouble(unitcostText));
                            }
                            String salepriceText = mSaleprice.getText().toString();
                            if (!salepriceText.isEmpty()) {
                                jobPart.setSaleprice(Double.parseDouble(salepriceText));
                            }

                            // Listeners on the bus receive the updated part, tagged with the
                            // source "JobPartEdit".
                            AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("JobPartEdit", jobPart));
                            Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
                        }
                        // Reached after any response, success or error, so the dialog always
                        // closes once the server answers.
                        dismiss();
                    }
                });
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_LONG).show();
            }
        }

    }

}
