/*
 * Binds a list of attached-file records to rows that show either a checkbox for selecting files or
 * a close icon for removing them, depending on showCheckBoxes. Selection state lives on each
 * AttachedFileDetails item, and the row listeners change it in place inside the shared
 * attachedFiles list. Checking a box and tapping a close icon both post a
 * TransferAttachedFileListEvent built from the whole list on the BusProvider bus, so a subscriber
 * gets the list rather than a single item. A row whose uuid matches lookupKey has its close icon
 * disabled.
 */
package com.alnodor.v4.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferAttachedFileListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.views.IconTextView;

import java.util.List;
import java.util.UUID;

public class AttachedFileListAdapter extends BaseAdapter {
    /**
     * Public, and this same list reference is passed to every posted event.
     */
    public List<AttachedFileDetails> attachedFiles;
    private Context context;
    private int mode = 0;
    /**
     * Uuid of the file whose close icon is disabled; empty unless the five-argument constructor
     * supplies one.
     */
    private String lookupKey = "";
    boolean showCheckBoxes = false;

    public AttachedFileListAdapter(Context context,
                                   List<AttachedFileDetails> attachedFilesList, int mode, boolean showCheckBoxes) {
        this.context = context;
        this.attachedFiles = attachedFilesList;
        this.mode = mode;
        this.showCheckBoxes = showCheckBoxes;
    }

    public AttachedFileListAdapter(Context context,
                                   List<AttachedFileDetails> attachedFilesList, int mode, boolean showCheckBoxes, String lookupKey) {
        this.context = context;
        this.attachedFiles = attachedFilesList;
        this.mode = mode;
        this.showCheckBoxes = showCheckBoxes;
        this.lookupKey = lookupKey;
    }

    public List<AttachedFileDetails> getAttachedFilesList() {
        return attachedFiles;
    }

    public void setAttachedFilesList(List<AttachedFileDetails> fileList) {
        this.attachedFiles = fileList;
    }

    @Override
    public int getCount() {
        if (attachedFiles == null) {
            return 0;
        }
        return attachedFiles.size();
    }

    @Override
    public Object getItem(int arg0) {
        if (attachedFiles == null) {
            // With no list this returns the boxed Integer 0 instead of an item.
            return 0;
        }
        return attachedFiles.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // inflate the layout
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so each row gets
        // fresh views and no listener carries over from an earlier position.
        convertView = inflater.inflate(R.layout.emai_attached_files_listrow,
                null);

        // well set up the ViewHolder
        AttachedFileRowHolder holder = new AttachedFileRowHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.name);
        holder.checkBox = (CheckBox) convertView
                .findViewById(R.id.files_checkbox);
        holder.closeIcon = (IconTextView) convertView
                .findViewById(R.id.closeIconview);
        holder.attachedView = (TextView) convertView
                .findViewById(R.id.attachedView);

        try {
            if (showCheckBoxes) {
                holder.closeIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);

            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.closeIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Log.d("AttachedFileListAdapter",
                    "Error getting on set email values");
        }
        // The checked state is set before the listener below is attached, so binding an already
        // selected item does not fire the listener and post an event.
        holder.checkBox.setChecked(attachedFiles.get(position).isSelected());
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        try {
                            // Checking marks the item and posts the full list with the
                            // attach_filename string and a new random UUID; unchecking only clears
                            // the flag and posts nothing.
                            if (buttonView.isChecked()) {
                                attachedFiles.get(position).setSelected(true);
                                BusProvider.getInstance().post(
                                        new TransferAttachedFileListEvent(
                                                attachedFiles, context
                                                .getString(R.string.attach_filename),
                                                UUID.randomUUID().toString()));

                            } else {
                                attachedFiles.get(position).setSelected(false);
                            }
                        } catch (Exception ex) {
                            Log.d("AttachedFileListAdapter",
                                    "Error getting on set email values");
                        }
                    }
                });

        try {
            holder.checkBox.setTag(attachedFiles.get(position));
            holder.closeIcon.setTag(attachedFiles.get(position));
            holder.attachedView.setVisibility(View.GONE);
            holder.checkBox.setEnabled(true);

            // A file already attached to the email and still selected shows the attached label and
            // locks its checkbox, but only in checkbox mode; every other row keeps the hidden
            // label and enabled checkbox set just above.
            if (attachedFiles.get(position).isAttachedFiletoEmail()
                    && attachedFiles.get(position).isSelected()
                    && showCheckBoxes) {
                holder.attachedView.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(false);

            }
        } catch (Exception ex) {
            Log.d("AttachedFileListAdapter",
                    "Error getting on set email values");
        }

        holder.closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Removal here only clears the item's selected flag, then posts the list with
                    // this row's position, Boolean.TRUE and a fresh random UUID.
                    attachedFiles.get(position).setSelected(false);
                    BusProvider.getInstance().post(
                            new TransferAttachedFileListEvent(attachedFiles,
                                    position, Boolean.TRUE, UUID.randomUUID()
                                    .toString()));
                } catch (Exception ex) {
                    Log.d("AttachedFilesList",
                            "Error getting while remove selected files");
                }
            }
        });

        convertView.setTag(holder);
        try {
            holder.nameView.setText(attachedFiles.get(position).getFilename());
            // nullToEmpty turns a null lookupKey into an empty string before comparing; a matching
            // uuid disables the close icon so that file cannot be removed from this row.
            if (attachedFiles.get(position).getUuid().equals(DBHelper.nullToEmpty(lookupKey))) {
                holder.closeIcon.setEnabled(false);

            } else {
                holder.closeIcon.setEnabled(true);
            }

        } catch (Exception ex) {
            Log.d("AttachedFilesList",
                    "Error getting while remove selected files");
        }
        return convertView;
    }

    /**
     * Holds the looked-up row views and is stored as the row's tag, though getView builds a new
     * one for every row.
     */
    static class AttachedFileRowHolder {
        TextView nameView, attachedView;
        CheckBox checkBox;
        IconTextView closeIcon;

    }


}
