/*
 * Lists certificates by name, with an optional date and a status badge. Rows are recycled through
 * a view holder in the view's tag, and each call fills the date, name and status from the item at
 * that position. Custom and natural-form certificates show no badge. Others show the completed
 * text on green or the draft text on another colour, depending on their status flag. The context
 * given at construction supplies these strings and colours.
 */
package com.alnodor.v4.common.certificates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.CertificateNameDetailsItem;

import java.util.List;

public class CertificateNameAdapter extends BaseAdapter {

    private List<CertificateNameDetailsItem> items;
    private Context context;
    private int mode = 0;

    public CertificateNameAdapter(Context context, List<CertificateNameDetailsItem> lstCats, int mode) {
        this.items = lstCats;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        if(items != null && items.size() > 0){
            return items.size();
        }else{
            return 0;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        NameViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.certificate_name_listrows, null);
            holder = new NameViewHolder();
            holder.dateView = (TextView) vi.findViewById(R.id.dateview);
            holder.nameView = (TextView) vi.findViewById(R.id.name);
            holder.statusView = (TextView) vi.findViewById(R.id.statusView);
            vi.setTag(holder);
        } else {
            holder = (NameViewHolder) vi.getTag();
        }

        // If anything here throws, the row is returned as it stands, so a recycled row may keep
        // the values it had before.
        try {
            if (items.size() > 0) {
                // A null date is turned into "" first, so a null date and an empty date both hide
                // the date view. Visibility is set on every call, which restores it on recycled
                // rows.
                if (DBHelper.nullToEmpty(items.get(position).getDate()).equals("")) {
                    holder.dateView.setVisibility(View.GONE);
                } else {
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText(items.get(position).getDate());
                }
                holder.nameView.setText(items.get(position).getCertificatename());
                // Either flag alone hides the badge.
                if (items.get(position).getIsCustomCertificates() || items.get(position).getNaturalform()) {
                    holder.statusView.setVisibility(View.GONE);
                } else {
                    holder.statusView.setVisibility(View.VISIBLE);
                    String statusText = "";
                    // A false status counts as completed and a true status as draft. For example,
                    // an item whose status is true shows the draft string on the event_noaccess
                    // colour.
                    if (!items.get(position).getStatus()) {
                        statusText = context.getResources().getString(R.string.completed);
                        holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.mediumgreen));
                    } else {
                        statusText = context.getResources().getString(R.string.draft);
                        holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.event_noaccess));
                    }
                    holder.statusView.setText(statusText);
                }
            }
        } catch (Exception ex) {

        }

        return vi;
    }

    static class NameViewHolder {
        TextView dateView;
        TextView nameView;
        TextView statusView;
    }
}
