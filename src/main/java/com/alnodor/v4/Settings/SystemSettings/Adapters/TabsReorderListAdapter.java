/*
 * Shows a list of tab titles for reordering, one text row per item, with views recycled through a
 * holder kept in the view tag. The list is the caller's own object, so changes to it appear after
 * the caller notifies the adapter.
 */
package com.alnodor.v4.Settings.SystemSettings.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnodor.v4.R;

import java.util.List;

public class TabsReorderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list; getView expects each element to be a String.
     */
    private List items;
    private int selectedIndex = 0;

    public TabsReorderListAdapter(Context context, List items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TabsReorderViewHolder holder;
        if(view==null)
        {
            LayoutInflater vi = (LayoutInflater)viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view =vi.inflate(R.layout.textview_listitem_settings_titles,null);

            holder = new TabsReorderViewHolder();
            holder.dragHandle = (ImageView)view.findViewById(R.id.dragHandle);
            holder.listText = (TextView)view.findViewById(R.id.listText);
            view.setTag(holder);
        }
        else
            holder=(TabsReorderViewHolder)view.getTag();

        try {
            // A non-String element throws here. The error is logged, and a recycled row keeps its
            // earlier text.
            String tabObject = (String)items.get(i);

            holder.listText.setText(tabObject);
        }
        catch (Exception e) {
            Log.e("Branches", "Error set BranchAdapter for Phone", e);
        }

        return view;
    }


    static class TabsReorderViewHolder {
        TextView listText;
        ImageView dragHandle;
    }
}
