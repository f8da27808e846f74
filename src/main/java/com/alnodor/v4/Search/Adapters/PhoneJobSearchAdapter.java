/*
 * Binds job search results to rows inflated from search_job_listrow, caching the views in
 * PhoneJobViewHolder, which the estimate adapter also uses. Each row shows a non-blank contact
 * name, or else the customer name, with the description and up to two address lines. The number of
 * rows is the smaller of the caller's count and the list size.
 */
package com.alnodor.v4.Search.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.JobsearchItem;

import java.util.ArrayList;
import java.util.List;

public class PhoneJobSearchAdapter extends BaseAdapter {

    private List<JobsearchItem> items;
   private Context context;
    /**
     * Caps the row count: getCount returns the smaller of this and items.size().
     */
    private int count = 0;

    public PhoneJobSearchAdapter(Context context, List<JobsearchItem> items, int count) {
        this.context = context;
        this.items = items;
        this.count = count;

    }

    /**
     * count is left as it was; with the new empty list, getCount's min drops to 0.
     */
    public void clear() {
        items = null;
        items = new ArrayList<JobsearchItem>();
    }

    @Override
    public int getCount() {

        // Example: count 0 gives no rows even with items present, and count 50 with 12 items gives
        // 12.
        return Math.min(count, items.size());
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is read back from the row tag, so rows must have been inflated by an adapter
        // that stored a PhoneJobViewHolder.
        PhoneJobViewHolder holder;

        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.search_job_listrow, null);

            holder = new PhoneJobViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.addressLine1View = (TextView) convertView.findViewById(R.id.addressline1);
            holder.addressLine2View = (TextView) convertView.findViewById(R.id.addressline2);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description);




            convertView.setTag(holder);

        } else {

            holder = (PhoneJobViewHolder) convertView.getTag();

        }

        // Null contact name and addressline2 are treated as blank; any other exception stops
        // binding, and the remaining views keep their recycled values.
        try {

        // The customer name is the default and is replaced only when the contact name is
        // non-blank. The repeated inner check leaves the else path on the customer name.
        holder.nameView.setText(items.get(position).getCustomer_name());
       
        // The description is bound ahead of the name checks and is not blank-checked.
        holder.descriptionView.setText(items.get(position).getDescription());

            if (items.get(position).getContact_name() != null && !items.get(position).getContact_name().trim().equals("")) {

                holder.nameView.setText(items.get(position).getContact_name());

            } else {

                if (items.get(position).getContact_name() != null && !items.get(position).getContact_name().trim().equals("")) {

                    holder.nameView.setText(items.get(position).getContact_name());

                } else {

                    holder.nameView.setText(items.get(position).getCustomer_name());

                }

            }
        holder.addressLine1View.setText(items.get(position).getAddressline1());


            // Blank addressline2 clears the view's text.
            if (items.get(position).getAddressline2() != null && !items.get(position).getAddressline2().trim().equals("")) {
                holder.addressLine2View.setText(items.get(position).getAddressline2());
                // Visibility is set to visible only here and is never hidden in this adapter, so a
                // row hidden elsewhere shows again once it has a second line.
                holder.addressLine2View.setVisibility(View.VISIBLE);
            } else {
                holder.addressLine2View.setText("");
            }

        }catch(Exception e){

        }
        
        return convertView;
    }

    /**
     * Package-private and static so PhoneEstimateSearchAdapter can create and cast to it for its
     * rows of the same layout.
     */
    static class PhoneJobViewHolder {
        TextView nameView;
        TextView addressLine1View;
        TextView addressLine2View;
        TextView descriptionView;

    }
}
