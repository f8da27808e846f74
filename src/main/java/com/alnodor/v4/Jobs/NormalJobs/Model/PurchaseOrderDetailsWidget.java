/*
 * Shows one purchase-order line as a row of text views inflated from po_details_widget. initViews,
 * called by the single-argument constructor, finds the child views, gives each a freshly generated
 * id and stores those ids in fields. It also hides the unit cost and total sections when
 * PermissionsHelper.canAdd denies adding purchase orders. Each set...View method then finds its
 * child by the stored id and writes text into it, adding the preference currency character to
 * money values and a percent sign to the VAT rate.
 */
package com.alnodor.v4.Jobs.NormalJobs.Model;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

public class PurchaseOrderDetailsWidget extends LinearLayout {
    private Context context;
    /**
     * Runtime ids assigned by initViews; each is 0 until then.
     */
    int typeId = 0, quantityId = 0,unitCostId=0,descriptionId=0,nominalcodeId=0,totalId=0,vatrateId=0,unitcostLayoutId=0,vatrateLayoutId=0,totalcostLayoutId=0,vatrateTextviewId=0;
    TextView typeView, descriptionView,quantityView,unitCostView,nominalcodeView,totalView,vatrateView,vatrateTextView;
    RelativeLayout unitcostLayout,vatrateLayout,totalcostLayout;
    /**
     * Read once in initViews from the "currencychar" preference, so a later preference change does
     * not reach an existing widget.
     */
    String currencyChar;

    public int getQuantity_id() {
        return quantityId;
    }

    public void setQuantity_id(int quantityview_id) {
        this.quantityId = quantityview_id;
    }

    public int getType_id() {
        return typeId;
    }

    public void setType_id(int type_id) {
        this.typeId = type_id;
    }

    public int getUnitCost_id() {
        return unitCostId;
    }

    public void setUnitCost_id(int unitCost_id) {
        this.unitCostId = unitCost_id;
    }

