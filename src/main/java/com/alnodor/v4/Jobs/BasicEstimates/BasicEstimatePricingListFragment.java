/*
 * Shows and edits the price of one estimate option in a dialog, in one of four layouts: a single
 * entered total, one price record per item category, a flat list of all records, or that list
 * split into category sections. A Couchbase Lite live query over the option's price records drives
 * refreshPricing. refreshPricing reloads the records category by category through
 * loadPriceRecords, builds one list adapter per section and recomputes subtotal, tax and grand
 * total in updateTotals. Those totals, the parallel per-record lists and the current layout are
 * fields shared by all the listeners, so each reload resets them before summing again. Changing
 * the layout rewrites the option document and sends each record from the option's price query to
 * the recycle bin; for the per-category layout it also creates fresh zero-priced records. Saves
 * and edits made in the editor dialogs come back as Otto PricingListChangedEvents, which restart
 * the query and refresh the view.
 */
package com.alnodor.v4.Jobs.BasicEstimates;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.BasicEstimates.Adapter.BasicEstimatePricingAdapter;
import com.alnodor.v4.Jobs.Estimates.Fragments.Pricing.PricingItemDetailsFragment;
import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.Jobs.Invoice.Adapters.InvoiceTaxrateAdapter;
import com.alnodor.v4.Jobs.Invoice.Model.DynamicTotaltaxDetails;
import com.alnodor.v4.Jobs.OttoEvents.PricingListChangedEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle order matters here: onAttach keeps the activity that the listeners use, and onCreate
 * reads the arguments and subscribes to the bus until onDestroy. onViewCreated builds the tax and
 * breakdown controls, and the live query feeds refreshes between onResume and onPause.
 */
public class BasicEstimatePricingListFragment extends BaseDialogFragment {
    /**
     * Captured in onAttach; the live query listener uses it to reach the UI thread, and the tax
     * spinner code uses it to build adapters and lookups.
     */
    private FragmentActivity fragmentActivity;
    BasicEstimatePricingAdapter pricingAdapter;
    /**
     * Replaced by showPricingList on every call, so the list holds exactly the current section
     * adapters, with category headers only in layout 4.
     */
    private MergeAdapter mergeAdapter = null;
    List<PricingDetails> pricingDetailsList;
    private String optionsUuid;
    private String estimateUuid;
    @BindView(R.id.pricing_listView)
    ListView pricing_listView;
    PricingDetails selectedPricing;
    @BindView(R.id.mToolbarView)
    Toolbar mToolbarView;
    View addButton;
    View saveButton;
    @BindView(R.id.totalprice)
    EditText mTotalPrice;
    @BindView(R.id.dynamictotal_vat_listview)
    RecyclerView dynamictotalVatListview;
    @BindView(R.id.incvatview)
    TextView incvatview;
    @BindView(R.id.totalpriceview)
    TextView totalpriceView;
    @BindView(R.id.vatview)
    TextView vatView;
    @BindView(R.id.grandtotalview)
    TextView grandtotalView;
    String currencySymbol;
    /**
     * Time of the last accepted list tap, from SystemClock.elapsedRealtime; taps less than 1000 ms
     * after it are ignored.
     */
    private long lastClickTime = 0;
    //Add pricing by vatrate
    @BindView(R.id.spinner_vatrateView)
    Spinner spinnerVatrateView;
    @BindView(R.id.vatrate_layout)
    RelativeLayout vatrateLayout;
    @BindView(R.id.totalview)
    TextView totalView;
    @BindView(R.id.totalvatview)
    TextView totalvatView;
    @BindView(R.id.totalpricetextview)
    TextView totalpricetextView;
    ArrayList<String> descriptions;
    ArrayList<String> priceUuids;
    /**
     * Uuid of the single no-breakdown price record, set by loadPriceRecords only while
     * priceViewOption is 1. When it is non-empty, savePrice edits that record instead of creating
     * a new one.
     */
    private String existingPriceUuid;
    private String labourUuid;
    String clientId;

    String propertyUuid;
    /**
     * Scratch value overwritten by loadPriceRecords and recycleAllPriceRecords for each row they
     * read, so it holds no lasting meaning between calls.
     */
    private String priceUuid = "";
    Document optionDocument;
    Document priceDocument;
    //Add pricing-breakdown section
    double initialPrice = 0.0;
    /**
     * Rate of the last record loaded. It is used to preselect the VAT rate or tax item row whose
     * text is this value formatted to two decimals, such as 20.00.
     */
    double defaultVatRate =  20.0;
    double enteredTotalPrice = 0.00;
    @BindView(R.id.breakdown_layout)
    LinearLayout breakdownLayout;
    /**
     * Grand total captured while firstLoad is true; closing the dialog posts a ListChangedEvent
     * only when grandTotal no longer equals it.
     */
    double originalGrandTotal = 0.00;
    double grandTotal = 0.00;
    @BindView(R.id.pricebreakdown_spinnerView)
    Spinner pricebreakdownSpinnerView;
    /**
     * Layout of the prices: 1 is a single total with no breakdown, 2 is one record per category, 3
     * is the full flat list and 4 is the full list in category sections. Breakdown spinner
     * position p maps to option p + 1.
     */
    int priceViewOption = 4;
    /**
     * Layout in force before the latest spinner change; prepareRevision stamps recycled records
     * with the type for this value.
     */
    int previousViewOption = 4;
    int defaultViewOption = 1;
    /**
     * Read from settings in onViewCreated; a value of 2 shows the per-rate tax list when tax is
     * set up and shown.
     */
    int taxBreakdownOption = 1;
    ArrayList<String> categoryUuids;
    ArrayList<String> categoryNames;
    /**
     * True when savePrice is editing the existing no-breakdown record rather than creating one.
     */
    boolean priceModified = false;
    /**
     * Cleared at the end of the first refreshPricing, so originalGrandTotal keeps the grand total
     * computed up to that point and no later one.
     */
    boolean firstLoad = true;
    /**
     * True until the breakdown spinner's first selection. That selection comes from restoring the
     * stored layout, so it must not save, recycle or warn.
     */
    boolean initialSelection = true;
    LiveQuery liveQuery;
    Query estimateQuery;
    ArrayList<String> todoList;
    ArrayList<String> vatRateNames;
    ArrayList<QueryRow> vatRateRows;
    /**
     * Running sums rebuilt by each refreshPricing: loadPriceRecords adds each record's price to
     * subtotal and its rounded tax to totalTax.
     */
    double totalTax = 0.00;
    double subtotal = 0.00;
    ArrayList<String> itemNames;
    ArrayList<Double> unitPrices;
    ArrayList<Double> quantities;
    /**
     * Holds each record's rate in percent, not a tax amount; refreshPricing passes it to
     * PricingDetails as the VAT value.
     */
    ArrayList<Double> vatAmounts;
    ArrayList<String> itemCategoryUuids;
    /**
     * One adapter per section, in the order refreshPricing builds them; showPricingList joins them
     * into the merge adapter.
     */
    List<BasicEstimatePricingAdapter> pricingAdapters;
    Map<String, Object> priceProperties;
    /**
     * Settings tax item lookup, loaded only when tax is set up and shown. savePriceRecords takes
     * the uuid at index 1 of its key-1 list as the tax item for new category records.
     */
    HashMap<Integer, Object> taxItemsMap;
    HashMap<Integer, Object> taxItemsMap2;
    /**
     * Tax item uuid of each loaded record, kept at the same index as the other per-record lists.
     */
    ArrayList<String> taxItemUuidList;
    //Display taxItems under totals
    HashMap<Double, DynamicTotaltaxDetails> taxTotalsByRate;
    ArrayList<DynamicTotaltaxDetails> taxTotalList;
    @BindView(R.id.taxprovinceLayout)
    LinearLayout taxprovinceLayout;
    @BindView(R.id.spinner_tax_provincevalue)
    Spinner spinnerTaxProvinceView;
    @BindView(R.id.spinner_taxitemsvalue)
    Spinner spinnerTaxItemsValue;
    ArrayList<String> provinceUuids;
    ArrayList<String> provinceNames;
    ArrayList<String> taxItemUuids;
    ArrayList<String> taxItemNames;
    /**
     * State or province stored on the estimate's property; it seeds the province spinner choices
     * outside the GB locale.
     */
    String stateProvinceUuid;
    private String taxItemUuid;
    private String optionStatus;
    @BindView(R.id.totalvatrateLayout)
    LinearLayout totalvatrateLayout;
    @BindView(R.id.totaltaxprovinceLayout)
    LinearLayout totaltaxprovinceLayout;
    @BindView(R.id.taxitemdescription)
    TextView taxitemDescriptionText;
    @BindView(R.id.taxprovince_view)
    TextView taxprovinceView;
    private String taxLabel;
    private String countryCode;
    /**
     * Either the sum of the rates read in the last loadPriceRecords call or the rate of the tax
     * item picked in the spinner, whichever was set last. updateTotals prefers it over the spinner
     * text when it is non-zero.
     */
    double taxItemVatRate =  0;
    /**
     * Tax item chosen in the spinner, empty when the first row is picked. savePrice writes it and
     * refuses to edit an existing price while it is empty and tax items are in use.
     */
    String selectedTaxItemUuid;
    String selectedTaxItemName;
    /**
     * Rate in percent taken from the VAT rate spinner's chosen row; the price watcher uses it and
     * savePrice writes it.
     */
    double selectedVatRate = 0.00;
    boolean hasTaxItems = false;

