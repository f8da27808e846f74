/*
 * Binds a mixed list of notes, phone calls, text messages and emails into one row layout. getView
 * compares each item's type string with the names of Types constants. The match picks the icon and
 * the two fields that fill the summary and description. For items whose main type is the JOBS
 * name, a label marks the entry as job-related or customer-related. Items with an alert get a red
 * band. All binding sits inside try/catch blocks that log and leave the row partly filled, so a
 * bad item does not stop the list.
 */
package com.alnodor.v4.common.Notes.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;

import java.util.List;

public class PhoneNotesAdapter extends BaseAdapter {

	private Context context;
	private List<NotesCombinedDetailsItem> notes;
	/**
	 * getCount uses the list size rather than this value.
	 */
	private int count = 0;

	public PhoneNotesAdapter(Context context ,List<NotesCombinedDetailsItem> list, int count){
		this.context = context;
		this.notes = list;
		this.count = count;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be created before data exists.
		if(notes != null){
			if(notes.size() > 0){
				return notes.size();
			}
		}
		return 0;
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

		PhoneNotesHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.notes_listrow, null);
			holder = new PhoneNotesHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			 holder.summaryView = (TextView) convertView
					 .findViewById(R.id.summary);
			 holder.descriptionView = (TextView) convertView
					.findViewById(R.id.description);
			 holder.descriptionAltView = (TextView) convertView
					 .findViewById(R.id.description);
			 holder.importantLayout = convertView
					 .findViewById(R.id.notesImportantLayout);
			holder.iconView = (TextView) convertView
					.findViewById(R.id.icons);
			holder.differentiateView = (TextView) convertView
					.findViewById(R.id.differentiatetext);

