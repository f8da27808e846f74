/*
 * Shows a dialog where the user enters a quantity of a job part to move to a new status, then
 * sends that change to the server. newInstance packs the part model, ids, quantity and both
 * statuses into arguments. onCreate reads them back, and onCreateDialog normalises the target
 * status label and builds the views. The toolbar's save action checks the quantity and picks one
 * of four request methods from the permissions summary, the stored status and the target status.
 * On success each request method ends in onUpdateSuccess, which posts a StockPartRefreshEvent on
 * the bus and dismisses the dialog.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.ChangePartStatusRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.ChangepartRequest;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.StockPartRefreshEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;

import java.util.UUID;

import okhttp3.ResponseBody;
import okhttp3.FormBody;

import net.steamcrafted.loadtoast.LoadToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Change part status fragment
 */
public class ChangePartStatusFragment extends DialogFragment {

    Toolbar toolbar;
    ConnectionDetector connectionDetector;
    EditText quantityInput;
    TextView quantityView, partView;
    /**
     * Target status. It starts as the argument, is renamed in onCreateDialog and
     * sendPartStatusChange, and all routing compares against the renamed value.
     */
    String partStatus = "";
    /**
     * Overwritten from the input field on each save and then sent as the quantity of every
     * request.
     */
    double enteredQuantity = 0;
    /**
     * Fixed upper bound for the entered quantity, taken from the "quantity" argument.
     */
    double availableQuantity = 0;
    private Context context;
    /**
     * moduleName holds the permissions summary; only the value "part&purchasing&stock" enables the
     * stock-specific routes in setupToolbar.
     */
    String jobUuid, moduleName;
    String descriptionText, fulfillType;
    int propertyUuid, jobid, id;

    /**
     * Status the part has before this change; routing compares it with partStatus.
     */
    String storedPartStatus;
    LoadToast loadToast;
    final APIService apiService = APIUtils.getAPIService();
    /**
     * Read in onCreateDialog and appended to every request URL as a query parameter.
     */
    String token = "";
    /**
     * Part model passed in the arguments; onUpdateSuccess updates and posts it when the whole
     * quantity changes.
     */
    JobPartDetails jobPartDetails;

    public ChangePartStatusFragment() {

    }

    /**
     * The keys written here are the ones onCreate reads back, so a renamed key on one side leaves
     * the field at its default.
     */
    public static ChangePartStatusFragment newInstance(JobPartDetails jobPartDetails, String jobUuid, String descriptionText,
                                                       int propertyUuid, int id, int jobid, double quantity,
                                                       String partStatus, String storedPartStatus) {
        ChangePartStatusFragment fragment = new ChangePartStatusFragment();
        Bundle args = new Bundle();
        args.putString("descriptionText", descriptionText);
        args.putInt("jobid", jobid);
        args.putString("job_uuid", jobUuid);
        args.putInt("property_uuid", propertyUuid);
        args.putInt("id", id);
        args.putDouble("quantity", quantity);
        args.putString("part_status", partStatus);
        args.putString("stored_partstatus", storedPartStatus);
        args.putParcelable("stockpartDetails", jobPartDetails);

        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Compares the model's quantity with the amount sent. With quantity 5 and 5 entered the
     * difference is 0, so the model takes the new status and travels with the event. With 2
     * entered, only a bare refresh event is posted.
     */
    private void onUpdateSuccess() {

        if (jobPartDetails.getQuantity() - enteredQuantity == 0) {
            jobPartDetails.setQuantity(enteredQuantity);
            jobPartDetails.setStatus(partStatus);
            AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("ChangePartStatus", jobPartDetails));
        } else {
            AndroidBusProvider.getInstance().post(new StockPartRefreshEvent("ChangePartStatus"));
        }
        // Uses the context stored in onAttach, because this runs inside request callbacks.
        Toast.makeText(context, context.getString(R.string.update_partstatus), Toast.LENGTH_SHORT).show();
        loadToast.success();
        dismiss();
    }

