/*
 * Fills a ListView of purchase orders using the view-holder pattern. Each row is inflated once,
 * its TextViews are cached in a holder stored as the view's tag, and a recycled row reuses that
 * holder. On tablets a row also shows PO number, supplier and three money columns; elsewhere only
 * date and description are looked up and set. The currency character is read from preferences on
 * each getView call and put in front of every amount.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.NormalJobs.Model.PODetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.util.Log;

import java.util.List;

public class PurchaseOrderListAdapter extends BaseAdapter {

    private Context context;
    private List<PODetails> orders;
    private int viewMode = 0;

    public PurchaseOrderListAdapter(Context context, List<PODetails> list, int vm) {
        this.context = context;
        this.orders = list;
        this.viewMode = vm;
    }

    @Override
    public int getCount() {
        if (orders == null) {
            return 0;
        } else {
            return orders.size();
        }
    }

    /**
     * With a null list this returns the Integer 0 rather than an order.
     */
    @Override
    public Object getItem(int i) {
        if (orders == null) {
            return 0;
        } else {
            return this.orders.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        PurchaseOrderListAdapter.PurchaseOrderRowHolder purchaseOrderRowHolder;

        if (view == null) {

            LayoutInflater li = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.po_list_row, null);

            purchaseOrderRowHolder = new PurchaseOrderRowHolder();
            purchaseOrderRowHolder.dateView = view.findViewById(R.id.dateView);
            purchaseOrderRowHolder.descriptionView = view.findViewById(R.id.descriptionView);

            // The tablet check is made again when binding. Both checks give the same answer on one
            // device, so the views looked up here are the ones bound below.
            if (GeneralMethods.isTablet(context)) {
                purchaseOrderRowHolder.poNumberView = view.findViewById(R.id.ponumberView);
                purchaseOrderRowHolder.supplierView = view.findViewById(R.id.supplierView);
                purchaseOrderRowHolder.totalExcVatView = view.findViewById(R.id.totalexcvatView);
                purchaseOrderRowHolder.vatView = view.findViewById(R.id.vatView);
                purchaseOrderRowHolder.totalView = view.findViewById(R.id.totalView);
            }

            view.setTag(purchaseOrderRowHolder);

        } else {
            purchaseOrderRowHolder = (PurchaseOrderListAdapter.PurchaseOrderRowHolder) view.getTag();
        }

        // Read for every row, so a changed preference shows on the next redraw.
        final String currencyChar = GeneralMethods.getPreferenceString(context, "currencychar");

        try {

            purchaseOrderRowHolder.dateView.setText(orders.get(i).getPo_date());
            purchaseOrderRowHolder.descriptionView.setText(orders.get(i).getDescription());

            if (GeneralMethods.isTablet(context)) {
                purchaseOrderRowHolder.poNumberView.setText(orders.get(i).getPo_number());
                purchaseOrderRowHolder.supplierView.setText(orders.get(i).getSupplier_name());

                // The excluding-VAT column shows getUnitcost, the VAT column shows getVatrate, and
                // the total is their sum. For example, 100 and 20 give 120, each passed through
                // roundTo2dp and prefixed with the currency character.
                double totalexcvat = orders.get(i).getUnitcost();
                double vat = orders.get(i).getVatrate();

                purchaseOrderRowHolder.totalExcVatView.setText(currencyChar+String.valueOf(GeneralMethods.roundTo2dp(totalexcvat)));
                purchaseOrderRowHolder.vatView.setText(currencyChar+String.valueOf(GeneralMethods.roundTo2dp(vat)));
                purchaseOrderRowHolder.totalView.setText(currencyChar+String.valueOf(GeneralMethods.roundTo2dp(totalexcvat+vat)));
            }
        } catch (Exception ex) {
            // Any error while binding is logged with a fixed message. The row keeps the text set
            // before the failure or left over from its earlier use.
            Log.d("polistAdapter", "Error getting on po values");
        }
        return view;
    }

    /**
     * Stored as the row's tag. The five tablet-only views stay null on other devices.
     */
    static class PurchaseOrderRowHolder {
        TextView dateView;
        TextView descriptionView;
        TextView poNumberView;
        TextView supplierView;
        TextView totalExcVatView;
        TextView vatView;
        TextView totalView;
    }
}
