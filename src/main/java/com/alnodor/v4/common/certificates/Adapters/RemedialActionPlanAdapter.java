/*
 * Feeds a list view with one generic row per remedial action plan item. Each row is labelled with
 * a localized remedial action plan header and its one-based position, not with the item's data.
 * Row views are recycled, with a holder in the view tag caching the label so reused rows skip
 * findViewById.
 */
package com.alnodor.v4.common.certificates.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.RemedialActionPlanDetailsItem;

import java.util.List;

public class RemedialActionPlanAdapter extends BaseAdapter {

    private List<RemedialActionPlanDetailsItem> items;
    private Context context;
    private int startNumber = 0;


    /**
     * startPosition is only stored in startNumber; the row label is built from the list position
     * alone.
     */
    public RemedialActionPlanAdapter(Context context, List<RemedialActionPlanDetailsItem> items, int startPosition) {
        this.items = items;
        this.context = context;
        this.startNumber = startPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes if items are inserted or removed before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RemedialActionPlanViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root leaves the row's root layout params unresolved against
            // the list.
            view = inflater.inflate(R.layout.generic_listitem, null);

            // set up the ViewHolder
            holder = new RemedialActionPlanViewHolder();
            holder.label = (TextView) view.findViewById(R.id.listTextSystemSettings);
            // store the holder with the view.
            view.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            holder = (RemedialActionPlanViewHolder) view.getTag();
        }
        // Position 2 yields "3", giving the header followed by " No 3".
        String levelNumber = String.valueOf(i+1);
        // If the string lookup or setText throws, the error is only logged and the view is
        // returned as it is.
        try {
            String text = context.getString(R.string.header_remedial_action_plan)+" No "+levelNumber;
            holder.label.setText(text);
        }catch(Exception ex){
            Log.d("Error","Error to ser adapter for water storage tank", ex);
        }
        return view;
    }

    static class RemedialActionPlanViewHolder {
        TextView label;
    }
}
