/*
 * Feeds a list of cost and price rows to an AdapterView. Each row shows a description, a total
 * cost, a total price and a profit value, and the money amounts are rounded and prefixed with the
 * currency symbol given at construction. Rows are reused through a holder kept in the view tag.
 * After the texts are set, the profit view's background is coloured from the sign of price minus
 * cost. That second step runs even when the first step cleared the background for an empty profit.
 */
package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.Estimates.Model.CostPriceDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;

public class BudgetCostListAdapter extends BaseAdapter {

    static class RowHolder {

        TextView descriptionView, totalCostView, profitMarginView, totalPriceView;

    }

    private Context context;

    private List<CostPriceDetails> costPriceDetails;

    private String currencySymbol;


    private int mode = 0;


    public BudgetCostListAdapter(Context context, List<CostPriceDetails> detailsList, int mode, String currencySymbol) {

        this.context = context;

        this.costPriceDetails = detailsList;

        this.mode = mode;

        this.currencySymbol = currencySymbol;

    }

    @Override
    public int getCount() {

        // A null list is reported as an empty list instead of failing.
        if (costPriceDetails == null) {
            return 0;
        }
        return costPriceDetails.size();
    }

    @Override
    public Object getItem(int i) {

        // With a null list getCount returns 0, so an AdapterView does not normally ask for items;
        // if this is called anyway, it returns the boxed integer 0 and not a row object.
        if (costPriceDetails == null) {
            return 0;
        }
        return costPriceDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so it changes whenever rows move in the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RowHolder holder = null;

        // On a row's first use the layout is inflated with no parent and its four text views are
        // cached in a holder on the view tag. A recycled row reads that holder back instead of
        // searching the views again.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.budget_cost_listrow, null);

            holder = new RowHolder();

            holder.descriptionView = convertView.findViewById(R.id.description);

            holder.profitMarginView = convertView.findViewById(R.id.profitmarginValue);

            holder.totalPriceView = convertView.findViewById(R.id.totalpriceValue);

            holder.totalCostView = convertView.findViewById(R.id.totalcostValue);

            convertView.setTag(holder);

        } else {

            holder = (RowHolder) convertView.getTag();
        }

        // This line is outside both try blocks, so a failure fetching the row here reaches the
        // caller instead of being logged.
        holder.descriptionView.setText(costPriceDetails.get(position).getDescription());


        try {

            // Any exception in this block is logged, and the views after the failing call keep the
            // text the recycled row last showed.
            holder.totalCostView.setText(currencySymbol+String.valueOf(GeneralMethods.roundTo2dp(costPriceDetails.get(position).getTotalcost())));

            holder.totalPriceView.setText(currencySymbol+String.valueOf(GeneralMethods.roundTo2dp(costPriceDetails.get(position).getTotalPrice())));

            // A null or empty profit is treated as no profit: the text is emptied and the
            // background cleared.
            if (!DBHelper.nullToEmpty(costPriceDetails.get(position).getProfit()).equals("")) {

                holder.profitMarginView.setText(costPriceDetails.get(position).getProfit());
            }
            else
            {
                holder.profitMarginView.setText("");
                holder.profitMarginView.setBackground(null);
            }

        } catch (Exception e) {

            Log.d("BudgetCostAdapter","Document targeted corrupt or not found");
        }

        try {

            // Example: a price of 90 against a cost of 100 gives -10, so the background is red;
            // equal price and cost give 0, so it is green. This choice replaces any background
            // cleared in the block above.
            if (Double.valueOf(costPriceDetails.get(position).getTotalPrice() - costPriceDetails.get(position).getTotalcost()) < 0) {

                holder.profitMarginView.setBackgroundResource(R.color.red_error);
            }
            else {

                holder.profitMarginView.setBackgroundResource(R.color.default_green);
            }
        }
        catch (Exception e)
        {
            Log.d("BudgetcostListAdapter","Error getting on profitmarginview");
        }

        return convertView;
    }
}
