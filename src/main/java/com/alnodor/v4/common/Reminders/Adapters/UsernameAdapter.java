/*
 * Lists users with a name, a checkbox and a drag handle shown only for users marked with one.
 * Several users may be checked at once. Check state is held on each User and in boxStates. That
 * list is rebuilt from the users in the constructor and in setUsers, and the checkbox listener
 * keeps it updated. When a checkbox is tapped, the whole user list is posted on the app's event
 * bus as a UsersSelectedEvent. setUsers does not call notifyDataSetChanged, so the caller must
 * refresh the list after swapping users.
 */
package com.alnodor.v4.common.Reminders.Adapters;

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

import com.alnodor.v4.Diary.OttoEvents.UsersSelectedEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.User;

import java.util.ArrayList;

public class UsernameAdapter extends BaseAdapter {

    private ArrayList<User> users;
    private Context context;
    private int count = 0;
    /**
     * Package-private. It holds one Boolean per user at the same index, and getView sets each
     * checkbox from it.
     */
    ArrayList<Boolean> boxStates;

    public UsernameAdapter(Context context, ArrayList<User> users, int count) {

        this.users = users;
        this.context = context;
        this.count = count;

        // The argument is only a capacity. The loop adds one entry per user, so size() equals
        // users.size().
        boxStates = new ArrayList<Boolean>(this.users.size());

        for (int i = 0; i < this.users.size(); i++) {
            if (this.users.get(i).isBoxchecked()) {
                boxStates.add(true);
            } else {
                boxStates.add(false);
            }
        }
    }

    /**
     * The user list is swapped and boxStates is rebuilt from it, since getView reads both lists by
     * the same position.
     */
    public void setUsers(ArrayList<User> users){
        this.users = users;
        boxStates = new ArrayList<Boolean>(this.users.size());
        for (int i = 0; i < this.users.size(); i++) {
            boxStates.add(this.users.get(i).isBoxchecked());
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UsernameViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.diaryusers_listrow, null);

            holder = new UsernameViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.user_checkbox);
            holder.dragHandleView = (ImageView)convertView.findViewById(R.id.dragHandle);
            convertView.setTag(holder);
            convertView.setTag(R.id.user_checkbox, holder.checkBox);
        } else {
            holder = (UsernameViewHolder) convertView.getTag();
        }

        // Rows are recycled, so the current position is put on the checkbox at every bind. The
        // listener reads it back to find which user to update.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int getPosition = (Integer) buttonView.getTag();
                // This runs for taps and also for the setChecked call below. On a bind, the value
                // written equals the boxStates entry, so nothing changes.
                users.get(getPosition).setBoxchecked(buttonView.isChecked());

                boxStates.set(getPosition, buttonView.isChecked());

                // Only a touch posts the event, not the setChecked call made in getView. The event
                // carries the shared users list itself, not just the tapped user.
                if (buttonView.isPressed()) {
                    AndroidBusProvider.getInstance().post(new UsersSelectedEvent(users, true));
                }
            }
        });

        // Both branches set visibility because a recycled row may still show the handle state of
        // the user it showed before.
        if(!users.get(position).isDragHandle()){
            holder.dragHandleView.setVisibility(View.GONE);
        } else {
            holder.dragHandleView.setVisibility(View.VISIBLE);
        }

        // The listener is set before this call, so a change of state on a recycled row goes
        // through it with this row's position.
        holder.checkBox.setChecked(boxStates.get(position));
        holder.nameText.setText(users.get(position).getFirstname() + " " + users.get(position).getSurname());

        return convertView;
    }

    static class UsernameViewHolder {
        TextView nameText;
        CheckBox checkBox;
        ImageView dragHandleView;
    }
}
