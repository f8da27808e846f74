/*
 * Builds and drives one editable purchase-order line: description, quantity, unit cost, sale
 * price, nominal code, VAT rate or tax item and province, shipping method, supplier branch and
 * shipping date. A list constructor stores the lookup lists from the caller, inflates the layout
 * and calls initView. initView binds the children, gives them generated ids, applies the tax,
 * locale and permission settings and fills the spinners. Callers then fill the row through the
 * set... methods and read it back through the get... methods, and each of these finds its child by
 * the generated id. Text watchers on unit cost and quantity keep the total current, and spinner
 * listeners rebuild the branch list and the tax item list when the parent choice changes; tax item
 * labels, uuids and ids live in three parallel lists shared by the loader, the listeners and the
 * getters.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * A horizontal LinearLayout whose children come from purchase_order_item_addedit_widget; each
 * instance holds its own lookup lists and its own generated child ids.
 */
public class PurchaseOrderItemAddEditWidget extends LinearLayout {
    RelativeLayout totalCostLayout;
    /**
     * Selected shipping date in the "EEE dd MMM yyyy" pattern. DateClickListener parses it back to
     * open the picker on that day, so it must stay in this pattern.
     */
    String shippingDateString;
    String countryCode;
    /**
     * Epoch millis of the selected shipping date; the picker starts on this day when
     * shippingDateString cannot be parsed.
     */
    long shippingDateMillis;
    TextView salepriceView,potypeView,unitcostView,nominalcodeView,vatView,typetextView,quantityView,taxItemDescriptionText;
    TextView totalcostTextView,totalcostValue,shippingDateTextview,shippingdateView,shippingmethodTextView;
    TextView costCurrencyView, salepriceCurrencyView;
    /**
     * The picker opened by this widget; a new click dismisses it before showing a fresh dialog.
     */
    private DatePickerDialog datePicker = null;
    LinearLayout  taxprovinceLayout,choosebranchLayout,shippingdateLayout, partItemLayout,salepriceLayout, unitcostLayout,vatrateLayout, totalTaxProvinceLayout;
    EditText salepriceValue,partValue, quantityValue, unitcostValue;
    Spinner supplierbranchSpinner,nominalcodeSpinner,shippingMethodSpinner, vatrateSpinner;
    private Spinner taxProvinceSpinner;
    private Spinner taxItemsSpinner;
    IconTextView shippingdateIcon;
    /**
     * Query rows matched to spinner entries by position: branch rows by the same position, nominal
     * code rows by position minus one.
     */
    List<QueryRow>  nominalcodeRows, vatrateRows, branchRows;
    /**
     * Spinner labels plus the tax lists; taxItemLabels, taxItemUuids and taxItemIds are parallel,
     * so index i in each describes the same tax item.
     */
    ArrayList<String> vatrateValues, nominalcodeNames,branchNames,taxProvinceUuids,taxProvinceNames,taxItemLabels,taxItemUuids;
    String initialString;
    ArrayList<Integer> taxItemIds;
    FragmentActivity fragmentActivity;
    /**
     * Generated child ids, zero until initView assigns them; every getter and setter that calls
     * findViewById relies on initView having set these.
     */
    int typeId =0, totalcostId = 0, shippingdateId =0, shippingdateViewId =0, unitcostvalueId = 0, spinnerBranchId = 0, spinnerVatrateId = 0, spinnerNominalcodeId = 0, spinnerShippingMethodId = 0, quantityId = 0, quantityViewId = 0, unitCostId = 0, descriptionId = 0, nominalcodeId = 0,vatrateId = 0, taxitemId = 0,taxprovinceId = 0, shippingdateIconId= 0, shippingdateLayoutId = 0, shippingmethodlayoutId = 0, shippingmethodTextId = 0, typetextViewId = 0, partitemLayoutId = 0, salepriceLayoutId =0, unitpriceLayoutId = 0, vatrateLayoutId = 0, salepriceTextviewId = 0, salepricevalueId =0, totalcostlayoutId = 0,totalcostTextviewId = 0, taxprovinceLayoutId =0, costcurrencyId =0, pricecurrencyId =0;
    /**
     * Last product computed by a text watcher; it is only updated when both unit cost and quantity
     * parse.
     */
    double totalCost = 0.0;
    private Context context;
    String currencySymbol;
    ArrayAdapter<String> nominalcodeAdapter, vatrateAdapter, taxProvinceAdapter,branchAdapter,shippingMethodAdapter;
    /**
     * listenersPending gates the input filters, watchers and date click listeners in initView.
     * spinnersNotLoaded lets populateNominalcodeSpinner and setupVatrateSpinner fill their
     * spinners only until setupVatrateSpinner first finishes.
     */
    boolean listenersPending = true, spinnersNotLoaded = true;
    /**
     * Read in initView from the SETUPTAX setting; it chooses between the tax item controls and the
     * VAT rate spinner.
     */
    boolean taxEnabled = false;
    /**
     * pendingTaxItemUuid is the tax item to reselect whenever the tax item list is rebuilt;
     * selectedTaxItemUuid follows the current tax item choice.
     */
    String  pendingTaxItemUuid, selectedTaxItemUuid;
    /**
     * Tax item id picked in the tax item spinner; it is 1 whenever the first entry is selected.
     */
    int  selectedTaxItemId = 1;