    /**
     * A target of "Picked up" or "Back to available" goes to the backtopickedup endpoint; any
     * other target goes to install.
     */
    private void sendPickupStatus() {

        String url = "";
        if (partStatus.equalsIgnoreCase("Picked up") || (partStatus.equalsIgnoreCase("Back to available")))
            url = GeneralMethods.getServerApi() + "customers/" + propertyUuid + "/jobs/" + jobid + "/partfulfillments/" + id + "/backtopickedup?";
        else
            url = GeneralMethods.getServerApi() + "customers/" + propertyUuid + "/jobs/" + jobid + "/partfulfillments/" + id + "/install?";
        String quantity = String.valueOf(enteredQuantity);
        try {
            quantity = String.valueOf(Double.valueOf(enteredQuantity));
        } catch (Exception e) {
        }
        String serverUrl = url + "token=" + token;

        // Each call generates a new random UUID, so two saves never send the same value.
        String uuid = UUID.randomUUID().toString();

        FormBody body = new FormBody.Builder()
                .add("uuid", uuid)
                .add("allocatedQuantity", quantity)
                .build();

        // enqueue runs the request off the main thread. Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so toasts and dismiss are allowed here.
        apiService.changePickupStatus(serverUrl, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx codes arrive here, not in onFailure, so they need their own error
                // handling.
                if (!response.isSuccessful()) {
                    loadToast.error();
                    Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                    DBHelper.showResponseError("changepartstatus", context, response);
                } else {
                    onUpdateSuccess();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network or conversion failures; the throwable is reported to Bugsnag
                // before the loading toast shows an error.
                Bugsnag.notify(t);
                loadToast.error();
                Log.d("ChangePartStatus", t.getMessage());
            }
        });
    }

    /**
     * Uses the "properties/.../fulfilled_parts" path and a single "quantity" form field, unlike
     * the other requests.
     */
    private void sendCancelParts() {
        String url = GeneralMethods.getServerApi() + "properties/" + propertyUuid + "/jobs/" + jobid + "/fulfilled_parts/" + id + "/cancel_parts?";

        String quantity = String.valueOf(enteredQuantity);
        String serverUrl = url + "token=" + token;

        FormBody body = new FormBody.Builder()
                .add("quantity", quantity)
                .build();

        // The request runs on the io scheduler, and its results are observed on the main thread so
        // the callbacks can touch the UI.
        apiService.cancelPartStatus(serverUrl, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    // The response body is ignored; success is handled only once the stream
                    // completes.
                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP error codes come as HttpException and carry the response for
                        // DBHelper to show; any other error gets the generic server message.
                        if (e instanceof HttpException) {
                            Response response = ((HttpException) e).response();
                            DBHelper.showResponseError("cancel_parts", getActivity(), response);
                        } else {
                            Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                        }
                        loadToast.error();
                    }

                    @Override
                    public void onComplete() {

                        // An exception thrown by onUpdateSuccess is only logged, so the stream's
                        // completion is not turned into an error.
                        try {
                            onUpdateSuccess();
                        } catch (Exception e) {
                            Log.d("ChangePartStatus", e.getMessage());
                        }
                    }
                });

    }

    /**
     * Posts to one fixed URL; the part id and quantity travel in the request object instead of the
     * path.
     */
    public void sendInstallFromOnOrder(Double pmiquantity, Integer jobPartId) {
        try {
            String url = GeneralMethods.getServerApi() + "customers/jobs/mob_stocks_install_from_onorders";
            String serverUrl = url + "?token=" + token;

            ChangepartRequest changepartRequest = new ChangepartRequest(jobPartId, pmiquantity);
            apiService.changeInstallfromOnorders(serverUrl, changepartRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        // Here success is handled in onNext, when a body arrives, not in
                        // onComplete.
                        @Override
                        public void onNext(ResponseBody svc) {
                            try {
                                onUpdateSuccess();
                            } catch (Exception e) {
                                Bugsnag.notify(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof HttpException) {
                                Response response = ((HttpException) e).response();
                                DBHelper.showResponseError("mob_stocks_install_from_onorders", getActivity(), response);
                            } else {
                                Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                            }
                            loadToast.error();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Catches exceptions raised while building or subscribing the request, not errors
            // returned by the server.
            Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its fields and any pending callbacks, across configuration
        // changes instead of rebuilding it from arguments.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            descriptionText = getArguments().getString("descriptionText");
            jobUuid = getArguments().getString("job_uuid");
            partStatus = getArguments().getString("part_status");
            // Both quantities start equal; availableQuantity stays fixed as the limit, while
            // enteredQuantity is replaced later.
            availableQuantity = enteredQuantity = getArguments().getDouble("quantity");
            fulfillType = getArguments().getString("fulfill_type");
            storedPartStatus = getArguments().getString("stored_partstatus");
            propertyUuid = getArguments().getInt("property_uuid");
            jobid = getArguments().getInt("jobid");
            id = getArguments().getInt("id");
            jobPartDetails = getArguments().getParcelable("stockpartDetails");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.change_jobpart_status_layout, null);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        quantityInput = (EditText) v.findViewById(R.id.quantityValue);
        quantityView = (TextView) v.findViewById(R.id.quantityView);
        partView = (TextView) v.findViewById(R.id.partView);
        connectionDetector = new ConnectionDetector(getActivity());
        // Takes the model's quantity, while the input field shows availableQuantity. On save the
        // field is parsed again anyway.
        if (jobPartDetails != null)
            enteredQuantity = jobPartDetails.getQuantity();
        loadToast = new LoadToast(getActivity());

        // Maps menu labels to status values. For example, "Cancel part" and the
        // returned-to-supplier label both become "Cancelled".
        if (partStatus.equalsIgnoreCase("Install"))
            partStatus = "Installed";
        if (partStatus.equalsIgnoreCase("Cancel part"))
            partStatus = "Cancelled";
        if (partStatus.equalsIgnoreCase(getString(R.string.returnedtosupplier))){
            partStatus="Cancelled";
        }
        token = GeneralMethods.getPreferenceString(getActivity(), "token");
        moduleName = GeneralMethods.getPermissionsSummary();
        // Statuses not matched here keep the layout's default label text.
        if (partStatus.equalsIgnoreCase("Back to available") || partStatus.equalsIgnoreCase("Available")) {
            quantityView.setText(getString(R.string.qty_makeavailable));
        } else if (partStatus.equalsIgnoreCase("Installed")) {
            quantityView.setText(getString(R.string.qty_install));
        } else if (partStatus.equalsIgnoreCase("Returned")||partStatus.equalsIgnoreCase(getString(R.string.returnedtosupplier_stock)) ||
                partStatus.equalsIgnoreCase(getString(R.string.returnedtosupplier))) {
            quantityView.setText(getString(R.string.qty_return));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);

        // If any step here throws, the later steps, including setupToolbar, are skipped and the
        // dialog is still returned.
        try {
            quantityInput.setText(String.valueOf(availableQuantity));
            partView.setText(DBHelper.nullToEmpty(descriptionText));
            // Appends a red asterisk after the label to mark the quantity as required.
            quantityView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            setupToolbar();

        } catch (Exception e) {

        }
        return builder.create();
    }


    /**
     * Must run after the views and loadToast are set in onCreateDialog, since the listener uses
     * them.
     */
    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setTitle(getString(R.string.change_part_status));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        // Only warns; the save still goes ahead
                        if (!connectionDetector.isConnectingToInternet())
                            Toast.makeText(getActivity(), getString(R.string.stock_internet_connection), Toast.LENGTH_LONG).show();
                        try {
                            // Empty or non-numeric input becomes 0, so the check below rejects it
                            // with the quantity message.
                            enteredQuantity = Double.parseDouble(quantityInput.getText().toString().trim());
                        } catch (Exception e) {
                            enteredQuantity = 0f;
                        }

                        // With 3 available, entering 4 fails here and entering 0 or "abc" fails
                        // the next check. Either way the field shows an error and no request is
                        // sent.
                        if (enteredQuantity > availableQuantity) {
                            quantityInput.setError(getString(R.string.part_status_quantity_validation));
                            return false;
                        } else if (enteredQuantity <= 0) {
                            quantityInput.setError(getString(R.string.quantity_validation));
                            return false;
                        } else {
                            // The loading toast is shown before any request; the request callbacks
                            // end it with success() or error().
                            loadToast.setText(getString(R.string.loading));
                            loadToast.show();
                            // First route: stock module, a fulfil type other than "General", and a
                            // move between "Picked up" and "Installed" in either direction, or
                            // from "Installed" to "Back to available".
                            if (moduleName.equalsIgnoreCase("part&purchasing&stock") && !jobPartDetails.getFulfilltype().equalsIgnoreCase("General") &&
                                    ((storedPartStatus.equalsIgnoreCase("Picked up") && partStatus.equalsIgnoreCase("Installed")) ||
                                            (storedPartStatus.equalsIgnoreCase("Installed") && (partStatus.equalsIgnoreCase("Picked up") || partStatus.equalsIgnoreCase("Back to available"))))) {
                                sendPickupStatus();
                            } else {
                                // Second route: the stock returned-to-supplier label keeps its
                                // text through onCreateDialog, so partStatus can be compared
                                // directly.
                                if (moduleName.equalsIgnoreCase("part&purchasing&stock") && partStatus.equalsIgnoreCase(getString(R.string.returnedtosupplier_stock))) {
                                    sendCancelParts();
                                    // Returns at once so the fallback routes below are not also
                                    // tried.
                                    return true;
                                }
                                // onCreateDialog renamed this label to "Cancelled", so the label picked is read from the arguments.
                                if (moduleName.equalsIgnoreCase("part&purchasing&stock") && getArguments().getString("part_status").equalsIgnoreCase(getString(R.string.returnedtosupplier))) {
                                    sendCancelParts();
                                    return true;
                                }
                                // Fourth route: installing a part that is still "On Order" with
                                // delivery method 3 uses the install-from-on-order call;
                                // everything else falls to sendPartStatusChange.
                                if (moduleName.equalsIgnoreCase("part&purchasing&stock") && partStatus.equalsIgnoreCase("Installed") && (storedPartStatus.equalsIgnoreCase("On Order") || storedPartStatus.equalsIgnoreCase("On Order")) && jobPartDetails.getDelivery_method() == 3) {
                                    sendInstallFromOnOrder(enteredQuantity, jobPartDetails.getJobpartid());
                                } else
                                    sendPartStatusChange();
                            }
                            return true;
                        }
                    // Closes the dialog without sending anything.
                    case R.id.cancel:

                        dismiss();

                        return true;
                }

                // Menu items other than save and cancel are reported as not handled.
                return false;
            }
        });

    }

    /**
     * Sends only for the statuses the guard accepts. The URL uses jobpartrequests or
     * jobpartfulfillments depending on the stored status, and the body format depends on the
     * target status.
     */
    public void sendPartStatusChange() {
        // Since && binds tighter than ||, this accepts "Cancelled" in any module, "Returned" only
        // outside the stock module, and "Installed", "Back to available" or "Available". Any other
        // status sends nothing.
        if ((partStatus.equals("Cancelled") || (partStatus.equals("Returned")) && !moduleName.equalsIgnoreCase("part&purchasing&stock") ||
                partStatus.equalsIgnoreCase("Installed") || partStatus.equalsIgnoreCase("Back to available") || partStatus.equalsIgnoreCase("Available") ||
                (partStatus.equalsIgnoreCase("Cancelled") && (DBHelper.nullToEmpty(storedPartStatus)).equalsIgnoreCase("Requested")) || (partStatus.equalsIgnoreCase("Cancelled") && (DBHelper.nullToEmpty(storedPartStatus)).equalsIgnoreCase("On Order")))) {
            String url = "";
            String request = "jobpartfulfillments";

            // Exact, case-sensitive match: only a stored status of "Requested" switches the path
            // to jobpartrequests.
            if ((DBHelper.nullToEmpty(storedPartStatus)).equals("Requested")) {
                request = "jobpartrequests";
            }
            url = GeneralMethods.getServerApi() + "customers/" + propertyUuid + "/jobs/" + jobid + "/" + request + "/" + id + "/changepartstatus?";
            String quantity = String.valueOf(enteredQuantity);
            String serverUrl = url + "token=" + token;

            // Renamed after the guard and URL are built, so the server receives "Available" for
            // either label.
            if (partStatus.equalsIgnoreCase("Back to available")) {
                partStatus = "Available";
            }
            FormBody body;

            // Cancelled and returned parts go through the cancel endpoint, other statuses through changepartstatus
            if ((partStatus.equalsIgnoreCase("Cancelled")) && (DBHelper.nullToEmpty(storedPartStatus)).equalsIgnoreCase("Requested")
                    || (partStatus.equals("Cancelled")) || (partStatus.equals("Returned"))) {
                // Both branches post to the same changepartstatus URL; this branch uses the
                // cancelPartStatus call with form fields instead of a request object.
                body = new FormBody.Builder()
                        .add("allocatedQuantity", quantity)
                        .add("selectedPartStatus", partStatus)
                        .build();
                apiService.cancelPartStatus(serverUrl, body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    Response response = ((HttpException) e).response();
                                    DBHelper.showResponseError("cancel_parts", getActivity(), response);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                                }
                                loadToast.error();
                            }

                            // Success is handled here because onNext ignores the body; exceptions
                            // from onUpdateSuccess are only logged.
                            @Override
                            public void onComplete() {
                                try {
                                    onUpdateSuccess();
                                } catch (Exception e) {
                                    Log.d("ChangePartStatus", e.getMessage());
                                }
                            }
                        });
            } else {
                // Sends the status and quantity in a ChangePartStatusRequest object, with an empty
                // string as its first value.
                ChangePartStatusRequest changePartStatusRequest = new ChangePartStatusRequest("", partStatus, quantity);
                apiService.changePartStatus(serverUrl, changePartStatusRequest).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Non-2xx responses are handled here with the same error path as in
                        // sendPickupStatus.
                        if (!response.isSuccessful()) {
                            loadToast.error();
                            Log.d("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                            DBHelper.showResponseError("changepartstatus", context, response);
                        } else {
                            onUpdateSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion failures are reported to Bugsnag and end the
                        // loading toast with an error.
                        Bugsnag.notify(t);
                        loadToast.error();
                        Log.d("changepartstatus", t.getMessage());
                    }
                });
            }
        }
    }
}
