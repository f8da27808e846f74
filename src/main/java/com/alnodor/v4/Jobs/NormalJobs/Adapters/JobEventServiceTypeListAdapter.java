/*
 * Backs a checkbox list of service types for a job event in which at most one row may be ticked.
 * The constructor copies each item's ticked flag into checkedStates and counts the ticked ones. It
 * also marks a row disabled when the item's own reminder uuid is in its disable list. getView
 * restores a recycled row from those two lists, then attaches a listener that writes each tick or
 * untick back into the item and keeps selectedCount in step, refusing a new tick once the limit is
 * reached.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alnodor.v4.Jobs.NormalJobs.Model.JobServiceTypeDetailsItem;
import com.alnodor.v4.R;

import java.util.ArrayList;

public class JobEventServiceTypeListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JobServiceTypeDetailsItem> items;
    private int rowMode = 0;
    /**
     * Number of rows currently ticked, starting from the items already ticked when the adapter is
     * built; every checkbox change compares it with maxSelectable.
     */
    private int selectedCount = 0;
    /**
     * Limit of one: with one row ticked, ticking a second row is undone and an error toast is
     * shown.
     */
    private Integer maxSelectable = 1;
    /**
     * Per-position tick state, parallel to items; getView reads it to restore the checkbox of a
     * recycled row.
     */
    ArrayList<Boolean> checkedStates;
    /**
     * Per-position flag, parallel to items, that turns a row's checkbox off.
     */
    ArrayList<Boolean> disabledStates;



    public JobEventServiceTypeListAdapter(Context context, ArrayList<JobServiceTypeDetailsItem> items, final int rowMode) {
        this.items = items;
        this.context = context;
        this.rowMode = rowMode;
        checkedStates = new ArrayList<>(items.size());
        for(int i = 0;i< items.size();i++)
        {
            if(this.items.get(i).getBoxChecked())
            {
                checkedStates.add(true);
                selectedCount++;
            }
            else
                checkedStates.add(false);
        }

        disabledStates = new ArrayList<>(items.size());
        for(int i = 0;i< items.size();i++)
        {
            // A row is disabled only if its disable list is non-null, non-empty and contains that
            // same item's propertyServiceReminderUuid; e.g. a list [A, B] with own uuid B gives
            // true, and with own uuid C gives false. One entry is added per item, so indices stay
            // aligned with items.
            if(this.items.get(i).getDisableuuidlist() != null && this.items.get(i).getDisableuuidlist().size()>0) {
                if(this.items.get(i).getDisableuuidlist().contains(this.items.get(i).getPropertyServiceReminderUuid()))
                    disabledStates.add(true);
                else
                    disabledStates.add(false);

            }
            else
                disabledStates.add(false);
        }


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
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final  JobEventServiceTypeViewHolder viewHolder;
        if(view == null ){

            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.diaryusers_listrow,null);
            // configure view holder
            viewHolder = new JobEventServiceTypeViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.checkBox = (AppCompatCheckBox)view.findViewById(R.id.user_checkbox);
            viewHolder.dragHandleView = (ImageView) view.findViewById(R.id.dragHandle);
            view.setTag(viewHolder);

        }
        else{
            viewHolder = (JobEventServiceTypeViewHolder) view.getTag();
            // Detach the listener left by the previous position before setChecked below; otherwise
            // restoring this row's state would fire the old listener and change another item and
            // the count.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
        }

        // Rows are never draggable here
        viewHolder.dragHandleView.setVisibility(View.GONE);

        try {
            // Any exception here is swallowed, leaving the checkbox as the recycled view had it.
            viewHolder.checkBox.setChecked(checkedStates.get(position));
        }
        catch(Exception ex) {

        }

        try {
            if(disabledStates.get(position)) {
                viewHolder.checkBox.setEnabled(false);
            }
            else
                viewHolder.checkBox.setEnabled(true);
        }
        catch(Exception ex) {

        }

        // The listener captures this position, so every bind replaces it with one for the row now
        // shown.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean checked;
                // Below the limit the change is accepted and written into the item: a tick stores
                // the item's reminder uuid as its checked uuid and raises the count, and an untick
                // stores an empty string and lowers it.
                if(selectedCount < maxSelectable) {
                    checked = buttonView.isChecked();
                    try {
                        if (checked) {

                            items.get(position).setBoxchecked(true);
                            String uuid = items.get(position).getPropertyServiceReminderUuid();
                            items.get(position).setBox_checked_servicereminder_uuid(uuid);
                            checkedStates.set(position, true);
                            selectedCount++;


                        } else {
                            items.get(position).setBoxchecked(false);
                            items.get(position).setBox_checked_servicereminder_uuid("");
                            selectedCount--;

                        }
                    } catch (Exception ex) {

                    }
                }
                else
                {
                    // At the limit the item is cleared either way. If the change was a new tick,
                    // it is undone by setChecked(false) and an error toast is shown; if it was an
                    // untick, the count drops by one.
                    try {
                        items.get(position).setBoxchecked(false);
                        items.get(position).setBox_checked_servicereminder_uuid("");
                        checkedStates.set(position, false);

                        if (buttonView.isChecked()) {
                            buttonView.setChecked(false);
                            Toast.makeText(context,context.getString(R.string.error_multiple_servicetypeevent),Toast.LENGTH_LONG).show();

                        } else {

                            selectedCount--;

                        }
                    } catch(Exception ex){}

                }
            }

        });

        // The label is the item's service type text.
        viewHolder.nameView.setText(items.get(position).getServieType());

        return view;

    }


    static class JobEventServiceTypeViewHolder {

        TextView nameView;
        CheckBox checkBox;
        ImageView dragHandleView;

    }

}
