/*
 * Shows telephone entries from three parallel lists, one row per index, in the
 * telephone_number_listview layout: the type, the number with a plus before it, and the call
 * number as given.
 */
package com.alnodor.v4.common.contacts.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;

import java.util.ArrayList;

public class TelephoneNumberListAdapter extends BaseAdapter {
    /**
     * The lists must be index-aligned; the row count comes from numbers, so types and callNumbers
     * need at least as many items or getView throws.
     */
    private ArrayList<String> numbers;
    private ArrayList<String> types;
    private ArrayList<String> callNumbers;
    Context context;

    public TelephoneNumberListAdapter(Context context, ArrayList<String> numbers, ArrayList<String> types, ArrayList<String> callNumbers) {
        this.context = context;
        this.numbers = numbers;
        this.types = types;
        this.callNumbers = callNumbers;
    }

   @Override
    public int getCount() {
        // A null numbers list throws here; there is no empty fallback as in the contact adapters.
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TelephoneViewHolder viewHolder = null;

        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.telephone_number_listview, null);

            viewHolder = new TelephoneViewHolder();
            viewHolder.typeView = (TextView) view.findViewById(R.id.telephonetype);
            viewHolder.numberView = (TextView) view.findViewById(R.id.telephonenumber);
            viewHolder.callNumberView = (TextView) view.findViewById(R.id.callnumber);

            view.setTag(viewHolder);
        } else {
            viewHolder = (TelephoneViewHolder) view.getTag();
        }

        viewHolder.typeView.setText(types.get(position));
        // Only the display text gets the plus; the stored number and call number stay unchanged.
        viewHolder.numberView.setText("+" + numbers.get(position));
        viewHolder.callNumberView.setText(callNumbers.get(position));

        return view;
    }

    /**
     * Caches the three text views of each inflated row through the view tag.
     */
    static class TelephoneViewHolder {
        TextView typeView;
        TextView numberView;
        TextView callNumberView;
    }
}