    /**
     * Sets the orientation only: it neither stores the context field nor inflates the layout or
     * calls initView, so the view fields, lists and child ids stay unset on this path.
     */
    public PurchaseOrderItemAddEditWidget(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    /**
     * Needs context and fragmentActivity already set and the layout already inflated, as both list
     * constructors arrange before calling it. Steps run in this order: bind children, give them
     * generated ids, hook input handling, apply tax, locale and permission settings, fill the
     * shipping method spinner, stamp today's date, fill the nominal code spinner, then load either
     * tax items or VAT rates.
     */
    public void initView()
    {
        // Prefix for both cost fields and the total; getTotalView strips this same symbol before
        // parsing.
        currencySymbol = GeneralMethods.getPreferenceString(context,"currencychar");
        // A null activity fails here with a NullPointerException, since setmActivity calls into
        // it.
        setmActivity(fragmentActivity);
        // Children are bound by their layout ids first. Their ids are replaced just below, so
        // these references are the only way to reach them by R.id afterwards.
        potypeView = (TextView) findViewById(R.id.potypeView);
        typetextView = (TextView) findViewById(R.id.typetextView);
        partValue = (EditText) findViewById(R.id.partValue);
        quantityView = (TextView) findViewById(R.id.quantityView);
        unitcostView = (TextView) findViewById(R.id.unitcostView);
        nominalcodeView = (TextView) findViewById(R.id.nominalcodeView);
        totalcostValue = (TextView) findViewById(R.id.totalcostValue);
        vatView = (TextView) findViewById(R.id.vatView);
        shippingDateTextview = (TextView) findViewById(R.id.shippingDateTextview);
        shippingdateView = (TextView) findViewById(R.id.shippingdateView);
        shippingmethodTextView = (TextView) findViewById(R.id.shippingmethodtextView);
        supplierbranchSpinner = (Spinner) findViewById(R.id.supplierbranchSpinnerView);
        nominalcodeSpinner = (Spinner) findViewById(R.id.spinnerNominalcodeView);
        shippingMethodSpinner = (Spinner) findViewById(R.id.spinnerShippingmethodView);
        vatrateSpinner = (Spinner) findViewById(R.id.spinnerVatrateView);
        unitcostValue = (EditText) findViewById(R.id.unitcostValue);
        quantityValue = (EditText) findViewById(R.id.quantityValue);
        shippingdateIcon = (IconTextView) findViewById(R.id.spinnershippingDateIcon);
        choosebranchLayout = (LinearLayout) findViewById(R.id.choosebranchLayout);
        shippingdateLayout = (LinearLayout) findViewById(R.id.shippingdateLayout);
        partItemLayout = (LinearLayout) findViewById(R.id.partItemLayout);
        salepriceLayout = (LinearLayout) findViewById(R.id.salepriceLayout);
        unitcostLayout = (LinearLayout) findViewById(R.id.unitcostLayout);
        vatrateLayout = (LinearLayout) findViewById(R.id.vatrateLayout);
        salepriceView = (TextView) findViewById(R.id.salepriceView);
        salepriceValue = (EditText) findViewById(R.id.salepriceValue);
        totalCostLayout = (RelativeLayout) findViewById(R.id.totalcostLayout);
        taxProvinceSpinner = (Spinner) findViewById(R.id.spinnerTaxProvinceView);
        totalTaxProvinceLayout = (LinearLayout) findViewById(R.id.totaltaxprovinceLayout);
        taxItemsSpinner = (Spinner) findViewById(R.id.spinnerTaxItemsValue);
        taxItemDescriptionText = (TextView) findViewById(R.id.taxitemDescriptionText);
        totalcostTextView = (TextView) findViewById(R.id.totalcostview);
        taxprovinceLayout = (LinearLayout) findViewById(R.id.taxprovinceLayout);
        costCurrencyView = (TextView) findViewById(R.id.costCurrencyview);
        salepriceCurrencyView = (TextView) findViewById(R.id.salepriceCurrencyview);

        // Each id slot gets a fresh generated value, and the setId block then moves each bound
        // child onto its slot. The two blocks must stay matched: shippingDateTextview takes the
        // shippingdate_viewid slot, the shippingdateView label takes shippingdate_id, and
        // choosebranchLayout takes the shippingmethodlayout slot.
        setTotalcost_textview_id(View.generateViewId());
        setType_id(View.generateViewId());
        setTypetextView_id(View.generateViewId());
        setDescription_id(View.generateViewId());
        setQuantity_id(View.generateViewId());
        setQuantity_View_id(View.generateViewId());
        setUnitCost_id(View.generateViewId());
        setNominalcode_id(View.generateViewId());
        setTotalcost_id(View.generateViewId());
        setVatrate_id(View.generateViewId());
        setTaxprovince_id(View.generateViewId());
        setTaxitem_id(View.generateViewId());
        setTaxprovinceLayout_id(View.generateViewId());
        setCostcurrency_id(View.generateViewId());
        setPricecurrency_id(View.generateViewId());

        setShippingdate_id(View.generateViewId());
        setShippingdate_viewid(View.generateViewId());
        setShippingmethod_text_id(View.generateViewId());
        setSpinner_branch_id(View.generateViewId());
        setSpinner_nominalcode_id(View.generateViewId());
        setSpinner_shipping_methodid(View.generateViewId());
        setSpinner_vatrate_id(View.generateViewId());
        setUnitcostvalue_id(View.generateViewId());
        setShippingdate_icon_id(View.generateViewId());
        setShippingmethodlayout_id(View.generateViewId());
        setShippingdate_layout_id(View.generateViewId());
        setPartitem_layout_id(View.generateViewId());
        setSaleprice_layout_id(View.generateViewId());
        setunitprice_layout_id(View.generateViewId());
        setvatrate_layout_id(View.generateViewId());
        setSaleprice_textview_id(View.generateViewId());
        setSalepricevalue_id(View.generateViewId());
        setTotalcostlayout_id(View.generateViewId());

        // A child left out of this block keeps its layout id and cannot be found through the id
        // getters.
        potypeView.setId(getType_id());
        typetextView.setId(getTypetextView_id());
        partValue.setId(getDescription_id());
        nominalcodeView.setId(getNominalcode_id());
        vatView.setId(getVatrate_id());
        quantityValue.setId(getQuantity_id());
        quantityView.setId(getQuantity_View_id());
        unitcostView.setId(getUnitCost_id());
        totalcostValue.setId(getTotalcost_id());
        shippingDateTextview.setId(getShippingdate_viewid());
        shippingdateView.setId(getShippingdate_id());
        shippingdateIcon.setId(getShippingdate_icon_id());
        unitcostValue.setId(getUnitcostvalue_id());
        nominalcodeSpinner.setId(getSpinner_nominalcode_id());
        shippingMethodSpinner.setId(getSpinner_shipping_methodid());
        supplierbranchSpinner.setId(getSpinner_branch_id());
        vatrateSpinner.setId(getSpinner_vatrate_id());
        choosebranchLayout.setId(getShippingmethodlayout_id());
        shippingdateLayout.setId(getShippingdate_layout_id());
        partItemLayout.setId(getPartitem_layout_id());
        shippingmethodTextView.setId(getShippingmethod_text_id());
        salepriceLayout.setId(getSaleprice_layout_id());
        unitcostLayout.setId(getunitprice_layout_id());
        vatrateLayout.setId(getvatrate_layout_id());
        salepriceView.setId(getSaleprice_textview_id());
        salepriceValue.setId(getSalepricevalue_id());
        totalCostLayout.setId(getTotalcostlayout_id());
        taxProvinceSpinner.setId(getTaxprovince_id());
        taxItemsSpinner.setId(getTaxitem_id());
        totalcostTextView.setId(getTotalcost_textview_id());
        taxprovinceLayout.setId(getTaxprovinceLayout_id());
        costCurrencyView.setId(getCostcurrency_id());
        salepriceCurrencyView.setId(getPricecurrency_id());

        // Both cost fields show the stored currency character beside them.
        costCurrencyView.setText(currencySymbol);
        salepriceCurrencyView.setText(currencySymbol);

        // Sale price gets the same numeric filter as unit cost but no watcher, so only unit cost
        // and quantity drive the total. The three date controls each get their own instance of the
        // same click listener, and each opens the same picker.
        if(listenersPending)
        {
            unitcostValue.setFilters(new InputFilter[] { new GeneralMethods.NumberInputFilter(11,4) });
            salepriceValue.setFilters(new InputFilter[] { new GeneralMethods.NumberInputFilter(11,4) });
            unitcostValue.addTextChangedListener(unitcostWatcher);
            quantityValue.addTextChangedListener(quantityWatcher);
            shippingdateLayout.setOnClickListener(new PurchaseOrderItemAddEditWidget.DateClickListener());
            shippingDateTextview.setOnClickListener(new PurchaseOrderItemAddEditWidget.DateClickListener());
            shippingdateIcon.setOnClickListener(new PurchaseOrderItemAddEditWidget.DateClickListener());
        }


        // With tax set up, the tax label plus a red required mark heads the tax item control, the
        // province and item group is shown, the total is labelled as excluding that tax, and the
        // VAT rate row is hidden. Without tax set up, only the VAT rate row shows.
        taxEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
        if(taxEnabled){
            String taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
            taxItemDescriptionText.setText(taxLabel);
            // &#160; is a non-breaking space, so the red asterisk stays on the label's line. The
            // set...View methods below append the same mark, and each call appends one more.
            taxItemDescriptionText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            totalTaxProvinceLayout.setVisibility(LinearLayout.VISIBLE);
            totalcostTextView.setText(context.getString(R.string.total_cost)+" (exc "+taxLabel+")");
            vatrateLayout.setVisibility(LinearLayout.GONE);
        }else{
            vatrateLayout.setVisibility(LinearLayout.VISIBLE);
            totalTaxProvinceLayout.setVisibility(LinearLayout.GONE);
        }



        // For GB the province row is hidden, and loadTaxItems later lists every tax item directly
        // instead of filtering by province.
        countryCode = GeneralMethods.getPreferenceString(context, App.localePrefKey);
        if(countryCode.equalsIgnoreCase("GB"))
        { taxprovinceLayout.setVisibility(LinearLayout.GONE);
        }


        try
        {
            // Entries come from the deliveryMethod array; getshippingmethodValue reports a chosen
            // position as position plus one.
            String[] deliveryMethods = getResources().getStringArray(R.array.deliveryMethod);

            shippingMethodAdapter = new ArrayAdapter<String>(this.context, R.layout.simple_spinner_item,deliveryMethods);
            shippingMethodAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            shippingMethodSpinner.setAdapter(shippingMethodAdapter);
            shippingMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                    // Position 1, reported as method 2, reveals the supplier branch row and
                    // rebuilds its spinner, which resets the branch choice to the first entry. Any
                    // other method hides the row but keeps its last adapter.
                    if(position ==1)
                    {  choosebranchLayout.setVisibility(LinearLayout.VISIBLE);
                        populateBranchSpinner();

                    }else {

                        choosebranchLayout.setVisibility(LinearLayout.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {}
            });
        }
        catch (Exception e)
        {
            Log.d("POAddEditWidget", e.getMessage());
        }
        try
        {
            // The shipping date defaults to now: the millis come from the current time, and the
            // same instant is formatted into both shippingDateString and the visible date text.
            Date today = new Date(System.currentTimeMillis());
            // Get the date and format it
            DateTime dateTime = new DateTime(today);

                shippingDateMillis = dateTime.getMillis();
            // SimpleDateFormat uses the default locale; DateClickListener parses with the same
            // pattern and locale, which keeps the round trip working.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
             shippingDateString = sdf.format(today);
            shippingDateTextview.setText(String.valueOf(sdf.format(today)));
        }
        catch (Exception e)
        {
            Log.d("POAddWidget","Error getting on date format");
        }

        // Runs before setupVatrateSpinner, which is what clears spinnersNotLoaded, so the nominal
        // code list is filled on the first initView whenever names exist.
        populateNominalcodeSpinner();

        try
        {
            // Without add rights for purchase orders, the unit cost and total rows are hidden.
            // Without add rights for customer invoices, the sale price row is hidden. The fields
            // still exist, so the getters keep returning their contents.
            boolean canPurchaseOrderAdd =   PermissionsHelper.canAdd(context, Types.PURCHASEORDERS.toString());
            if(!canPurchaseOrderAdd)
            {
                unitcostLayout.setVisibility(LinearLayout.GONE);
                totalCostLayout.setVisibility(LinearLayout.GONE);
            }

            boolean canCustomerInvoiceAdd =   PermissionsHelper.canAdd(context, Types.CUSTOMERINVOICE.toString());
            if(!canCustomerInvoiceAdd)
            {
                salepriceLayout.setVisibility(LinearLayout.GONE);
            }



        }
        catch (Exception e)
        {
            Log.d("PO",e.getMessage());
        }
        // Only one of the two tax controls is filled, matching the row made visible above.
        if(taxEnabled) loadTaxItems();
        else setupVatrateSpinner();
    }

    /**
     * Variant for VAT rates. The tax province lists stay null, so with tax set up outside GB the
     * province spinner gets no adapter.
     */
    public PurchaseOrderItemAddEditWidget(Context context,ArrayList<String> branchNames,List<QueryRow> branchRows, ArrayList<String> vatrateValues, List<QueryRow> vatrateRows, ArrayList<String> nominalcodeNames, List<QueryRow> nominalcodeRows,String initialString,FragmentActivity fragmentActivity) {
        super(context);

        this.context = context;
        this.branchNames = branchNames;
        this.branchRows = branchRows;
        this.vatrateValues = vatrateValues;
        this.vatrateRows = vatrateRows;
        this.nominalcodeNames = nominalcodeNames;
        this.nominalcodeRows = nominalcodeRows;
        this.initialString = initialString;
        this.fragmentActivity = fragmentActivity;
        // Inflating into this widget must come before initView, because initView binds children of
        // the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.purchase_order_item_addedit_widget, this);
        initView();

    }

    /**
     * Variant for tax provinces, in which the VAT rate lists stay null, so without tax set up the
     * VAT spinner gets no adapter. taxProvinceUuids must run parallel to taxProvinceNames, because
     * the province listener reads the uuid at the chosen position.
     */
    public PurchaseOrderItemAddEditWidget(Context context,ArrayList<String> branchNames,List<QueryRow> branchRows,ArrayList<String> taxProvinceNames,ArrayList<String> taxProvinceUuids, ArrayList<String> nominalcodeNames, List<QueryRow> nominalcodeRows,String initialString,FragmentActivity fragmentActivity) {
        super(context);

        this.context = context;
        this.branchNames = branchNames;
        this.branchRows = branchRows;
        this.taxProvinceNames = taxProvinceNames;
        this.taxProvinceUuids = taxProvinceUuids;
        this.nominalcodeNames = nominalcodeNames;
        this.nominalcodeRows = nominalcodeRows;
        this.initialString = initialString;
        this.fragmentActivity = fragmentActivity;


        LayoutInflater.from(context).inflate(R.layout.purchase_order_item_addedit_widget, this);
        initView();

    }

    public int getCostcurrency_id() {
        return costcurrencyId;
    }

    public int getDescription_id() {
        return descriptionId;
    }


    /**
     * Returns the uuid of the chosen nominal code. Spinner position n reads nominalcodeRows at
     * n-1; for example, position 3 reads row 2. Position 0, or -1 with no adapter, gives a
     * negative index whose exception turns into an empty string. A non-text uuid also gives an
     * empty string, and a uuid missing from the document comes back as null.
     */
    public String getNominalcodeView() {
        View v = findViewById(getSpinner_nominalcode_id());
        String nominalcodeId = "";
        if (v instanceof Spinner) {
            try
            {
                int selectedNominalCode = ((Spinner)v).getSelectedItemPosition();
                QueryRow row = nominalcodeRows.get(selectedNominalCode-1);
                Map<String, Object> properties = row.getDocument().getProperties();
                nominalcodeId = (String) properties.get("uuid");
            }
            catch (Exception e)
            {
                nominalcodeId = "";
            }
        }
        return nominalcodeId;
    }

    public int getNominalcode_id() {
        return nominalcodeId;
    }

    public int getPartitem_layout_id() {
        return partitemLayoutId;
    }

    public int getPricecurrency_id() {
        return pricecurrencyId;
    }


    /**
     * Parses the quantity text, so "2.5" gives 2.5. Empty or non-numeric text gives 0.0.
     * unitcostWatcher reads this on every unit cost edit.
     */
    public double getQuantityView() {
        View v = findViewById(getQuantity_id());
        double quantityValue = 0.0;
        if (v instanceof EditText) {
            try
            {
                String qtyText = ((EditText)v).getText().toString();
                quantityValue = Double.parseDouble(qtyText);

            }
            catch (Exception e)
            {
                quantityValue = 0.0;
            }
        }
        return quantityValue;

    }

    public int getQuantity_View_id() {
        return quantityViewId;
    }

    public int getQuantity_id() {
        return quantityId;
    }

    /**
     * Returns the sale price text as typed, so an empty field yields an empty string; "0" comes
     * back only when the child is not an EditText.
     */
    public String getSalepriceValue() {
        View v = findViewById(getSalepricevalue_id());
        String totalcostVal= "0";
        if (v instanceof EditText) {
            try
            {
                totalcostVal =   ((EditText)v).getText().toString();
            }
            catch (Exception e)
            {
                totalcostVal = "0";
            }
        }

        return (totalcostVal);
    }

    public int getSaleprice_layout_id() {
        return salepriceLayoutId;
    }

    public int getSaleprice_textview_id() {
        return salepriceTextviewId;
    }

    public int getSalepricevalue_id() {
        return salepricevalueId;
    }

    /**
     * Returns the visible date text. After initView it holds the "EEE dd MMM yyyy" form, and after
     * a pick it holds the form from GeneralMethods.formatDisplayDate.
     */
    public String getShipping_date_value() {
        View v = findViewById(getShippingdate_viewid());
        String shippingDate = "";
        if (v instanceof TextView) {
            try
            {
                shippingDate = ((TextView)v).getText().toString();


            }
            catch (Exception e)
            {
                shippingDate = "";
            }
        }
        return shippingDate;
    }

    public int getShippingdate_icon_id() {
        return shippingdateIconId;
    }

    public int getShippingdate_id() {
        return shippingdateId;
    }

    public int getShippingdate_layout_id() {
        return shippingdateLayoutId;
    }

    public int getShippingdate_viewid() {
        return shippingdateViewId;
    }

    public int getShippingmethod_text_id() {
        return shippingmethodTextId;
    }



    public int getShippingmethodlayout_id() {
        return shippingmethodlayoutId;
    }


    public int getSpinner_branch_id() {
        return spinnerBranchId;
    }



    public int getSpinner_nominalcode_id() {
        return spinnerNominalcodeId;
    }

    public int getSpinner_shipping_methodid() {
        return spinnerShippingMethodId;
    }



    public int getSpinner_vatrate_id() {
        return spinnerVatrateId;
    }


    /**
     * Reads the tax item id at the spinner's position in taxItemIds. A null list, a position
     * outside it or a null entry each give 0.
     */
    public int getTaxitemIdValue() {
        View v = findViewById(getTaxitem_id());
        int taxItemId = 0;
        if (v instanceof Spinner) {
            try
            {
                int selectedItem = ((Spinner)v).getSelectedItemPosition();
                taxItemId =  this.taxItemIds.get(selectedItem);
            }
            catch (Exception e)
            {
                taxItemId = 0;
            }
        }
        return taxItemId;

    }

    /**
     * Same lookup against taxItemUuids; any failure gives an empty string.
     */
    public String getTaxitemUUIdValue() {
        View v = findViewById(getTaxitem_id());
        String taxItemUUId = "";
        if (v instanceof Spinner) {
            try
            {
                int selectedItem = ((Spinner)v).getSelectedItemPosition();
                taxItemUUId =  this.taxItemUuids.get(selectedItem);
            }
            catch (Exception e)
            {
                taxItemUUId = "";
            }
        }
        return taxItemUUId;

    }


    public int getTaxitem_id() {
        return taxitemId;
    }
    public int getTaxprovinceLayout_id() {
        return taxprovinceLayoutId;
    }


    public int getTaxprovince_id() {
        return taxprovinceId;
    }
    /**
     * Strips the currency symbol that setTotalCostView and setTotalView prefix, then parses. For
     * example, symbol "$" and text "$10.5" give 10.5. Text that is still not a number gives 0.0.
     */
    public double getTotalView() {
        View v = findViewById(getTotalcost_id());
        double totalCostVal = 0.0;
        if (v instanceof TextView) {
            try
            {
                totalCostVal = Double.parseDouble(((TextView)v).getText().toString().replace(String.valueOf(currencySymbol), ""));
            }
            catch (Exception e)
            {
                totalCostVal = 0.0;
            }
        }
        return totalCostVal;

    }

    public int getTotalcost_id() {
        return totalcostId;
    }

    public int getTotalcost_textview_id() {
        return totalcostTextviewId;
    }

    public int getTotalcostlayout_id() {
        return totalcostlayoutId;
    }

    public int getType_id() {
        return typeId;
    }

    public int getTypetextView_id() {
        return typetextViewId;
    }
    public int getUnitCost_id() {
        return unitCostId;
    }

    /**
     * Returns the unit cost text as typed. quantityWatcher parses it, so an empty field makes that
     * parse fail and the total drop to 0.0.
     */
    public String getUnitcostView() {
        View v = findViewById(getUnitcostvalue_id());
        String unitcostVal= "0";
        if (v instanceof EditText) {
            try
            {
                unitcostVal =   ((EditText)v).getText().toString();
            }
            catch (Exception e)
            {
                unitcostVal = "0";
            }
        }

        return (unitcostVal);

    }

    public int getUnitcostvalue_id() {
        return unitcostvalueId;
    }

    /**
     * Returns the selected VAT label trimmed and without " %"; for example, "17.50 %" gives
     * "17.50". With no selection, the caught exception gives an empty string.
     */
    public String getVatrateView() {
        View v = findViewById(getSpinner_vatrate_id());
        String vatRate = "";
        if (v instanceof Spinner) {
            try
            {
                String vatRateRaw=  ((Spinner)v).getSelectedItem().toString().trim();
                vatRate =   vatRateRaw.replace(" %", "");

            }
            catch (Exception e)
            {
                vatRate = "";
            }
        }
        return vatRate;
    }

    public int getVatrate_id() {
        return vatrateId;
    }



    /**
     * Returns the description text; the empty default only survives when the child is not an
     * EditText.
     */
    public String getsettingpartValue() {
        View v = findViewById(getDescription_id());
        String partValueReturned = "";
        if (v instanceof EditText) {
            try
            {
                partValueReturned = ((EditText)v).getText().toString();
            }
            catch (Exception e)
            {
                partValueReturned = "";
            }
        }
        return partValueReturned;

    }

    /**
     * Unlike nominal codes, branch rows are read at the spinner's own position, so branchRows and
     * branchNames must share order and have no leading extra entry. Until shipping method position
     * 1 is chosen, the branch spinner has no adapter, its position is -1 and the result is an
     * empty string.
     */
    public String getshippingbranchValue()
    {
        View v = findViewById(getSpinner_branch_id());
        String branchId = "";
        if (v instanceof Spinner) {
            try
            {
                int selectedBranch = ((Spinner)v).getSelectedItemPosition();
                QueryRow row = branchRows.get(selectedBranch);

                Map<String, Object> properties = row.getDocument().getProperties();
                branchId = (String) properties.get("uuid");
            }
            catch (Exception e)
            {
                branchId = "";
            }
        }
        return branchId;


    }

    /**
     * Reports the shipping method 1-based: position 0 gives 1 and position 1 gives 2.
     * setShippingmethodValue subtracts the same 1.
     */
    public int getshippingmethodValue()
    {
        View v = findViewById(getSpinner_shipping_methodid());
        int shippingmethodId = 0;
        if (v instanceof Spinner) {
            try
            {
                int selectedMethod = ((Spinner)v).getSelectedItemPosition();
                shippingmethodId = selectedMethod+1;
            }
            catch (Exception e)
            {
                shippingmethodId = 0;
            }
        }
        return shippingmethodId;

    }

    public int getunitprice_layout_id() {
        return unitpriceLayoutId;
    }

    public int getvatrate_layout_id() {
        return vatrateLayoutId;
    }

    public void setCostcurrency_id(int costcurrency_id) {
        this.costcurrencyId = costcurrency_id;
    }

    /**
     * Appends the red required mark to the description EditText; each call appends another mark.
     */
    public void setDescriptionView() {
        View v = findViewById(getDescription_id());
        if (v instanceof EditText) {

            ((EditText)v).append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        }
    }

    public void setDescription_id(int description_id) {
        this.descriptionId = description_id;
    }

    /**
     * Selects a nominal code by its label, not its uuid, and an unknown label falls back to the
     * first entry. With no adapter the lookup throws and is only logged, which leaves the
     * selection unchanged.
     */
    public void setNominalcodeValue(String nominalcodeValue)
    {
        View v = findViewById(getSpinner_nominalcode_id());
        ArrayAdapter<String> nominalcodeAdapter = null;
        if (v instanceof Spinner) {
            Spinner categorySpinner = (Spinner)v;
            nominalcodeAdapter = (ArrayAdapter<String>) categorySpinner.getAdapter();
        }

        try
        {
            int spinnerPosition = nominalcodeAdapter.getPosition(nominalcodeValue);
            if(spinnerPosition==-1)
            {
                this.nominalcodeSpinner.setSelection(0);
            }
            else

                this.nominalcodeSpinner.setSelection(spinnerPosition);
        }
        catch (Exception e)
        {
            Log.d("PoAddWidget", "Error while getting values from database");

        }

    }

    public void setNominalcodeView() {
        View v = findViewById(getNominalcode_id());
        if (v instanceof TextView) {
            ((TextView)v).append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        }
    }

    public void setNominalcode_id(int nominalcode_id) {
        this.nominalcodeId = nominalcode_id;
    }

    public void setPartValue(String partValue) {
        View v = findViewById(getDescription_id());
        if (v instanceof EditText) {
            ((EditText)v).setText(partValue);
        }
    }

    public void setPartitem_layout_id(int partitem_layout_id) {
        this.partitemLayoutId = partitem_layout_id;
    }

    public void setPricecurrency_id(int pricecurrency_id) {
        this.pricecurrencyId = pricecurrency_id;
    }

    /**
     * Setting the quantity text fires quantityWatcher, so the total is recomputed from the current
     * unit cost.
     */
    public void setQuantityValue(String quantityValue) {
        View v = findViewById(getQuantity_id());
        if (v instanceof EditText) {
            ((EditText)v).setText(quantityValue);
        }
    }

    /**
     * Always appends the red mark to the quantity label. It also disables the quantity field when
     * isPart is true and the type text equals the part string. A null argument there throws and is
     * swallowed, which leaves the field enabled.
     */
    public void setQuantityView(Boolean isPart,String typetextvalue ) {
        View v = findViewById(getQuantity_View_id());
        if (v instanceof TextView) {

            try
            {
                if (isPart && typetextvalue.equals(getResources().getString(R.string.part))) {
                    View v1 = findViewById(getQuantity_id());

                    if (v1 instanceof EditText) {

                        ((EditText) v1).setEnabled(false);


                    }

                }
            }
            catch (Exception e)
            {}

            ((TextView)v).append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        }
    }

    /**
     * Writes the number through String.valueOf, so 3 becomes "3.0"; this also fires
     * quantityWatcher.
     */
    public void setQuantityView(double qtyvalue) {
        View v = findViewById(getQuantity_id());
        if (v instanceof EditText) {
            ((EditText)v).setText(String.valueOf(qtyvalue));
        }
    }
    public void setQuantity_View_id(int quantity_view_id) {
        this.quantityViewId = quantity_view_id;
    }

    public void setQuantity_id(int quantity_id) {
        this.quantityId = quantity_id;
    }

    /**
     * The sale price text is set as given; no watcher reacts to it.
     */
    public void setSalepriceValue(String salepriceValue) {
        View v = findViewById(getSalepricevalue_id());
        if (v instanceof EditText) {
            ((EditText)v).setText(salepriceValue);
        }
    }

    public void setSalepriceView() {
        View v = findViewById(getSaleprice_textview_id());
        if (v instanceof TextView) {

            ((TextView)v).append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        }
    }

    public void setSaleprice_layout_id(int saleprice_layout_id) {
        this.salepriceLayoutId = saleprice_layout_id;
    }

    public void setSaleprice_textview_id(int saleprice_textview_id) {
        this.salepriceTextviewId = saleprice_textview_id;
    }

    public void setSalepricevalue_id(int salepricevalue_id) {
        this.salepricevalueId = salepricevalue_id;
    }

    /**
     * Changes only the visible date text. shippingDateString and shippingDateMillis keep their
     * values, so the next picker still opens on the previously stored date.
     */
    public void setShippingdateValue(String shippingdateValue) {
        View v = findViewById(getShippingdate_viewid());
        if (v instanceof TextView) {
            ((TextView)v).setText(shippingdateValue);
        }
    }

    /**
     * Marks the shipping date label, which is the view holding the shippingdate_id slot.
     */
    public void setShippingdateView() {
        View v = findViewById(getShippingdate_id());
        if (v instanceof TextView) {

            ((TextView)v).append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        }
    }

    public void setShippingdate_icon_id(int shippingdate_icon_id) {
        this.shippingdateIconId = shippingdate_icon_id;
    }

    public void setShippingdate_id(int shippingdate_id) {
        this.shippingdateId = shippingdate_id;
    }

    public void setShippingdate_layout_id(int shippingdate_layout_id) {
        this.shippingdateLayoutId = shippingdate_layout_id;
    }

    public void setShippingdate_viewid(int shippingdate_viewid) {
        this.shippingdateViewId = shippingdate_viewid;
    }

    /**
     * Takes the 1-based value from getshippingmethodValue. For example, 2 selects position 1,
     * whose listener then shows and refills the branch row.
     */
    public void setShippingmethodValue(int shippingmethodValue)
    {
        View v = findViewById(getSpinner_shipping_methodid());

        if (v instanceof Spinner) {

            try
            {
                this.shippingMethodSpinner.setSelection(shippingmethodValue-1);
            }
            catch (Exception e)
            { Log.d("PoAddWidget", "Error while getting values from database");

            }

        }
    }

    public void setShippingmethodView() {
        View v = findViewById(getShippingmethod_text_id());
        if (v instanceof TextView) {

            ((TextView)v).append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        }
    }

    public void setShippingmethod_text_id(int shippingmethod_text_id) {
        this.shippingmethodTextId = shippingmethod_text_id;
    }

    public void setShippingmethodlayout_id(int shippingmethodlayout_id) {
        this.shippingmethodlayoutId = shippingmethodlayout_id;
    }

    public void setSpinner_branch_id(int spinner_branch_id) {
        this.spinnerBranchId = spinner_branch_id;
    }

    public void setSpinner_nominalcode_id(int spinner_nominalcode_id) {
        this.spinnerNominalcodeId = spinner_nominalcode_id;
    }

    public void setSpinner_shipping_methodid(int spinner_shipping_methodid) {
        this.spinnerShippingMethodId = spinner_shipping_methodid;
    }

    public void setSpinner_vatrate_id(int spinner_vatrate_id) {
        this.spinnerVatrateId = spinner_vatrate_id;
    }

    /**
     * Matches the branch label in whatever adapter the branch spinner holds, and an unknown label
     * falls back to the first branch. A spinner with no adapter yet throws, and that is only
     * logged.
     */
    public void setSupplierbranchValue(String supplierbranchValue)
    {

        View v = findViewById(getSpinner_branch_id());
        ArrayAdapter<String> orderTypeAdapter = null;
        if (v instanceof Spinner) {
            Spinner orderTypeSpinner = (Spinner)v;
            orderTypeAdapter = (ArrayAdapter<String>) orderTypeSpinner.getAdapter();
        }

        try
        {
            int spinnerPosition = orderTypeAdapter.getPosition(supplierbranchValue);
            if(spinnerPosition==-1)
            {
                this.supplierbranchSpinner.setSelection(0);
            }
            else

                this.supplierbranchSpinner.setSelection(spinnerPosition);
        }
        catch (Exception e)
        {
            Log.d("PoAddWidget", "Error while getting values from database");

        }

    }

    /**
     * Stores the tax item to restore before reloading, so the reload can select it. In GB the item
     * is selected inside loadTaxItems itself. Elsewhere, loadTaxItems reattaches the province
     * listener, and the following setSelection lets that listener rebuild the item list for the
     * province at position and reselect the stored item.
     */
    public void setTaxProvinceValue(int position,String pendingTaxItemUuid)
    {
        ArrayAdapter<String> taxprovinceAdapter = null;
        View v = findViewById(getTaxprovince_id());
        if (v instanceof Spinner) {
            Spinner orderTypeSpinner = (Spinner)v;
            taxprovinceAdapter = (ArrayAdapter<String>) orderTypeSpinner.getAdapter();
        }

        try
        {
            this.pendingTaxItemUuid = pendingTaxItemUuid;
            loadTaxItems();
            this.taxProvinceSpinner.setSelection(position);
        }
        catch (Exception e)
        {
            Log.d("PoAddWidget", "Error while getting values from database");
        }

    }




    public void setTaxitem_id(int taxitem_id) {
        this.taxitemId = taxitem_id;
    }
    public void setTaxprovinceLayout_id(int taxprovinceLayout_id) {
        this.taxprovinceLayoutId = taxprovinceLayout_id;
    }

    /**
     * Selects the province the given tax item belongs to. The id is found in taxItemIds, its uuid
     * is read at the same index, the item's document gives settings_stateprovinceuuid, and the
     * province with that uuid in taxProvinceUuids is selected. An empty province uuid selects
     * position 0, and an id not in the list throws and is logged without change.
     */
    public void setTaxprovinceView(int position) {
        ArrayAdapter<String> taxprovinceAdapter = null;
        View v = findViewById(getTaxprovince_id());
        if (v instanceof Spinner) {
            Spinner orderTypeSpinner = (Spinner)v;
            taxprovinceAdapter = (ArrayAdapter<String>) orderTypeSpinner.getAdapter();
        }
        try
        {
            // The caller passes the part's tax item id, found here by its place in the id list.
            String taxItemUuid = this.taxItemUuids.get(this.taxItemIds.indexOf(position));
            if(!DBHelper.nullToEmpty(taxItemUuid).equals(""))
            {
                Document taxItemDoc  = DBHelper.getExistingDocument(taxItemUuid);
                if(taxItemDoc!=null)
                {
                    // String.valueOf turns a missing property into the text "null", which is not
                    // empty and matches no province, so the selection stays as it was.
                    String stateprovinceuuid = String.valueOf(taxItemDoc.getProperties().get("settings_stateprovinceuuid"));
                    if(!DBHelper.nullToEmpty(stateprovinceuuid).equals(""))
                    {
                        for(int i=0;i<taxProvinceUuids.size();i++)
                        {
                            // Each matching index is selected in turn, so the last match wins.
                            if(stateprovinceuuid.equals(taxProvinceUuids.get(i))) this.taxProvinceSpinner.setSelection(i);
                        }
                    }else   this.taxProvinceSpinner.setSelection(0);

                }
            }

        }
        catch (Exception e)
        {
            Log.d("PoAddWidget", "Error while getting values from database");

        }

    }

    public void setTaxprovince_id(int taxprovince_id) {
        this.taxprovinceId = taxprovince_id;
    }


    /**
     * Shows the value from GeneralMethods.roundTo2dp after the currency symbol. Both watchers call
     * this; for example, unit cost 2.5 and quantity 4 give 10.0, shown after the symbol.
     */
    public void setTotalCostView(double totalcostvalue)
    {
        View v = findViewById(getTotalcost_id());
        if (v instanceof TextView) {

            ((TextView)v).setText(currencySymbol+String.valueOf( GeneralMethods.roundTo2dp(totalcostvalue)));
        }
    }

    /**
     * Shows the given text after the currency symbol without rounding; getTotalView can parse it
     * back only when the text is numeric.
     */
    public void setTotalView(String totalcostvalue) {
        View v = findViewById(getTotalcost_id());
        if (v instanceof TextView) {
            ((TextView)v).setText(currencySymbol+totalcostvalue);
        }
    }

    public void setTotalcost_id(int totalcost_id) {
        this.totalcostId = totalcost_id;
    }

    public void setTotalcost_textview_id(int totalcost_textview_id) {
        this.totalcostTextviewId = totalcost_textview_id;
    }

    public void setTotalcostlayout_id(int totalcostlayout_id) {
        this.totalcostlayoutId = totalcostlayout_id;
    }

    public void setTypeView(String value) {
        View v = findViewById(getType_id());
        if (v instanceof TextView) {
            ((TextView)v).setText(value);
        }
    }

    public void setType_id(int type_id) {
        this.typeId = type_id;
    }
    /**
     * Only the item type changes the layout: it hides the part row, shows the sale price row and
     * enables the description. Any other type just sets the text and leaves visibility and enabled
     * state as they were.
     */
    public void setTypetextView(String typevalue) {
        View v = findViewById(getTypetextView_id());
        if (v instanceof TextView) {

            ((TextView)v).setText(typevalue);
        }
        // Compared ignoring case against the localized item string.
        if(typevalue.equalsIgnoreCase(getResources().getString(R.string.item)))
        {

            View v2 = findViewById(getPartitem_layout_id());
            if (v2 instanceof LinearLayout) {

                ((LinearLayout)v2).setVisibility(LinearLayout.GONE);
            }

            View v4 = findViewById(getSaleprice_layout_id());
            if (v4 instanceof LinearLayout) {

                ((LinearLayout)v4).setVisibility(LinearLayout.VISIBLE);

            }

            View v5 = findViewById(getDescription_id());
            if (v5 instanceof EditText) {

                ((EditText)v5).setEnabled(true);
            }
        }
    }

    public void setTypetextView_id(int typetextView_id) {
        this.typetextViewId = typetextView_id;
    }
    public void setUnitCost_id(int unitCost_id) {
        this.unitCostId = unitCost_id;
    }

    /**
     * A numeric value is reformatted by GeneralMethods.formatTo4dp before display. Text that does
     * not parse is written as given after logging. Either way the new text fires unitcostWatcher,
     * which recomputes the total.
     */
    public void setUnitcostValue(String unitcostValue) {
        View v = findViewById(getUnitcostvalue_id());
        if (v instanceof EditText) {
            try
            {
                double costDouble =  Double.parseDouble(unitcostValue);
                unitcostValue = GeneralMethods.formatTo4dp(costDouble);

            }
            catch (Exception e)
            {
                Log.d("POEdit",e.getMessage());
            }
            ((EditText)v).setText(unitcostValue);
        }
    }

    public void setUnitcostView() {
        View v = findViewById(getUnitCost_id());
        if (v instanceof TextView) {

            ((TextView)v).append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        }
    }

    public void setUnitcostvalue_id(int unitcostvalue_id) {
        this.unitcostvalueId = unitcostvalue_id;
    }

    public void setVatrateView() {
        View v = findViewById(getVatrate_id());
        if (v instanceof TextView) {

            ((TextView)v).append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        }
    }
    public void setVatrate_id(int vatrate_id) {
        this.vatrateId = vatrate_id;
    }

    /**
     * Stores the activity that later shows the date picker. The fragment manager call's result is
     * discarded, and a null activity throws here.
     */
    public void setmActivity(FragmentActivity m_activity) {
        this.fragmentActivity = m_activity;
        m_activity.getSupportFragmentManager();
    }

    public void setunitprice_layout_id(int unitprice_layout_id) {
        this.unitpriceLayoutId = unitprice_layout_id;
    }

    public void setvatrate_layout_id(int vatrate_layout_id) {
        this.vatrateLayoutId = vatrate_layout_id;
    }

    /**
     * Runs only while spinnersNotLoaded is true. A null or empty names list leaves the spinner
     * without an adapter, so getNominalcodeView then returns an empty string.
     */
    private void populateNominalcodeSpinner()
    {
        if(spinnersNotLoaded)
        {
            if(nominalcodeNames != null && nominalcodeNames.size() >= 1)
            {
                nominalcodeAdapter = new ArrayAdapter<String>(this.context,
                        R.layout.simple_spinner_item, nominalcodeNames);
                nominalcodeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                nominalcodeSpinner.setAdapter(nominalcodeAdapter);

            }
        }
    }

    /**
     * Builds a fresh adapter on every call, so each time shipping method position 1 is chosen the
     * branch choice restarts at the first entry. This is not guarded by spinnersNotLoaded.
     */
    private void populateBranchSpinner()
    {
        if(branchNames != null && branchNames.size() >= 1)
        {
            branchAdapter = new ArrayAdapter<String>(this.context,
                    R.layout.simple_spinner_item, branchNames);
            branchAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            supplierbranchSpinner.setAdapter(branchAdapter);

        }
    }

    /**
     * Fills the VAT spinner once and preselects the label made of GeneralMethods.roundTo2dp(20.0)
     * followed by " %". The flag is cleared even when the list was empty, so neither this method
     * nor populateNominalcodeSpinner fills anything on a later call.
     */
    private void setupVatrateSpinner()
    {
        if(spinnersNotLoaded)
        {
            if(vatrateValues != null && vatrateValues.size() >= 1)
            {
                vatrateAdapter = new ArrayAdapter<String>(this.context,
                        R.layout.simple_spinner_item, vatrateValues);
                vatrateAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                vatrateSpinner.setAdapter(vatrateAdapter);
                vatrateSpinner.setSelection(vatrateAdapter.getPosition(GeneralMethods.roundTo2dp(20.0)+" %"));

            }
        }
        spinnersNotLoaded = false;

    }
    /**
     * Looks for the label formatted to two decimals in the default locale plus " %"; for example,
     * 17.5 looks for "17.50 %". When that label is absent, it selects the "0.0 %" label. With no
     * adapter the lookup throws and is only logged.
     */
    public void setVatrateView(double vatratevalue)
    {
        View v = findViewById(getSpinner_vatrate_id());
        ArrayAdapter<String> vatrateAdapter = null;
        if (v instanceof Spinner) {
            Spinner categorySpinner = (Spinner)v;
            vatrateAdapter = (ArrayAdapter<String>) categorySpinner.getAdapter();
        }

        try
        {
            int spinnerPosition = vatrateAdapter.getPosition(String.format("%.2f",vatratevalue)+" %");
            if(spinnerPosition==-1)
            {
                this.vatrateSpinner.setSelection(vatrateAdapter.getPosition("0.0 %"));
            }
            else

                this.vatrateSpinner.setSelection(spinnerPosition);
        }
        catch (Exception e)
        {
            Log.d("PoAddWidget", "Error while getting values from database");

        }
    }

    /**
     * The lookup map holds three parallel lists under keys 0, 1 and 2: labels, uuids and ids. In
     * GB every tax item is listed at once. Elsewhere only the province spinner is filled here, and
     * its listener builds the item list.
     */
    private void loadTaxItems()
    {
        if(countryCode.equalsIgnoreCase("GB")){

            HashMap<Integer, Object> composedPickList = DBHelper.getLookupList(context,Types.SETTINGTAXITEMS.toString());
            // A null or empty map keeps whatever lists were loaded before.
            if (composedPickList!=null && composedPickList.size() != 0) {
                taxItemLabels = (ArrayList<String>) composedPickList.get(0);
                taxItemUuids = (ArrayList<String>) composedPickList.get(1);
                taxItemIds = (ArrayList<Integer>) composedPickList.get(2);
            }
            if(taxItemLabels != null && taxItemLabels.size() >= 1)
            {
                ArrayAdapter<String> taxItemAdapter = new ArrayAdapter<String>(this.context,
                        R.layout.simple_spinner_item, taxItemLabels);
                taxItemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                taxItemsSpinner.setAdapter(taxItemAdapter);
                taxItemsSpinner.setOnItemSelectedListener(taxItemListener);

                // With no pending item, the setting's default tax item is used. pendingTaxItemUuid
                // keeps that value, so later rebuilds reselect it too.
                if(DBHelper.nullToEmpty(pendingTaxItemUuid).equals("")) pendingTaxItemUuid = DBHelper.getSettingtaxitemdefaultValue();

                if(!DBHelper.nullToEmpty(pendingTaxItemUuid).equals(""))
                {
                    // Each matching index is selected; with no match the spinner stays on position
                    // 0.
                    for(int i=0; i< taxItemUuids.size();i++)
                    {
                        if(pendingTaxItemUuid.equals(taxItemUuids.get(i))) taxItemsSpinner.setSelection(i);

                    }
                }


            }
        }else {

            if(taxProvinceNames != null && taxProvinceNames.size() >= 1)
            {
                taxProvinceAdapter = new ArrayAdapter<String>(this.context,
                        R.layout.simple_spinner_item, taxProvinceNames);
                taxProvinceAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                taxProvinceSpinner.setAdapter(taxProvinceAdapter);


                taxProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long arg3) {

                       HashMap<Integer, Object> composedPickList  = null;
                        // Position 0 lists every tax item. Any other position lists the options
                        // for that province, looked up by the uuid at the same position in
                        // taxProvinceUuids.
                        if (position != 0) {
                            String taxProvinceUuid = taxProvinceUuids.get(position);
                            if (taxProvinceUuid != null) {
                                 composedPickList =  DBHelper.getTaxItemOptions(context, taxProvinceUuid);
                            }
                        }else {
                             composedPickList = DBHelper.getLookupList(context,Types.SETTINGTAXITEMS.toString());
                        }

                        // When the lookup returns nothing, the lists from the previous province
                        // stay and are shown again.
                        if (composedPickList!=null && composedPickList.size() != 0) {
                            taxItemLabels = (ArrayList<String>) composedPickList.get(0);
                            taxItemUuids = (ArrayList<String>) composedPickList.get(1);
                            taxItemIds = (ArrayList<Integer>) composedPickList.get(2);
                        }

                        // A fresh adapter resets the item choice to the first entry. The pending
                        // item is then selected again if it appears in the new list.
                        if (taxItemLabels.size() >= 1) {
                            ArrayAdapter<String> taxItemAdapter = new ArrayAdapter<String>(context,
                                    R.layout.simple_spinner_item, taxItemLabels);
                            taxItemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            taxItemsSpinner.setAdapter(taxItemAdapter);
                            taxItemsSpinner.setOnItemSelectedListener(taxItemListener);

                            if(DBHelper.nullToEmpty(pendingTaxItemUuid).equals("")) pendingTaxItemUuid = DBHelper.getSettingtaxitemdefaultValue();

                            if(!DBHelper.nullToEmpty(pendingTaxItemUuid).equals(""))
                            {
                                for(int i=0; i< taxItemUuids.size();i++)
                                {
                                    if(pendingTaxItemUuid.equals(taxItemUuids.get(i))) taxItemsSpinner.setSelection(i);
                                }
                            }

                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {}
                });


            }

        }
    }



