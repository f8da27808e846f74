/*
 * Shows query rows as plain text lines of each document's descriptionText, with ArrayAdapter
 * holding and counting the rows. Views are recycled through a holder kept in the tag and never
 * show a drag handle.
 */
package com.alnodor.v4.Settings.SystemSettings.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.Revision;

import java.util.List;

public class TransferListAdapter extends ArrayAdapter<QueryRow> {
    private Context context;

    public TransferListAdapter(Context context, int resource, int textViewResourceId, List<QueryRow> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Revision rev;
        TransferListViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row uses the layout's own sizes and no parent-based
            // parameters.
            convertView = inflater.inflate(R.layout.textview_listitem_settings_titles, null);
            holder = new TransferListViewHolder();
            holder.listText = (TextView) convertView.findViewById(R.id.listText);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.dragHandle);
            // Hidden only when the view is created. Recycled views stay hidden because nothing
            // shows the handle again.
            holder.dragHandle.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (TransferListViewHolder) convertView.getTag();
        }

        // ArrayAdapter returns the row at this position of the list passed to the constructor.
        QueryRow rw = getItem(position);
        if (rw != null)
            rev = rw.getDocument().getCurrentRevision();
        else
            rev = null;

        // A row with no current revision is shown with empty text.
        if (rev != null ) {
            // The current revision's descriptionText must be a string or absent; an absent value
            // shows as empty text.
            String mText = (String) rev.getProperty("descriptionText");
            holder.listText.setText(mText);
        } else {
            holder.listText.setText("");
        }
        return convertView;
    }

    static class TransferListViewHolder {
        TextView listText;
        ImageView dragHandle;
    }
}
