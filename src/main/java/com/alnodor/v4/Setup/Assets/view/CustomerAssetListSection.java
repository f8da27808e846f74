/*
 * Shows a list of customer asset rows as one section of a sectioned RecyclerView: a header with
 * the title passed in, then one item per row. Each item shows the asset type plus up to four
 * label/value lines taken from the row's visible-line map. Tapping an item posts a
 * CustomerAssetClickEvent on the default EventBus with the row index and the row's asset type and
 * customer asset UUIDs. The section library calls the count, holder-factory and bind methods, and
 * this class only keeps the row list and title it was built with.
 */
package com.alnodor.v4.Setup.Assets.view;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Assets.CustomerAssetClickEvent;
import com.alnodor.v4.Setup.Assets.models.CustomerassetListFormRow;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

public class CustomerAssetListSection extends Section {

    /**
     * This is the list passed to the constructor, so changes the caller makes to it show up in
     * later counts and binds.
     */
    private List<CustomerassetListFormRow> assetRows;
    private String sectionTitle = "";

    /**
     * The item and header layouts must contain the view ids that ItemViewHolder and
     * SectionViewHolder look up, or those TextViews are null and binding throws.
     */
    public CustomerAssetListSection(ArrayList<CustomerassetListFormRow> sections, String page) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.dynamic_list_item)
                .headerResourceId(R.layout.asset_listrow)
                .build());
        this.sectionTitle = page;
        this.assetRows = sections;
    }

    @Override
    public int getContentItemsTotal() {
        return assetRows.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new CustomerAssetListSection.SectionViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CustomerAssetListSection.ItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        CustomerAssetListSection.SectionViewHolder sectionViewHolder = (CustomerAssetListSection.SectionViewHolder) holder;


        sectionViewHolder.headerText.setText(sectionTitle);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CustomerAssetListSection.ItemViewHolder itemViewHolder = (CustomerAssetListSection.ItemViewHolder) holder;

        // All four lines are hidden first because holders are recycled, and a row with fewer
        // entries would otherwise still show lines from the row bound before it. An empty map
        // leaves all four hidden, so only the type line shows.
        itemViewHolder.line1Text.setVisibility(View.GONE);
        itemViewHolder.line2Text.setVisibility(View.GONE);
        itemViewHolder.line3Text.setVisibility(View.GONE);
        itemViewHolder.line4Text.setVisibility(View.GONE);

        // Entries fill line1 to line4 in the map's own iteration order. Each is rendered as the
        // key in bold, a colon and space, then the value, so key Serial and value A1 show as a
        // bold Serial followed by A1. A null value prints as the text null. The size checks below
        // do not overlap, so exactly one block runs.
        HashMap<String, String> lines = assetRows.get(position).getVisible_lists();
        if (lines.size() == 1) {
            int i = 0;
            for (String key : lines.keySet()) {
                if (i == 0) {
                    itemViewHolder.line1Text.setVisibility(View.VISIBLE);
                    itemViewHolder.line1Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                }
                i++;
            }
        }
        if (lines.size() == 2) {
            int i = 0;
            for (String key : lines.keySet()) {
                if (i == 0) {
                    itemViewHolder.line1Text.setVisibility(View.VISIBLE);
                    itemViewHolder.line1Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                } else {
                    itemViewHolder.line2Text.setVisibility(View.VISIBLE);
                    itemViewHolder.line2Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                }
                i++;

            }
        }
        if (lines.size() == 3) {
            int i = 0;
            for (String key : lines.keySet()) {
                if (i == 0) {
                    itemViewHolder.line1Text.setVisibility(View.VISIBLE);
                    itemViewHolder.line1Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                } else if (i == 1) {
                    itemViewHolder.line2Text.setVisibility(View.VISIBLE);
                    itemViewHolder.line2Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                } else {
                    itemViewHolder.line3Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                    itemViewHolder.line3Text.setVisibility(View.VISIBLE);
                }
                i++;

            }
        }
        // With four or more entries, the fourth and every later key all write line4Text, each
        // replacing the previous one, so only the last key in iteration order stays visible there.
        if (lines.size() >= 4) {
            int i = 0;
            for (String key : lines.keySet()) {
                if (i == 0) {
                    itemViewHolder.line1Text.setVisibility(View.VISIBLE);
                    itemViewHolder.line1Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                } else if (i == 1) {
                    itemViewHolder.line2Text.setVisibility(View.VISIBLE);
                    itemViewHolder.line2Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                } else if (i == 2) {
                    itemViewHolder.line3Text.setVisibility(View.VISIBLE);
                    itemViewHolder.line3Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                } else {
                    itemViewHolder.line4Text.setVisibility(View.VISIBLE);
                    itemViewHolder.line4Text.setText(Html.fromHtml(String.format("%s%s", "<b>" + key + "</b>: ", lines.get(key))));
                }
                i++;


            }
        }


        // The type line is set on every bind, whatever the map size.
        itemViewHolder.typeText.setText(Html.fromHtml(String.format("%s%s", "<b>Type</b>: ", assetRows.get(position).getAssettype_text())));

        // The lambda captures position at bind time, so the event reports the index this row had
        // when it was last bound.
        itemViewHolder.rootView.setOnClickListener(view -> postAssetClick(position, view));
    }

    private void postAssetClick(int position, View view) {
        // The two UUIDs are read from the row at click time, not at bind time.
        EventBus.getDefault().post(new CustomerAssetClickEvent(position, assetRows.get(position).getAssettype_uuid(), assetRows.get(position).getCustomerassset_uuid()));
    }

    /**
     * Holds the header's title view, found by id sectionHeaderSystemSettings, which
     * onBindHeaderViewHolder fills with sectionTitle.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {

        private final TextView headerText;

        SectionViewHolder(View itemView) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.sectionHeaderSystemSettings);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView typeText;
        private final TextView line1Text;
        private final TextView line2Text;
        private final TextView line3Text;
        private final TextView line4Text;

        /**
         * text1 takes the asset type and text2 to text5 take the four lines in order. rootView is
         * the whole item, so the click listener covers the entire row.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.typeText = (TextView) itemView.findViewById(R.id.text1);
            this.line1Text = (TextView) itemView.findViewById(R.id.text2);
            this.line2Text = (TextView) itemView.findViewById(R.id.text3);
            this.line3Text = (TextView) itemView.findViewById(R.id.text4);
            this.line4Text = (TextView) itemView.findViewById(R.id.text5);
            this.rootView = itemView;
        }

    }

}
