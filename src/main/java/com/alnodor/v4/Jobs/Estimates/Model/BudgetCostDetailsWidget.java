package com.alnodor.v4.Jobs.Estimates.Model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.List;

/**
 * This class shows the cost and price details of a budget estimate option
 */
public class BudgetCostDetailsWidget extends LinearLayout
{
    /**
     * Kept so initViews can read the currency setting; the widget reads it only once, at creation.
     */
    private Context context; //the context the widget is created with
    //Arrays passsed into this class from the calling fragment class
    ArrayList<String> items;
    List<QueryRow> queryRows;
    String currencyChar; //currency on the database

    //TextView to show the selected details to the widget
    TextView supplierView; //supplier_id on the BudgetEstimateOption
    TextView vatrateView; //vatrate on database
    RelativeLayout vatrateLayout; //relative layout for showing and hiding the vatrate
    TextView quantityView; //quantity on the BudgetEstimateOption
    TextView unitCostView; //unit cost on the BudgetEstimateOption
    TextView unitPriceView; //unit price on the BudgetEstimateOption
    TextView invoiceItemCategoryView; //the chosen Nominal
    TextView totalCostView; //total cost of the budget estimate option
    TextView totalPriceView; //total price of the budget estimate option
    TextView profitMarginView; //profit margin of the BudgetEstimateOption


    int supplierId = 0; //id of supplier field
    int quantityId = 0; //id of budget estimate option quantity field
    int unitCostId = 0; //id of budget estimate option unit cost field
    int unitPriceId = 0; //id of budget estimate option unit price field
    int invoiceItemCategoryId = 0; //id of nominal field
    int totalCostId = 0; //id of budget estimate option total cost field
    int totalPriceId = 0; //id of budget estimate option total price field
    int profitMarginId = 0; //id of budget estimate option profit margin field
    int vatrateId = 0; //id of the vatrate text field
    float unusedFloatP = 0, unusedFloatQ = 0; //temp unused floats
    String diffText = ""; //text on the calculated profit margin

    //Constructor method for BudgetCostDetailsWidget class
    public BudgetCostDetailsWidget(Context context, ArrayList<String> items,
                                   List<QueryRow> queryRows)
    {
        // The first constructor is the only one that inflates the layout and runs initViews, so
        // only widgets built with it can show values.
        super(context);

        this.context = context;
        this.items = items;
        this.queryRows = queryRows;

        // Inflating with this widget as root makes the layout's views its children, so initViews
        // must run after this line or findViewById finds nothing.
        LayoutInflater.from(context).inflate(R.layout.budget_cost_details_widget, this);
        initViews();
    }

    /**
     * Used when inflated from XML. It neither inflates the child layout nor calls initViews, so
     * the view fields and ids stay unset.
     */
    public BudgetCostDetailsWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    //initialises the XML elements in this class and gives them generated ids
    public void initViews()
    {
        //sets the currency char
        currencyChar =  GeneralMethods.getPreferenceString(context, "currencychar"); //Is $/£/€ to be showed before the price

        //sets the XMl elements
        invoiceItemCategoryView = (TextView) findViewById(R.id.invoiceItemCategoryView);
        supplierView = (TextView) findViewById(R.id.supplierView);
        quantityView = (TextView) findViewById(R.id.quantityView);
        unitCostView = (TextView) findViewById(R.id.unitcostView);
        unitPriceView = (TextView) findViewById(R.id.unitpriceView);
        totalCostView = (TextView) findViewById(R.id.totalcostView);
        totalPriceView = (TextView) findViewById(R.id.totalpriceView);
        profitMarginView = (TextView) findViewById(R.id.profitmarginView);
        vatrateView = (TextView) findViewById(R.id.vatrateView);
        vatrateLayout = (RelativeLayout) findViewById(R.id.vatrateLayout);

        //sets the ids of the XML elements
        setSupplier_id(View.generateViewId()); //supplier id
        setVatrate_id(View.generateViewId()); //vatrate text
        setQuantity_id(View.generateViewId()); //quantity id
        setUnitCost_id(View.generateViewId()); //unit cost id
        setUnitPrice_id(View.generateViewId()); //unit price id
        setInvoiceItemCategory_id(View.generateViewId()); //nominal id
        setTotalCost_id(View.generateViewId()); //total cost id
        setTotalPrice_id(View.generateViewId()); //total price id
        setProfitmargin_id(View.generateViewId()); //profit margin id

        // From here on the R.id values no longer find these views. Only the ids returned by the
        // getters do.
        supplierView.setId(getSupplier_id());
        vatrateView.setId(getVatrate_id());
        quantityView.setId(getQuantity_id());
        unitCostView.setId(getUnitCost_id());
        unitPriceView.setId(getUnitPrice_id());
        invoiceItemCategoryView.setId(getInvoiceItemCategory_id());
        totalCostView.setId(getTotalCost_id());
        totalPriceView.setId(getTotalPrice_id());
        profitMarginView.setId(getProfitmargin_id());

        // Only the row is hidden. setVatrateView still writes into the hidden view.
        if(!DBHelper.isTaxSetup()) //hides the VAT label when DBHelper.isTaxSetup() is false
        {
            vatrateLayout.setVisibility(View.GONE);
        }
    }

