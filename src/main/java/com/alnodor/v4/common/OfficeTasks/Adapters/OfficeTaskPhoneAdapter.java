/*
 * Shows open office tasks as list rows of date, description and username, reusing recycled rows
 * through a holder saved in each row's tag.
 */
package com.alnodor.v4.common.OfficeTasks.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.OfficeTasks.Model.OfficeTaskDetails;

import java.util.List;

public class OfficeTaskPhoneAdapter extends BaseAdapter {

		
	private List<OfficeTaskDetails> items;
	/**
	 * Reported as the row count in place of items.size(); a value above the list size makes
	 * getItem throw for the extra positions.
	 */
	private int count = 0;
	private Context context;
	static class OfficeTaskPhoneViewHolder {
		TextView dateView, descriptionView, usernameView;
		
	}
	
	public OfficeTaskPhoneAdapter(Context ctx, List<OfficeTaskDetails> items,
			int count) {
		this.context = ctx;
		this.items = items;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the row id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		OfficeTaskPhoneViewHolder holder = null;

		if (row == null) {
			LayoutInflater layoutInflater = (LayoutInflater) parent
					.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing null as the parent drops layout_ attributes on the row layout's root.
			row = layoutInflater.inflate(
					R.layout.office_task_listrow, null);
			holder = new OfficeTaskPhoneViewHolder();
			
			holder.dateView = (TextView) row.findViewById(R.id.text1);
			holder.descriptionView = (TextView) row.findViewById(R.id.text2);
			holder.usernameView = (TextView) row.findViewById(R.id.text3);
		
			row.setTag(holder);

		} else {
			holder = (OfficeTaskPhoneViewHolder) row.getTag();
		}
		
		// Any getter failure is logged under the tag shown and leaves the rest of the row with the
		// recycled text.
		try {
		holder.dateView.setText(items.get(position).getDate());
		holder.descriptionView.setText(items.get(position).getDescription());
		holder.usernameView.setText(items.get(position).getUsername());
		} catch (Exception e) {

			Log.d("Phone Calls",
					"Error getting Phone Calls", e);

		}
		
		return row;
	}
	

}
