/*
 * Adapts a list of note items into single-line rows that show each item's name, reusing recycled
 * rows through a tagged view holder.
 */
package com.alnodor.v4.common.Notes.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;

import java.util.ArrayList;

public class AttachedFileNameListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NotesCombinedDetailsItem> items;
	/**
	 * getCount reports items.size() rather than this stored value.
	 */
	private int count = 0;

	/**
	 * The caller's list is kept by reference, so later changes to it show up the next time rows
	 * are bound.
	 */
	public AttachedFileNameListAdapter(Context context , ArrayList<NotesCombinedDetailsItem> list, int count){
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

		AttachedFileNameHolder holder = null;
		// A new row is inflated only when there is no recycled view. The holder is tagged onto the
		// view so that reused rows skip the findViewById lookup.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.generic_spinnertext_view, null);
			holder = new AttachedFileNameHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.optionValues);

			convertView.setTag(holder);

		} else {
			holder = (AttachedFileNameHolder) convertView.getTag();
		}

		// The text is set on every bind because a recycled row still shows the previous item's
		// name.
		holder.nameView.setText(items.get(position).getName());

		return convertView;
	}

	static class AttachedFileNameHolder {
		TextView nameView;

	}

}