    /**
     * Keeps selectedTaxItemId and selectedTaxItemUuid in step with the item spinner. Position 0
     * counts as no tax item and gives id 1 and an empty uuid; any other position reads the
     * parallel id and uuid lists at that index.
     */
    AdapterView.OnItemSelectedListener taxItemListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if(position != 0)
            {

                selectedTaxItemId =  taxItemIds.get(position);

                selectedTaxItemUuid = taxItemUuids.get(position);
            }else
            {
                selectedTaxItemId = 1;
                selectedTaxItemUuid = "";

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {}
    };



    /**
     * Recomputes the total from the new unit cost text and the current quantity; for example, 2.5
     * with quantity 4 gives 10.0. Empty or non-numeric text, such as a lone ".", shows 0.0, and
     * totalCost then keeps its last good value.
     */
    TextWatcher unitcostWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try
            {
                double qty = getQuantityView();
                String enteredText = "";
                 enteredText = s.toString();

                if(!enteredText.equals(""))
                {
                    double unitCost = Double.valueOf(s.toString());
                    totalCost = unitCost*qty;
                    setTotalCostView(totalCost);
                }else{setTotalCostView(0.0);}

            }catch (Exception e)
            {
                setTotalCostView(0.0);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}

        @Override
        public void afterTextChanged(Editable s) {
        }

    };


    /**
     * Mirrors unitcostWatcher: the new quantity text times the current unit cost text. An empty
     * unit cost field fails to parse and shows 0.0 even when the quantity is valid.
     */
    TextWatcher quantityWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            try
            {
                double unitCostDouble = Double.parseDouble(getUnitcostView());
                String enteredText = "";
                enteredText = s.toString();

                if(!enteredText.equals(""))
                {
                    double qty = Double.valueOf(s.toString());
                    totalCost = unitCostDouble*qty;
                    setTotalCostView(totalCost);
                }else{setTotalCostView(0.0);}

            }catch (Exception e)
            {
                setTotalCostView(0.0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}

        @Override
        public void afterTextChanged(Editable s) {

        }

    };




    /**
     * Receives the picked day for the view that opened the picker, and updates the shipping date
     * only when that view is one of the three date controls.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View view;

        public DateListener(View view) {
            this.view = view;
        }

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
                                 int dayOfMonth) {
            // The picker reports months from 0, so month index 2 becomes 3, both in the text
            // passed to GeneralMethods.formatDisplayDate and in the DateTime. The text is
            // year-month-day without zero padding.
            int causeMonthToStartFromOne = monthOfYear+1;
            String dateAsText = year+"-"+(causeMonthToStartFromOne)+"-"+dayOfMonth;
            String toStoreInJson = GeneralMethods.formatDisplayDate(dateAsText);
            // Midnight of the picked day in the default time zone. Its millis and its "EEE dd MMM
            // yyyy" form replace the stored date, which the next click parses.
            DateTime theDate = new DateTime(year, causeMonthToStartFromOne, dayOfMonth, 0, 0);

            if (view == shippingdateLayout || view == shippingDateTextview || view == shippingdateIcon) {
                shippingDateTextview.setText(toStoreInJson);
                // Clears any validation error previously set on the date text.
                shippingDateTextview.setError(null);
                shippingDateMillis =  theDate .getMillis();
                shippingDateString = new SimpleDateFormat("EEE dd MMM yyyy").format(theDate.toDate());

            }
        }
    }

    /**
     * Opens the date picker on the stored shipping date for any of the three date controls.
     */
    private class DateClickListener implements OnClickListener {

        public DateClickListener() {}

        @Override
        public void onClick(final View view) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");

            // The listener keeps the clicked view so onDateSet can check which control opened it.
            final DateListener dateListener = new DateListener(view);
            try {

                // Starts at the current time; for the date controls it is moved to the stored
                // date.
                Calendar c = Calendar.getInstance();

                if (view == shippingdateLayout || view == shippingDateTextview|| view == shippingdateIcon)

                {
                    try {
                        // shippingDateString is assigned in initView and on each pick, in the same
                        // "EEE dd MMM yyyy" pattern. A successful parse replaces shippingDateMillis. If
                        // parsing fails, the last stored millis are kept.
                        Date date = dateFormat.parse(shippingDateString);
                        shippingDateMillis = date.getTime();

                    } catch (Exception e) {
                    }
                    c.setTimeInMillis(shippingDateMillis );


                }

                // Dismissing first means repeated clicks leave only the newest picker open.
                if (datePicker != null) datePicker.dismiss();

                // Calendar.MONTH is 0-based, the same as the picker's month argument, so no
                // adjustment is needed here, unlike in onDateSet.
                datePicker = DatePickerDialog.newInstance(dateListener,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH) ,
                        c.get(Calendar.DAY_OF_MONTH)
                );

                // The week start comes from Utils.getFirstDayOfWeek for this context.
                datePicker.setFirstDayOfWeek(Utils.getFirstDayOfWeek(context));


                // Years outside 1970 to 2036 cannot be picked.
                datePicker.setYearRange(1970, 2036);
                // Shown through the activity's platform fragment manager under a fixed tag. Any
                // exception while building or showing the dialog is swallowed, and then no picker
                // appears.
                datePicker.show(fragmentActivity.getFragmentManager(), "datePickerDialogFragment");



            } catch (Exception e) {
            }

        }
    }



}
