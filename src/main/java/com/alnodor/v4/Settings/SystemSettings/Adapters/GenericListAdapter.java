/*
 * Renders each live-query document as a single line of its descriptionText, with an optional drag
 * handle on every row chosen at construction. Views are recycled through a holder kept in the view
 * tag, and the row order comes from LiveQueryAdapter.
 */
package com.alnodor.v4.Settings.SystemSettings.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.R;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;

public class GenericListAdapter extends LiveQueryAdapter {
    private boolean showDragHandle = false;
    public GenericListAdapter(FragmentActivity activity, LiveQuery query, boolean addDragHandle) {
        super(activity, query);
        this.showDragHandle = addDragHandle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenericListViewHolder holder;
        Document doc;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row gets explicit full-width layout parameters
            // below.
            convertView = inflater.inflate(R.layout.textview_listitem_settings_titles, null);
            holder = new GenericListViewHolder();
            holder.listText = (TextView) convertView.findViewById(R.id.listText);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.dragHandle);
            convertView.setTag(holder);
        } else {
            holder = (GenericListViewHolder) convertView.getTag();
        }

        doc = (Document) getItem(position);
        // Documents that are missing or have no current revision leave the view as inflated or
        // recycled.
        if (doc != null && doc.getCurrentRevision() != null) {
            convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The cast requires descriptionText to be a string or absent. TextView shows a null
            // text as empty.
            String mText = (String) doc.getProperty("descriptionText");
            holder.listText.setText(mText);

            // Set on every bind because recycled views keep the visibility of the row they last
            // showed.
            if(showDragHandle) {
                holder.dragHandle.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.dragHandle.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class GenericListViewHolder {
        TextView listText;
        ImageView dragHandle;
    }
}
