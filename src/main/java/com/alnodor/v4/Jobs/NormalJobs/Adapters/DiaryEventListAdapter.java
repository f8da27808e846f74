/*
 * Shows diary events as rows of date, time, description and engineer name, with a select control
 * on each row. Tapping select posts a TransferEvent on the shared bus carrying the event's uuid
 * and the job diary event label, so whatever subscribes to the bus handles the choice, not this
 * adapter. Row views are recycled through a view holder stored in each row's tag.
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
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;

import java.util.List;

public class DiaryEventListAdapter extends BaseAdapter {

    private Context context;
    private List<DiaryEventDetails> events;
    private int viewType = 0;
    private String defaultText = "";


    public DiaryEventListAdapter(Context context, List<DiaryEventDetails> events, int viewType) {
        super();
        this.context = context;
        this.events = events;
        this.viewType = viewType;
    }//end

    @Override
    public int getCount() {
        // The events list must not be null, since size() is called on it directly.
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
        final DiaryEventViewHolder viewHolder;

        if (convertView == null) {
            //inflate the layout
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.diaryevent_todos_listrow, null);
            //well set up the viewholder
            viewHolder = new DiaryEventViewHolder();
            viewHolder.eventDateView = (TextView) convertView.findViewById(R.id.eventdateView);
            viewHolder.eventTimeView = (TextView) convertView.findViewById(R.id.eventtimeView);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.eventdescriptionView);
            viewHolder.engineerNameView = (TextView) convertView.findViewById(R.id.engineernameView);
            viewHolder.selectView = (TextView) convertView.findViewById(R.id.selectView);
            //store the inflated layout and its extradata
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DiaryEventViewHolder) convertView.getTag();

        }//end

        try {

            // Each field is overwritten on every bind, so a recycled row never keeps the previous
            // event's text.
            viewHolder.descriptionView.setText(events.get(position).getDescription());
            viewHolder.engineerNameView.setText(events.get(position).getEnginner_name());
            viewHolder.eventDateView.setText(events.get(position).getDateadded());
            viewHolder.eventTimeView.setText(events.get(position).getTime());


            // A new listener is set on every bind, which replaces the one from the row's previous
            // position, so a recycled row posts for the item it now shows.
            viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read when the tap happens, so the event sent is whichever item
                    // sits at this position in the list at that moment.
                    BusProvider.getInstance().post(new TransferEvent(events.get(position).getUuid(), context.getString(R.string.job_diary_event)));
                }
            });



        } catch (Exception e) {
            // A failure is only logged, and the row is returned filled as far as binding got.
            Log.d("TodosListAdapter", "Error getting complete");

        }

        return convertView;
    }//end getView







    //we chain the viewholder class here
    static class DiaryEventViewHolder {
        TextView eventDateView;
        TextView eventTimeView;
        TextView descriptionView;
        TextView engineerNameView;
        TextView selectView;
    }//end static class
}
