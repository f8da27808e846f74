/*
 * Renders navigation items in a list. For each item it chooses either a section header row or one
 * of three entry styles: drawable icon, text icon, or label only. Each getView call inflates a
 * fresh row and ignores convertView, so rows are never recycled. The left label margin used for
 * drawable-icon rows is computed once in the constructor.
 */
package com.alnodor.v4.Navigation.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodor.v4.Navigation.NavigationItem;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<NavigationItem> {
    private final Context context;
    /**
     * The same list instance is passed to the superclass; getItem and getView read from it
     * directly.
     */
    private final ArrayList<NavigationItem> items;
    int iconMargin = 0;

    public MenuAdapter(Context context, ArrayList<NavigationItem> objects) {
        super(context, R.layout.menu_item_list, objects);
        this.context = context;
        // Computed once from GeneralMethods.dpToPixels(18, context), rounded to the nearest int,
        // and reused for every drawable-icon row.
        iconMargin = Math.round(GeneralMethods.dpToPixels(18, context));

        this.items = objects;
    }

    @Override
    public NavigationItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row with no parent on every call, so layout params from the row's XML
        // root are not applied.
        View rowView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_item_list, null);
        TextView icon = (TextView) rowView.findViewById(R.id.icon_menu_list_item);
        TextView label = (TextView) rowView.findViewById(R.id.listTextMenu);
        ImageView iconstatus = (ImageView) rowView.findViewById(R.id.icon_menu_list_item_status);

        // super.getItem reads the list passed to the constructor, so it returns the same item as
        // items.get(position).
        NavigationItem item = super.getItem(position);
        if (item != null) {
            try {
                // Drawable icons take priority: an item with both a drawable and a text icon is
                // drawn with the drawable.
                if (!item.isGroupHeader()) {
                    if (item.getDrawableIcon() != null) {
                        label.setText(item.getText());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Shifts the label right by iconMargin so it clears the image shown in
                        // place of the text icon.
                        params.setMargins(iconMargin, 0, 0, 0);
                        label.setLayoutParams(params);

                        icon.setVisibility(View.GONE);
                        iconstatus.setVisibility(View.VISIBLE);
                        iconstatus.setBackground(items.get(position).getDrawableIcon());
                    } else

                    if (items.get(position).getIcon() != null) {
                        // Text-icon rows show the icon string in the TextView and hide the image
                        // view.
                        icon.setText(item.getIcon());
                        label.setText(item.getText());
                        iconstatus.setVisibility(View.GONE);

                    } else {
                        // Items with neither kind of icon show only the label.
                        icon.setVisibility(View.GONE);
                        label.setText(item.getText());
                    }
                } else {
                    // Header items discard the already inflated row and return a header layout
                    // instead; passing parent with false applies its layout params without
                    // attaching it.
                    View rowhead = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_item_header, parent, false);
                    rowView = rowhead;
                    TextView listhead = (TextView) rowhead.findViewById(R.id.sectionHeaderMenu);
                    listhead.setText(item.getText());
                }
            } catch (Exception e) {
                // Any exception while filling the row is printed, and the partly filled row is
                // still returned.
                e.printStackTrace();
            }

        }


        return rowView;
    }
}