    //method for formatting the profit margin
    public String formatDifference(double cost, double revenue)
    {
        String purity, ret;
        double diff = revenue - cost;

        //the percentage is only added when neither value is zero
        if(revenue != 0.00 && cost != 0.00)
        {
            purity = "(" + String.valueOf(GeneralMethods.roundTo2dp(100 - ((cost / revenue) * 100)))+"%)";
            ret = String.valueOf(GeneralMethods.roundTo2dp(diff)) + purity;
        }
        else
        {
            ret = String.valueOf(GeneralMethods.roundTo2dp(diff));
        }

        return diffText = ret;
    }

    //get method for invoice item category(nominal) id
    public int getInvoiceItemCategory_id() {
        return invoiceItemCategoryId;
    }

    //get method for profit margin id
    public int getProfitmargin_id() {
        return profitMarginId;
    }

    //get method for quantity id
    public int getQuantity_id() {
        return quantityId;
    }

    //get method for supplier id
    public int getSupplier_id() {
        return supplierId;
    }

    //get method for total cost id
    public int getTotalCost_id() {
        return totalCostId;
    }

    //get method for total price id
    public int getTotalPrice_id() {
        return totalPriceId;
    }

    //get method for unit cost id
    public int getUnitCost_id() {
        return unitCostId;
    }

    //get method for unit price id
    public int getUnitPrice_id() {
        return unitPriceId;
    }

    //get method for vat rate id
    public int getVatrate_id() {
        return vatrateId;
    }

    //sets the invoice item category (nominal) of the budget estimate
    public void setInvoiceItemCategoryView(String string)
    {
        // The instanceof check also covers a null result, so an id that matches no view makes this
        // a no-op.
        View view = this.findViewById(getInvoiceItemCategory_id());
        if (view instanceof TextView)
        {
            ((TextView) view).setText(string);
        }
    }

    //set method for invoice item category (nominal) id
    public void setInvoiceItemCategory_id(int invoiceItemCategoryId) {
        this.invoiceItemCategoryId = invoiceItemCategoryId;
    }

    //shows the profit margin on screen with the currency char
    public void setProfitmarginView(String string)
    {
        // The caller passes the bare amount, and the currency sign is prefixed here, as in the
        // other money setters.
        View view = this.findViewById(getProfitmargin_id());
        if (view instanceof TextView)
        {
            ((TextView) view).setText(currencyChar + string);
        }
    }

    //set method for profit margin id
    public void setProfitmargin_id(int profitMarginId) {
        this.profitMarginId = profitMarginId;
    }

    //sets the quantity of the budget estimate option
    public void setQuantityView(String string)
    {
        View view = this.findViewById(getQuantity_id());
        if (view instanceof TextView)
        {
            ((TextView) view).setText(string);
        }
    }

    //set method for quantity id
    public void setQuantity_id(int quantityId) {
        this.quantityId = quantityId;
    }

    //sets the supplier of the budget estimate option
    public void setSupplierView(String string)
    {
        View view = this.findViewById(getSupplier_id());
        if (view instanceof TextView)
        {
            ((TextView) view).setText(string);
        }
    }

    //set method for supplier id
    public void setSupplier_id(int supplierId) {
        this.supplierId = supplierId;
    }

    //sets the total cost of the budget estimate option
    public void setTotalCostView(String string)
    {
        View view = this.findViewById(getTotalCost_id());
        if (view instanceof TextView)
        {
            ((TextView) view).setText(currencyChar + string);
        }
    }

    //set method for total cost id
    public void setTotalCost_id(int totalCostId) {
        this.totalCostId = totalCostId;
    }

    //sets the total price of the budget estimate option
    public void setTotalPriceView(String string)
    {
        View view = this.findViewById(getTotalPrice_id());
        if (view instanceof TextView)
        {
            ((TextView) view).setText(currencyChar + string);
        }
    }

    //set method for total price id
    public void setTotalPrice_id(int totalPriceId) {
        this.totalPriceId = totalPriceId;
    }

    //set method for the unit cost field
    public void setUnitCost_id(int unitCostId) {
        this.unitCostId = unitCostId;
    }

    //set method for the unit price field
    public void setUnitPrice_id(int unitPriceId) {
        this.unitPriceId = unitPriceId;
    }

    //sets the unit cost of the budget estimate option
    public void setUnitcostView(String string)
    {
        View view = this.findViewById(getUnitCost_id());
        if (view instanceof TextView)
        {
            ((TextView) view).setText(currencyChar + string);
        }
    }

    //sets the unit price of the budget estimate option
    public void setUnitpricePriceView(String string)
    {
        View view = this.findViewById(getUnitPrice_id());
        if (view instanceof TextView)
        {
            ((TextView) view).setText(currencyChar + string);
        }
    }

    //shows and format the vatrate
    public void setVatrateView(String string)
    {
        // The caller passes the bare rate, and "%" is appended here.
        View view = this.findViewById(getVatrate_id());
        if (view instanceof TextView)
        {
            ((TextView) view).setText(string+"%");
        }
    }

    //set method for vatrate id
    public void setVatrate_id(int vatrateId) {
        this.vatrateId = vatrateId;
    }
}
