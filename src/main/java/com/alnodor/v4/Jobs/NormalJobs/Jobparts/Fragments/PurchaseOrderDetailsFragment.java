/*
 * Shows one purchase order read-only inside a dialog and offers a toolbar route into editing it.
 * newInstance packs the ids into arguments, and onCreate unpacks them. onViewCreated shows a
 * loading state, fetches the order on an io thread and delivers the response to populateDetails on
 * the main thread. populateDetails resets the running totals, fills the header, turns each order
 * line into a PartDetails and passes it to addPartWidget, which draws a row and adds to subtotal
 * and totalTax. The totals are then drawn. The edit menu item later hands the collected
 * partDetails, with the same ids, to AddPurchaseOrderFragment.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PurchaseorderDetailsResponse;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PurchaseOrderDetailsWidget;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.GeneralMethods;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PurchaseOrderDetailsFragment extends BaseDialogFragment {
    String token;
    String uuid;
    String currencySymbol;
    String taxLabel;
    int purchaseOrderId;
    int jobId;
    /**
     * Running sums that populateDetails zeroes and addPartWidget increases once per line, so they
     * must be reset before any rows are added.
     */
    double subtotal;
    double totalTax;
    double poQuantity;
    /**
     * Stays 0 unless the "supplierid" argument is present, and is used both in the request URL and
     * when opening the edit dialog.
     */
    int supplierId = 0;
    /**
     * Null until populateDetails runs, then rebuilt on each load; the edit action passes whatever
     * value it holds at the moment of the tap.
     */
    ArrayList<PartDetails> partDetails = null;
    /**
     * These view fields are assigned by the PurchaseOrderDetailsFragment_ViewBinding constructor
     * from the inflated layout and set back to null by its unbind.
     */
    @BindView(R.id.progress_linear)
    LinearLayout progress_linear;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    @BindView(R.id.ScrollView)
    ScrollView scrollView;
    @BindView(R.id.dialogtoolbarView)
    Toolbar dialogtoolbarView;
    @BindView(R.id.podateView)
    TextView podateView;
    @BindView(R.id.ponumberValue)
    TextView ponumberValue;
    @BindView(R.id.jobnumberValue)
    TextView jobnumberValue;
    @BindView(R.id.jobdescriptionValue)
    TextView jobdescriptionValue;
    @BindView(R.id.statusValue)
    TextView statusValue;
    @BindView(R.id.subtotalView)
    TextView subtotalView;
    @BindView(R.id.totalvatView)
    TextView totalvatView;
    @BindView(R.id.grandtotalView)
    TextView grandtotalView;
    @BindView(R.id.parentitemCategoryLayout)
    LinearLayout parentitemCategoryLayout;
    @BindView(R.id.taxView)
    TextView taxView;

    private FragmentActivity fragmentActivity;
    /**
     * Set in onSubscribe so that onDestroyView can dispose the request and stop its callbacks once
     * the views are torn down.
     */
    private Disposable poDisposable;
    /**
     * Returns true when the click is consumed. Edit without update permission shows a toast and
     * returns false. Edit with permission opens AddPurchaseOrderFragment and dismisses this
     * dialog, and a failure there is only logged but still returns true. Cancel dismisses. Any
     * other item returns false.
     */
    private boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                //open the purchase order for editing
                if (PermissionsHelper.canUpdate(getActivity(), Types.PURCHASEORDERS.toString())) {
                    try {
                        // The new dialog is shown before this one is dismissed, so
                        // getFragmentManager() is read while this fragment is still attached.
                        AddPurchaseOrderFragment.newInstanceFromDetails(supplierId, purchaseOrderId, jobId, partDetails, uuid).show(getFragmentManager(), "dialog");
                        this.dismiss();
                    } catch (Exception e) {
                        Log.d("PODetailsFragment", getString(R.string.error_uuid));
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                    return false;
                }

                break;
            case R.id.cancel:
                this.dismiss();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * build new instance of this fragment, send needed vars into this method
     */
    public static PurchaseOrderDetailsFragment newInstance(Integer supplierId, Integer id, Integer jobId, String uuid) {
        PurchaseOrderDetailsFragment fragment = new PurchaseOrderDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("jobid", jobId);
        args.putString("uuid", uuid);
        args.putInt("supplierid", supplierId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Assumes the host context is a FragmentActivity; any other context throws a
        // ClassCastException at this cast.
        fragmentActivity = (FragmentActivity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps fields such as partDetails and the totals across
        // configuration changes instead of rebuilding the fragment.
        this.setRetainInstance(true);
        this.setHasOptionsMenu(true);

        // Without arguments the ids keep their default of 0 and uuid stays null.
        if (getArguments() != null) {
            purchaseOrderId = getArguments().getInt("id");
            uuid = getArguments().getString("uuid");
            supplierId = getArguments().getInt("supplierid");
            jobId = getArguments().getInt("jobid");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.po_details_viewlayout, container, false);

    }

    @Override
    public void onDestroyView() {
        // The field is nulled after disposal so that a later call to onDestroyView skips it.
        if (poDisposable != null) {
            poDisposable.dispose();
            poDisposable = null;
        }
        super.onDestroyView();
    }

    void setupToolbar() {

        // The menu supplies the edit and cancel items that handleMenuItem acts on.
        dialogtoolbarView.inflateMenu(R.menu.dialog_view);

        dialogtoolbarView.setTitle(getString(R.string.purchase_order));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return handleMenuItem(item);
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values are read before the request starts, because addPartWidget and the totals use
        // them when the response arrives.
        currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
        taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));

        //start loading form initially
        progress_linear.setVisibility(View.VISIBLE);
        progress_wheel.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        //check tax setting
        boolean setupTax = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));

        // The tax caption is replaced only when the database reports tax as set up and the
        // SETUPTAX setting is truthy; otherwise the layout's own text stays.
        if (DBHelper.isTaxSetup() && setupTax) {
            taxView.setText(taxLabel);
        }

        setupToolbar();

        try {
            APIService apiService = APIUtils.getAPIService();
            token = GeneralMethods.getPreferenceString(getActivity(), "token");
            // For example, supplierId 5 and purchaseOrderId 12 give the server API base +
            // "suppliers/5/purchaseorders/12?token=" followed by the stored token.
            String url = GeneralMethods.getServerApi() + "suppliers/" + supplierId + "/purchaseorders/" + purchaseOrderId + "?token=" + token;
            // The network call runs on the io scheduler and results are observed on the main
            // thread, so the callbacks below can touch views directly.
            apiService.getPoDetails(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PurchaseorderDetailsResponse>() {
                        @Override
                        public void onNext(PurchaseorderDetailsResponse response) {
                            populateDetails(response);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the content is shown with whatever it already holds, and
                            // a toast reports the bad query.
                            progress_linear.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            Log.d("PODetailsFragment", String.valueOf(e.getMessage()));
                            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            poDisposable = disposable;
                        }
                    });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the whole view from one response. An exception in the header or in any line stops the
     * remaining lines, but the totals are still drawn from what has been added so far, and the
     * loading state is always cleared at the end.
     */
    private void populateDetails(PurchaseorderDetailsResponse result) {

        //totals are computed from the items loaded below
        subtotal = 0;
        totalTax = 0;

        try {
            // Only the first purchase order in the list is used; an empty list throws, which is
            // caught below and leaves the totals at zero.
            PurchaseorderDetailsResponse.PurchaseOrder purchaseOrder = result.getPurchaseOrder().get(0);
            statusValue.setText(purchaseOrder.getStatus());

            // The raw date string is shown first so it stays visible if the reformatting below
            // fails to parse it.
            podateView.setText(purchaseOrder.getDate());
            try {
                // The input pattern expects an ISO-style date and time followed by a numeric
                // offset such as +0000; the output shows the weekday, day, month abbreviation and
                // year.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                SimpleDateFormat fmtOut = new SimpleDateFormat("EEE dd MMM yyyy");
                Date date = fmt.parse(purchaseOrder.getDate());
                podateView.setText(fmtOut.format(date));
            } catch (Exception e) {
                Log.d("PODetailsFragment", e.getMessage());
            }

            jobdescriptionValue.setText(purchaseOrder.getDescription());
            jobnumberValue.setText(String.valueOf(purchaseOrder.getJobid()));
            ponumberValue.setText(String.valueOf(purchaseOrder.getId()));
            // A fresh list is created on each load, so running populateDetails again does not
            // duplicate lines.
            partDetails = new ArrayList<PartDetails>();


            if (purchaseOrder.getDetails() != null) {

                //add the purchase order items
                for (int i = 0; i < purchaseOrder.getDetails().size(); i++) {

                    PurchaseorderDetailsResponse.Details details = purchaseOrder.getDetails().get(i);
                    // The part is built with fixed defaults, and only the fields set from the
                    // response below replace them.
                    PartDetails part = new PartDetails(0, "", "", "", "", "", 1.0, 1.0, "", "", "", "", 0, "", 0L, "", "", "", 0, 1, "");
                    part.setPodetail_id(details.getPurchaseOrderDetailId());
                    part.setPartid(details.getPartId());
                    part.setDescription(details.getPartName());
                    part.setVatrate(String.valueOf(details.getVatrate()));
                    part.setTax(String.valueOf(details.getTax()));
                    part.setPrice(String.valueOf(details.getUnitprice()));
                    // The quantity arrives as a string and is stored as both the ordered and the
                    // current quantity. A non-numeric value, or a non-numeric shipping method
                    // below, throws and ends the loop at the outer catch.
                    part.setPo_quantity(Double.parseDouble(details.getQuantity()));
                    part.setQuantity(Double.parseDouble(details.getQuantity()));
                    part.setNominalcode(details.getNominalDescription());
                    part.setShipping_method(Integer.parseInt(details.getShippingmethod()));

                    // addPartWidget catches its own exceptions, so a line whose row fails to draw
                    // is still added to partDetails.
                    addPartWidget(part, getString(R.string.part));
                    partDetails.add(part);
                }
            }
        } catch (Exception e) {
            Log.d("PODetailsFragment", e.getMessage());
        }

        try {
            //do computation and draw subtotal, totaltax and grandtotal
                subtotalView.setText(currencySymbol + GeneralMethods.roundTo2dp(subtotal));
                totalvatView.setText(currencySymbol + GeneralMethods.roundTo2dp(totalTax));
                double grandtotal = GeneralMethods.roundTo2dp(subtotal + totalTax);
                grandtotalView.setText(currencySymbol + grandtotal);

        } catch (Exception e) {
            Log.d("PODetailsFragment", e.getMessage());
        }

        // This runs even after the exceptions above, so the dialog never stays stuck on the
        // spinner once a response has arrived.
        progress_linear.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    ;


    /**
     * Adds one row for a line and updates the running totals. For example, a price of 12.5 and a
     * quantity of 3 give an itemValue of 37.5, which is shown as the row total and added to
     * subtotal after rounding. The line's tax is added as given. If parsing fails partway through,
     * the error is logged, and any addition already made to subtotal stays.
     */
    public void addPartWidget(final PartDetails pds, final String type_name) {
        try {
            final PurchaseOrderDetailsWidget PartWidget = new PurchaseOrderDetailsWidget(getActivity());
            LinearLayout itemCategoryLinear = new LinearLayout(getActivity());
            itemCategoryLinear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemCategoryLinear.setOrientation(LinearLayout.VERTICAL);
            // The price was stored as a string by String.valueOf in populateDetails and is parsed
            // back to a double here.
            double price = Double.parseDouble(pds.getPrice());
            double quantity = pds.getPo_quantity();
            poQuantity= quantity;
            String taxValue = pds.getTax();
            double itemValue = price * quantity;

            PartWidget.setTypeView(type_name);
            PartWidget.setDescriptionView(pds.getDescription());
            PartWidget.setQuantityView(pds.getPo_quantity());
            PartWidget.setUnitcostView(price);
            PartWidget.setVatrateView(pds.getVatrate());
            // The VAT rate caption is replaced only when taxLabel is non-empty after null is
            // treated as empty.
            if (!DBHelper.nullToEmpty(taxLabel).equals("")) {

                PartWidget.setVatrateTextView(taxLabel);
            }
            PartWidget.setNominalcodeView(pds.getNominalcode());

            PartWidget.setTotalView(GeneralMethods.formatTo2dp(itemValue));

            //add up the subtal and totals


            subtotal += GeneralMethods.roundTo2dp(itemValue);

            // The tax comes from the response's per-line amount and is not recomputed from the VAT
            // rate or the quantity.
            Double itemTax = Double.parseDouble(taxValue);


            //add to total tax
            totalTax += itemTax;


            // Each row gets its own vertical wrapper and is appended in the order the response
            // lists the lines.
            itemCategoryLinear.addView(PartWidget);
            parentitemCategoryLayout.addView(itemCategoryLinear);


        } catch (Exception e) {
            GeneralMethods.logException(e,getActivity());
        }


    }


}
