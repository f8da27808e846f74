/*
 * Fills list rows of completed office tasks with date, description and username. A row is inflated
 * only when none is recycled, and its three TextViews are kept in a holder stored as the row's
 * tag.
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
import com.alnodor.v4.common.OfficeTasks.Model.CompletedOfficeTaskDetails;

import java.util.List;

public class CompletedOfficeTaskPhoneAdapter extends BaseAdapter {

		
	private List<CompletedOfficeTaskDetails> items;
	/**
	 * getCount returns this value, not items.size(), so the caller must pass a count no larger
	 * than the list; getItem throws for positions past its end.
	 */
	private int count = 0;
	private Context context;
	static class CompletedOfficeTaskPhoneViewHolder {
		TextView dateView, descriptionView, usernameView;
		
	}
	
	public CompletedOfficeTaskPhoneAdapter(Context ctx, List<CompletedOfficeTaskDetails> items,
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

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		CompletedOfficeTaskPhoneViewHolder holder = null;

		if (row == null) {
			LayoutInflater layoutInflater = (LayoutInflater) parent
					.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, layout_ attributes on the row layout's root are not applied.
			row = layoutInflater.inflate(
					R.layout.completed_officetask_listrow, null);
			holder = new CompletedOfficeTaskPhoneViewHolder();
			
			holder.dateView = (TextView) row.findViewById(R.id.text1);
			holder.descriptionView = (TextView) row.findViewById(R.id.text2);
			holder.usernameView = (TextView) row.findViewById(R.id.text3);
		
			row.setTag(holder);

		} else {
			// A recycled row already carries its holder, so no findViewById lookups repeat.
			holder = (CompletedOfficeTaskPhoneViewHolder) row.getTag();
		}
		
		// If a getter throws, the error is only logged, and the fields after it keep the recycled
		// row's old text.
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
