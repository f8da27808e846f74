/*
 * Shows user groups as rows with a name and a checkbox. Each group's checked flag is kept in two
 * places: on the UserGroup objects and in the parallel checkedStates list, which the constructor
 * seeds from isBoxchecked. Ticking a box updates both for that row, then posts a
 * UserGroupSelectedEvent carrying the whole list on the app's bus. The list passed in is kept
 * rather than copied, so checkbox changes are visible through the caller's list.
 */
package com.alnodor.v4.Diary.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alnodor.v4.Diary.Fragments.UserGroup;
import com.alnodor.v4.Diary.OttoEvents.UserGroupSelectedEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;

import java.util.ArrayList;

public class UserGroupsAdapter extends BaseAdapter {

    private ArrayList<UserGroup> userGroups;
    private Context context;
    /**
     * Indexed by row position and the same length as userGroups. getView calls
     * checkedStates.get(position), so this list must be rebuilt if groups are added or removed.
     */
    ArrayList<Boolean> checkedStates;

    private int selectionMode = 0;


    public UserGroupsAdapter(final Context context, final ArrayList<UserGroup> userGroups, int selectonMode) {
        this.userGroups = userGroups;
        this.context = context;
        this.selectionMode = selectonMode;

        // The size sets only the initial capacity. The list stays empty until the loop adds one
        // entry per group in order, so each add(i, ...) appends.
        checkedStates = new ArrayList(userGroups.size());
        for (int i = 0; i < userGroups.size(); i++) {
            if (this.userGroups.get(i).isBoxchecked()) {
                checkedStates.add(i, true);
            } else {
                checkedStates.add(i, false);
            }
        }

    }

    static class ViewHolder { //static so that it holds no reference to the adapter
        TextView name;
        CheckBox checkBox;
        ImageView dragHandle;
    }

    @Override
    public int getCount() {
        return userGroups.size();
    }

    @Override
    public Object getItem(final int i) {
        return userGroups.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.diaryusers_listrow, null);
            // well set up the ViewHolder
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.user_checkbox);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.dragHandle);

            convertView.setTag(holder);
            // The checkbox is also stored under its own id as a key, alongside the holder stored
            // as the default tag.
            convertView.setTag(R.id.user_checkbox, holder.checkBox);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A recycled checkbox moves between positions, so it is tagged with its current position;
        // the listener reads this tag to find its row.
        holder.checkBox.setTag(position);
        //change the checked state of the view to the stored state
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedStates.get(position));
        // This listener is replaced on every bind and attached after the stored state is restored,
        // so restoring a recycled row's state does not run it.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // We need it to update only the same row right now
                int getPosition = (Integer) buttonView.getTag();

                userGroups.get(getPosition).setBoxchecked(buttonView.isChecked());
                checkedStates.set(getPosition, buttonView.isChecked());
                // The event carries the full group list, not only the changed row, so every
                // group's current state reaches the bus subscribers.
                AndroidBusProvider.getInstance().post(new UserGroupSelectedEvent(userGroups, true));
            }
        });

        // The drag handle is hidden each time a row is bound.
        holder.dragHandle.setVisibility(View.GONE);

        holder.name.setText(userGroups.get(position).getUsergroup_name());

        return convertView;
    }


}
