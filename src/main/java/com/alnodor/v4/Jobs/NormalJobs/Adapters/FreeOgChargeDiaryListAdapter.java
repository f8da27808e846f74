/*
 * Shows diary events with a checkbox on each row and accepts a new tick only while the ticked
 * count is below maxSelectable. The ticked state is kept in two places: the checkedStates list,
 * indexed by position, and each event's own box-checked flag, while checkedCount tracks how many
 * are ticked. The constructor seeds the flags and count from the events, getView restores each
 * row's checkbox from checkedStates, and the change listener updates the flags and count as the
 * user ticks or unticks. Rows also show the time range, date, description, engineer and a
 * colour-coded status.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

import java.util.ArrayList;

public class FreeOgChargeDiaryListAdapter extends BaseAdapter {

    /**
     * One flag per event at the same index as events; a row's checkbox is restored from here, not
     * from the recycled view.
     */
    ArrayList<Boolean> checkedStates;
    /**
     * Per-position flags that disable a row's checkbox when true; they are read inside a try, so
     * any exception while reading leaves the checkbox's enabled state unchanged.
     */
    ArrayList<Boolean> lockedStates;
    private Context context;
    private ArrayList<DiaryEventDetails> events;
    private int viewType=0;
    /**
     * Count of ticked events, seeded in the constructor and compared with maxSelectable before a
     * new tick is recorded.
     */
    private int checkedCount = 0;
    /**
     * A tick is recorded only while checkedCount is below this value.
     */
    private Integer maxSelectable = 1;


    public FreeOgChargeDiaryListAdapter(Context context, ArrayList<DiaryEventDetails> events, int viewType){
        this.events=events;
        this.context=context;
        this.viewType=viewType;
        // The size given here is only a capacity; the loop fills exactly one flag per event.
        // Example: box flags true, false, true give checkedStates [true, false, true] and
        // checkedCount 2.
        checkedStates = new ArrayList<Boolean>(events.size());

        for (int i=0; i < events.size(); i++) {
            if(this.events.get(i).getBoxChecked()) {

                checkedStates.add(true);
                checkedCount++;
            }else{
                checkedStates.add(false);
            }
        }//end for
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
        final FreeOgChargeViewHolder viewHolder;

        if (convertView == null) {
            //inflate the layout
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.freeof_charge_diarylist, null);
            //well set up the viewholder
            viewHolder = new FreeOgChargeViewHolder();
            viewHolder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.user_checkbox);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.dateView);

            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.descriptionView);
            viewHolder.engineerNameView = (TextView) convertView.findViewById(R.id.engineernameView);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.statusView);
            viewHolder.statusIconView = (IconTextView) convertView.findViewById(R.id.statusIconView);

            //store the inflated layout and its extradata
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FreeOgChargeViewHolder) convertView.getTag();
            // The old listener is detached before setChecked below; otherwise restoring this
            // position's state would fire the listener bound to the row's previous position and
            // change that item's flags and the count.
            viewHolder.checkBox.setOnCheckedChangeListener(null);

        }//end

        try {
            // Restores the tick from checkedStates before the new listener is attached, so this
            // call changes no state.
            viewHolder.checkBox.setChecked(checkedStates.get(position));
            // Start and end are joined with " - ", so a start of 09:00 and an end of 10:00 show as
            // "09:00 - 10:00".
            String times = events.get(position).getStartTime() + " - " +events.get(position).getEndTime();
            viewHolder.timeView.setText(times);
            viewHolder.dateView.setText(events.get(position).getDateadded());
            viewHolder.descriptionView.setText(events.get(position).getDescription());
            viewHolder.engineerNameView.setText(events.get(position).getEnginner_name());
            Integer status = events.get(position).getStatus();
            viewHolder.statusView.setText(events.get(position).getStatusText());
            viewHolder.statusIconView.setText(events.get(position).getStatusIcon());
            // Reset to visible, because a recycled row may have had the status hidden for a
            // status-0 event.
            viewHolder.statusView.setVisibility(View.VISIBLE);
            //status red
            if (status == 3 || status == 7 || status == 9) {
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.event_reject));
                viewHolder.statusIconView.setTextColor(context.getResources().getColor(R.color.event_reject));
            } else if (status == 6) {
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.event_noaccess));
                viewHolder.statusIconView.setTextColor(context.getResources().getColor(R.color.event_noaccess));
            } else if (status == 0) {
                viewHolder.statusView.setVisibility(View.GONE);
            } else {
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.event_accept));
                viewHolder.statusIconView.setTextColor(context.getResources().getColor(R.color.event_accept));
            }

        } catch (Exception e) {
        }//end

        try{
            if (lockedStates.get(position)){
                viewHolder.checkBox.setEnabled(false);
            }else{
                viewHolder.checkBox.setEnabled(true);
            }
        }catch (Exception e){}




        // A fresh listener on each bind captures this row's position.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Below the limit, a tick or untick is written to the event, to checkedStates and
                // to the count. Example with maxSelectable 1 and nothing ticked: ticking row 2
                // sets its flags to true and checkedCount to 1.
                if(checkedCount < maxSelectable){
                    boolean checked = buttonView.isChecked();
                    try {
                        if (checked) {
                            events.get(position).setBoxchecked(true);
                            checkedStates.set(position,true);
                            checkedCount++;
                        } else {
                            events.get(position).setBoxchecked(false);
                            checkedStates.set(position,false);
                           checkedCount--;
                        }
                    } catch (Exception e) {
                    }

                } else {
                    // At or above the limit, the item is marked unticked either way: an untick
                    // lowers the count, while a new tick is reversed on the checkbox and a toast
                    // shows the error_multiselect_diary message.
                    try {
                        events.get(position).setBoxchecked(false);
                        checkedStates.set(position,false);
                        if(!buttonView.isChecked()){
                            checkedCount--;
                        }else{
                            buttonView.setChecked(false);
                            Toast.makeText(context,context.getString(R.string.error_multiselect_diary),Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });





        return convertView;
    }//end getView


    //we chain the viewholder class here
    static class FreeOgChargeViewHolder {
        /**
         * The checkbox and display views of one row, found once per inflated layout.
         */
        CheckBox checkBox;
        TextView timeView;
        TextView dateView;
        TextView descriptionView;
        TextView engineerNameView;
        TextView statusView;
        IconTextView statusIconView;
    }//end static class

}
