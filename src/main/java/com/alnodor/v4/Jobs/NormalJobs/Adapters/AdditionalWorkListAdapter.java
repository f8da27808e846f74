/*
 * Binds a list of additional work items to rows that show a description and a status, reusing row
 * views through a view holder kept in each row's tag. The adapter holds the list reference it was
 * given, so later changes to that list show once the list view redraws. getView fills each row
 * from the item at its position, with fallbacks for an empty description and a localized label for
 * one raw status.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Model.AdditionaWorkDetails;
import com.alnodor.v4.R;

import java.util.List;

public class AdditionalWorkListAdapter extends BaseAdapter {

    private Context context;
    private List<AdditionaWorkDetails> items;
    private int viewType=0;
    /**
     * Text set when an item has no description; it is empty, so the description line is blanked
     * instead of keeping a recycled row's text.
     */
    private String defaultText = "";


    public AdditionalWorkListAdapter(Context context, List<AdditionaWorkDetails> items, int viewType) {
        super();
        this.context = context;
        this.items = items;
        this.viewType=viewType;
    }//end

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        if(this.items==null){
            return 0;
        }else{
            return this.items.size();
        }
    }//end getCount

    @Override
    public Object getItem(int position) {

        if(this.items==null){
            return 0;
        }else{
            return this.items.get(position);
        }
    }//end getItem

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list is reordered.
        return position;
    }//end getItemId

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AdditionalWorkViewHolder viewHolder;

        // Inflate only when no recycled row is offered; otherwise the holder stored with setTag
        // gives the child views without repeating findViewById.
        if (convertView == null) {
            //inflate the layout
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.additionalwork_list_row, null);
            //well set up the viewholder
            viewHolder = new AdditionalWorkViewHolder();

            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.viewdescriptionTextView);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.statusView);


            //store the inflated layout and its extradata
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AdditionalWorkViewHolder) convertView.getTag();

        }//end


            try {

                // The description goes through DBHelper.nullToEmpty, and when that gives an empty
                // string the default text is set instead, so both branches overwrite the recycled
                // text.
                if (!DBHelper.nullToEmpty(items.get(position).getDescription()).equals("")){
                    viewHolder.descriptionView.setText(items.get(position).getDescription());
                }else{
                    viewHolder.descriptionView.setText(defaultText);
                }

                // The stored status "waiting_for_customer" is replaced by the localized
                // waiting_approval text, and any other status is shown as stored; a null status
                // makes equals throw, which the catch below absorbs.
                if (items.get(position).getStatus().equals("waiting_for_customer")){
                    viewHolder.statusView.setText(context.getString(R.string.waiting_approval));
                }else{
                    viewHolder.statusView.setText(items.get(position).getStatus());
                }



            } catch (Exception e) {
                // Binding failures are only logged, and the row is still returned.
                Log.d("TodosListAdapter", "Error getting complete");

            }

        return convertView;
    }//end getView


    //we chain the viewholder class items here
    static class AdditionalWorkViewHolder {
        /**
         * The row's two text views, found once when the layout is inflated.
         */
        TextView descriptionView;
        TextView statusView;
    }//end static class

}//end custom adapter
