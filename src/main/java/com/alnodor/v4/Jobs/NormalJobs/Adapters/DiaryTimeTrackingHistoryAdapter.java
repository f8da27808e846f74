/*
 * Lists time tracking history entries, each row showing a status icon, a status text and a date.
 * The icon's colour comes from the entry's integer status code. The colour and the status text are
 * each bound in their own inner try block, so a failure in either does not stop the later fields
 * from being set. Rows are recycled through a view holder stored in the tag.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryTimeTrackingHistoryDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

import java.util.List;

public class DiaryTimeTrackingHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<DiaryTimeTrackingHistoryDetailsItem> entries;
    private int viewType=0;
    private String defaultText = "";


    public DiaryTimeTrackingHistoryAdapter(Context context, List<DiaryTimeTrackingHistoryDetailsItem> entries, int viewType) {
        super();
        this.context = context;
        this.entries = entries;
        this.viewType=viewType;
    }//end

    @Override
    public int getCount() {
        // entries must not be null, since size() is called on it directly.
        return this.entries.size();
    }//end getCount

    @Override
    public Object getItem(int position) {
        return this.entries.get(position);
    }//end getItem

    @Override
    public long getItemId(int position) {
        return position;
    }//end getItemId

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DiaryTimeTrackingViewHolder viewHolder;

        if (convertView == null) {
            //inflate the layout
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.diarytime_tracking_listrow, null);
            //well set up the viewholder
            viewHolder = new DiaryTimeTrackingViewHolder();

            viewHolder.iconView = (IconTextView) convertView.findViewById(R.id.icons);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
            viewHolder.dateView=(TextView)convertView.findViewById(R.id.datetimeview);

            //store the inflated layout and its extradata
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DiaryTimeTrackingViewHolder) convertView.getTag();

        }//end






            try {
                // The icon glyph comes from the entry itself; this call sits only in the outer
                // try, so if it throws, the colour, text and date are all skipped for this row.
                viewHolder.iconView.setText(entries.get(position).getStatustexticon());
                try {
                    // Codes 2, 5, 0 and 8 use the accept colour, 4 uses the travel colour, and any
                    // other code uses the reject colour; for example status 3 falls through to
                    // reject. Every branch sets a colour, so a recycled row does not keep its old
                    // one.
                    int cas = entries.get(position).getStatus();
                    if(cas==2||cas==5||cas==0||cas==8){
                        viewHolder.iconView.setTextColor(context.getResources().getColor(R.color.event_accept));
                    }else if(cas==4){
                        viewHolder.iconView.setTextColor(context.getResources().getColor(R.color.event_travel));
                    }else{
                        viewHolder.iconView.setTextColor(context.getResources().getColor(R.color.event_reject));
                    }
                }catch (Exception e){

                }

                try {
                    // A separate try means a failure here still lets the date below be set.
                    viewHolder.statusView.setText(entries.get(position).getStatustext());
                }catch (Exception e){

                }
                // The date is protected only by the outer try, whose empty catch drops any
                // exception.
                viewHolder.dateView.setText(entries.get(position).getDate());
            } catch (Exception e) {

            }

        return convertView;
    }//end getView

    //we chain the viewholder class here
    static class DiaryTimeTrackingViewHolder {
        /**
         * The icon, status and date views, found once per inflated row.
         */
        IconTextView iconView;
        TextView statusView;
        TextView dateView;
    }//end static class
}
