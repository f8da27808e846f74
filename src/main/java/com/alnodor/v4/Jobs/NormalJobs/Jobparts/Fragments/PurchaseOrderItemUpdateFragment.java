/*
 * Lets the user edit a list of purchase order items together in one dialog: shipping method and
 * supplier branch, shipping date, tax item or VAT rate, and nominal code. Each of these starts on
 * a "do not change" entry. onCreate reads the items, job and shipping branch from the arguments
 * that newInstance builds. onViewCreated sets up the widgets, reads the tax settings and starts
 * loader 0, which fills option lists into fields on a background thread; onLoadFinished then binds
 * those lists to spinners and reveals the form. On save, only the fields moved off "do not change"
 * are written onto every item, and the edited list is posted on the event bus as a
 * SendPartDetailsEvent.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.SupplierViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import androidx.loader.content.Loader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Implements the loader callbacks with Query as the result type, but loadInBackground returns null
 * and the loaded results live in the fields below.
 */
public class PurchaseOrderItemUpdateFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    @BindView(R.id.shippingdateView)
    TextView shippingdateView;

    @BindView(R.id.shippingdate_iconView)
    IconTextView shippingdateiconView;
    @BindView(R.id.shippingdate_layout)
    LinearLayout shippingdatelayout;
    @BindView(R.id.vatrateLayout)
    LinearLayout vatrateLayout;
    @BindView(R.id.vatView)
    TextView vatView;

    @BindView(R.id.spinnervatrate)
    Spinner spinnerVatrateView;

    @BindView(R.id.spinnershippingmethod)
    Spinner spinnerShippingmethodView;

    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    @BindView(R.id.spinnertaxprovince)
    Spinner spinnerTaxProvinceView;
    @BindView(R.id.spinnernominalcode)
    Spinner spinnerNominalcodeView;

    @BindView(R.id.totaltaxprovince_layout)
    LinearLayout totaltaxprovinceLayout;
    @BindView(R.id.nominalcodeView)
    TextView nominalcodeView;

    @BindView(R.id.spinnersupplier_branch)
    Spinner supplierbranchSpinnerView;
    @BindView(R.id.choosebranchLayout)
    LinearLayout choosebranchLayout;
    @BindView(R.id.shippingdatetextView)
    TextView shippingDateTextview;
    @BindView(R.id.spinning_loader)
    ContentLoadingProgressBar spinning_loader;
    @BindView(R.id.parent_linear)
    ScrollView parent_linear;

    @BindView(R.id.taxitem_description_text)
    TextView taxitemDescriptionText;
    @BindView(R.id.spinnertaxitemvalue)
    Spinner spinnerTaxItemsValue;
    @BindView(R.id.taxprovince_layout)
    LinearLayout taxprovinceLayout;
    @BindView(R.id.shippingmethodtextView)
    TextView shippingmethodtextView;
    /**
     * Epoch millis for the chosen shipping date. It is written to each item only when the date
     * text no longer shows doNotChangeText.
     */
    long shippingDateMillis;
    /**
     * doNotChangeText is the sentinel label that save compares with spinner selections and the
     * date text to decide whether a field is written. It is set in onViewCreated before the loader
     * reads it. displayDate holds the current day in the "EEE dd MMM yyyy" form, which the date
     * click listener parses back.
     */
    String displayDate, doNotChangeText;
    /**
     * Items being edited; save writes the same chosen values onto every entry.
     */
    ArrayList<PartDetails> partDetails = new ArrayList<>();
    /**
     * Option lists that the loader fills on a background thread and onLoadFinished binds to
     * spinners. taxItemNames pairs by index with taxItemUuids, and stateProvinceNames pairs by
     * index with stateProvinceUuids.
     */
    ArrayList<String> supplierBranchNames, nominalDescriptions, stateProvinceNames, vatRates, taxItemNames, taxItemUuids;

    /**
     * Tax item ids, index-aligned with taxItemNames and taxItemUuids, so one spinner position
     * indexes all three lists.
     */
    ArrayList<Integer> taxItemIds;
    ArrayAdapter<String> supplierBranchAdapter, nominalAdapter, vatOrProvinceAdapter, shippingMethodAdapter;
    /**
     * supplierBranchRows is aligned with supplierBranchNames. nominalRows sits one index behind
     * nominalDescriptions, because the descriptions begin with the do-not-change entry.
     */
    ArrayList<QueryRow> supplierBranchRows, vatRows, nominalRows;
    ArrayList<String> stateProvinceUuids;
    /**
     * Kept so that a new tap on the date field first dismisses any picker that is already open.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Read from the SETUPTAX setting in onViewCreated. It chooses tax-item mode (with provinces
     * outside GB) or VAT-rate mode, for both loading and saving.
     */
    boolean taxEnabled = false;
    /**
     * The uuids here are captured by the selection listeners or read in onViewCreated, and save
     * reads them when it applies the edits.
     */
    String supplierBranchUuid, shippingBranchUuid, jobUuid, taxItemUuid, taxLabel,
            nominalCodeUuid, stateProvinceUuid, countryCode;
    /**
     * Initial tax item id, kept until taxItemSelectedListener records a non-zero position.
     */
    int taxItemId = 1;
    /**
     * Result of the GB lookup in the loader: names under key 0, uuids under key 1, ids under key
     * 2.
     */
    HashMap<Integer, Object> taxItemsMap;
    /**
     * Host cached in onAttach and used as the context for most adapters.
     */
    private FragmentActivity activity;

    /**
     * Packs the items, job uuid and shipping branch uuid into the arguments Bundle under the keys
     * onCreate reads back; the item list is stored under "uuid".
     */
    public static PurchaseOrderItemUpdateFragment newInstance(String jobUuid, String shippingbranchUuid, ArrayList<PartDetails> partDetailsList) {
        PurchaseOrderItemUpdateFragment fragment = new PurchaseOrderItemUpdateFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("uuid", partDetailsList);
        args.putString("job_uuid", jobUuid);
        args.putString("shippingbranch_uuid", shippingbranchUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds supplierBranchNames to the branch spinner once the loader has produced at least one
     * name; otherwise the spinner keeps whatever adapter it already had. The listener is attached
     * in both cases.
     */
    private void populateSupplierBranchSpinner() {
        if (supplierBranchNames != null && supplierBranchNames.size() >= 1) {
            supplierBranchAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item, supplierBranchNames);
            supplierBranchAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            supplierbranchSpinnerView.setAdapter(supplierBranchAdapter);
        }
        supplierbranchSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position n maps to row n because the loader appends each name and its row in the
                // same loop. Save uses this uuid when the shipping method is collect from
                // supplier.
                Map<String, Object> supplierBranch = supplierBranchRows.get(position).getDocument().getProperties();
                supplierBranchUuid = (String) supplierBranch.get("uuid");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds an AsyncTaskLoader whose work consists entirely of side effects on fields. forceLoad
     * starts it here, and onViewCreated forces it again after initLoader.
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            // Loaded data is kept in the fragment's fields; no query result is handed back.
            @Override
            public Query loadInBackground() {
                // Tax mode: GB uses one flat tax item list. Elsewhere a province list is loaded,
                // and the tax items follow the chosen province through provinceSelectedListener.
                if (taxEnabled) {
                    if (countryCode.equalsIgnoreCase("GB")) {
                        taxItemsMap = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
                    } else {
                        // When the shipping branch names a province, the options come from
                        // buildTaxItemOptions for that province, with names under key 1 and uuids
                        // under key 2.
                        if (!DBHelper.nullToEmpty(stateProvinceUuid).equals("")) {
                            HashMap<Integer, Object> resultsTaxproinceMap = DBHelper.buildTaxItemOptions(true, stateProvinceUuid);
                            stateProvinceUuids = (ArrayList<String>) resultsTaxproinceMap.get(2);
                            stateProvinceNames = (ArrayList<String>) resultsTaxproinceMap.get(1);
                        } else {
                            // With no province on the shipping branch, entry 0 is the tax label
                            // paired with an empty uuid, and every province follows it. If the
                            // province lookup throws, only that placeholder remains.
                            stateProvinceNames = new ArrayList<>();
                            stateProvinceUuids = new ArrayList<>();
                            stateProvinceNames.add(taxLabel);
                            stateProvinceUuids.add("");
                            try {
                                HashMap<Integer, ArrayList<String>> hash = DBHelper.getStateProvinceListView();
                                stateProvinceNames.addAll(hash.get(0));
                                stateProvinceUuids.addAll(hash.get(1));
                            } catch (Exception ex) {
                            }
                        }
                    }
                } else {
                    // VAT mode: rows come from key 0 and display labels from key 1 of the VATRATE
                    // options. If the lookup throws, vatRates stays the empty list created here,
                    // so the add below still leaves one entry.
                    vatRates = new ArrayList<>();
                    try {
                        HashMap<Integer, Object> resultsMap = DBHelper.getSpinnerOptions(getActivity(), Types.VATRATE.toString());
                        vatRows = (ArrayList<QueryRow>) resultsMap.get(0);
                        vatRates = (ArrayList<String>) resultsMap.get(1);
                    } catch (Exception m) {
                        Log.d("PurchaseOrderItemUpdate", "Error getting on vatrate collections");
                    }
                    // Entry 0 of the rate list, when present, is replaced, not prepended to, so
                    // spinner position 0 always means "leave the VAT rate unchanged".
                    if (!vatRates.isEmpty()) {
                        vatRates.remove(0);
                    }
                    vatRates.add(0, doNotChangeText);
                }
                // Nominal accounts are reloaded on each load. Descriptions begin with
                // doNotChangeText, so spinner position p matches nominalRows index p-1.
                Query nominalQuery = DBHelper.createTypeQuery(Types.NOMINALACCOUNTS.toString());
                nominalRows = new ArrayList<>();
                nominalDescriptions = new ArrayList<>();
                nominalDescriptions.add(doNotChangeText);
                try {
                    QueryEnumerator result = nominalQuery.run();
                    while (result.hasNext()) {
                        QueryRow row = result.next();
                        Map<String, Object> nominalAccounts = row.getDocument().getProperties();
                        int nominalTypeId = GeneralMethods.toInteger(nominalAccounts.get("settings_nominaltypeid"));
                        // Only accounts whose settings_nominaltypeid converts to the integer 2 are
                        // offered.
                        if (nominalTypeId == 2) {
                            nominalRows.add(row);
                            nominalDescriptions.add((String) nominalAccounts.get("descriptionText"));
                        }
                    }
                } catch (CouchbaseLiteException e) {
                    Log.e("PurchaseOrderItemUpdate", "Error Getting nominalaccounts types", e);
                }
                try {
                    // Supplier branches are looked up in the combined supplier view. The key pairs
                    // the shipping branch uuid with the SUPPLIERBRANCHES type.
                    String connectorsCombinedView = SupplierViews.getCombinedSupplierViews();
                    Query query = App.getDatabase().getExistingView(connectorsCombinedView).createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(shippingBranchUuid, Types.SUPPLIERBRANCHES.toString()));
                    try {
                        QueryEnumerator result = query.run();
                        // Both lists are recreated only when the query returns a result. A null
                        // result leaves them as they were (null on the first load), and
                        // populateSupplierBranchSpinner then sets no adapter.
                        if (result != null) {
                            supplierBranchRows = new ArrayList<>();
                            supplierBranchNames = new ArrayList<>();
                            while (result.hasNext()) {
                                QueryRow row = result.next();
                                Map<String, Object> supplierBranch = row.getDocument().getProperties();
                                String branchname = (String) supplierBranch.get("branchname");
                                supplierBranchRows.add(row);
                                supplierBranchNames.add(branchname);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("PurchaseOrderItemUpdate", ex.getMessage());
                    }

                } catch (Exception pe) {
                    Log.e("PurchaseOrderItemUpdate", "Error Getting supplier_branch", pe);
                }

                return null;
            }
        };
        loader.forceLoad();

        return loader;
    }

    /**
     * Runs on the main thread after loadInBackground and reads the lists it left in fields. An
     * exception is only logged, and because the form is revealed at the end of the try block, the
     * form may then stay hidden behind the progress spinner.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {
        try {
            if (nominalDescriptions != null && nominalDescriptions.size() >= 1) {
                nominalAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item, nominalDescriptions);
                nominalAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerNominalcodeView.setAdapter(nominalAdapter);
                spinnerNominalcodeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is do-not-change and leaves nominalCodeUuid as it was; for
                        // example, position 3 reads nominalRows index 2.
                        if (position != 0) {
                            Map<String, Object> nominalCode = nominalRows.get(position - 1).getDocument().getProperties();
                            nominalCodeUuid = (String) nominalCode.get("uuid");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
            if (taxEnabled) {
                if (countryCode.equalsIgnoreCase("GB")) {
                    taxItemNames = (ArrayList<String>) taxItemsMap.get(0);
                    taxItemUuids = (ArrayList<String>) taxItemsMap.get(1);
                    taxItemIds = (ArrayList<Integer>) taxItemsMap.get(2);
                    // Entry 0 of the lookup names is replaced by the do-not-change label rather
                    // than pushed down, so names, uuids and ids stay aligned by index for
                    // taxItemSelectedListener.
                    taxItemNames.remove(0);
                    taxItemNames.add(0, getString(R.string.donot_change));
                    if (taxItemNames.size() >= 1) {

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, taxItemNames);
                        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        spinnerTaxItemsValue.setAdapter(adapter);
                        spinnerTaxItemsValue.setOnItemSelectedListener(taxItemSelectedListener);
                        // Preselects the configured default tax item by matching its uuid against
                        // taxItemUuids. With no default set, the spinner stays on position 0.
                        String settingUuid = DBHelper.getSettingtaxitemdefaultValue();
                        if (!DBHelper.nullToEmpty(settingUuid).equals("")) {
                            for (int i = 0; i < taxItemUuids.size(); i++) {
                                if (settingUuid.equals(taxItemUuids.get(i))) {
                                    spinnerTaxItemsValue.setSelection(i);
                                }
                            }
                        }
                    }

                } else {
                    // Outside GB the province spinner starts on entry 0: either the tax label
                    // placeholder or the first option built for the branch's province.
                    if (stateProvinceNames.size() >= 1) {
                        vatOrProvinceAdapter = new ArrayAdapter<>(
                                getActivity(),
                                R.layout.simple_spinner_item, stateProvinceNames);
                        vatOrProvinceAdapter
                                .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        spinnerTaxProvinceView.setAdapter(vatOrProvinceAdapter);
                        spinnerTaxProvinceView.setSelection(0);
                    }
                }
                // Outside GB, provinceSelectedListener is what fills spinnerTaxItemsValue; in GB
                // that spinner was filled directly above.
                spinnerTaxProvinceView.setOnItemSelectedListener(provinceSelectedListener);

            } else {
                if (vatRates != null && vatRates.size() >= 1) {
                    vatOrProvinceAdapter = new ArrayAdapter<>(
                            activity, R.layout.simple_spinner_item, vatRates);
                    vatOrProvinceAdapter
                            .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    spinnerVatrateView.setAdapter(vatOrProvinceAdapter);
                    // The spinner starts on the "do not change" entry. The rate labels carry a
                    // " %" suffix, which save strips again.
                    int position = vatOrProvinceAdapter.getPosition(doNotChangeText);
                    spinnerVatrateView.setSelection(position);
                }
            }
            // Reveals the form that onViewCreated hid, then destroys loader 0 so its results are
            // not delivered again.
            parent_linear.setVisibility(View.VISIBLE);
            spinning_loader.hide();
            this.getLoaderManager().destroyLoader(0);
        } catch (Exception ex) {
            Log.d("PurchaseOrderItemUpdate", "Error getting on set edit values");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            partDetails = getArguments().getParcelableArrayList("uuid");
            jobUuid = getArguments().getString("job_uuid");
            shippingBranchUuid = getArguments().getString("shippingbranch_uuid");
        }
    }

    /**
     * Save applies each field that was moved off do-not-change to all items, then dismisses the
     * dialog and posts the list; cancel only dismisses.
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.edit));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.save:
                        // The shipping spinner offers delivery to office, collect from supplier,
                        // delivery to site and do-not-change, in that order. The selected label is
                        // mapped back to a method code by comparing strings.
                        if (!spinnerShippingmethodView.getSelectedItem().equals(doNotChangeText)) {
                            // 1 = delivery to office, 2 = collect from supplier, 3 = delivery to site
                            int shippingMethod = 1;
                            try {
                                Object shippingInt = spinnerShippingmethodView.getSelectedItem();
                                if (shippingInt.equals(getString(R.string.delivery_office))) {
                                    shippingMethod = 1;
                                } else if (shippingInt.equals(getString(R.string.collect_supplier))) {
                                    shippingMethod = 2;
                                } else if (shippingInt.equals(getString(R.string.delivery_site))) {
                                    shippingMethod = 3;
                                }
                            } catch (Exception e) {
                                Log.d("PurchaseOrderItemUpdate", e.getMessage());
                            }
                            for (int i = 0; i < partDetails.size(); i++) {
                                partDetails.get(i).setShipping_method(shippingMethod);
                            }
                            // For collect from supplier, the picked branch uuid is written only
                            // when a branch was actually picked.
                            if (shippingMethod == 2) {
                                if (!DBHelper.nullToEmpty(supplierBranchUuid).equals("")) {
                                    for (int i = 0; i < partDetails.size(); i++) {
                                        partDetails.get(i).setSupplier_branch_uuid(supplierBranchUuid);
                                    }
                                }
                            } else if (shippingMethod == 0) {
                                for (int i = 0; i < partDetails.size(); i++) {
                                    partDetails.get(i).setSupplier_branch_uuid("");
                                }
                            }
                        }
                        if (!shippingdateView.getText().toString().equals(doNotChangeText)) {
                            // Formats shippingDateMillis as yyyy-MM-dd in the device's default
                            // time zone, and writes both the string and the millis to each item.
                            SimpleDateFormat dateFormatter1 = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            Date date = new Date();
                            date.setTime(shippingDateMillis);
                            String formatted = dateFormatter1.format(date);
                            for (int i = 0; i < partDetails.size(); i++) {
                                partDetails.get(i).setShipping_date(formatted);
                                partDetails.get(i).setShipping_date_mills(shippingDateMillis);
                            }
                        }
                        // In tax mode, save writes the id and uuid recorded by
                        // taxItemSelectedListener. A null selection (no adapter set yet) skips
                        // this step.
                        if (taxEnabled) {
                            try {
                                if (spinnerTaxItemsValue.getSelectedItem() != null &&
                                        !spinnerTaxItemsValue.getSelectedItem().equals(doNotChangeText)) {
                                    for (int i = 0; i < partDetails.size(); i++) {
                                        partDetails.get(i).setTaxitemID(taxItemId);
                                        partDetails.get(i).setTaxitem_uuid(taxItemUuid);
                                    }
                                }
                            } catch (Exception ex2) {
                                Log.d("POUpdate", ex2.getMessage());
                            }
                        } else {
                            try {
                                if (spinnerVatrateView.getSelectedItem() != null && !spinnerVatrateView.getSelectedItem().equals(doNotChangeText)) {
                                    // Trims the label, then removes " %", so a label of "20 %" is
                                    // stored as the string "20".
                                    String vatRate = spinnerVatrateView.getSelectedItem().toString().trim().replace(" %", "");
                                    for (int i = 0; i < partDetails.size(); i++) {
                                        partDetails.get(i).setVatrate(vatRate);
                                    }
                                }
                            } catch (Exception ex2) {
                                Log.d("POUpdate", ex2.getMessage());
                            }
                        }
                        // nominalCodeUuid holds the last non-zero pick from the nominal spinner.
                        if (!spinnerNominalcodeView.getSelectedItem().equals(doNotChangeText)) {
                            String nominalcode = nominalCodeUuid;
                            for (int i = 0; i < partDetails.size(); i++) {
                                partDetails.get(i).setNominalcode(nominalcode);
                            }
                        }
                        try {
                            // The dialog is dismissed before posting. The event carries this tag
                            // and the edited list for whoever subscribes on the bus.
                            dismiss();
                            AndroidBusProvider.getInstance().post(new SendPartDetailsEvent("PurchaseOrderItemUpdate", partDetails));
                        } catch (Exception loadEx) {
                            Log.d("PurchaseOrderItemUpdate", loadEx.getMessage());
                        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.po_item_update_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doNotChangeText = getString(R.string.donot_change);
        parent_linear.setVisibility(View.GONE);
        spinning_loader.show();
        // &#160; is a non-breaking space, which keeps the red required-field asterisk attached to
        // the label text.
        vatView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        nominalcodeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        shippingDateTextview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        shippingmethodtextView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        taxEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        try {
            // The shipping branch's province uuid decides which provinces the loader offers. A
            // missing document or a failed lookup leaves it null, and every province is offered.
            Map<String, Object> shippingBranch = GeneralMethods.getDocumentUserProperties(shippingBranchUuid);
            if (shippingBranch != null) {
                stateProvinceUuid = (String) shippingBranch.get("settings_stateprovinceuuid");
            }
        } catch (Exception e) {
            Log.d("PurchaseOrderItemUpdate", e.getMessage());
        }

        if (taxEnabled) {
            taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
            taxitemDescriptionText.setText(taxLabel);
            taxitemDescriptionText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            totaltaxprovinceLayout.setVisibility(View.VISIBLE);
            vatrateLayout.setVisibility(View.GONE);
        } else {
            vatrateLayout.setVisibility(View.VISIBLE);
            totaltaxprovinceLayout.setVisibility(View.GONE);
        }
        // Must be set before the loader starts, because loadInBackground and onLoadFinished call
        // equalsIgnoreCase on it. GB also hides the province row.
        countryCode = GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey);
        if (countryCode.equalsIgnoreCase("GB")) {
            taxprovinceLayout.setVisibility(View.GONE);
        }

        // Index 3 is doNotChangeText, which is selected first; index 1 is collect from supplier,
        // which the listener below handles.
        String[] shippingMethodArray = new String[]{getString(R.string.delivery_office), getString(R.string.collect_supplier), getString(R.string.delivery_site), doNotChangeText};
        shippingMethodAdapter = new ArrayAdapter<>(activity,
                R.layout.simple_spinner_item, shippingMethodArray);
        shippingMethodAdapter
                .setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerShippingmethodView.setAdapter(shippingMethodAdapter);
        spinnerShippingmethodView.setSelection(3);
        spinnerShippingmethodView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Collect from supplier needs a shipping branch to look up supplier branches.
                // Without one, a toast is shown and the selection falls back to delivery to
                // office; with one, the branch row appears and is bound from the loaded names.
                if (position == 1) {
                    if (DBHelper.nullToEmpty(shippingBranchUuid).equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), getString(R.string.error_select_supplier), Toast.LENGTH_LONG).show();
                        spinnerShippingmethodView.setSelection(0);
                    } else {
                        choosebranchLayout.setVisibility(View.VISIBLE);
                        populateSupplierBranchSpinner();
                    }
                } else {
                    choosebranchLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        try {
            // shippingDateMillis and displayDate both start at the current moment. displayDate
            // keeps only the day, and the click listener parses it back to midnight.
            Date one2weeks = new Date();
            DateTime date = new DateTime(one2weeks);
            shippingDateMillis = date.getMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
            displayDate = sdf.format(one2weeks);
        } catch (Exception e) {
            Log.d("PurchaseOrderItemUpdate", "Error getting on date format");
        }

        // Each of the three date views gets its own listener instance. ShippingDateSetListener
        // later checks the view that opened the picker against these three views.
        shippingdatelayout.setOnClickListener(new ShippingDateClickListener());
        shippingdateView.setOnClickListener(new ShippingDateClickListener());
        shippingdateiconView.setOnClickListener(new ShippingDateClickListener());
        try {
            // The date field shows doNotChangeText until a date is picked; save checks this text
            // to decide whether to write a date.
            shippingdateView.setText(doNotChangeText);
        } catch (Exception e) {
            Log.d("PurchaseOrderItemUpdate", "Error getting on date format");
        }

        // Loader 0 uses this fragment as its callbacks. The setup above this line provides every
        // field that loadInBackground reads.
        getLoaderManager().initLoader(0, null, this).forceLoad();
        setupToolbar();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Receives the date picked in the dialog and stores it in the date text and in
     * shippingDateMillis, keeping the view that opened the picker.
     */
    private class ShippingDateSetListener implements DatePickerDialog.OnDateSetListener {
        View toggleView;

        public ShippingDateSetListener(View toggleView) {
            this.toggleView = toggleView;
        }

        @Override
        public void onDateSet(DatePickerDialog datePicker, int year, int monthOfYear,
                      int dayOfMonth) {
            // The picker's month is zero-based while Joda's DateTime is one-based, so a picked
            // third month arrives as 2 and is used as 3.
            monthOfYear = monthOfYear + 1;
            String formattedDate = GeneralMethods.formatDisplayDate(year + "-"
                    + monthOfYear + "-" + dayOfMonth);
            // Midnight of the picked day in the default time zone; save formats and stores this
            // value.
            DateTime serverDate = new DateTime(year, monthOfYear, dayOfMonth, 0, 0);
            if (toggleView == shippingdatelayout || toggleView == shippingdateView || toggleView == shippingdateiconView) {
                shippingdateView.setText(formattedDate);
                // Clears any error indicator left on the date text once a valid date is chosen.
                shippingdateView.setError(null);
                shippingDateMillis = serverDate.getMillis();
            }
        }
    }


    /**
     * Opens the date picker on the day held in shippingDateMillis, closing any picker already
     * shown.
     */
    private class ShippingDateClickListener implements View.OnClickListener {

        public ShippingDateClickListener() {
        }

        @Override
        public void onClick(View v) {

            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE dd MMM yyyy");
            ShippingDateSetListener dateListener = new ShippingDateSetListener(v);
            int year, month, day;
            try {
                final Calendar calendar = Calendar.getInstance();
                if (v == shippingdatelayout || v == shippingdateView || v == shippingdateiconView) {
                    try {
                        // Until a date is picked, reparsing displayDate resets shippingDateMillis
                        // to midnight of the day shown in displayDate. After a pick the picker
                        // opens on the picked date.
                        if (shippingdateView.getText().toString().equals(doNotChangeText)) {
                            Date fri = dateFormatter.parse(displayDate);
                            shippingDateMillis = fri.getTime();
                        }
                    } catch (Exception ex) {
                    }
                    // The picker opens on the day held in shippingDateMillis.
                    calendar.setTimeInMillis(shippingDateMillis);
                }
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }

                datePickerDialog = DatePickerDialog.newInstance(dateListener, year, month, day);
                datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(getActivity()));
                // The picker only offers years from 1970 to 2036.
                int minYear = 1970;
                int maxYear = 2036;
                datePickerDialog.setYearRange(minYear, maxYear);
                // Shown through the activity's framework FragmentManager. Any exception while
                // building or showing the picker is swallowed, so the tap then does nothing.
                datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialogFragment");

            } catch (Exception en) {
            }
        }
    }

    /**
     * Rebuilds the tax item spinner whenever the province changes. Entry 0 of the results is
     * replaced by do-not-change, and the configured default tax item is preselected when its uuid
     * is present.
     */
    AdapterView.OnItemSelectedListener provinceSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            taxItemNames = new ArrayList<>();
            HashMap<Integer, Object> mapResults = null;
            // Position 0 loads the general SETTINGTAXITEMS list; any other position loads the tax
            // items of the province uuid at that index.
            if (position != 0) {
                String provinceUuid = stateProvinceUuids.get(position);
                if (provinceUuid != null)
                    mapResults = DBHelper.getTaxItemOptions(getActivity(), provinceUuid);
            } else {
                mapResults = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
            }
            // With no result, taxItemNames stays the empty list created above and the spinner
            // keeps its previous adapter.
            if (mapResults != null && mapResults.size() != 0) {
                taxItemNames = (ArrayList<String>) mapResults.get(0);
                taxItemUuids = (ArrayList<String>) mapResults.get(1);
                taxItemIds = (ArrayList<Integer>) mapResults.get(2);
                taxItemNames.remove(0);
                taxItemNames.add(0, getString(R.string.donot_change));
            }
            if (taxItemNames.size() >= 1) {

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, taxItemNames);
                adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerTaxItemsValue.setAdapter(adapter);
                spinnerTaxItemsValue.setOnItemSelectedListener(taxItemSelectedListener);
                String settingUuid = DBHelper.getSettingtaxitemdefaultValue();
                if (!DBHelper.nullToEmpty(settingUuid).equals("")) {
                    for (int i = 0; i < taxItemUuids.size(); i++) {
                        if (settingUuid.equals(taxItemUuids.get(i))) {
                            spinnerTaxItemsValue.setSelection(i);
                        }
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Records the id and uuid at the same index as the chosen name; for example, position 2 stores
     * taxItemIds index 2 and taxItemUuids index 2. Position 0 (do-not-change) keeps the previous
     * values.
     */
    AdapterView.OnItemSelectedListener taxItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                taxItemId = taxItemIds.get(position);
                taxItemUuid = taxItemUuids.get(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

}
