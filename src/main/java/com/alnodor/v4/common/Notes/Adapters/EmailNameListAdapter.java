/*
 * Shows a checkable list of email addresses. Each checkbox change is written back into the
 * matching item through setBoxchecked, so the list itself holds the selection. The checkbox's tag
 * carries the row's current position. This lets one listener, attached when the row is first
 * inflated, keep updating the right item after the row is recycled for other positions.
 */
package com.alnodor.v4.common.Notes.Adapters;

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
import com.alnodor.v4.common.Notes.Model.EmailNameListItem;

import java.util.ArrayList;

public class EmailNameListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<EmailNameListItem> items;
	private int count = 0;

	public EmailNameListAdapter(Context context , ArrayList<EmailNameListItem> list, int count){
		this.items = list;
		this.context = context;
		this.count = count;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		EmailNameHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.diaryusers_listrow, null);
			holder = new EmailNameHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.user_checkbox);
			holder.dragHandle = (ImageView)convertView.findViewById(R.id.dragHandle);
			// The shared row layout includes a drag handle, and this list hides it.
			holder.dragHandle.setVisibility(View.GONE);
			// Nothing is written back at this point: the listener is not attached yet, and the
			// state is applied again after the tag is set below.
			if (items.get(position).getBoxchecked()) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// The listener reads the position from the tag instead of capturing position, because
			// this view will later be bound to other positions.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (buttonView.isChecked()) {
						items.get((Integer) buttonView.getTag()).setBoxchecked(true);
					} else {
						items.get((Integer) buttonView.getTag()).setBoxchecked(false);
					}
				}
			});

			convertView.setTag(holder);

		} else {
			holder = (EmailNameHolder) convertView.getTag();
		}

		// The address text and checkbox state are refreshed on each bind.
		holder.nameView.setText(items.get(position).getEmail());
		// The tag must be updated before setChecked. For example, a recycled row tagged 3 and
		// checked, now bound to unchecked item 10: calling setChecked(false) first would fire the
		// listener and clear item 3. Done in this order, it clears item 10, which is already
		// false.
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(items.get(position).getBoxchecked());

		return convertView;
	}

	static class EmailNameHolder {
		TextView nameView;
		CheckBox checkBox;
		ImageView dragHandle;
	}

}
