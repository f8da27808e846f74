/*
 * Lists users by first name and surname with a checkbox each, and makes a tapped checkbox the only
 * checked one. Check state is held twice: on each User and in the public boxStates list. That list
 * is seeded from the users in the constructor and updated by the checkbox listener. getCount
 * follows users.size(), so rows track the list's length directly. The drag handle view is hidden
 * on every row.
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

import com.alnodor.v4.R;
import com.alnodor.v4.common.User;

import java.util.ArrayList;

public class SingleUserNameAdapter extends BaseAdapter {

    private ArrayList<User> users;
    private Context context;
    private int count = 0;
    /**
     * Holds one entry per user at the same index. getView sets each checkbox from this list rather
     * than from the User.
     */
    public ArrayList<Boolean> boxStates;

    public SingleUserNameAdapter(Context context, ArrayList<User> users, int count) {

        this.users = users;
        this.context = context;
        this.count = count;

        // The argument is only a capacity. The loop below adds exactly one entry per user, so
        // size() equals users.size().
        boxStates = new ArrayList<Boolean>(users.size());

        for(int i = 0; i< users.size(); i++){
            if(users.get(i).isBoxchecked()){
                boxStates.add(true);
            }
            else{
                boxStates.add(false);
            }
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
        SingleUserViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.diaryusers_listrow, null);

            holder = new SingleUserViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (AppCompatCheckBox)convertView.findViewById(R.id.user_checkbox);
            holder.dragHandleView = (ImageView)convertView.findViewById(R.id.dragHandle);
            convertView.setTag(holder);
            convertView.setTag(R.id.user_checkbox, holder.checkBox);
        }
        else {
            holder = (SingleUserViewHolder) convertView.getTag();
        }

        holder.dragHandleView.setVisibility(View.GONE);
        // Rows are recycled, so the position is stored on the checkbox at each bind. The listener
        // reads it back when it fires and so acts on the user the row shows now.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int getPosition = (Integer)buttonView.getTag();
                users.get(getPosition).setBoxchecked(buttonView.isChecked());

                boxStates.set(getPosition, buttonView.isChecked());

                // isPressed is true for a touch but not for the setChecked call in getView, so
                // only a tap clears the others. Example: with three users, a tap on position 1
                // sets users 0 and 2 and their boxStates entries to false, and
                // notifyDataSetChanged redraws them unchecked.
                if (buttonView.isPressed()) {
                    for (int i = 0; i < users.size(); i++) {
                        if (i != getPosition) {
                            users.get(i).setBoxchecked(false);
                            boxStates.set(i, false);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });

        if(!users.get(position).isDragHandle()){
            holder.dragHandleView.setVisibility(View.GONE);
        }

        // This fires the listener set above when the state differs from the recycled view's. That
        // call writes the same value back into users and boxStates.
        holder.checkBox.setChecked(boxStates.get(position));
        // Names are joined with one space.
        holder.nameText.setText(users.get(position).getFirstname() + " " + users.get(position).getSurname());

        return convertView;
    }

    static class SingleUserViewHolder {
        TextView nameText;
        CheckBox checkBox;
        ImageView dragHandleView;
    }
}