    /**
     * Inflates the layout with this widget as parent so the children become its own. initViews
     * must follow before any set...View method can find them.
     */
    public PurchaseOrderDetailsWidget(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.po_details_widget, this);
        initViews();
    }

    public int getDescription_id() {
        return descriptionId;
    }

    public void setDescription_id(int description_id) {
        this.descriptionId = description_id;
    }


    public int getNominalcode_id() {
        return nominalcodeId;
    }

    public void setNominalcode_id(int nominalcode) {
        this.nominalcodeId = nominalcode;
    }

    public int getVatrate_id() {
        return vatrateId;
    }

    public void setVatrate_id(int vatrate) {
        this.vatrateId = vatrate;
    }

    public int getTotal_id() {
        return totalId;
    }

    public void setTotal_id(int total_id) {
        this.totalId = total_id;
    }

    public int getVatrate_layout_id() {
        return vatrateLayoutId;
    }

    public void setVatrate_layout_id(int vatrate_layout_id) {
        this.vatrateLayoutId = vatrate_layout_id;
    }

    public int getUnitcost_layout_id() {
        return unitcostLayoutId;
    }

    public void setUnitcost_layout_id(int unitcost_layout_id) {
        this.unitcostLayoutId = unitcost_layout_id;
    }

    public int getTotalcost_layout_id() {
        return totalcostLayoutId;
    }

    public void setTotalcost_layout_id(int totalcost_layout_id) {
        this.totalcostLayoutId = totalcost_layout_id;
    }

    public int getVatrate_textview_id() {
        return vatrateTextviewId;
    }

    public void setVatrate_textview_id(int vatrate_textview_id) {
        this.vatrateTextviewId = vatrate_textview_id;
    }


    /**
     * Must run after inflation, because findViewById only finds children that are already
     * attached. View.generateViewId gives ids that do not clash with resource ids, so several
     * widgets on one screen keep distinct child ids.
     */
    public void initViews() {
        currencyChar = GeneralMethods.getPreferenceString(context,"currencychar");
        typeView =  findViewById(R.id.typeView);
        descriptionView = findViewById(R.id.descriptionView);
        quantityView = findViewById(R.id.quantityView);
        unitCostView = findViewById(R.id.unitcostView);
        nominalcodeView = findViewById(R.id.nominalcodeValue);
        totalView = findViewById(R.id.totalView);
        vatrateView = findViewById(R.id.vatrateView);
        unitcostLayout = findViewById(R.id.unitcostLayout);
        vatrateLayout = findViewById(R.id.vatrateLayout);
        vatrateTextView = findViewById(R.id.vatratetextView);
        totalcostLayout = findViewById(R.id.totalcostLayout);


        setVatrate_textview_id(View.generateViewId());
        setVatrate_id(View.generateViewId());
        setQuantity_id(View.generateViewId());
        setUnitCost_id(View.generateViewId());
        setType_id(View.generateViewId());
        setDescription_id(View.generateViewId());
        setNominalcode_id(View.generateViewId());
        setTotal_id(View.generateViewId());
        setVatrate_layout_id(View.generateViewId());
        setUnitcost_layout_id(View.generateViewId());
        setTotalcost_layout_id(View.generateViewId());


        // Setting these ids replaces the layout's R.id values, so after this only the stored id
        // fields find the views.
        typeView.setId(getType_id());
        descriptionView.setId(getDescription_id());
        nominalcodeView.setId(getNominalcode_id());


        vatrateView.setId(getVatrate_id());
        quantityView.setId(getQuantity_id());
        totalView.setId(getTotal_id());
        unitCostView.setId(getUnitCost_id());

        unitcostLayout.setId(getUnitcost_layout_id());
        vatrateLayout.setId(getVatrate_layout_id());
        totalcostLayout.setId(getTotalcost_layout_id());
        vatrateTextView.setId(getVatrate_textview_id());

        // If the permission check throws, the exception is logged and both sections stay visible.
        try {
            if (!PermissionsHelper.canAdd(context, Types.PURCHASEORDERS.toString())){
                unitcostLayout.setVisibility(GONE);
                totalcostLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
            Log.d("PO", e.getMessage());
        }

    }

    public void setVatrateTextView(String text){

        // Does nothing when the lookup finds no view or a view that is not a TextView; the other
        // setters follow the same pattern.
        View view = findViewById(getVatrate_textview_id());
        if (view instanceof TextView){
            ((TextView)view).setText(text);
        }

    }

    public void setTypeView(String text){

        View view = findViewById(getType_id());
        if (view instanceof TextView){
            ((TextView)view).setText(text);
        }

    }



    public void setDescriptionView(String text){

        View view = findViewById(getDescription_id());
        if (view instanceof TextView){
            ((TextView)view).setText(text);
        }

    }





    public void setNominalcodeView(String text){

        View view = findViewById(getNominalcode_id());
        if (view instanceof TextView){
            ((TextView)view).setText(text);
        }

    }

    /**
     * Appends a percent sign, so "20" shows as "20%".
     */
    public void setVatrateView(String text){

        View view = findViewById(getVatrate_id());
        if (view instanceof TextView){
            ((TextView)view).setText(text+"%");
        }

    }

    public void setTotalView(String text){

        View view = findViewById(getTotal_id());
        if (view instanceof TextView){
            ((TextView)view).setText(currencyChar+text);
        }

    }



    /**
     * String.valueOf keeps the decimal part, so a quantity of 2 shows as "2.0".
     */
    public void setQuantityView(double qty){

        View view = findViewById(getQuantity_id());
        if (view instanceof TextView){
            ((TextView)view).setText(String.valueOf(qty));
        }

    }

    /**
     * Starts from String.valueOf as a fallback, then uses GeneralMethods.formatTo4dp and drops a
     * trailing "00"; formatted text of "12.5000" would become "12.50". Text shorter than two
     * characters makes substring throw, which is logged and leaves the formatted text as it is. An
     * exception from formatting leaves the fallback text.
     */
    public void setUnitcostView(double unitcost){

        View view = findViewById(getUnitCost_id());

        if (view instanceof TextView){

            String unitCostText = String.valueOf(unitcost);

            try {
                unitCostText = GeneralMethods.formatTo4dp(unitcost);

                try {

                    if (unitCostText.substring(unitCostText.length() - 2).equals("00")) {
                        unitCostText = unitCostText.substring(0, unitCostText.length() - 2);
                    }

                } catch (Exception ex) {

                    Log.d("POEdit", ex.getMessage());

                }

            } catch (Exception ex) {

                Log.d("POEdit", ex.getMessage());

            }


            ((TextView)view).setText(currencyChar+unitCostText);
        }

    }

    /**
     * Only sets horizontal orientation; it neither inflates po_details_widget nor calls initViews,
     * so the view fields stay null and every id field stays 0.
     */
    public PurchaseOrderDetailsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

}
