/*
 * Shows one job part, passed in through the fragment arguments, as a read-only dialog with its
 * costs, prices, profit, tax rate, status and fulfil type. newInstance packs the part and the job,
 * customer and module values into a Bundle, onCreate unpacks them into fields, and onViewCreated
 * fills the bound views once the layout exists. Sections are hidden when the user cannot read
 * invoices or purchase orders, and when tax is set up the rate is looked up in the local Couchbase
 * database. setupToolbar runs last because it reads the status taken from the part, and its edit
 * action closes this dialog and opens JobPartEditFragment on the same part.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Map;

public class JobPartDetailsFragment extends BaseDialogFragment {
    @BindView(R.id.requestedbyView) TextView requestedbyView;
    @BindView(R.id.requestedontext) TextView requestedontextView;
    @BindView(R.id.requestedonView) TextView requestedonView;
    @BindView(R.id.unitcostView) TextView unitcostView;
    @BindView(R.id.unitsalesPriceView) TextView unitsalesPriceView;
    @BindView(R.id.totalsalePriceView) TextView totalsalePriceView;
    @BindView(R.id.totalcostView) TextView totalcostView;
    @BindView(R.id.quantityView) TextView quantityView;
    @BindView(R.id.unitProfitView) TextView unitProfitView;
    @BindView(R.id.totalprofitView) TextView totalprofitView;
    @BindView(R.id.vatrateView) TextView vatrateView;
    @BindView(R.id.markupView) TextView markupView;
    @BindView(R.id.partView) TextView partView;
    @BindView(R.id.vatratetextView) TextView vatratetextView;
    @BindView(R.id.statusView) TextView statusView;
    @BindView(R.id.fulfilltypeView) TextView fulfilltypeView;
    @BindView(R.id.fulfillLayout) LinearLayout fulfillLayout;
    @BindView(R.id.progress_wheel) ProgressWheel progress_wheel;
    @BindView(R.id.progrss_linear) LinearLayout progrss_linear;
    @BindView(R.id.mToolbar) Toolbar mToolbar;
    @BindView(R.id.contentLayout) LinearLayout contentLayout;
    @BindView(R.id.markupLayout) LinearLayout markupLayout;
    @BindView(R.id.costLayout) LinearLayout costLayout;
    @BindView(R.id.profitLayout) LinearLayout profitLayout;
    @BindView(R.id.taxprovinceLayout) LinearLayout taxprovinceLayout;
    @BindView(R.id.taxprovinceValue) TextView taxprovinceValue;
    @BindView(R.id.salepriceLayout) LinearLayout salepriceLayout;
    /**
     * The part being shown; it stays null when no arguments or no parcel were given, and the
     * content then stays hidden behind the progress wheel.
     */
    JobPartDetails jobPart;
    double unusedAmount=0;
    /**
     * Derived in onViewCreated from the part's unit cost, sale price and quantity, and used only
     * to fill the total and profit views.
     */
    double totalCost=0.0, totalSalePrice=0.0, unitProfit=0, totalProfit=0;
    /**
     * status is copied from the part in onViewCreated and read later by the toolbar menu choice
     * and the edit handler.
     */
    String currencySymbol, status;
    Boolean connected=false, taxEnabled=false;
    String partUuid;
    String taxLabel,moduleName;
    /**
     * taxItemId starts at 1 and is replaced by the part's own tax item id before the tax lookup
     * runs.
     */
    int jobId = 0, customerId = 0, taxItemId = 1;

    /**
     * Stores the values under the keys that onCreate reads back; arguments survive re-creation of
     * the fragment, so the values return after a restart.
     */
    public static JobPartDetailsFragment newInstance(JobPartDetails part, int jobUuid, int customerUuid, String clientModuleName) {
        JobPartDetailsFragment fragment = new JobPartDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("stockpartDetails", part);
        args.putInt("id", jobUuid);
        args.putInt("property_uuid", customerUuid);
        args.putString("clientmodule_name",clientModuleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments every field keeps its default: no part, ids of 0 and a null module
        // name.
        if (getArguments() != null) {
            jobPart = getArguments().getParcelable("stockpartDetails");
            jobId = getArguments().getInt("id");
            customerId = getArguments().getInt("property_uuid");
            moduleName = getArguments().getString("clientmodule_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jobpart_detail_view_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress wheel shows and the content stays hidden until every value of the part has
        // been written; with a null part the two are never swapped.
        progrss_linear.setVisibility(View.VISIBLE);
        progress_wheel.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
        if (new ConnectionDetector(getActivity()).isConnected()) {
            connected = true;
        }else {
            connected = false;
        }
        // The tax setting decides both the label text, e.g. "<label> (%)", and whether the tax
        // item lookup below runs.
        taxEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        if (taxEnabled) {
            taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
            vatratetextView.setText(taxLabel + " (%)");
        }
        // These checks only change visibility: the hidden values are still computed and set
        // further down.
        if (!PermissionsHelper.canRead(getActivity(), Types.CUSTOMERINVOICE.toString())) {
            markupLayout.setVisibility(View.GONE);
            salepriceLayout.setVisibility(View.GONE);
            profitLayout.setVisibility(View.GONE);
        }
        if (!PermissionsHelper.canRead(getActivity(), Types.PURCHASEORDERS.toString())) costLayout.setVisibility(View.GONE);
        if (jobPart != null) {
            status = jobPart.getStatus();
            //look up the effective tax rate of the part's tax item in the local database
            if (taxEnabled && jobPart.getTaxitem_uuid() != null) {
                // The part's tax item id is the query key. Each row's value is a tax item uuid,
                // which overwrites the part's stored uuid. The last row's effective rate is the
                // one left shown. With no rows, or on any exception, the part's own VAT rate is
                // left shown.
                taxItemId = jobPart.getTaxItemId();
                // The part's stored VAT rate is shown first so that it stays in place if the query
                // below yields no rows or fails.
                vatrateView.setText(String.valueOf(jobPart.getVatrate()));
                try {
                    // The system settings view is queried with one key, built by makeStringPairKey
                    // from the tax item id and the view's name.
                    com.couchbase.lite.View view_system_settings = DBHelper.getSystemSettingsView();
                    Query q = view_system_settings.createQuery();
                    q.setKeys(GeneralMethods.makeStringPairKey(taxItemId, DBHelper.settingTaxItemsByIdView));
                    QueryEnumerator result = q.run();
                    if (result != null) {
                        while (result.hasNext()) {
                            QueryRow row = result.next();
                            String tax_item_uuid = row.getValue().toString();
                            jobPart.setTaxitem_uuid(tax_item_uuid);
                            Map<String, Object> tax_item_props = GeneralMethods.getDocumentUserProperties(tax_item_uuid);
                            Object effectiverate = tax_item_props.get("effectivetaxrate");
                            vatrateView.setText(effectiverate != null ? effectiverate.toString() : "0.00");
                        }
                    }
                } catch (Exception e) {}
            } else {
                vatrateView.setText(String.valueOf(jobPart.getVatrate()));
            }

            // Example: sale price 12.5, quantity 3, unit cost 8 gives total sale 37.5, total cost
            // 24, unit profit 4.5 and total profit 13.5; a sale price below cost gives negative
            // profit.
            totalSalePrice = jobPart.getSaleprice() * jobPart.getQuantity();
            totalCost = jobPart.getQuantity() * jobPart.getUnitcost();
            unitProfit = jobPart.getSaleprice() - jobPart.getUnitcost();
            totalProfit = jobPart.getQuantity() * unitProfit;
            requestedbyView.setText(jobPart.getRequested_by());
            requestedonView.setText(jobPart.getRequested_datetime());

            // The fulfil type must be non-null here; "OrderFromSupplier" in any case switches the
            // date label to the delivery date text, and any non-empty type shows the fulfil row.
            if (jobPart.getFulfilltype().equalsIgnoreCase("OrderFromSupplier")) requestedontextView.setText(getString(R.string.deliverdate));
            if (!jobPart.getFulfilltype().equals("")) {
                fulfillLayout.setVisibility(View.VISIBLE);
                fulfilltypeView.setText(jobPart.getFulfilltype());
            }
            // Unit cost and sale price are shown as stored, while quantity, totals, markup and
            // profit go through roundTo2dp.
            unitcostView.setText(currencySymbol + jobPart.getUnitcost());
            unitsalesPriceView.setText(currencySymbol + jobPart.getSaleprice());
            quantityView.setText(String.valueOf(GeneralMethods.roundTo2dp(jobPart.getQuantity())));
            totalcostView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalCost)));
            totalsalePriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalSalePrice)));
            markupView.setText(String.valueOf(GeneralMethods.roundTo2dp(jobPart.getMarkup())));
            unitProfitView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(unitProfit)));
            totalprofitView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(totalProfit)));
            partView.setText(jobPart.getDescription());
            statusView.setText(jobPart.getStatus());
            // The swap to the content happens only after every view above has been filled.
            progrss_linear.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

        // Runs even when there is no part; status is then null and nullToEmpty turns it into an
        // empty string for the comparisons.
        setupToolbar();
    }

    void setupToolbar() {
        // The cancel-only menu is used when the user cannot update job parts or the status is
        // Cancelled or Returned in any case; otherwise the menu with edit is used.
        if (!PermissionsHelper.canUpdate(getActivity(), Types.JOBPARTS.toString()) ||
                DBHelper.nullToEmpty(status).equalsIgnoreCase("Cancelled") ||
                "Returned".equalsIgnoreCase(DBHelper.nullToEmpty(status))) {
            mToolbar.inflateMenu(R.menu.generic_cancel);
        } else {
            mToolbar.inflateMenu(R.menu.dialog_view);
        }

        mToolbar.setTitle(getString(R.string.part));
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit:
                        // First gate: a part still Requested may be edited by anyone reaching this
                        // menu, but past that status the user needs update rights on invoices or
                        // purchase orders.
                        if (!DBHelper.nullToEmpty(status).equalsIgnoreCase("Requested") &&
                            !PermissionsHelper.canUpdate(getActivity(), Types.CUSTOMERINVOICE.toString()) &&
                            !PermissionsHelper.canUpdate(getActivity(), Types.PURCHASEORDERS.toString())) {
                            Toast.makeText(getActivity(),getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                            return false;
                        }
                        String fulfillType="";
                        // Without a part, the fulfil type is read from the stored document whose
                        // id is partUuid; a missing document leaves the type empty.
                        if (jobPart == null) {
                            Map<String, Object> jobPartUserProperties=GeneralMethods.getDocumentUserProperties(partUuid);
                            if(jobPartUserProperties != null) {
                                fulfillType=(String) jobPartUserProperties.get("fulfill_type");
                            }
                        } else fulfillType=jobPart.getFulfilltype();
                        // Second gate: parts ordered from a supplier or taken from stock also need
                        // update rights on invoices.
                        if ((DBHelper.nullToEmpty(fulfillType).equalsIgnoreCase("OrderFromSupplier") ||
                            DBHelper.nullToEmpty(fulfillType).equalsIgnoreCase("FromStock")) &&
                                !PermissionsHelper.canUpdate(getActivity(), Types.CUSTOMERINVOICE.toString())) {
                                Toast.makeText(getActivity(),getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                            return false;
                        }
                        // This dialog is closed before the edit dialog is shown, so only one is on
                        // screen; the edit dialog gets the same part and ids.
                        dismiss();
                        JobPartEditFragment.newInstance(jobPart, jobId, customerId).show(getFragmentManager(), "dialog");
                        // After opening the edit dialog the switch falls through to return false.
                        break;
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

}