			convertView.setTag(holder);


		} else {
			holder = (PhoneNotesHolder) convertView.getTag();
		}

		try {
			// The label is hidden first on every bind, so a recycled row does not keep the
			// previous item's label. Only the JOBS block below can show it again.
			holder.differentiateView.setVisibility(View.GONE);
			// If getType throws, the row is drawn as a customer note. If getType returns null, the
			// type.equals calls throw, the outer catch logs it, and the alert band is not updated.
			String type = Types.CUSTOMERNOTES.toString();
			try {
				type = notes.get(position).getType();
			}catch (Exception e){
				Log.d("NotesAdapter",e.getMessage());
			}
			// The notes group shows title and description.
			if(type.equals(Types.CUSTOMERNOTES.toString()) || type.equals(Types.SUPPLIERNOTES.toString()) || type.equals(Types.ESTIMATENOTES.toString())
					|| type.equals(Types.JOBNOTES.toString())){
				holder.iconView.setText(R.string.notesIcon);
				try {
					String title = notes.get(position).getTitle();
					holder.summaryView.setText(Html.fromHtml(DBHelper.nullToEmpty(title)));
					holder.descriptionView.setText(Html.fromHtml(DBHelper.nullToEmpty(notes.get(position).getDescription())));
				}catch (Exception e){
					Log.d("NotesAdapter",e.getMessage());
				}
			}
			else if(type.equals(Types.CUSTOMERPHONECALLS.toString()) || type.equals(Types.SUPPLIERNOTESPHONECALLS.toString())
					|| type.equals(Types.ESTIMATEPHONECALLS.toString()) || type.equals(Types.JOBPHONECALLS.toString())){
				holder.iconView.setText(R.string.icon_phone);
				try {
					holder.summaryView.setText(Html.fromHtml(DBHelper.nullToEmpty(notes.get(position).getContact())));
					holder.descriptionView.setText(Html.fromHtml(DBHelper.nullToEmpty(notes.get(position).getNote())));
				}catch (Exception e){
					Log.d("NotesAdapter",e.getMessage());
				}
			}
			else if(type.equals(Types.CUSTOMERNOTESSMSMESSAGE.toString()) || type.equals(Types.SUPPLIERNOTESSMSMESSAGE.toString())
					|| type.equals(Types.COMMUNICATIONTEXTMESSAGE.toString()) || type.equals(Types.ESTIMATENOTESSMSMESSAGE.toString())
					|| type.equals(Types.JOBNOTESSMSMESSAGE.toString())){
				holder.iconView.setText(R.string.icon_chat);
				try {
					holder.summaryView.setText(Html.fromHtml(DBHelper.nullToEmpty(notes.get(position).getNumber())));
					holder.descriptionView.setText(Html.fromHtml(DBHelper.nullToEmpty(notes.get(position).getMessage())));
				}catch (Exception e){
					Log.d("NotesAdapter",e.getMessage());
				}
			}
			else if(type.equals(Types.EMAIL.toString()) || type.equals(Types.ESTIMATEEMAILMESSAGE.toString())
					|| type.equals(Types.JOBEMAILMESSAGE.toString())){
				holder.iconView.setText(R.string.icon_mail);
				try {
					holder.summaryView.setText(Html.fromHtml(String.valueOf(DBHelper.nullToEmpty(notes.get(position).getSubject()))));
					holder.descriptionView.setText(Html.fromHtml(DBHelper.nullToEmpty(notes.get(position).getMessage())));
				}catch (Exception e){
					Log.d("NotesAdapter",e.getMessage());
				}
			}

			// The order of the branches matters because EMAIL appears in two of them. For example,
			// an EMAIL item with originaltype "certificateemail" (compared ignoring case) gets the
			// job label, while an EMAIL item with any other originaltype falls through to the
			// customer label. Types outside all three branches keep the label hidden.
			if(DBHelper.nullToEmpty(notes.get(position).getMaintype()).equals(Types.JOBS.toString())){
				String originalType = DBHelper.nullToEmpty(notes.get(position).getOriginaltype());
				if(type.equals(Types.JOBNOTES.toString()) || type.equals(Types.JOBPHONECALLS.toString()) || type.equals(Types.JOBNOTESSMSMESSAGE.toString())){
					holder.differentiateView.setVisibility(View.VISIBLE);
					holder.differentiateView.setText(context.getString(R.string.job_diffrentiate));
				}
				else if(type.equals(Types.EMAIL.toString()) && (originalType.equalsIgnoreCase("JobsEmail") || originalType.equalsIgnoreCase("certificateemail") || originalType.equalsIgnoreCase(Types.CUSTOMERINVOICE.toString()))){
					holder.differentiateView.setVisibility(View.VISIBLE);
					holder.differentiateView.setText(context.getString(R.string.job_diffrentiate));
				}
				else if(type.equals(Types.CUSTOMERNOTES.toString()) || type.equals(Types.CUSTOMERPHONECALLS.toString()) || type.equals(Types.CUSTOMERNOTESSMSMESSAGE.toString())
						|| type.equals(Types.COMMUNICATIONTEXTMESSAGE.toString()) || type.equals(Types.EMAIL.toString())){
					holder.differentiateView.setVisibility(View.VISIBLE);
					holder.differentiateView.setText(context.getString(R.string.customernotes_diffrentiate));
				}
			}

			// Both branches set visibility and colour, so a recycled row is fully reset.
			if (notes.get(position).getAlert()) {
				holder.importantLayout.setVisibility(View.VISIBLE);
				holder.importantLayout.setBackgroundColor(Color.RED);
			} else {
				holder.importantLayout.setVisibility(View.GONE);
				holder.importantLayout.setBackgroundColor(Color.TRANSPARENT);
			}
		}catch (Exception e){
			// Any failure in the block above is logged here, and the row is still returned in
			// whatever state it reached.
			Log.e("Notes","Error set NotesAdapter for Phone",e);
		}

		return convertView;
	}

	static class PhoneNotesHolder {
		TextView nameView;
		TextView summaryView;
		TextView descriptionView;
		TextView descriptionAltView;
		TextView iconView;
		TextView differentiateView;
		View importantLayout;

	}

}
