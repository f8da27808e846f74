package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Adapters.MergedItemDisplayAdapter;
import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Create it through newInstance so that onCreate finds the merge uuid, the title, the category
 * uuid and the filter flag in its arguments.
 */
public class MergeItemsDetailsFragment extends BaseDialogFragment {
    /**
     Shows the pricing details of the items of a merged item.
     */

    @BindView(R.id.toolbar_generic) Toolbar mToolbarView;
    @BindView(R.id.generic_listview) ListView mergedItemListView;
    @BindView(R.id.progressBar) ProgressWheel progressWheel;
    @BindView(R.id.errormessage) TextView errormessageView;

    String mergeUuid; // Get the merge_uuid
    String title; // Set as the title of the fullscreen dialog window
    boolean filterByCategory; //If True - retrieve only data from a specific category which is the value of categoryUuid
    String categoryUuid; //Collect the invoiceitemcategory-uuid of the pricing details screen
    String description;// description can be totally derived from the material item or can be entered on the item definition itself. In order words, description may ne empty as it is derived from the material item

    ArrayList<String> mergeUuids;
    MergedItemDisplayAdapter adapter; //Use to dispaly the pricing details of the merged items
    ArrayList<PricingDetails> pricingDetailsList; //save the values of each pricing details items as a custom object called PricingDetails
    PricingDetails currentDetails;

    /**
     * loadMergedItems
     * this method reads the documents of the merged items and refreshes the adapter
     */
    private void loadMergedItems() {
        if (mergeUuid != null) {
            try {
                //Retrieve the uuids stored as one comma separated string in merge_uuid
                Map<String, Object> docProperties;
                // This local shadows the field. this.mergeUuid is the id of the merged document,
                // and the local holds that document's comma-separated list of item uuids.
                String mergeUuid;
                docProperties = GeneralMethods.getDocumentUserProperties(this.mergeUuid);
                mergeUuid = (String) docProperties.get("merge_uuid");
                if(mergeUuid!=null) {
                    // The split does not trim. "a,b" gives two uuids, and an empty string gives a
                    // single empty uuid. The list is appended to, so it relies on onViewCreated
                    // having just created it.
                    mergeUuids.addAll(Arrays.asList(mergeUuid.split(",")));

                    for (int i = 0; i < mergeUuids.size(); i++) {
                        // A new object for each uuid means that values from the previous item
                        // never carry over.
                        currentDetails = new PricingDetails("", "", "", 0.0, 0.0, 0.0, 0.0, false, 0, "");
                        //For each uuid, get the costs and description of the documents and add them to a pricedetails custom object
                        docProperties = GeneralMethods.getDocumentUserProperties(mergeUuids.get(i));

                        String costs_uuid = (String) docProperties.get("costs_uuid");
                        // The description field is overwritten for every item, so a missing
                        // descriptionText leaves null and triggers the fallback to the cost item
                        // below.
                        description = (String) docProperties.get("descriptionText");

                        if (costs_uuid != null) {
                            docProperties = GeneralMethods.getDocumentUserProperties(costs_uuid);

                            String costItemCategoryUuid = (String) docProperties.get("invoiceitemcategory_uuid");

                            // When filterByCategory is false, every category passes. With
                            // filtering on, a cost document without invoiceitemcategory_uuid throws
                            // here, and the catch below ends the whole loop.
                            if (!filterByCategory || costItemCategoryUuid.equals(categoryUuid)) {
                                //if the merged item has no description, use the description of the cost item
                                if (description == null) {
                                    description = (String) docProperties.get("descriptionText");
                                }

                                Object vat = docProperties.get("vatrate");
                                Object quantity = docProperties.get("quantity");
                                // The values are parsed through toString, so both stored numbers
                                // and numeric strings work, e.g. "12.5" becomes 12.5. A missing
                                // key throws and is caught below.
                                double unit_price = (Double.parseDouble(docProperties.get("unitprice").toString()));
                                quantity = Double.parseDouble(quantity.toString());
                                vat = Double.parseDouble(vat.toString());

                                currentDetails.setDescription(description);
                                currentDetails.setUnit_price(unit_price);
                                currentDetails.setQuantity((double) quantity);
                                currentDetails.setVAT((double) vat);
                                // The total excludes VAT. A unit price of 12.5 and a quantity of 2
                                // give 25.0, and the VAT rate is kept separately.
                                currentDetails.setTotal(unit_price * (double) quantity);
                                pricingDetailsList.add(currentDetails);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // If no merged item is found, show an error message.
                    if(adapter.getCount() == 0){
                        errormessageView.setVisibility(View.VISIBLE);
                    }else{
                        errormessageView.setVisibility(View.GONE);
                    }
                    progressWheel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Hide the spinner on failure so it does not keep turning. The error message
                // visibility is left as it was.
                progressWheel.setVisibility(View.GONE);
                Log.d("MergeItemsDetailsFragement", getString(R.string.error_uuid));
            }
        }
    }

    /**
     * newInstance method of this fragment class
     * Creates the fragment with its arguments
     */
    public static MergeItemsDetailsFragment newInstance(String merge_uuid, String description, String invoiceItemCategoryUuid, boolean filterByCategory) {
        // The argument keys here must match the ones read back in onCreate.
        MergeItemsDetailsFragment fragment = new MergeItemsDetailsFragment();
        Bundle args = new Bundle();
        args.putString("merge_uuid", merge_uuid);
        args.putString("descriptionText", description);
        args.putString("invoiceitemcategory_uuid", invoiceItemCategoryUuid);
        // The filter flag is keyed by Types.INVOICE_ITEM_CATEGORIES.toString(), and onCreate reads
        // the same key.
        args.putBoolean(Types.INVOICE_ITEM_CATEGORIES.toString(), filterByCategory);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setup the toolbar menu and a title
     */
    void setupToolbar(){
        mToolbarView.inflateMenu(R.menu.generic_cancel);
        mToolbarView.setTitle(title);
        mToolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId()==R.id.cancel) {
                    dismiss();
                }
                // Returning false leaves the click unconsumed. The dialog has already been
                // dismissed for cancel.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        //Retrieve the arguments of the new instance method
        if (getArguments() != null) {
            mergeUuid = getArguments().getString("merge_uuid");
            // The title is the description that was passed to newInstance.
            title = getArguments().getString("descriptionText");
            categoryUuid = getArguments().getString("invoiceitemcategory_uuid");
            filterByCategory = getArguments().getBoolean(Types.INVOICE_ITEM_CATEGORIES.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout of the dialog
        View mView = inflater.inflate(R.layout.mergeditem_listview_layout, container);

        return mView;
    }

    /**
     * Load the data and bind it to the different views on the fragment
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //show the progressbar on the screen immediately data are loading
        progressWheel.setVisibility(View.VISIBLE);
        // The lists are created here, before the adapter and loadMergedItems use them, so a
        // recreated view starts empty.
        mergeUuids= new ArrayList<>();
        pricingDetailsList= new ArrayList<>();
        //Used to display the currency symbol of the app
        final String currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");

        // The adapter holds this same list instance, so notifyDataSetChanged shows whatever is
        // added to it. The count passed here is 0 because the list was just created.
        adapter = new MergedItemDisplayAdapter(getActivity(), pricingDetailsList, pricingDetailsList.size(), currencySymbol);
        mergedItemListView.setAdapter(adapter);

        // This needs the adapter and the bound views, so it runs after both are set up.
        loadMergedItems();
        setupToolbar();
    }
}
