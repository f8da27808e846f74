/*
 * Shows one invoice breakdown line as a read-only dialog and lets the user move on to editing it.
 * newInstance packs the line's values into a Bundle under fixed string keys, and onCreate reads
 * them back into fields. onCreateView inflates the layout. onViewCreated formats those fields into
 * the bound views, looks up the nominal code, category, tax item and province documents by uuid,
 * and picks which rows stay visible. onViewCreated may change invoiceTaxed, cisText and vatRate,
 * and the edit action wired by setupToolbar passes their current values to the add/edit dialog
 * when clicked.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.Map;

public class InvoiceBreakdwonDetailsFragment extends BaseDialogFragment {
    /**
     * Picks which of fullLayout and simpleLayout onConfigurationChanged hides.
     */
    boolean fullBreakdown = false;
    boolean shouldProcess =false;
    boolean invoiceTaxed=false;
    @BindView(R.id.dialogtoolbarView)
    Toolbar dialogtoolbarView;
    String currencyChar;
    /**
     * Stays 4 only when no arguments were supplied; otherwise onCreate replaces it with the value
     * stored under the ESTIMATEPRICE key.
     */
    int priceType=4;

    View fullLayout;
    View simpleLayout;
    String description, invoiceUuid, categoryUuid, itemUuid, jobUuid, cisText;
    String  countryCode,
            taxLabel;
    /**
     * Filled from Bundle.getDouble, so they hold 0.0 rather than null when a key is missing from
     * the arguments.
     */
    Double unitPrice, quantity, totalPrice,vatRate;
    @BindView(R.id.itemdescriptionView)
    TextView mDescription;
    @BindView(R.id.quantityValue)
    TextView quantityView;
    @BindView(R.id.unitpriceValue)
    TextView unitpriceView;
    @BindView(R.id.totalpriceValue)
    TextView totalpriceView;
    @BindView(R.id.nominalcodeValue)
    TextView nominalcodeView;
    @BindView(R.id.cisValue)
    TextView cisValue;
    @BindView(R.id.cisLayout)
    LinearLayout cisLayout;
    @BindView(R.id.vatrateValue)
    TextView vatrateView;
    @BindView(R.id.vatrateLayout)
    LinearLayout vatrateLayout;
    @BindView(R.id.taxProvinceValue)
    TextView taxProvinceValue;

    @BindView(R.id.totaltaxprovinceLayout)
    LinearLayout totaltaxprovinceLayout;
    @BindView(R.id.taxItemsValue)
    TextView taxItemsValue;
    @BindView(R.id.taxitemDescriptionText)
    TextView taxitemDescriptionText;
    @BindView(R.id.taxprovinceLayout)
    LinearLayout taxprovinceLayout;
    /**
     * Uuids of the nominal code and tax item documents; when either is null or empty,
     * onViewCreated skips its lookup.
     */
    String
            nominalCodeUuid,
            taxItemUuid;
    /**
     * Set to true in onViewCreated once tax data has been applied to the views.
     */
    boolean isSetup=false;
    public InvoiceBreakdwonDetailsFragment() {
        // Required empty public constructor
    }
    /**
     * Keys written here must match those read in onCreate exactly. The four Double parameters are
     * unboxed by putDouble, so passing null for any of them throws a NullPointerException. The
     * price argument is stored under "price" and becomes totalPrice.
     */
    public static InvoiceBreakdwonDetailsFragment newInstance(String job_Uuid,
                                                  String invoiceuuid,
                                                  String invoiceitemuuid,
                                                  String invoiceitemCategory_uuid,
                                                  String invoiceitemdescriptiontext,
                                                  Double quantity, Double unitprice,
                                                  Double vatrate, Double price,
                                                  int estimatePrice,String cis,
                                                  String nominal_code_uuid,boolean isSetup,
                                                  String taxitem_uuid,
                                                  boolean shouldProcess
    ) {
        InvoiceBreakdwonDetailsFragment fragment = new InvoiceBreakdwonDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", invoiceitemuuid);
        args.putString("invoice_uuid",invoiceuuid);
        args.putString("invoiceitem_category_uuid",invoiceitemCategory_uuid);
        args.putString("descriptionText",invoiceitemdescriptiontext);
        args.putDouble("quantity",quantity);
        args.putDouble("unitprice",unitprice);
        args.putDouble("vatrate",vatrate);
        args.putDouble("price",price);

        args.putString("cis",cis);
        args.putInt(Types.ESTIMATEPRICE.toString(),estimatePrice);
        args.putString("nominalcode_uuid",nominal_code_uuid);
        args.putBoolean("issetup",isSetup);
        args.putString("taxitem_uuid",taxitem_uuid);
        args.putString("job_uuid",job_Uuid);
        args.putBoolean("shouldProcess",shouldProcess);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments every field keeps its default, so the later setText calls receive null
     * strings and null Doubles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Get the arguments and assign them to their respective properties
            itemUuid = getArguments().getString("uuid");
            invoiceUuid= getArguments().getString("invoice_uuid");
            categoryUuid= getArguments().getString("invoiceitem_category_uuid");
            cisText = getArguments().getString("cis");
            description = getArguments().getString("descriptionText");
            unitPrice =   getArguments().getDouble("unitprice");
            quantity =   getArguments().getDouble("quantity");
            totalPrice =   getArguments().getDouble("price");
            vatRate=      getArguments().getDouble("vatrate");
            priceType= getArguments().getInt(Types.ESTIMATEPRICE.toString());
            nominalCodeUuid=getArguments().getString("nominalcode_uuid");
            jobUuid= getArguments().getString("job_uuid");
            shouldProcess  = getArguments().getBoolean("shouldProcess");
            isSetup=getArguments().getBoolean("issetup");
            taxItemUuid=getArguments().getString("taxitem_uuid");
        }
    }

    /**
     * Returns the breakdown layout inflated with the dialog's container as parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invoicebreakdown_view, container);
    }


    /**
     * The listener reads fields at click time, not when it is set, so the edit dialog gets the
     * values onViewCreated writes after this method runs, such as invoiceTaxed and a reset
     * vatRate.
     */
    void setupToolbar(){
        dialogtoolbarView.inflateMenu(R.menu.dialog_view);
        dialogtoolbarView.setTitle(getString(R.string.breakdown));

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Cancel and edit return true to mark the click consumed; any other menu item
                // falls through and returns false.
                switch (menuItem.getItemId()) {

                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.edit:
                        // Editing needs update permission on customer invoices; without it the
                        // dialog stays open and only a toast appears.
                        if(PermissionsHelper.canUpdate(getActivity(),Types.CUSTOMERINVOICE.toString())){
                            // This dialog is dismissed before the editor is shown, so only one of
                            // the two is on screen.
                            dismiss();
                            InvoiceBreakdownAddEditFragment.newInstanceWithDetails(true,
                                    invoiceTaxed,
                                    null,
                                    jobUuid,
                                    invoiceUuid,
                                    categoryUuid,
                                    itemUuid,
                                    description,
                                    cisText,
                                    priceType,
                                    vatRate,
                                    unitPrice,
                                    quantity,
                                    nominalCodeUuid,
                                    taxItemUuid,
                                    shouldProcess).show(getFragmentManager(),"dialog");
                        }else {
                            Toast.makeText(getActivity(),
                                    getString(R.string.user_permission_error),
                                    Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }
    /**
     * Fills the views in a fixed order inside one try block. An exception at any step stops the
     * rest and shows a single error toast. Views filled so far keep their values, and if it
     * happens before setupToolbar the toolbar gets no menu.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            currencyChar = GeneralMethods.getPreferenceString(getActivity(),"currencychar");
            mDescription.setText(description);
            // Quantity is shown rounded without the currency prefix, while the price and rate
            // lines below get currencyChar in front.
            quantityView.setText(String.valueOf(GeneralMethods.roundTo2dp(quantity)));
            unitpriceView.setText(currencyChar+  GeneralMethods.roundTo2dp(unitPrice));
            totalpriceView.setText(currencyChar+ GeneralMethods.roundTo2dp(totalPrice));
            vatrateView.setText(currencyChar+ GeneralMethods.roundTo2dp(vatRate));
            mDescription.setSingleLine(false);
            cisValue.setText(cisText);
            // nullToEmpty lets one test cover both a null and an empty uuid.
            if(!DBHelper.nullToEmpty(nominalCodeUuid).equals("")){
                Map<String,Object> nominalcodeProps = GeneralMethods.getDocumentUserProperties(nominalCodeUuid);
                nominalcodeView.setText((String) nominalcodeProps.get("descriptionText"));
            }

            // The CIS row follows the global CIS percentage: shown when it is non-zero, hidden
            // when it is zero.
            if(DBHelper.getCISPercentageValue()!=0){
                cisLayout.setVisibility(View.VISIBLE);
            }else{
                cisLayout.setVisibility(View.GONE);
            }

            // A category overrides the CIS decision above: for any category whose description is
            // not exactly "Labour" (case-sensitive), the CIS row is hidden. For example, with a
            // non-zero CIS percentage and a category named "Materials", the row is first made
            // visible and then hidden. Without a category uuid the percentage decision stands.
            if(!DBHelper.nullToEmpty(categoryUuid).equals("")) {
                Map<String, Object> categorynameProps = GeneralMethods.getDocumentUserProperties(categoryUuid);
                String categoryname  = DBHelper.nullToEmpty((String) categorynameProps.get("descriptionText"));
                if(!DBHelper.nullToEmpty(categoryname).equals(("Labour"))){
                    cisLayout.setVisibility(View.GONE);


                    // cisValue was already filled from the argument, so this new text does not
                    // reach the shown label and only goes to the edit dialog.
                    cisText=getString(R.string.no);

                }


            }

            countryCode = GeneralMethods.getPreferenceString(getActivity(),App.localePrefKey);
            // For a "GB" locale preference, in any letter case, only the province row is hidden;
            // the rest of the tax section can still show.
            if(countryCode.equalsIgnoreCase("GB")){

                taxprovinceLayout.setVisibility(View.GONE);
            }
            // Called after the text views are filled but before invoiceTaxed is worked out; the
            // click listener still sees the later value.
            setupToolbar();

            boolean taxSetupEnabled = GeneralMethods.isTruthy(DBHelper.getSettingValue(Types.SETUPTAX.toString()));
            DBHelper.isTaxSetup();


            // Chooses the tax display: true shows the tax item and province rows instead of the
            // VAT row, false hides both.
            invoiceTaxed = DBHelper.hasTaxItemInJobs(invoiceUuid);

            if(invoiceTaxed){
                if(taxSetupEnabled ||invoiceTaxed) {
                    taxLabel = String.valueOf(DBHelper.getSettingValue(Types.TAXLABEL.toString()));
                    totaltaxprovinceLayout.setVisibility(View.VISIBLE);
                    vatrateLayout.setVisibility(View.GONE);
                    // The configured tax label serves as the heading and as the province text
                    // whenever no province can be found.
                    taxitemDescriptionText.setText(taxLabel);
                    if(!DBHelper.nullToEmpty(taxItemUuid).equals("")){
                        // The tax item document supplies its description for display and, if set,
                        // the uuid of its state or province.
                        Map<String,Object> taxitemProps = DBHelper.getExistingDocument(taxItemUuid).getProperties();
                        String
                                provinceuuid = taxitemProps.get("settings_stateprovinceuuid") != null ? String.valueOf(taxitemProps.get("settings_stateprovinceuuid")) : "";
                        String
                                taxitemdescription = String.valueOf(taxitemProps.get("descriptionText"));
                        taxItemsValue.setText(taxitemdescription);
                        if(!DBHelper.nullToEmpty(provinceuuid).equals("")){
                            Map<String,Object> provinceProps =DBHelper.getExistingDocument(provinceuuid).getProperties();
                            String provincename = String.valueOf(provinceProps.get("descriptionText"));
                            taxProvinceValue.setText(provincename);
                        }else{
                            taxProvinceValue.setText(taxLabel);

                        }

                    }else{

                        taxProvinceValue.setText(taxLabel);
                        vatRate=0.00d;
                        taxItemsValue.setText("0.00");
                    }

                    isSetup=true;
                }
                else{

                    totaltaxprovinceLayout.setVisibility(View.GONE);
                }
            }else{
                // Untaxed invoice: both the VAT row and the tax province rows are hidden.
                vatrateLayout.setVisibility(View.GONE);
                totaltaxprovinceLayout.setVisibility(View.GONE);
            }





        }catch(Exception ex){
            Toast.makeText(getActivity(),
                    getString(R.string.error_uuid),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * After 600 ms, hides simpleLayout when fullBreakdown is false or fullLayout when it is true,
     * each only if it is non-null.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Using a handler to delay setting visibility
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Now set the visibility
                if (simpleLayout != null && !fullBreakdown) {
                    simpleLayout.setVisibility(View.GONE);
                }
                if (fullLayout != null && fullBreakdown) {
                    fullLayout.setVisibility(View.GONE);
                }
            }
        }, 600);
    }
}
