/*
 * Binds estimate search results to rows inflated from search_job_listrow. It reuses
 * PhoneJobSearchAdapter's view holder, which matches the views that layout provides. Each row
 * shows a contact or customer name, a description and up to two address lines. The number of rows
 * is the smaller of the caller's count and the list size.
 */
package com.alnodor.v4.Search.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.EstimateSearchItem;

import java.util.ArrayList;
import java.util.List;

public class PhoneEstimateSearchAdapter extends BaseAdapter {

    private List<EstimateSearchItem> items;
   private Context context;
    /**
     * Caps the row count: getCount returns the smaller of this and items.size().
     */
    private int count = 0;


    public PhoneEstimateSearchAdapter(Context context, List<EstimateSearchItem> items, int count) {

		this.context = context;
        this.items = items;
        this.count = count;
    }

    /**
     * Only the list is replaced and count is kept; the min in getCount still drops to 0. For
     * example, count 10 with an empty list gives min(10, 0) = 0.
     */
    public void clear() {
        items = null;
        items = new ArrayList<EstimateSearchItem>();
    }

    @Override
    public int getCount() {

        // Example: a count of 20 with 5 items gives 5 rows, so getView never sees a position past
        // the list.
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

        // The holder type must match the tag set on rows this adapter inflated, because recycled
        // rows are cast back to it.
        PhoneJobSearchAdapter.PhoneJobViewHolder holder;

        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.search_job_listrow, null);

            holder = new PhoneJobSearchAdapter.PhoneJobViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.addressLine1View = (TextView) convertView.findViewById(R.id.addressline1);
            holder.addressLine2View = (TextView) convertView.findViewById(R.id.addressline2);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description);

           
            

            convertView.setTag(holder);

        } else {

            holder = (PhoneJobSearchAdapter.PhoneJobViewHolder) convertView.getTag();

        }

        // A null contact name or addressline2 is treated as blank.
        try {

        // The customer name is set first and replaced only by a non-blank contact name. The inner
        // check repeats the outer one, so the else path always ends on the customer name.
        holder.nameView.setText(items.get(position).getCustomer_name());
       
        // The description is bound before the name logic, so an exception there leaves the
        // description already updated.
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


            // Blank addressline2 clears the view's text; its visibility stays as the recycled row
            // had it.
            if (items.get(position).getAddressline2() != null && !items.get(position).getAddressline2().trim().equals("")) {
                holder.addressLine2View.setText(items.get(position).getAddressline2());
                holder.addressLine2View.setVisibility(View.VISIBLE);
            } else {
                holder.addressLine2View.setText("");
            }

        }catch(Exception e){

        }
        
        return convertView;
    }

 



}
