/*
 * Renders each document from a live query as a row showing a number of days, and marks the row
 * flagged as default with a badge. Row views are recycled through a holder stored in the view tag,
 * and the parent LiveQueryAdapter supplies the documents in display order. Whether the drag handle
 * shows on every row follows the flag given at construction.
 */
package com.alnodor.v4.Settings.SystemSettings.Adapters;

import android.content.Context;
import android.graphics.Color;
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

public class CreditorDaysListAdapter extends LiveQueryAdapter {
    private Context context;
    private boolean draggable = false;
    /**
     * Shared by all rows. It is set from each document and put back to false after a default row
     * is drawn, so a document with no readable flag shows as not default.
     */
    private boolean isDefault = false;
    private LayoutInflater inflater;
    public CreditorDaysListAdapter(FragmentActivity activity, LiveQuery query, boolean draggable) {
        super(activity, query);
        this.draggable = draggable;
        this.context = activity;
      }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreditorDaysViewHolder holder;
        Document doc;

        if (convertView == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new CreditorDaysViewHolder();
            // Inflated with no parent, which is why layout parameters are set on the view below.
            convertView = inflater.inflate(R.layout.textview_listitem_settings_creditordays, null);
            holder.listText = (TextView) convertView.findViewById(R.id.listText);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.dragHandle);
            convertView.setTag(holder);
        } else {
            holder = (CreditorDaysViewHolder) convertView.getTag();
        }

        doc = (Document) getItem(position);
        // A row whose document is missing or has no current revision is returned as just inflated
        // or as last recycled, with no new text.
        if (doc != null && doc.getCurrentRevision() != null) {
            convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Looked up on each bind rather than cached when the row is created.
            holder.defaultView = (TextView) convertView.findViewById(R.id.mDefaultView);

            Object mNumberOfDays = doc.getProperty("numberofdays");
            Object mDefaultValue = doc.getProperty("defaultvalue");

            // numberofdays may be stored as a String or a Number. A non-numeric string throws
            // NumberFormatException. Any other type leaves numberOfDays as the holder's previous
            // row set it.
            if (mNumberOfDays instanceof String) {
                holder.numberOfDays = Integer.parseInt(((String) mNumberOfDays));
            } else if ((mNumberOfDays instanceof Number)) {
                holder.numberOfDays = ((Number) mNumberOfDays).intValue();
            }


            // The flag may be a string such as "true", an Integer where only 1 means default, or a
            // Boolean; for example, the Integer 2 gives false.
            if (mDefaultValue instanceof String) {
                isDefault = Boolean.parseBoolean((String) mDefaultValue);
            } else if ((mDefaultValue instanceof Integer)) {
                Integer value = (Integer) mDefaultValue;
                isDefault = value.equals(1);
            } else if (mDefaultValue instanceof Boolean) {
                isDefault = (Boolean) mDefaultValue;
            }

            if (isDefault) {
                holder.defaultView.setBackground(context.getResources().getDrawable(R.drawable.creditordays_default_radious));
                holder.defaultView.setText(R.string.defaultCreditorDays);
                isDefault = false;
            } else {
                holder.defaultView.setBackgroundColor(Color.TRANSPARENT);
                holder.defaultView.setText("");
            }

            // Shows the parsed count, so a stored "30" and a stored 30 both display as 30.
            holder.listText.setText(String.valueOf(holder.numberOfDays));

            // Set on every bind because a recycled view keeps the visibility it had for its last
            // row.
            holder.dragHandle.setVisibility(draggable ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    static class CreditorDaysViewHolder {
        TextView listText;
        ImageView dragHandle;
        TextView defaultView;
        int numberOfDays;
    }
}
