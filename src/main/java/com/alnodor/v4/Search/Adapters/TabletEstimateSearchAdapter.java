/*
 * Shows estimate search results in a tablet list, inflating the job search row layout and filling
 * TabletJobSearchAdapter's view holder. Each row shows the description, account number, customer
 * name and a joined address. The constructor keeps the caller's list by reference, clearItems
 * swaps in an empty list, and getCount caps the rows at the count given at construction.
 */
package com.alnodor.v4.Search.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.EstimateSearchItem;

import java.util.ArrayList;
import java.util.List;

public class TabletEstimateSearchAdapter  extends BaseAdapter {
    private Context context;
    private List<EstimateSearchItem> items;
    private boolean enabled = false;
    /**
     * Upper bound on rows shown, whatever the size of items.
     */
    private int count = 0;

    public TabletEstimateSearchAdapter(Context context, List<EstimateSearchItem> stringitems, int count){
        this.context = context;
        items = stringitems;
        this.count = count;
    }
    /**
     * Points items at a new empty list, so getCount returns 0; the caller's list is untouched and
     * no change notification is sent.
     */
    public void clearItems(){
        items = null;
        items = new ArrayList<EstimateSearchItem>();
    }

    /**
     * Returns the count given at construction, capped at the size of items.
     */
    public int getCount() {
        return Math.min(count, items.size());
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Uses TabletJobSearchAdapter's holder because the row comes from the same
        // search_job_listrow layout; the cast on reuse works because every row this adapter
        // inflates is tagged with that holder type.
        TabletJobSearchAdapter.TabletJobViewHolder holder;

        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.search_job_listrow, null);
            holder = new TabletJobSearchAdapter.TabletJobViewHolder();

            holder.contactName  = (TextView) vi.findViewById(R.id.contactNameValue);
            holder.addressline1 = (TextView) vi.findViewById(R.id.addressline1);
            holder.description  = (TextView) vi.findViewById(R.id.descriptionValue);
            holder.jobNo        = (TextView) vi.findViewById(R.id.jobnoValue);
            vi.setTag(holder);
        } else {
            holder = (TabletJobSearchAdapter.TabletJobViewHolder)convertView.getTag();
        }

        // Any exception while filling the row is caught and discarded, so the fields set before it
        // keep their new text.
        try {

            holder.description.setText(DBHelper.nullToEmpty(items.get(position).getDescription()));
            // jobNo shows the estimate's account number, passed through DBHelper.nullToEmpty as
            // the description is.
            holder.jobNo.setText(DBHelper.nullToEmpty(items.get(position).getAcc_no()));
            holder.contactName.setText(items.get(position).getCustomer_name());

            // The two address lines are joined with ", " only when the second is non-empty: "A"
            // and "B" give "A, B", while "A" and "" give "A". A null second line throws at
            // equalsIgnoreCase and leaves this row's address text unset.
            String addressLine = items.get(position).getAddressline1();
            if(!items.get(position).getAddressline2().equalsIgnoreCase("")){
                addressLine = addressLine + ", "+ items.get(position).getAddressline2();
            }
            holder.addressline1.setText(addressLine);

        } catch (Exception e) {}


        return vi;
    }


}
