/*
 * Lists general notes as rows showing a reformatted date and the title, with a red important icon
 * for items whose alert flag is set. The row count comes from the constructor argument rather than
 * from the list.
 */
package com.alnodor.v4.common.Notes.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.views.IconTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TabletGeneralNotesAdapter extends BaseAdapter {

	private Context context;
	private List<NotesCombinedDetailsItem> notes;
	private int count = 0;

	public TabletGeneralNotesAdapter(Context context ,List<NotesCombinedDetailsItem> list, int count){
		this.context = context;
		this.notes = list;
		this.count = count;
	}

	@Override
	public int getCount() {
		// The count must not exceed notes.size(), otherwise getItem throws for the extra
		// positions.
		return count;
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TabletGeneralNotesHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.notes_listrow, null);
			holder = new TabletGeneralNotesHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.date);
			 holder.summaryView = (TextView) convertView
					.findViewById(R.id.summary);
			// The notesImportantLayout view is used here as an IconTextView.
			holder.importantIcon = (IconTextView) convertView.findViewById(R.id.notesImportantLayout);
			convertView.setTag(holder);
		} else {
			holder = (TabletGeneralNotesHolder) convertView.getTag();
		}

		// The stored date is parsed as "yyyy-MM-dd HH:mm:ss" and shown as weekday, day, month and
		// year in the default locale. On a parse failure, the date view keeps whatever text it
		// already had.
		try {
			Date datetime = null;
			SimpleDateFormat curFormatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
			datetime = curFormatter.parse(notes.get(position).getDate());
			SimpleDateFormat postFormatter = new SimpleDateFormat("EEE dd MMM yyyy");
			String newDateStr = postFormatter.format(datetime);
			holder.dateView.setText(newDateStr);
		}catch (Exception e){
			Log.d("Date","Error set Date",e);
		}
		try {
			// The title is set as plain text, not passed through Html.fromHtml.
			holder.summaryView.setText(notes.get(position).getTitle());

			// The icon's visibility is set in both branches, so a recycled row does not keep the
			// previous item's icon.
			if (notes.get(position).getAlert()) {
				holder.importantIcon.setVisibility(View.VISIBLE);
				holder.importantIcon.setBackgroundColor(Color.RED);
			} else {
				holder.importantIcon.setVisibility(View.GONE);
			}
		}catch (Exception e){
			Log.e("Notes","Error set NotesAdapter for Tablet",e);
		}

		return convertView;
	}

	static class TabletGeneralNotesHolder {
		TextView dateView;
		TextView summaryView;
		IconTextView importantIcon;
	}

}
