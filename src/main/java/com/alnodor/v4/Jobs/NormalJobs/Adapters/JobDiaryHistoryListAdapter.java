/*
 * Lists a job's diary history: each row shows date, time, description and engineer name, plus a
 * status badge. The badge's background and visibility are chosen from the event's status code, and
 * its text is the event's status text. Rows are recycled through a view holder kept in each view's
 * tag.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails;
import com.alnodor.v4.R;

import java.util.List;

public class JobDiaryHistoryListAdapter extends BaseAdapter {

    private Context context;
    private List<DiaryEventDetails> events;
    private int viewType = 0;
    private String defaultText = "";


    public JobDiaryHistoryListAdapter(Context context, List<DiaryEventDetails> events, int viewType) {
        super();
        this.context = context;
        this.events = events;
        this.viewType = viewType;
    }//end

    @Override
    public int getCount() {
        // events must not be null, since size() is called on it directly.
        return this.events.size();
    }//end getCount

    @Override
    public Object getItem(int position) {
        return this.events.get(position);
    }//end getItem

    @Override
    public long getItemId(int position) {
        return position;
    }//end getItemId

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final JobDiaryHistoryViewHolder viewHolder;

        if (convertView == null) {
            //inflate the layout
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.jobdiaryhistory_listrow, null);
            //well set up the viewholder
            viewHolder = new JobDiaryHistoryViewHolder();

            viewHolder.dateView = (TextView) convertView.findViewById(R.id.eventdateView);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.eventtimeView);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.eventdescriptionView);
            viewHolder.engineerNameView = (TextView) convertView.findViewById(R.id.engineernameView);
            viewHolder.selectView = (TextView) convertView.findViewById(R.id.selectView);
            //store the inflated layout and its extradata
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (JobDiaryHistoryViewHolder) convertView.getTag();

        }//end

        try {

            viewHolder.descriptionView.setText(events.get(position).getDescription());
            viewHolder.engineerNameView.setText(events.get(position).getEnginner_name());
            viewHolder.dateView.setText(events.get(position).getDateadded());
            viewHolder.timeView.setText(events.get(position).getTime());

            // Reset to visible first, because a recycled row may have had the badge hidden for a
            // status-0 event.
            viewHolder.selectView.setVisibility(View.VISIBLE);
            // Codes 3, 6, 7 and 9 get the buttonred background, 0 hides the badge, and any other
            // code gets buttongreen; for example status 5 shows buttongreen.
            if (events.get(position).getStatus() == 3 || events.get(position).getStatus() == 6 || events.get(position).getStatus() == 7 || events.get(position).getStatus()==9) {
                viewHolder.selectView.setBackground(context.getResources().getDrawable(R.drawable.buttonred));
            }else if (events.get(position).getStatus()==0){
                viewHolder.selectView.setVisibility(View.GONE);

            } else{
                viewHolder.selectView.setBackground(context.getResources().getDrawable(R.drawable.buttongreen));
            }

            // The text is set for every status, including the hidden status-0 case.
            viewHolder.selectView.setText(events.get(position).getStatusText());

        } catch (Exception e) {
            // A failure is only logged, and the row is returned filled as far as binding got.
            Log.d("jobhistory list adapter", "exception error");
        }

        return convertView;
    }//end getView


    //we chain the viewholder class here
    static class JobDiaryHistoryViewHolder {
        TextView dateView;
        TextView timeView;
        TextView descriptionView;
        TextView engineerNameView;
        TextView selectView;


    }//end static class
}
