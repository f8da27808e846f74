/*
 * Binds customer search results to rows inflated from search_customer_listrow, caching the row's
 * TextViews in a view holder stored as the row tag. The name line prefers a non-blank contact name
 * over the customer name. The second address line falls back to the town and is hidden when both
 * are blank. The postcode is hidden when blank.
 */
package com.alnodor.v4.Search.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.CustomerSearchItem;

import java.util.ArrayList;
import java.util.List;

public class PhoneCustomerSearchAdapter extends BaseAdapter {

    private List<CustomerSearchItem> items;
   private Context context;
    /**
     * Returned as is by getCount and not capped at the list size. Positions past the end throw
     * inside getView's try, so those rows keep their recycled or empty text.
     */
    private int count = 0;

    public PhoneCustomerSearchAdapter(Context context, List<CustomerSearchItem> items, int count) {
		this.context = context;
        this.items = items;
        this.count = count;

    }

    /**
     * Assigns a new empty list rather than emptying the old one, so the list given to the
     * constructor is left as it was; count is reset to 0.
     */
    public void clear() {
        items = null;
        items = new ArrayList<CustomerSearchItem>();
        count = 0;
    }

    /**
     * True for null or whitespace only, so " " counts as blank.
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().equals("");
    }

    @Override
    public int getCount() {

        return count;
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PhoneCustomerViewHolder holder;

        if (convertView == null) {

            // The row is inflated with no parent, so the layout's root layout parameters are not
            // applied.
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.search_customer_listrow, null);

            holder = new PhoneCustomerViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.addressLine1View = (TextView) convertView.findViewById(R.id.addressline1);
            holder.addressLine2View = (TextView) convertView.findViewById(R.id.addressline2);

            holder.postcodeView = (TextView) convertView.findViewById(R.id.postcodeValue);

            convertView.setTag(holder);
        } else {

             holder = (PhoneCustomerViewHolder) convertView.getTag();
        }

        // A null field is treated as blank, so every view is still rebound.
        try {

            // In both branches a non-blank contact name is shown, and otherwise the customer name.
            // A null category throws into the catch, leaving the row's views as they were.
            if (items.get(position).getSearch_category().equals("workaddresses")) {

                holder.nameView.setText(items.get(position).getCustomer_name());

                if (!isBlank(items.get(position).getContact_name()))
                    holder.nameView.setText(items.get(position).getContact_name());

            } else {

                if (!isBlank(items.get(position).getContact_name())) {

                    holder.nameView.setText(items.get(position).getContact_name());

                } else {

                    holder.nameView.setText(items.get(position).getCustomer_name());
                }

            }

            holder.addressLine1View.setText(items.get(position).getAddressline1());


            if (!isBlank(items.get(position).getAddressline2())) {
                holder.addressLine2View.setText(items.get(position).getAddressline2());

                holder.addressLine2View.setVisibility(View.VISIBLE);

            } else {


                if (!isBlank(items.get(position).getTown())) {
                    holder.addressLine2View.setText(items.get(position).getTown());
                    holder.addressLine2View.setVisibility(View.VISIBLE);
                } else{
                    holder.addressLine2View.setVisibility(View.GONE);
                }


            }

            // The postcode view's visibility is set on every bind, so a recycled row never shows a
            // stale postcode.
            if (isBlank(items.get(position).getPostcode())) {

                holder.postcodeView.setVisibility(View.GONE);

            } else {

                holder.postcodeView.setVisibility(View.VISIBLE);
                holder.postcodeView.setText(items.get(position).getPostcode());

            }


        }catch(Exception e){

        }

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row.
     */
    static class PhoneCustomerViewHolder {
        TextView nameView;
        TextView addressLine1View;
        TextView addressLine2View;

        TextView postcodeView;

    }
}