    /**
     * Packs the ids and values into the arguments bundle. onCreate reads importType back as the
     * option status and the price as initialPrice.
     */
    public static BasicEstimatePricingListFragment newInstance(String importType, String uuid, String option, ArrayList<String> todoUuids, double price, double vatRate) {
        BasicEstimatePricingListFragment frag = new BasicEstimatePricingListFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", uuid);
        args.putString("estimate_options_uuid", option);
        args.putStringArrayList(Types.ESTIMATETODOS.toString(), todoUuids);
        args.putDouble("vatrate", vatRate);
        args.putDouble("price", price);
        args.putString(Types.ESTIMATE.toString(), importType);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds the grey, padded section title that showPricingList puts above each non-empty
     * category in layout 4.
     */
    private TextView createBreakdownHeader(String text) {
        TextView header = new TextView(getActivity());
        header.setBackgroundColor(getResources().getColor(R.color.grey_light));
        int padding = (int) getResources().getDimension(R.dimen.material_design_margin);
        header.setPadding(padding, padding, padding, padding);
        header.setText(text);
        return header;
    }

    /**
     * Recomputes the totals on every keystroke in the single-price field, treating the typed value
     * as the whole subtotal. For example, 250 at a selected rate of 20 gives tax 50 and a grand
     * total of 300.
     */
    TextWatcher unitPriceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // An empty field keeps the previous subtotal, so clearing the field does not zero
                // the totals. Text that does not parse as a number is caught and logged below.
                if (!s.toString().equals("")) {
                    double unitPrice = 0.00;
                    unitPrice = Double.parseDouble(s.toString());
                    subtotal = (unitPrice * 1.00);
                }
                double vatrate = selectedVatRate / 100;
                updateTotals(vatrate * subtotal,subtotal);
            } catch (Exception e) {
                Log.d("BasicEstimatePricelist", "Error getting unitprice textchange event");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Runs whenever the option's price records change and reruns refreshPricing on the UI thread,
     * since that method replaces adapters and sets views.
     */
    LiveQuery.ChangeListener priceChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event_) {
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshPricing();
                    } catch (Exception e) {
                        Log.d("BasicEstimatePricelist", "Error getting on price values");
                    }
                }
            });
        }
    };

    /**
     * Returns the rate shown beside the tax label. With tax items it is the effective rate of the
     * selected tax item; otherwise it is the VAT spinner text without its percent suffix, so
     * "20.00 %" becomes 20.00.
     */
    private String getTaxRateText() {
        String taxRateText = "0.00";
        if (!vatEnabled){
            return  taxRateText;
        }
        if (hasTaxItems) {
            if (taxItemUuids != null ) {
                // The spinner position indexes taxItemUuids directly, so both lists must come from
                // the same lookup.
                taxRateText = DBHelper.getEffectiveTaxRate(taxItemUuids.get(spinnerTaxItemsValue.getSelectedItemPosition()));
            } else {
                taxRateText = "0";
            }
        } else {
            taxRateText = spinnerVatrateView.getSelectedItem().toString().trim().replace(" %", "");
        }
        return taxRateText;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = (FragmentActivity) context;
    }

    /**
     * After 600 ms, reapplies the toolbar button visibility for the current layout: option 1 hides
     * add, option 2 hides both, and options 3 and 4 hide save. Either button can still be null
     * before setupToolbar has run, hence the null checks.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Do after 600ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (priceViewOption == 1) {
                    if (null != addButton) {
                        addButton.setVisibility(View.GONE);
                    }
                } else if (priceViewOption == 2) {
                    if (null != addButton) {
                        addButton.setVisibility(View.GONE);
                    }
                    if (null != saveButton) {
                        saveButton.setVisibility(View.GONE);
                    }
                } else if (priceViewOption == 3) {
                    if (null != saveButton) {
                        saveButton.setVisibility(View.GONE);
                    }
                } else if (priceViewOption == 4) {
                    if (null != saveButton) {
                        saveButton.setVisibility(View.GONE);
                    }
                }
            }
        }, 600);

    }

    /**
     * A fresh MergeAdapter is made here. The fragment registers with the bus now and unregisters
     * only in onDestroy, so events keep arriving while it is paused.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mergeAdapter = new MergeAdapter();
        if (getArguments() != null) {
            optionsUuid = getArguments().getString("estimate_options_uuid");
            estimateUuid = getArguments().getString("estimate_uuid");
            todoList = getArguments().getStringArrayList(Types.ESTIMATETODOS.toString());
            optionStatus = getArguments().getString(Types.ESTIMATE.toString());
            // The argument price becomes initialPrice, which onViewCreated writes into the total
            // field when it is non-zero.
            initialPrice = getArguments().getDouble("price");
        }
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Detaches the listener and stops the live query, so no refresh touches the views while the
     * fragment is not in the foreground; onResume builds a new query.
     */
    @Override
    public void onPause() {
        if (liveQuery != null) {
            liveQuery.removeChangeListener(priceChangeListener);
            liveQuery.stop();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.basicestimate_pricing_listview_layout, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // startLiveQuery catches its own errors and already starts the query. The catch here
            // covers liveQuery being null when no query could be made.
            startLiveQuery();
            liveQuery.start();
        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "Error getting on oad pricing items");
        }
    }

    /**
     * This will execute a custom query and start a livequery
     *
     */
    private void startLiveQuery() {
        try {
            String viewName = JobViews.getEstimateViews();
            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
            estimateQuery = view.createQuery();
            // The keys pair the option uuid with the basic estimate price view constant, so rows
            // are limited to this option's price records.
            estimateQuery.setKeys(GeneralMethods.makeStringPairKey(optionsUuid, CustomerViews.basicEstimatePriceView));
            // Any earlier live query is detached and stopped first, so only one listener drives
            // refreshPricing.
            if (liveQuery != null) {
                liveQuery.removeChangeListener(priceChangeListener);
                liveQuery.stop();
            }
            liveQuery = estimateQuery.toLiveQuery();
            liveQuery.addChangeListener(priceChangeListener);
            liveQuery.start();
            // Blocks until the live query has produced its first rows before returning.
            liveQuery.waitForRows();
        } catch (Exception e) {
            Log.e("BasicEstimatePricelist", getString(R.string.error_uuid), e);
        }
    }

    boolean vatEnabled = true;
    double breakdownVatRate = 20.0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without add permission, the price and rate can only be viewed.
        if (!PermissionsHelper.canAdd(getActivity(), "Estimatedetails")) {
            mTotalPrice.setEnabled(false);
            spinnerVatrateView.setEnabled(false);
        }
        // The currency character prefixes every amount written by updateTotals and the list
        // adapters.
        currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
        //Get propertyUuid
        Map<String, Object> estimateProperties = GeneralMethods.getDocumentUserProperties(estimateUuid);
        // The property behind the estimate supplies the state or province. Without a property
        // document, the dialog shows an error and closes before any other control is built.
        propertyUuid = (String) estimateProperties.get("property_uuid");
        Map<String, Object> propertyProperties = GeneralMethods.getDocumentUserProperties(propertyUuid);
        if (null == propertyProperties) {
            Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
            this.dismiss();
            return;
        }
        if (propertyProperties.containsKey("settings_stateprovinceuuid"))
            stateProvinceUuid = (String) propertyProperties.get("settings_stateprovinceuuid");
        // Tax settings decide the mode. With tax set up and shown, tax items replace the VAT rate
        // spinner and hasTaxItems is set. With tax set up but not shown, the VAT rate totals are
        // used. Without tax setup, the rate and tax controls are hidden.
        boolean showTax = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        boolean isGBSetup = DBHelper.isTaxSetup();
        taxBreakdownOption = GeneralMethods.toInt(DBHelper.getSettingValue(Types.TAXBREAKDOWN.toString()));
        clientId = GeneralMethods.getPreferenceString(getActivity(), "clientId");


        //Check if countries and has taxItem option
        if (isGBSetup) {
            vatEnabled = true;
            if (showTax) {
                if (taxBreakdownOption == 2)
                    dynamictotalVatListview.setVisibility(View.VISIBLE);
                // The red asterisks mark the province and tax item as required.
                taxprovinceView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                totalvatrateLayout.setVisibility(View.GONE);
                totaltaxprovinceLayout.setVisibility(View.VISIBLE);
                taxItemsMap = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
                taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
                taxitemDescriptionText.setText(taxLabel);
                taxitemDescriptionText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                // Labels the price as excluding tax by appending "(exc" and the configured tax
                // label to the total price text.
                totalpricetextView.setText(getString(R.string.total_price) +"(exc "+ taxLabel+")");
                hasTaxItems = true;
            } else {
                totalvatrateLayout.setVisibility(View.VISIBLE);
                totaltaxprovinceLayout.setVisibility(View.GONE);
            }
        } else {
            vatrateLayout.setVisibility(View.GONE);
            totalvatrateLayout.setVisibility(View.GONE);
            totalpricetextView.setText(getString(R.string.total_price));
            totaltaxprovinceLayout.setVisibility(View.GONE);
            dynamictotalVatListview.setVisibility(View.GONE);
        }

        countryCode = GeneralMethods.getPreferenceString(getActivity(), App.localePrefKey);
        // The province picker is hidden for the GB locale, where tax items are listed directly.
        if (countryCode.equalsIgnoreCase("GB"))
            taxprovinceLayout.setVisibility(View.GONE);


        try {
            //Check if option is accepted or rejected
            EstimateStatusSharedPreferences sharedPreferences = new EstimateStatusSharedPreferences();
            // Locally stored status documents take precedence. For each one belonging to this
            // option, an accept status sets accepted and ends the search, while a reject status
            // sets rejected but lets a later accept override it. A stored but empty list leaves
            // the status passed in the arguments.
            ArrayList<String> documentUuidList = sharedPreferences.loadOptionsUuids(getActivity());
            if (null != documentUuidList) {
                if (documentUuidList.size() > 0) {
                    for (String documentUuid : documentUuidList) {
                        Document document = App.getDatabase().getDocument(documentUuid);
                        // A document that cannot be read, or whose status is missing, is skipped
                        // by the empty catch.
                        try {
                            Map<String, Object> documentProperties = document.getCurrentRevision().getProperties();
                            if (null != documentProperties) {
                                String tempOptionUuid = (String) documentProperties.get("estimate_options_uuid");
                                if (!optionsUuid.equals(tempOptionUuid))
                                    continue;
                                String status = (String) documentProperties.get("optionstatus");
                                if (status.equals(getString(R.string.accept))) {
                                    optionStatus = "accepted";
                                    break;
                                }
                                if (status.equals(getString(R.string.reject))) {
                                    optionStatus = "rejected";
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } else {
                //Also check on option document
                Map<String, Object> optionDocumentProperties = GeneralMethods.getDocumentUserProperties(optionsUuid);
                // The option document itself is read only when no local list exists. Its status
                // keeps its raw value unless it matches the accept or reject text.
                optionStatus = (String) optionDocumentProperties.get("optionstatus");
                if (null != optionStatus) {
                    if (optionStatus.equalsIgnoreCase(getString(R.string.accept))) {
                        optionStatus = "accepted";
                    } else if (optionStatus.equalsIgnoreCase(getString(R.string.reject))) {
                        optionStatus = "rejected";
                    }
                }
            }
        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "Error getting properties on local options document");
        }
        // Accepted or rejected options are read-only, so the total field and rate spinner are
        // disabled.
        try {
            //Disable pricing fields if are accepted
            if (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("rejected")) {
                mTotalPrice.setEnabled(false);
                spinnerVatrateView.setEnabled(false);
            }
            mTotalPrice.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(11, 2)});
            totalView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            totalvatView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            //Check for priceviewoption on option document
            try {
                // A stored priceviewoption overrides the default of 4; a missing or unparsable
                // value keeps the default.
                Map<String, Object> optionProperties = GeneralMethods.getDocumentUserProperties(optionsUuid);
                Object viewOption = optionProperties.get("priceviewoption");
                if (viewOption != null) {
                    priceViewOption = Integer.parseInt(viewOption.toString());
                }
            } catch (Exception e) {
            }
            // previousViewOption must equal the current layout before any change. setupToolbar
            // must run before the breakdown spinner is set below, because that spinner's listener
            // shows and hides the toolbar buttons that setupToolbar finds.
            previousViewOption = priceViewOption;
            setupToolbar();
            //Start livequery
            try {
                // Starting the query here gives estimateQuery a value, which refreshPricing,
                // recycleAllPriceRecords and loadPriceRecords all run.
                startLiveQuery();
            } catch (Exception e) {
                Log.d("BasicEstimatePricelist", "Error getting on oad pricing items");
            }


            // The lookup holds query rows under key 0, names under key 1 and uuids under key 2;
            // the first name is removed before use.
            HashMap<Integer, Object> spinnerMap = DBHelper.getSpinnerOptions(getActivity(), Types.INVOICE_ITEM_CATEGORIES.toString());
            categoryNames = (ArrayList<String>) spinnerMap.get(1);
            categoryNames.remove(0);
            categoryUuids = (ArrayList<String>) spinnerMap.get(2);
            if (vatEnabled) {
                if (!hasTaxItems) {
                    // Without tax items, the VAT spinner lists the VAT rate names, keeps the rows
                    // for its selection listener and preselects "20.00 %". getPosition gives -1
                    // when that text is absent.
                    HashMap<Integer, Object> vMap = DBHelper.getSpinnerOptions(fragmentActivity, Types.VATRATE.toString());
                    vatRateRows = (ArrayList<QueryRow>) vMap.get(0);
                    vatRateNames = (ArrayList<String>) vMap.get(1);
                    vatRateNames.remove(0);
                    if (vatRateNames.size() >= 1) {
                        //Populate Vatrate spinner
                        ArrayAdapter<String> vatRateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, vatRateNames);
                        vatRateAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        spinnerVatrateView.setAdapter(vatRateAdapter);
                        int vatratePosition = vatRateAdapter.getPosition(String.format("%.2f", 20.0) + " %");
                        spinnerVatrateView.setSelection(vatratePosition);
                    }

                } else {
                    // For the GB locale, tax items come straight from settings, with names under
                    // key 0 and uuids under key 1, so a spinner position indexes both lists.
                    if (countryCode.equalsIgnoreCase("GB")) {
                        taxItemsMap2 = DBHelper.getLookupList(getActivity(), Types.SETTINGTAXITEMS.toString());
                        taxItemNames = (ArrayList<String>) taxItemsMap2.get(0);
                        taxItemUuids = (ArrayList<String>) taxItemsMap2.get(1);
                        if (taxItemNames.size() >= 1) {
                            //Populate spinner_taxitem
                            ArrayAdapter<String> taxItemAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, taxItemNames);
                            taxItemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            spinnerTaxItemsValue.setAdapter(taxItemAdapter);
                            spinnerTaxItemsValue.setOnItemSelectedListener(taxItemSelectedListener);
                            // Only when no tax item is chosen yet and an existing price record is
                            // known is the row whose text equals defaultVatRate to two decimals
                            // selected. A rate of 17.5 is mapped to 0 first, and a -1 position
                            // leaves taxItemUuid unset.
                            if (DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                                if (!DBHelper.nullToEmpty(existingPriceUuid).equals("")) {
                                    //Set default taxitem
                                    if (defaultVatRate == 17.5) {
                                        defaultVatRate = 0;
                                    }
                                    int vatratePosition = taxItemAdapter.getPosition(String.format("%.2f", defaultVatRate));
                                    spinnerTaxItemsValue.setSelection(vatratePosition);
                                    if (vatratePosition != -1)
                                        taxItemUuid = taxItemUuids.get(vatratePosition);
                                }
                            }
                            // Then the settings default tax item fills any gap, and the spinner
                            // moves to the row holding taxItemUuid. The loop does not stop at a
                            // match, so with duplicate uuids the last row wins.
                            if (DBHelper.nullToEmpty(taxItemUuid).equals(""))
                                taxItemUuid = DBHelper.getSettingtaxitemdefaultValue();
                            if (!DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                                for (int i = 0; i < taxItemUuids.size(); i++) {
                                    String uuid = taxItemUuids.get(i);
                                    if (taxItemUuid.equals(uuid)) {
                                        spinnerTaxItemsValue.setSelection(i);
                                    }
                                }
                            }

                        }

                    } else {
                        // Outside GB, a province spinner comes first, built from the property's
                        // province. Picking a province fills the tax item spinner through
                        // taxProvinceSelectedListener.
                        HashMap<Integer, Object> taxProvinceMap = DBHelper.buildTaxItemOptions(false, stateProvinceUuid);
                        provinceUuids = (ArrayList<String>) taxProvinceMap.get(2);
                        provinceNames = (ArrayList<String>) taxProvinceMap.get(1);
                        if (provinceNames.size() >= 1) {
                            //Populate taxrateProvince spinner
                            ArrayAdapter<String> taxProvinceAdapter = new ArrayAdapter<String>(fragmentActivity, R.layout.simple_spinner_item, provinceNames);
                            taxProvinceAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            spinnerTaxProvinceView.setAdapter(taxProvinceAdapter);
                        }
                        spinnerTaxProvinceView.setOnItemSelectedListener(taxProvinceSelectedListener);

                    }
                }
                // Picking a VAT rate reads the rate from that row's document description, strips
                // the percent sign, rounds it to two decimals and recomputes tax on the current
                // subtotal. A row without a description keeps the previous rate.
                spinnerVatrateView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        QueryRow vatRateRow = vatRateRows.get(position);
                        Document vatRateDocument = vatRateRow.getDocument();
                        Map<String, Object> properties = vatRateDocument.getProperties();
                        Object vatRateTemp = properties.get("descriptionText");
                        if (vatRateTemp != null) {
                            String vatRateString = vatRateTemp.toString().replace("%", "");
                            selectedVatRate = GeneralMethods.roundTo2dp(Double.parseDouble(vatRateString));
                        }
                        try {
                            double vatrate = selectedVatRate / 100;
                            updateTotals(vatrate * subtotal,subtotal);
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            //Populate price breakdown options
            String[] breakdownOptions = new String[]{getString(R.string.no_breakdown), getString(R.string.breakdown_bycategory),getString(R.string.fullbreakdown), getString(R.string.fullbreakdown_bycategory)};
            // The option order must match the switch in breakdownSelectedListener, where position
            // p selects layout p + 1.
            ArrayAdapter<String> breakdownAdapter = new ArrayAdapter<String>(getActivity(), R.layout.actionbar_pulldown_menu_top_button_no_date, breakdownOptions);
            breakdownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pricebreakdownSpinnerView.setAdapter(breakdownAdapter);
            pricebreakdownSpinnerView.setOnItemSelectedListener(breakdownSelectedListener);
            // Restoring the stored layout fires the listener once with initialSelection still
            // true, so the layout is applied without saving or recycling.
            pricebreakdownSpinnerView.setSelection(priceViewOption - 1);
            // The list starts with an empty adapter until refreshPricing builds the section
            // adapters.
            pricingDetailsList = new ArrayList<>();
            pricingAdapter = new BasicEstimatePricingAdapter(getActivity(), pricingDetailsList, pricingDetailsList.size(), currencySymbol);
            pricing_listView.setAdapter(pricingAdapter);
            // The watcher is attached before the initial price is written, so setting the text
            // already computes the totals. A zero price only sets a hint and leaves the field
            // empty.
            mTotalPrice.addTextChangedListener(unitPriceWatcher);
            if (initialPrice == 0.00) {
                mTotalPrice.setHint("0.0");
            } else {
                mTotalPrice.setText(String.valueOf(GeneralMethods.roundTo2dp(initialPrice)));
            }

        } catch (Exception e) {
            Log.e("BasicEstimatePricelist", getString(R.string.error_uuid), e);
        }

    }

    /**
     * Marks a price document as recycled and refreshes its sync metadata
     *
     * @param context
     * @param newRevision
     * @return
     */
    private boolean prepareRevision(Context context, UnsavedRevision newRevision) {
        //File documents are flagged for the recycling bin
        Map<String, Object> properties = newRevision.getUserProperties();
        // Only documents whose type is one of the five file types get the recyclingbin flag.
        if (properties != null) {
            String typeofDocument = (String) properties.get("type");
            if (Types.FILES.toString().equals(typeofDocument) || Types.CUSTOMERFILES.toString().equals(typeofDocument) || Types.SUPPLIERFILES.toString().equals(typeofDocument)||Types.ESTIMATEFILES.toString().equals(typeofDocument)||Types.JOBFILES.toString().equals(typeofDocument)){
                properties.put("recyclingbin", 1);
            }
        }
        // The type is then replaced by the one for previousViewOption, the layout in force before
        // the change, and the sync metadata built with both flags true is merged on top. Returning
        // true makes the update always save the revision.
        HashMap<String, Object> metaDataMap = DBHelper.buildSyncMetadata(context, true, true);
        properties.put("type", DBHelper.getBasicEstimateType(previousViewOption));
        properties.putAll(metaDataMap);
        newRevision.setUserProperties(properties);
        return true;
    }

    /**
     * This method will be used to recycle a price document locally
     */
    public boolean moveToRecycleBin(String uuid, Context context) {
        // A null database or uuid, or a document that no longer exists, is skipped without error.
        Document document = null;
        if (App.getDatabase() != null && uuid != null) {
            document = App.getDatabase().getExistingDocument(uuid);
        }
        if (null != document) {
            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        return prepareRevision(context, newRevision);
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        // false is returned on every path, including a successful update, and
        // recycleAllPriceRecords does not read the value.
        return false;
    }


    //Listener for breakdown spinner click
    AdapterView.OnItemSelectedListener breakdownSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Applies a new price layout. After the first selection, switching is refused while the
        // subtotal is non-zero, since switching recycles every price record; instead, the spinner
        // is put back on the current layout and a warning is shown.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (subtotal != 0.00 && !initialSelection) {
                    pricebreakdownSpinnerView.setSelection(priceViewOption - 1);
                    Toast.makeText(getActivity(), getString(R.string.price_tab_change_warning), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Remembered before priceViewOption changes, so prepareRevision can stamp
                    // recycled records with the old layout's type.
                    previousViewOption = priceViewOption;
                }
            } catch (Exception e) {
            }
            switch (position) {
                // No breakdown. A user change stores the layout and recycles the old records, then
                // clears the running values and resets the VAT spinner to "20.00 %". The
                // single-price form replaces the list, and only the save button is shown, made
                // invisible for an accepted option.
                case 0:
                    priceViewOption = 1;
                    try {
                        if (!initialSelection) {
                            try {
                                saveViewOption();
                                subtotal = 0.00;
                                enteredTotalPrice = 0.00;
                                initialPrice = 0.00;
                                ArrayAdapter<String> vatRateAdapter2 = (ArrayAdapter<String>) spinnerVatrateView.getAdapter();
                                int vatratePosition = vatRateAdapter2.getPosition(String.format("%.2f", 20.0) + " %");
                                spinnerVatrateView.setSelection(vatratePosition);
                            } catch (Exception e) {
                            }
                        }

                        hideListView();
                        breakdownLayout.setVisibility(View.VISIBLE);
                        dynamictotalVatListview.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);

                        if (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted")) {
                            saveButton.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        Log.d("BasicEstimatePricelist", "Error getting on switch tabs");
                    }
                    break;
                // Per category, which needs add permission. A user change calls savePriceRecords,
                // which recycles the old records and creates one zero-priced record per category,
                // then restarts the live query so those records come back through refreshPricing.
                // Without permission only a toast is shown, though priceViewOption is already 2.
                case 1:
                    priceViewOption = 2;
                    if (PermissionsHelper.canAdd(getActivity(), "Estimatedetails")) {
                        try {
                            if (!initialSelection) {
                                savePriceRecords();
                                try {
                                    startLiveQuery();
                                } catch (Exception e) {
                                    Log.d("BasicEstimatePricelist", "Error getting on add pricing items");
                                }
                            }
                            showPricingList();
                        } catch (Exception e) {
                            Log.d("BasicEstimatePricelist", "Error getting on switch tabs");
                        }
                    }else
                        Toast.makeText(getActivity(),getString(R.string.user_permission_error),Toast.LENGTH_SHORT).show();
                    addButton.setVisibility(View.GONE);
                    break;
                // Full list. A user change stores the layout through saveViewOption, which also
                // recycles and reloads, and the add button is shown unless the option is accepted.
                case 2:
                    priceViewOption = 3;
                    try {
                        if (!initialSelection) {
                            saveViewOption();
                        }
                        showPricingList();
                    } catch (Exception e) {
                        Log.d("BasicEstimatePricelist", "Error getting on switch tabs");
                    }
                    addButton.setVisibility(View.VISIBLE);

                    if (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted")) {
                        addButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Same as the full list, except that showPricingList adds a header for each
                // non-empty category when the layout is 4.
                case 3:
                    try {
                        priceViewOption = 4;
                        if (!initialSelection) {
                            saveViewOption();
                        }
                        showPricingList();
                        addButton.setVisibility(View.VISIBLE);
                        if (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted")) {
                            addButton.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        Log.d("BasicEstimatePricelist", "Error getting on select breakdown by category option");
                    }
                    break;
                default:
                    break;
            }
            // Cleared after the first call, so every later selection is treated as a user change
            // that persists.
            initialSelection = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Opens an editor for a tapped price row. A tap less than a second after the last accepted one
     * is ignored, so a double tap opens one dialog.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            selectedPricing = (PricingDetails) parent.getItemAtPosition(position);
            try {
                if (selectedPricing != null) {
                    // In the per-category layout, the category editor opens and needs update
                    // permission. Every other layout opens the item details dialog, which needs
                    // read permission.
                    if (priceViewOption==2) {
                        if (!PermissionsHelper.canUpdate(getActivity(), "Estimatedetails")) {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        BasicEstimatePriceAddEditFragment frag = BasicEstimatePriceAddEditFragment.newInstanceForCategory(estimateUuid, optionsUuid, selectedPricing.getInvoiceitem_category_uuid(), selectedPricing.getUuid(), priceViewOption, selectedPricing.getVAT(), selectedPricing.getUnit_price(), optionStatus, selectedPricing.getTaxitem_uuid());
                        frag.show(getFragmentManager(), "dialog");
                    }else {
                        //Check if permission is valid
                        if (!PermissionsHelper.canRead(getActivity(), "Estimatedetails")) {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PricingItemDetailsFragment  frag = PricingItemDetailsFragment.newInstance(estimateUuid, optionsUuid, selectedPricing.getRelated_uuid(), selectedPricing.getUuid(), selectedPricing.getDescription(), selectedPricing.getQuantity(), selectedPricing.getUnit_price(), selectedPricing.getVAT(), selectedPricing.getTotal(), true, false, priceViewOption, optionStatus);
                        frag.show(fragmentActivity.getSupportFragmentManager(), "dialog");
                    }
                }
            } catch (Exception e) {
                Log.d("BasicEstimatePricelist", "Error getting on view price values");

            }
        }
    };

    /**
     * Listener for the tax province spinner; loads the tax items of the selected province
     */
    AdapterView.OnItemSelectedListener taxProvinceSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //Get taxItem
            taxItemNames = new ArrayList<>();
            HashMap<Integer, Object> taxItemsMap = null;

            // Position 0 lists every settings tax item; any other position lists the tax items of
            // that province.
            if (position != 0) {
                String taxProvinceUuid = provinceUuids.get(position);
                if (taxProvinceUuid != null) {
                    taxItemsMap = DBHelper.getTaxItemOptions(fragmentActivity, taxProvinceUuid);
                }
            } else {
                taxItemsMap = DBHelper.getLookupList(fragmentActivity, Types.SETTINGTAXITEMS.toString());
            }
            // An empty lookup leaves taxItemNames as the new empty list, so nothing below runs,
            // while taxItemUuids keeps its previous entries.
            if (taxItemsMap != null && taxItemsMap.size() != 0) {
                taxItemNames = (ArrayList<String>) taxItemsMap.get(0);
                taxItemUuids = (ArrayList<String>) taxItemsMap.get(1);
            }

            if (taxItemNames.size() >= 1) {
                //Populate spinner_taxitem
                ArrayAdapter<String> taxItemAdapter = new ArrayAdapter<String>(fragmentActivity, R.layout.simple_spinner_item, taxItemNames);
                taxItemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinnerTaxItemsValue.setAdapter(taxItemAdapter);
                spinnerTaxItemsValue.setOnItemSelectedListener(taxItemSelectedListener);
                // With no tax item yet and an existing price, the row whose text equals
                // defaultVatRate to two decimals is chosen. If an accepted or rejected option
                // still has none, the uuid is looked up in the country's VAT rate map, keyed by
                // the rate to two decimals, and appended as a new row.
                if (DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                    if (!DBHelper.nullToEmpty(existingPriceUuid).equals("")) {
                        //Set default taxitem
                        int vatratePosition = taxItemAdapter.getPosition(String.format("%.2f", defaultVatRate));
                        spinnerTaxItemsValue.setSelection(vatratePosition);
                        if (vatratePosition != -1)
                            taxItemUuid = taxItemUuids.get(vatratePosition);
                        if (DBHelper.nullToEmpty(taxItemUuid).equals("") && (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("rejected"))) {
                            HashMap<String, String> taxRateMap = DBHelper.buildVatRateOptions(clientId, GeneralMethods.getPreferenceInt(getActivity(), "lookup_countriesid"));
                            taxItemUuid = taxRateMap.get(GeneralMethods.formatTo2dp(defaultVatRate));
                            taxItemNames.add(String.valueOf(defaultVatRate));
                            taxItemUuids.add(taxItemUuid);
                        }
                    }
                }

                // The settings default fills any remaining gap, and the spinner moves to the last
                // row whose uuid matches.
                if (DBHelper.nullToEmpty(taxItemUuid).equals(""))
                    taxItemUuid = DBHelper.getSettingtaxitemdefaultValue();
                if (!DBHelper.nullToEmpty(taxItemUuid).equals("")) {
                    for (int i = 0; i < taxItemUuids.size(); i++) {
                        String uuid = taxItemUuids.get(i);
                        if (taxItemUuid.equals(uuid)) {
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
     * This method will be used to listen to selected taxItem
     */
    AdapterView.OnItemSelectedListener taxItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 counts as no tax item and clears the selection. Any other row takes its
            // effective rate and recomputes the totals; for example, 5 on a subtotal of 200 gives
            // tax 10.
            if (position != 0) {
                selectedTaxItemName = (String) spinnerTaxItemsValue.getSelectedItem();
                selectedTaxItemUuid = taxItemUuids.get(position);
                String effectiveTaxRate = DBHelper.getEffectiveTaxRate(selectedTaxItemUuid);
                taxItemVatRate = Double.parseDouble(effectiveTaxRate);
                double vatrate = taxItemVatRate / 100;
                updateTotals(vatrate * subtotal,subtotal);
            } else {
                selectedTaxItemUuid = "";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

  /**
   * This method will be used to reset all line items and calculate totals
   */
  void refreshPricing() {
      // Every running sum and per-refresh collection is reset first, because loadPriceRecords adds
      // to subtotal, totalTax and taxTotalsByRate rather than replacing them.
      taxItemUuidList = new ArrayList<>();
      subtotal = 0;
      totalTax = 0;
      pricingAdapters = new ArrayList<>();
      taxTotalList = new ArrayList<>();
      taxTotalsByRate = new HashMap<>();
      try {
          // Layouts 1, 2 and 4 walk the categories in order; layout 3 loads every record in one
          // pass.
          if (priceViewOption != 3) {
              for (int i = 0; i < categoryUuids.size(); i++) {
                  // Layout 1 uses only the category named Labour. Its records set
                  // existingPriceUuid, initialPrice, defaultVatRate and taxItemUuid, and the loop
                  // breaks once it has been handled.
                  if (priceViewOption == 1) {
                      if (categoryNames.get(i).equals("Labour")) {
                          labourUuid = categoryUuids.get(i);
                          loadPriceRecords(labourUuid);
                          // With tax items and provinces loaded, the province spinner moves to the
                          // province stored on the chosen tax item, or to position 0 when the
                          // stored value is empty.
                          if (!DBHelper.nullToEmpty(taxItemUuid).equals("") && hasTaxItems && provinceUuids != null) {
                              Document taxitemDocument = DBHelper.getExistingDocument(taxItemUuid);
                              if (taxitemDocument != null){
                                  String taxProvinceUuid = String.valueOf(taxitemDocument.getProperties().get("settings_stateprovinceuuid"));
                                  if (!DBHelper.nullToEmpty(taxProvinceUuid).equals("")) {
                                      for (int j = 0; j < provinceUuids.size(); j++) {
                                          String uuid = provinceUuids.get(j);
                                          if (taxProvinceUuid.equals(uuid)) {
                                              spinnerTaxProvinceView.setSelection(j);
                                          }
                                      }
                                  } else {
                                      spinnerTaxProvinceView.setSelection(0);
                                  }

                              }
                          }
                          try {
                              // The loaded price fills the total field, which fires the watcher
                              // and recomputes the totals; without a price, only the hint is
                              // shown.
                              if (initialPrice != 0.00) {
                                  mTotalPrice.setText(String.valueOf(GeneralMethods.roundTo2dp(initialPrice)));
                              } else {
                                  mTotalPrice.setHint("0.0");
                              }
                              if (vatEnabled) {
                                  if (!hasTaxItems) {
                                      //Set default vatrate
                                      ArrayAdapter<String> vatRateAdapter = (ArrayAdapter<String>) spinnerVatrateView.getAdapter();
                                      // Without tax items, the VAT spinner selects the loaded
                                      // rate, so 5.0 looks for "5.00 %", and falls back to "20.00
                                      // %" when that text is absent.
                                      int vatratePosition = vatRateAdapter.getPosition(String.format("%.2f", defaultVatRate) + " %");
                                      if (vatratePosition == -1) {
                                          vatratePosition = vatRateAdapter.getPosition(String.format("%.2f", 20.0) + " %");
                                          spinnerVatrateView.setSelection(vatratePosition);
                                      } else {
                                          spinnerVatrateView.setSelection(vatratePosition);
                                      }
                                  }
                              }
                              break;
                          } catch (Exception e) {
                              Log.d("BasicEstimatePricelist", "Error getting on vatrate values");
                              break;
                          }
                      }

                  } else {
                      //Get all the price records
                      ArrayList<PricingDetails> pricingDetails = new ArrayList<>();
                      // Each category gets its own section. loadPriceRecords fills the parallel
                      // lists for that category, and each index becomes one PricingDetails row
                      // whose line total is quantity times unit price; for example, 3 at 12.50
                      // gives 37.50.
                      loadPriceRecords(categoryUuids.get(i));
                      if (descriptions != null) {
                          for (int j = 0; j < descriptions.size(); j++) {
                              String itemUuid = priceUuids.get(j);
                              String descriptionText = descriptions.get(j);
                              double quantity  = quantities.get(j);
                              double unitPrice = unitPrices.get(j);
                              double total = quantity * unitPrice;
                              double vatRate = vatAmounts.get(j);
                              String invoiceItemCategoryUuid = itemCategoryUuids.get(j);
                              PricingDetails details = new PricingDetails(itemUuid, "", descriptionText, quantity, unitPrice, total, vatRate, false, 0, invoiceItemCategoryUuid);
                              // A tax item is attached only when the list has entries, which
                              // loadPriceRecords adds for every record when tax items are in use.
                              if (taxItemUuidList.size() != 0 && hasTaxItems)
                                  details.setTaxitem_uuid(taxItemUuidList.get(j));
                              pricingDetails.add(details);

                          }
                      }
                      addPricingAdapter(pricingDetails);
                  }
              }
          } else {

              //Reset listview
              pricing_listView.setVisibility(View.VISIBLE);
              // Layout 3 shows the list directly and loads with an empty category, which turns off
              // the category filter.
              breakdownLayout.setVisibility(View.GONE);
              ArrayList<PricingDetails> pricingDetails = new ArrayList<>();
              taxTotalsByRate = new HashMap<>();
              loadPriceRecords("");
              if (descriptions != null && descriptions.size() > 0) {
                  for (int i = 0; i < descriptions.size(); i++) {
                      String itemUuid = priceUuids.get(i);
                      String descriptionText = descriptions.get(i);
                      double quantity  = quantities.get(i);
                      double unitPrice = unitPrices.get(i);
                      double total = quantity * unitPrice;
                      double vatRate = vatAmounts.get(i);
                      String invoiceItemCategoryUuid = itemCategoryUuids.get(i);
                      PricingDetails details = new PricingDetails(itemUuid, "", descriptionText, quantity , unitPrice, total, vatRate, false, 0, invoiceItemCategoryUuid);
                      if (taxItemUuidList.size() != 0 && hasTaxItems)
                          details.setTaxitem_uuid(taxItemUuidList.get(i));
                      pricingDetails.add(details);
                  }
              }

              addPricingAdapter(pricingDetails);
          }
          // Totals are written once, after all sections, from the sums that every loadPriceRecords
          // call has added to.
          updateTotals(totalTax,subtotal);
          //Add click action listener
          pricebreakdownSpinnerView.setOnItemSelectedListener(breakdownSelectedListener);
          // Layout 1 keeps the single-price form, so only the other layouts rebuild the list.
          if (priceViewOption != 1) showPricingList();
      } catch (Exception e) {
          Log.d("BasicEstimatePricelist", "Error geting on calculate price amount");
      }
      // Set even when loading failed, so originalGrandTotal is fixed after the first refresh only.
      firstLoad = false;
  }

    /**
     * Wraps one section's rows in an adapter. When tax items are used, it also rebuilds the
     * per-rate tax list from taxTotalsByRate; since that map grows across sections, the list after
     * the last section shows every rate of the refresh.
     */
    private void addPricingAdapter(ArrayList<PricingDetails> pricingDetails) {
        try {
            if (descriptions != null) {
                BasicEstimatePricingAdapter pricingAdapter = new BasicEstimatePricingAdapter(getActivity(), pricingDetails, pricingDetails.size(), currencySymbol);
                pricingAdapters.add(pricingAdapter);
            }
        } catch (NullPointerException e) {
            Log.d("BasicEstimatePricelist", "Error getting on adding list items to pricing list");
        }
        if (hasTaxItems) {
            //Set taxitem data
            taxTotalList = new ArrayList<DynamicTotaltaxDetails>(taxTotalsByRate.values());
            InvoiceTaxrateAdapter invoiceTaxrateAdapter = new InvoiceTaxrateAdapter(fragmentActivity, taxTotalList, taxTotalList.size());
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragmentActivity);
            dynamictotalVatListview.setLayoutManager(layoutManager);
            dynamictotalVatListview.setItemAnimator(new DefaultItemAnimator());
            dynamictotalVatListview.setHasFixedSize(true);
            dynamictotalVatListview.setAdapter(invoiceTaxrateAdapter);
        }
    }


    /**
     * This method will be used to set action button
     */
    void setupToolbar() {
        mToolbarView.inflateMenu(R.menu.basicestimate_pricing_menu);
        // The add item id is taken from a library's R class, and the menu handler below compares
        // against that same id.
        addButton = mToolbarView.findViewById(com.github.paolorotolo.appintro.R.id.add);
        saveButton =  mToolbarView.findViewById(R.id.save);
        // Accepted or rejected options lock the list, the add and save buttons, and the layout
        // spinner.
        if (DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(optionStatus).equalsIgnoreCase("rejected")) {
            pricing_listView.setEnabled(false);
            addButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.GONE);
            pricebreakdownSpinnerView.setEnabled(false);
        }

        mToolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                // Closing posts a list-changed event only when the grand total differs from the
                // one first computed. For example, 120.00 changed to 150.00 notifies, while a
                // change back to 120.00 does not.
                if (itemId == R.id.close) {
                    if (grandTotal != originalGrandTotal) {
                        BusProvider.getInstance().post(new ListChangedEvent(Types.ESTIMATEPRICE.toString()));
                    }
                    dismiss();
                } else if (itemId == com.github.paolorotolo.appintro.R.id.add) {
                    if (!PermissionsHelper.canAdd(getActivity(), "Estimatedetails")) {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    BasicEstimatePriceAddEditFragment frag = BasicEstimatePriceAddEditFragment.newInstanceForPriceView(estimateUuid, optionsUuid, priceViewOption, optionStatus);
                    frag.show(getFragmentManager(), "dialog");
                } else if (itemId == R.id.save) {
                    if (!PermissionsHelper.canAdd(getActivity(), "Estimatedetails")) {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                            if(mTotalPrice.getText().toString().trim().equals("")) {
                                mTotalPrice.setError(getString(R.string.error_field_required));
                                return false;
                            }
                            savePrice();
                }

                // false is returned for every item, including handled ones.
                return false;
            }
        });
    }

    /**
     * Stores the selected price view option on the option document, recycles the old price records and reloads the totals
     */
    void saveViewOption() {
        try {
            optionDocument = GeneralMethods.getDatabase().getDocument(optionsUuid);
            optionDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    // The layout is put into the metadata map before the merge, so it overrides
                    // any same-named property already on the option.
                    HashMap<String, Object> metaDataMap = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    metaDataMap.put("priceviewoption", priceViewOption);
                    Map<String, Object> properties = newRevision.getUserProperties();
                    properties.putAll(metaDataMap);
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception e) {
            // A failed option write only shows a toast; the records are still recycled below.
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
        try {
            // Recycling runs before the refresh, so the reload reads the database after the
            // records have been moved.
            recycleAllPriceRecords();
        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "Error getting on delete price records");
        }
        try {
            refreshPricing();
        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "Error getting on refresh records");
        }
    }

    /**
     * This method will be used to show pricing list view
     */
    void showPricingList() {
        try {
            pricing_listView.setVisibility(View.VISIBLE);
            // Hides the single-price form and the save button, which only layout 1 uses.
            saveButton.setVisibility(View.GONE);
            breakdownLayout.setVisibility(View.GONE);
            mergeAdapter = new MergeAdapter();
            for (int i = 0; i < pricingAdapters.size(); i++) {
                // Only layout 4 gets headers, and only for sections with rows; empty adapters
                // still join the merge adapter but contribute no rows.
                if (priceViewOption == 4) {
                    //Add section header to list
                    if (pricingAdapters.get(i).getCount() != 0) {
                        // The header text comes from categoryNames at the same index as the
                        // adapter, so pricingAdapters must be kept in category order.
                        mergeAdapter.addView(createBreakdownHeader(categoryNames.get(i)));
                    }

                }
                mergeAdapter.addAdapter(pricingAdapters.get(i));
            }
            pricing_listView.setAdapter(mergeAdapter);
            pricing_listView.setChoiceMode(pricing_listView.CHOICE_MODE_MULTIPLE);
            pricing_listView.setEnabled(true);
            pricing_listView.setOnItemClickListener(itemClickListener);
            GeneralMethods.setListViewHeightBasedOnChildren(pricing_listView);

        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "Error getting on select breakdown by category option");
        }
    }

    /**
     * This method will be used to hide the pricing list view
     */
    void hideListView() {
        pricing_listView.setVisibility(View.GONE);
    }

    /**
     * This method will be used to update different totals
     *
     * @param vatAmount
     * @param amount
     */
    public void updateTotals(double vatAmount, double amount) {
        String totalVatText = "0";
        try {
            // If formatting fails, the tax text stays "0" and the totals still render.
            totalVatText = GeneralMethods.formatTo2dp(vatAmount);
        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "Error getting on convert total vatrat");
        }
        incvatview.setText(taxLabel);
        // In layout 1 with tax items, the passed tax is replaced. The rate is the spinner's tax
        // item rate, or taxItemVatRate when it is non-zero, and tax is rate / 100 times the
        // amount; for example, 20 on 100 gives 20.00 and a grand total of 120.
        if (priceViewOption == 1 && hasTaxItems) {
            try {
                String tempTaxRate = getTaxRateText();
                // The label shows the rate from getTaxRateText even when taxItemVatRate is the one
                // used for the amount.
                incvatview.setText(taxLabel + " (" + tempTaxRate + "%)");
                if (taxItemVatRate!=0)
                    tempTaxRate = String.valueOf(taxItemVatRate);
                double vatRate = GeneralMethods.roundTo2dp(Double.parseDouble(tempTaxRate));
                vatAmount =  vatRate / 100 * amount;
                totalVatText = GeneralMethods.formatTo2dp(vatAmount);
            } catch (Exception e) {}
        }
        vatView.setText(currencySymbol + totalVatText);
        double temp_grandTotal = vatAmount + amount;
        grandTotal = temp_grandTotal;
        // originalGrandTotal follows every call until the first refreshPricing ends, including
        // calls made by the watcher and spinners during setup.
        if (firstLoad) originalGrandTotal = temp_grandTotal;
        String grandTotalText = "";
        try {
            grandTotalText = String.valueOf(GeneralMethods.roundTo2dp(temp_grandTotal));
        } catch (Exception e) {
            // If rounding fails, the grand total text falls back to the amount without tax.
            grandTotalText = String.valueOf(amount);
            Log.d("BasicEstimatePricelist", "Error getting on convert grand total price");
        }
        grandtotalView.setText(currencySymbol + grandTotalText);
        totalpriceView.setText(currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(amount)));
    }


    /**
     * Reruns the option's price query and sends each returned record that has a uuid to
     * moveToRecycleBin. There is no filter by category or layout, and priceUuid is left at the
     * last record's uuid.
     */
    void recycleAllPriceRecords() {
        try {
            QueryEnumerator rows = estimateQuery.run();
            while (rows.hasNext()) {
                QueryRow nextRow = rows.next();
                Document currentDocument = nextRow.getDocument();
                if (currentDocument != null) {
                    Map<String, Object> currentRowProperties = currentDocument.getProperties();
                    priceUuid = (String) currentRowProperties.get("uuid");
                    if (!DBHelper.nullToEmpty(priceUuid).equals("")) {
                        moveToRecycleBin(priceUuid,getActivity());
                    }
                }
            }
        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "Error delete price records");
        }
    }
    /**
     * This method will be used to load all price records and associated price totals
     *
     *
     */
    public void loadPriceRecords(String invoiceItemCategoryUuid) {
        try {
            // Replaces the per-record lists on each call and restarts taxItemVatRate at 0, while
            // subtotal, totalTax and taxTotalsByRate carry on from earlier calls in the same
            // refresh.
            taxItemUuidList = new ArrayList<>();
            unitPrices = new ArrayList<>();
            quantities = new ArrayList<>();
            vatAmounts = new ArrayList<>();
            itemNames = new ArrayList<>();
            itemCategoryUuids = new ArrayList<>();
            priceUuids = new ArrayList<>();
            descriptions = new ArrayList<>();
            priceUuid = "";
            taxItemVatRate =  0;
            // The query returns all of the option's records; category filtering happens row by row
            // below.
            QueryEnumerator rows = estimateQuery.run();
            while (rows.hasNext()) {
                QueryRow nextRow = rows.next();
                Document currentDocument = nextRow.getDocument();
                if (currentDocument != null) {
                    Map<String, Object> currentRowProperties = currentDocument.getProperties();
                    Object quantityTemp = currentRowProperties.get("quantity");
                    Object unit_priceTemp = currentRowProperties.get("unitprice");
                    String descriptionText = (String) currentRowProperties.get("descriptionText");
                    String invoiceItemCategoryUuid_ = (String)currentRowProperties.get("invoiceitemcategory_uuid");

                    // A record without its own category takes the category of its linked cost
                    // document, when there is one.
                    if (DBHelper.nullToEmpty(invoiceItemCategoryUuid_).equals("")) {
                        String costUuid = (String)currentRowProperties.get("costs_uuid");
                        if (!DBHelper.nullToEmpty(costUuid).equals("")) {
                           Map<String,Object> costProperties = GeneralMethods.getDocumentUserProperties(costUuid);
                            if (null != costProperties) {
                                invoiceItemCategoryUuid_ = (String) costProperties.get("invoiceitemcategory_uuid");
                            }
                        }
                    }
                     // A non-empty category argument skips records of other categories, except in
                     // layout 3, where every record is kept; an empty argument keeps every record.
                     if (!DBHelper.nullToEmpty(invoiceItemCategoryUuid).equals("")) {
                         if (3 != priceViewOption && !invoiceItemCategoryUuid.equals(DBHelper.nullToEmpty(invoiceItemCategoryUuid_)))
                             continue;
                     }
                     priceUuid = (String) currentRowProperties.get("uuid");
                    // In layout 1, the last record read becomes the no-breakdown price that
                    // savePrice edits.
                    if (priceViewOption == 1)
                        existingPriceUuid = priceUuid;
                    // taxItemUuid is a field, so a record without its own tax item keeps the one
                    // from the record before it or from the spinner setup.
                    if (currentRowProperties.containsKey("taxitem_uuid"))
                        taxItemUuid = String.valueOf(currentRowProperties.get("taxitem_uuid"));
                    Object vatRateTemp;
                    // With tax items, the rate comes from the tax item's effective rate; otherwise
                    // it comes from the record's vatrate value.
                    if (hasTaxItems && !DBHelper.nullToEmpty(taxItemUuid).equals(""))
                        vatRateTemp = DBHelper.getEffectiveTaxRate(taxItemUuid);
                    else
                        vatRateTemp = currentRowProperties.get("vatrate");

                    double unit_price = 0.00;
                    double quantity = 1.00;
                    double vatRate = 0.00;
                    //A value that can't be parsed keeps its default and skips the totals that follow it
                    try {
                        if (unit_priceTemp != null) {
                            unit_price = Double.parseDouble(unit_priceTemp.toString());
                        }
                        if (quantityTemp != null) {
                            quantity = Double.parseDouble(quantityTemp.toString());
                        }
                        double totalIncDiscount = 0.00;
                        // Only a record with both a unit price and a quantity counts toward
                        // subtotal, and initialPrice ends as the last such record's total;
                        // savePrice compares that value with the typed total.
                        if (unit_priceTemp != null && quantityTemp != null) {
                            totalIncDiscount = unit_price * quantity;
                            subtotal += totalIncDiscount;
                            initialPrice = totalIncDiscount;
                        }
                        if (vatRateTemp != null) {
                            vatRateTemp = vatRateTemp.toString().replace("%", "");
                            vatRate = GeneralMethods.roundTo2dp(Double.parseDouble(vatRateTemp.toString()));
                            // taxItemVatRate sums the rates of every record read, while
                            // defaultVatRate keeps only the last one.
                            taxItemVatRate +=vatRate;
                            defaultVatRate = vatRate;
                        }
                        // The tax for each record is rounded to two decimals before it joins
                        // totalTax; for example, 33.33 at 20% gives 6.666, which is added as 6.67.
                        double vatAmount =   totalIncDiscount * (vatRate / 100);
                        totalTax +=GeneralMethods.roundTo2dp(vatAmount);
                        //Sum the tax per rate
                        if (hasTaxItems){
                            taxItemUuidList.add(taxItemUuid);
                            double existingTaxcalculation = GeneralMethods.roundTo2dp(vatAmount);
                            // Records sharing a rate add their rounded tax to the same entry, so
                            // 20.00 plus 10.00 at 20% gives one entry of 30.00.
                            if (taxTotalsByRate.containsKey(vatRate)) {
                              existingTaxcalculation = taxTotalsByRate.get(vatRate).getTaxcalculation() + GeneralMethods.roundTo2dp(vatAmount);
                            }
                            try{
                                // The entry's rate is parsed from the unrounded rate text, while
                                // the map key uses the rounded value.
                                DynamicTotaltaxDetails taxDetails = new DynamicTotaltaxDetails(Double.parseDouble(vatRateTemp.toString()), existingTaxcalculation);
                                taxTotalsByRate.put(vatRate, taxDetails);
                            }catch (Exception e){

                            }


                        }
                    } catch (Exception e) {
                    }
                    // Layout 1 stops here, so its lists stay empty; the other layouts add one
                    // entry per record at the same index in each list.
                    if (priceViewOption!=1) {
                        unitPrices.add(unit_price);
                        quantities.add(quantity);
                        priceUuids.add(priceUuid);
                        vatAmounts.add(vatRate);
                        itemCategoryUuids.add(invoiceItemCategoryUuid_);
                        // In layout 2, each row shows the category's description instead of the
                        // record's and counts as quantity 1.
                        if (priceViewOption == 2 && !DBHelper.nullToEmpty(invoiceItemCategoryUuid).equals("")){
                            Map<String, Object> categoryUserProperties = GeneralMethods.getDocumentUserProperties(invoiceItemCategoryUuid);
                            descriptionText = (String) categoryUserProperties.get("descriptionText");
                            quantities.set(quantities.size() - 1, 1.00);
                        }
                        descriptions.add(descriptionText);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "Error getting on load price records");
        }
    }


    /**
     * This method will be used to create price records base on selecetd price view option
     *
     */
    void savePriceRecords() {
        optionDocument = GeneralMethods.getDatabase().getDocument(optionsUuid);
        try {
            if (null != taxItemsMap){
                if (taxItemsMap.size() != 0){
                    // The tax item for the new records is the uuid at index 1 of the settings
                    // lookup's key-1 list. A shorter list makes the catch leave it empty, and with
                    // no lookup at all the earlier choice is kept.
                    selectedTaxItemUuid = ((ArrayList<String>) taxItemsMap.get(1)).get(1);
                }
            }
        } catch (Exception e) {
            selectedTaxItemUuid = "";
             Log.d("BasicEstimatePricelist", e.getMessage());
        }
        //Update by changing priceViewOption
        try {
           optionDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    HashMap<String, Object> metaDataMap = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    properties.putAll(metaDataMap);
                    // Here the layout is put after the metadata merge, so the merge cannot
                    // overwrite the stored layout.
                    properties.put("priceviewoption", priceViewOption);
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
        //Delete price records
        try {
           recycleAllPriceRecords();
        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "error gettng on delete price records");
        }
        // New category records get rate 0 when the company has no tax number or tax items are
        // used; otherwise they get breakdownVatRate's current value, which starts at 20.0.
        if(!DBHelper.hasCompanyTaxNumber())
            breakdownVatRate = 0.00;
        try {
           if (hasTaxItems)
               breakdownVatRate = 0.00;
            //Iterate through categories and create a price record for each
            for (int i = 0; i < categoryUuids.size(); i++) {
                // Each category gets its own document with quantity 1.0 and unit price 0.0, using
                // the document id as the record id. A failed write shows a toast, and the loop
                // goes on with the next category.
                String categoryUuid = categoryUuids.get(i);
                //Create Price record
                Document doc = GeneralMethods.getDatabase().createDocument();
                try {
                    doc.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            HashMap<String, Object> createMap = DBHelper.createBaseRecord(getActivity(), Types.BASICESTIMATE_BREAKDOWN_BY_CATEGORY.toString(), true, false);
                            HashMap<String, Object> dataMap = DBHelper.buildEstimateItemRecord(doc.getId(), estimateUuid, optionsUuid, categoryUuid, 1.0, 0.0, breakdownVatRate, "", selectedTaxItemUuid, hasTaxItems, clientId, createMap);
                            Map<String, Object> properties = newRevision.getUserProperties();
                            properties.putAll(dataMap);
                            newRevision.setUserProperties(properties);
                            return true;
                        }

                    });

                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();

                }
            }
        } catch (Exception e) {
            Log.d("BasicEstimatePricelist", "Error getting on create price records");
        }
    }

    /**
     * This method will be used to save the single price record used when there is no breakdown
     *
     */
    public void savePrice() {
         // An existing no-breakdown record means an edit, which, with tax items in use, needs a
         // tax item picked in the spinner.
         if (!DBHelper.nullToEmpty(existingPriceUuid).equals("")) {
                priceModified = true;
            if (hasTaxItems && DBHelper.nullToEmpty(selectedTaxItemUuid).equals("")){
                Toast.makeText(fragmentActivity, getString(R.string.error_tax_item), Toast.LENGTH_SHORT).show();
                return;
            }
         }else {
             priceModified = false;
         }
         try {
             // An empty or unparsable field is saved as 0.
             enteredTotalPrice = Double.parseDouble(mTotalPrice.getText().toString().trim());
         } catch (Exception e) {
             enteredTotalPrice = 0;
             Log.d("BasicEstimatePricelist", "Error getting on total price amount");
         }
        // A new record is filed under the Labour category, the last one by that name if several
        // exist.
        if (priceViewOption==1 && !priceModified) {
            try {
                for (int i = 0; i < categoryNames.size(); i++) {
                    if (categoryNames.get(i).equals("Labour")) {
                        labourUuid = categoryUuids.get(i);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (priceModified)
        {
            // An edit with nothing changed closes without writing: same price and same tax item
            // with tax items, or same price and same VAT rate without. Since && binds before ||,
            // each group is checked on its own; for example, a price of 100 left at 100 with rate
            // 20 kept at 20 just closes.
            try {
                //Tested values are same
                if (hasTaxItems && initialPrice == enteredTotalPrice && DBHelper.nullToEmpty(taxItemUuid).equals(DBHelper.nullToEmpty(selectedTaxItemUuid))
                        || !hasTaxItems && initialPrice == enteredTotalPrice && defaultVatRate == selectedVatRate) {
                    dismiss();
                    return;
                }
            }catch (Exception e){
                Log.d("BasicEstimatePricelist", "Error getting on check modified items");
            }
            // A record that no longer exists gives null, and then nothing is written or posted.
            priceDocument = GeneralMethods.getDatabase().getExistingDocument(existingPriceUuid);
        }else {
            priceDocument = GeneralMethods.getDatabase().createDocument();
        }

        // The change event below is posted after the try, so it goes out whether or not the write
        // succeeded.
        if (null != priceDocument) {
            try {
                priceProperties = new HashMap<>();
                // An edit overwrites only the unit price, quantity 1, rate, empty description,
                // type and tax item, on top of fresh sync metadata. A new record is built
                // complete, filed under the Labour category.
                if (priceModified)
                {
                    //Update metadata and change prices
                    HashMap<String, Object> metaDataMap = DBHelper.buildSyncMetadata(getActivity(), true, false);
                    priceProperties = new HashMap<>();
                    priceProperties.putAll(metaDataMap);
                    priceProperties.put("unitprice", enteredTotalPrice);
                    priceProperties.put("quantity", 1);
                    priceProperties.put("vatrate", selectedVatRate);
                    priceProperties.put("descriptionText", "");
                    priceProperties.put("type", Types.BASICESTIMATE_NO_BREAKDOWN.toString());
                    if (hasTaxItems)
                        priceProperties.put("taxitem_uuid",selectedTaxItemUuid);
                }else {
                    HashMap<String, Object> createMap =   DBHelper.createBaseRecord(getActivity(), Types.BASICESTIMATE_NO_BREAKDOWN.toString(), true, false);
                     priceProperties = DBHelper.buildEstimateItemRecord(priceDocument.getId(), estimateUuid, optionsUuid,  labourUuid, 1.0, enteredTotalPrice, selectedVatRate, "", selectedTaxItemUuid, hasTaxItems, clientId, createMap);
                }
                priceDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> properties = newRevision.getUserProperties();
                        properties.putAll(priceProperties);
                        newRevision.setUserProperties(properties);
                        return true;
                    }
                });
                Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
                dismiss();
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            }
            //Trigger observer
            BusProvider.getInstance().post(new PricingListChangedEvent(Types.BASICESTIMATE_NO_BREAKDOWN.toString(),false, priceViewOption,false));
        }
    }


    /**
     * Otto calls this for each PricingListChangedEvent posted on the bus it registered with. Only
     * events named basicestimate are handled, and only while the fragment is attached to an
     * activity.
     */
    @Subscribe
    public void processListChangedEvent(PricingListChangedEvent event) {
        try{
        if (getActivity() != null) {
            if (DBHelper.nullToEmpty(event.name).equals("basicestimate")) {
                try {
                    // The event's count becomes the layout. Unless the event marks an edit, the
                    // live query is restarted so new records are included; refreshPricing then
                    // reloads everything either way.
                    priceViewOption = event.count;
                    if (!event.isEdited){
                        try {
                            startLiveQuery();
                        } catch (Exception e) {
                            Log.d("BasicEstimatePricelist", "Error getting on oad pricing items");
                        }
                    }
                    refreshPricing();
                    if (priceViewOption != 1) showPricingList();

                } catch (Exception e) {
                    Log.d("BasicEstimatePricelist", "Error getting on update pricing list row");
                }
            }
        }
        }catch (Exception e){
            Log.d("BasicEstimatePricelist", "Error getting on update pricing list row");
        }
    }

}
