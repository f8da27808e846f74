/*
 * Lists email records as rows showing a reformatted date, the recipient, the subject rendered from
 * HTML, and attachment names one per line. The names come from two sources: document uuids in a
 * comma-separated string, looked up through GeneralMethods.getDocumentUserProperties, and maps of
 * generated file details. Each part is bound in its own try block, so one failure leaves the other
 * fields intact.
 */
package com.alnodor.v4.common.Notes.Adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Model.EmailDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TabletEmailsAdapter extends BaseAdapter {

	private Context context;
	private List<EmailDetailsItem> emails;
	private int count = 0;

	public TabletEmailsAdapter(Context context ,List<EmailDetailsItem> list, int count){
		this.context = context;
		this.emails = list;
		this.count = count;
	}

	@Override
	public int getCount() {
		// The row count is the value given to the constructor, not the list size. It must not
		// exceed emails.size(): past that, getItem throws and getView's catches leave the row's
		// text views blank or, for date and recipient, still showing the recycled row's text.
		return count;
	}

	@Override
	public Object getItem(int position) {

		return emails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TabletEmailsHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.email_listrow, null);
			holder = new TabletEmailsHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.dateview);
			 holder.toView = (TextView) convertView
					.findViewById(R.id.toview);
			 holder.subjectView = (TextView) convertView
					.findViewById(R.id.subjectview);
			holder.attachmentsView = (TextView) convertView
					.findViewById(R.id.attachmentlistview);

			convertView.setTag(holder);

		} else {
			holder = (TabletEmailsHolder) convertView.getTag();
		}
		try {
			// The date is cleared first so that a failed parse leaves it blank instead of showing
			// a recycled row's date.
			holder.dateView.setText("");
			Date datetime = null;
			// The stored text is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted as abbreviated
			// weekday, day, abbreviated month and year. These formatters use the default locale,
			// so names follow the device language.
			SimpleDateFormat curFormatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
			datetime = curFormatter.parse(emails.get(position).getDate());
			SimpleDateFormat postFormatter = new SimpleDateFormat("EEE dd MMM yyyy");
			String newDateStr = postFormatter.format(datetime);
			holder.dateView.setText(newDateStr);
		}catch (Exception e){
			Log.d("Date","Error set Date",e);
		}
		try {
			holder.toView.setText(emails.get(position).getTo());
			holder.subjectView.setText(Html.fromHtml(emails.get(position).getSubject()));
		}catch (Exception e){
			Log.d("TabletEmailsAdapter","Error getting on email list values");
		}

		// The attachments are cleared before rebuilding. The view stays empty when neither source
		// has data or when building fails.
		holder.attachmentsView.setText("");
		try {
			// Attachment details
			String attach_uuid_str = emails.get(position).getAttached_uuids();
			ArrayList<Map<String, Object>> genFilesDetailsArr = emails.get(position).getGeneratedfiles_details();
			// The block runs when either the uuid string is non-empty or the generated-files list
			// exists.
			if ((!DBHelper.nullToEmpty(attach_uuid_str).equals(""))
					|| (genFilesDetailsArr != null)) {

				// docEmpty stays true until the first name is added, which keeps a newline out of
				// the front. For example, names A then B give "A\nB".
				boolean docEmpty = true;
				String attachmentList = "";

				if (attach_uuid_str != null) {
					// Each uuid is looked up separately. Lookups that return null and entries with
					// an empty name are skipped.
					String[] doc_uuid_array = attach_uuid_str.split(",");
					for (String doc_uuid : doc_uuid_array) {
						Map<String, Object> m = GeneralMethods
								.getDocumentUserProperties(doc_uuid);
						if (m != null) {
							String attach_name = (String) m.get("name");
							if (!DBHelper.nullToEmpty(attach_name).equals("")) {

								if (docEmpty) {
									attachmentList = attach_name;
									docEmpty = false;
								} else {
									attachmentList = attachmentList + "\n"
											+ attach_name;
								}
							}
						}
					}
				}

				String gen_file_attach_name = "";

				if (genFilesDetailsArr != null) {
					for (Map<String, Object> m : genFilesDetailsArr) {
						// Generated files use the key "Name", while document properties use
						// "name".
						gen_file_attach_name = (String) m.get("Name");
						if (!DBHelper.nullToEmpty(gen_file_attach_name).equals("")) {
							if (docEmpty) {
								attachmentList = gen_file_attach_name;
								docEmpty = false;
							} else {
								attachmentList = attachmentList + "\n"
										+ gen_file_attach_name;
							}
						}
					}
				}
				// The text is set only after both loops, so an exception part way through leaves
				// the view as cleared above.
				holder.attachmentsView.setText(attachmentList);
			}
		}catch (Exception e){

		}

		return convertView;
	}

	static class TabletEmailsHolder {
		TextView dateView;
		TextView toView;
		TextView subjectView;
		TextView attachmentsView;
		
	}

}
