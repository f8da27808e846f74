/*
 * Drives a list of download steps: each DownloadListItems carries a description and four flags
 * (downloading, finished, slow, corrupt), and getView turns those flags into one row's look. Rows
 * are styled in a fixed priority: finished first, then corrupt, then slow, otherwise the plain or
 * downloading style. Finished rows take their text from a string resource array by position rather
 * than from the item, so the array has to line up with the item list. The adapter only reads the
 * flags when a row is bound; callers change them through the item setters.
 */
package com.alnodor.v4.Setup.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.ResourceHelper;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class DownloadListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;

    ArrayList<DownloadListItems> items = new ArrayList<>();
    /**
     * Loaded once in the constructor and indexed by row position for finished rows; a finished row
     * at a position past the array's end throws ArrayIndexOutOfBoundsException.
     */
    String[] descriptions;

    public DownloadListAdapter(Context context, ArrayList<DownloadListItems> items) {
        this.items = items;
        this.context = context;
        descriptions = context.getResources().getStringArray(R.array.initial_downloadlist_finished);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public DownloadListItems getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DownloadRowHolder holder;

        // A new row view gets a fresh holder stored as its tag; a recycled view reuses the holder
        // found in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.setup_list_initialdownload, null);
            holder = new DownloadRowHolder();
            convertView.setTag(holder);
        } else {
            holder = (DownloadRowHolder) convertView.getTag();
        }

        // The three views are looked up again on every bind, even for recycled rows, so the holder
        // always points at this row's views.
        holder.nameText = (TextView) convertView.findViewById(R.id.item_downloadlist);
        holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
        holder.checkText = (TextView) convertView.findViewById(R.id.arrow_check);

        // Flags are checked in order and the first match returns, so an item that is both finished
        // and corrupt is shown as finished.
        if (items.get(position).isFinishedDownload()) {
            holder.progressWheel.setVisibility(View.VISIBLE);
            holder.progressWheel.setInstantProgress(100);
            holder.nameText.setText(descriptions[position]);
            holder.nameText.setTextColor(ResourceHelper.getPrimaryTextColor(context));
            holder.checkText.setVisibility(View.VISIBLE);
            holder.checkText.setTextColor(context.getResources().getColor(R.color.default_green));
            holder.checkText.setText(context.getString(R.string.icon_check));
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            return convertView;

        } else if (items.get(position).isCorrupt()) {
            holder.nameText.setText(context.getString(R.string.error_internet_connection));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            holder.checkText.setVisibility(View.VISIBLE);
            holder.checkText.setText(context.getString(R.string.icon_error));
            holder.checkText.setTextColor(context.getResources().getColor(R.color.white));
            holder.progressWheel.setVisibility(View.INVISIBLE);
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_dark));
            return convertView;

        } else if (items.get(position).isSlow()) {
            holder.nameText.setText(context.getString(R.string.slow_internet_connection_download));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            holder.checkText.setVisibility(View.VISIBLE);
            holder.checkText.setText(context.getString(R.string.icon_error));
            holder.checkText.setTextColor(context.getResources().getColor(R.color.white));
            holder.progressWheel.setVisibility(View.INVISIBLE);
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_dark));
            return convertView;
        }

        // Only the downloading state shows the wheel and greys the text; a row with no flag set
        // leaves wheel visibility and text colour as the recycled view last had them.
        if (items.get(position).isDownloading()) {
            holder.progressWheel.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.grey));
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        holder.nameText.setText(items.get(position).get_description());
        // The background is reset to transparent for every non-terminal row, undoing a red or
        // orange background left on a recycled view.
        convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        holder.checkText.setVisibility(View.INVISIBLE);

        return convertView;
    }

    private class DownloadRowHolder {

        TextView nameText;
        TextView checkText;
        ProgressWheel progressWheel;
    }

    /**
     * Each flag starts false and each setter changes only its own flag, so clearing one state is
     * the caller's job; getView's order decides which flag wins when several are set.
     */
    public static class DownloadListItems {

        private String description;
        private boolean downloading = false;
        private boolean finishedDownload = false;
        private boolean slow = false;
        private boolean corrupt = false;

        public DownloadListItems(String description) {
            this.description = description;
        }

        public boolean isSlow() {
            return slow;
        }

        public boolean isCorrupt() {
            return corrupt;
        }

        public boolean isDownloading() {
            return downloading;
        }

        public boolean isFinishedDownload() {
            return finishedDownload;
        }

        public String get_description() {
            return description;
        }

        public void setSlow(boolean slow) {
            this.slow = slow;
        }

        public void set_description(String _description) {
            this.description = _description;
        }

        public void set_isCorrupt(boolean isCorrupt) {
            this.corrupt = isCorrupt;
        }

        public void set_isDownloading(boolean isDownloading) {
            this.downloading = isDownloading;
        }

        public void set_isFinishedDownload(boolean isFinishedDownload) {
            this.finishedDownload = isFinishedDownload;
        }
    }
}
