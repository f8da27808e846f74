/*
 * Supplies one list row per attached file, showing name and date on every device and also type and
 * formatted size on tablets. getView inflates a row only when it gets no recycled view, and keeps
 * that row's TextViews in a holder stored as the view's tag so later binds skip findViewById.
 * Errors while counting or filling a row are logged and never thrown to the list.
 */
package com.alnodor.v4.common.AttachedFiles.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.List;

public class AttachedFilesAdapter extends BaseAdapter {

    private Context context;
    private List<AttachedFileDetails> files;
    private int selected = 0;

    public AttachedFilesAdapter(Context context, List<AttachedFileDetails> files, int selected) {
        super();
        this.context = context;
        // The list is kept by reference, so changes made to it by the caller show up on the next
        // getCount or getView.
        this.files = files;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // If files is null, size() throws and the count falls back to 0, so the list shows as
        // empty.
        try {
            return files.size();
        } catch (Exception e) {
            Log.d("AttachfileAdapter", "Error getting on count");
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and shift when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttachedFileViewHolder holder = null;
        // A null convertView means no row can be recycled, so one is inflated and its holder
        // built; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.attached_files_listrow, null);
            holder = new AttachedFileViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.name);
            holder.fileDate = (TextView) convertView.findViewById(R.id.date);
            // Type and size columns only exist in the tablet layout
            if (GeneralMethods.isTablet(context)) {
                holder.fileType = (TextView) convertView.findViewById(R.id.type);
                holder.fileSize = (TextView) convertView.findViewById(R.id.size);
            }
            convertView.setTag(holder);
        } else {
            holder = (AttachedFileViewHolder) convertView.getTag();
        }
        try {
            holder.fileDate.setText(files.get(position).getDateadded());
            holder.fileName.setText(files.get(position).getFilename());
            // This must give the same answer as at inflation time, because fileType and fileSize
            // are only looked up on tablets and stay null otherwise.
            if (GeneralMethods.isTablet(context)) {
                holder.fileType.setText(files.get(position).getFiletype());
                String filesize;
                try {
                    // "%.2f" gives two decimals with the default locale's separator, for example
                    // 12.3456 becomes "12.35"; if formatting throws, the plain String.valueOf of
                    // the size is shown instead.
                    filesize = String.format("%.2f", files.get(position).getFilesize());
                } catch (Exception e) {
                    filesize = String.valueOf(files.get(position).getFilesize());
                    Log.d("AttachedfilesAdapter", "Error getting while convert size");
                }
                holder.fileSize.setText(filesize);
            }
        } catch (Exception e) {
            Log.d("AttachedListFragment", "Error getting while set text to list row");
        }
        return convertView;
    }

    /**
     * Caches a row's four TextViews; fileType and fileSize are left null on phones.
     */
    static class AttachedFileViewHolder {
        TextView fileName;
        TextView fileDate;
        TextView fileType;
        TextView fileSize;
    }

}
