/*
 * Backs a checkbox list of service types in which up to three rows may be ticked at once. The
 * constructor copies each item's ticked flag into checkedStates, counting them into selectedCount,
 * and flags a row disabled when the item's own reminder uuid is in its disable list. getView
 * restores a recycled row from those lists and attaches a listener that mirrors each tick or
 * untick into checkedStates, the item's ticked flag, its checked reminder uuid and the count. A
 * tick beyond the limit is reverted with a toast.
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

public class JobServiceTypeListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JobServiceTypeDetailsItem> items;
    private int rowMode = 0;
    /**
     * Ticked rows so far, starting from the items already ticked; every new tick is checked
     * against it.
     */
    private int selectedCount = 0;
    /**
     * With three rows ticked, a fourth tick is undone and an error toast is shown.
     */
    private Integer maxSelectable = 3;
    /**
     * Per-position tick state, parallel to items, used to restore recycled rows.
     */
    ArrayList<Boolean> checkedStates;
    /**
     * Per-position flag, parallel to items, that turns a row's checkbox off.
     */
    ArrayList<Boolean> disabledStates;



    public JobServiceTypeListAdapter(Context context, ArrayList<JobServiceTypeDetailsItem> items, final int rowMode) {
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
            // True only when the item's non-empty disable list contains its own
            // propertyServiceReminderUuid; e.g. a list [A, B] with own uuid A disables the row,
            // and own uuid C does not. One entry is added per item to keep indices aligned.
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
        final ServiceTypeViewHolder viewHolder;
        if(view == null ){

            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.diaryusers_listrow,null);
            // configure view holder
            viewHolder = new ServiceTypeViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.checkBox = (AppCompatCheckBox)view.findViewById(R.id.user_checkbox);
            viewHolder.dragHandleView = (ImageView) view.findViewById(R.id.dragHandle);
            view.setTag(viewHolder);

        }
        else{
            viewHolder = (ServiceTypeViewHolder) view.getTag();
            // Detach the previous position's listener before setChecked below, so restoring this
            // row's state does not run that listener against another item.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
        }

        // Rows are never draggable here
        viewHolder.dragHandleView.setVisibility(View.GONE);

        // Exceptions are swallowed, so a failed lookup leaves the checkbox state of the recycled
        // view.
        try {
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

        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean checked;
                // Under the limit a tick stores the reminder uuid as the checked uuid and an
                // untick stores an empty string; e.g. with two rows ticked, ticking a third raises
                // selectedCount to 3.
                if(selectedCount < maxSelectable) {
                    checked = buttonView.isChecked();
                    if (checked) {
                        checkedStates.set(position, true);
                        String uuid = items.get(position).getPropertyServiceReminderUuid();
                        items.get(position).setBox_checked_servicereminder_uuid(uuid);
                        items.get(position).setBoxchecked(true);
                        selectedCount++;


                    } else {
                        items.get(position).setBox_checked_servicereminder_uuid("");
                        checkedStates.set(position, false);
                        items.get(position).setBoxchecked(false);
                        selectedCount--;

                    }
                }
                else
                {
                    // At the limit the item is cleared whatever happened. A new tick is reverted
                    // through setChecked(false) with a toast, while an untick only lowers the
                    // count.
                    checkedStates.set(position,false);
                    items.get(position).setBoxchecked(false);
                    items.get(position).setBox_checked_servicereminder_uuid("");

                    if(buttonView.isChecked()) {
                        buttonView.setChecked(false);
                        Toast.makeText(context,context.getString(R.string.error_multiple_servicetype),Toast.LENGTH_LONG).show();

                    }
                    else
                        selectedCount--;
                }


            }

        });

        // The label is the item's service type text.
        viewHolder.nameView.setText(items.get(position).getServieType());

        return view;

    }


    static class ServiceTypeViewHolder {

        TextView nameView;
        CheckBox checkBox;
        ImageView dragHandleView;

    }

}
