/*
 * Draws ResolutionDocument items in a ListView: one inflated row layout per item, with its views
 * cached in a ViewHolder tag. The fragment fills it through clear and addDocument, then calls
 * notifyDataSetChanged. getView derives each row's status text and colour from the item's
 * completed flag and engineer comments.
 */
package com.alnodor.v4.common.Resolution;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentsListAdapter extends BaseAdapter {
    
    /**
     * Caches a row's views plus doneText's text and background as inflated, so recycled rows can
     * be reset to those defaults.
     */
    static class ViewHolder {
        TextView typeLabel;
        TextView descriptionText;
        TextView uuidText;
        TextView doneText;
        CharSequence doneDefaultText;
        Drawable doneDefaultBackground;
        RelativeLayout layout;
    }
    
    private List<ResolutionDocument> documents;
    private Context context;
    private int initialCount = 0;
    private String  originalTypeText = "";
    /**
     * The list passed in is used directly until clear replaces it.
     */
    public DocumentsListAdapter(Context context, List<ResolutionDocument> documents, int initialCount) {
        this.context = context;
        this.documents = documents;
        this.initialCount = initialCount;
    }
    
    public void addDocument(ResolutionDocument document) {
        documents.add(document);
    }
    
    /**
     * Replaces the list with a new empty one instead of emptying it. A list handed to the
     * constructor therefore keeps its old items and no longer tracks this adapter.
     */
    public void clear() {
        documents = null;
        documents = new ArrayList<>();
    }
    
    @Override
    public int getCount() {
        return documents.size();
    }
    
    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when its position does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.resolutiondocument_listrow, null);
            viewHolder = new ViewHolder();
            viewHolder.typeLabel = (TextView) convertView.findViewById(R.id.type_label);
            viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.description);
            viewHolder.uuidText = (TextView) convertView.findViewById(R.id.uuid);
            viewHolder.doneText = (TextView) convertView.findViewById(R.id.doneText);
            viewHolder.doneDefaultText = viewHolder.doneText.getText();
            viewHolder.doneDefaultBackground = viewHolder.doneText.getBackground();
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.todosSurveyLayout);
            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The background is reset first, since a recycled row may still carry the red background
        // from an unresolved item.
        viewHolder.layout.setVisibility(View.VISIBLE);
        viewHolder.doneText.setBackgroundDrawable(viewHolder.doneDefaultBackground);
        try {
            // A completed item shows the layout's default done text. A not-completed item with
            // non-empty engineer comments shows unresolved on red. Anything else shows resolved;
            // for example, completed false with comments "" gives resolved.
            if ( documents.get(position).isCompleted()) {
                viewHolder.doneText.setVisibility(View.VISIBLE);
                viewHolder.doneText.setText(viewHolder.doneDefaultText);
            } else if(! documents.get(position).isCompleted() && ! DBHelper.nullToEmpty(documents.get(position).getEnginnerComments()).equals("")){
                viewHolder.doneText.setText(R.string.unresolved);
                viewHolder.doneText.setBackgroundDrawable(new ColorDrawable(Color.RED));
            }else {
                viewHolder.doneText.setText(R.string.resolved);
            }
        } catch (Exception ignore) {
            // Any exception while reading the status, such as a position outside the list, shows
            // not_done instead.
            viewHolder.doneText.setText(R.string.not_done);
            Log.d("TodosListAdapter", "Error getting complete");
        }
        
        try {
            viewHolder.uuidText.setText( documents.get(position).getUuid());
            viewHolder.descriptionText.setText( documents.get(position).getDescription());
            originalTypeText = documents.get(position).getOriginalType();
    
            // The type label ends with ": " when a description follows. For an empty or null
            // description, the description view is hidden and the label is the bare type, for
            // example "Order" rather than "Order: ".
            viewHolder.typeLabel.setText( originalTypeText + ": ");
            
            if(DBHelper.nullToEmpty( documents.get(position).getDescription()).equals("")){
                viewHolder.descriptionText.setVisibility(View.GONE);
                viewHolder.typeLabel.setText( originalTypeText);
            }else {
                viewHolder.descriptionText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {
            Log.d("TodosListAdapter", "Error getting complete");
        }
        
        return convertView;
    }
    
}
