/*
 * Supplies a titled group of AssetFormRow entries to a sectioned RecyclerView adapter: one header
 * showing the title and one row per entry showing its asset type text. Rows hide their subtitle
 * and detail views from the shared item layout. Tapping a row posts an AssetClickEvent holding the
 * whole AssetFormRow on the default EventBus, so a subscriber there receives the selected row
 * directly rather than an index or ids.
 */
package com.alnodor.v4.Setup.Assets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Assets.models.AssetFormRow;


import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

public class Section extends io.github.luizgrp.sectionedrecyclerviewadapter.Section {

    String title = "";
    List<AssetFormRow> items;

    /**
     * The list is kept by reference, not copied, so later changes to it change what the section
     * reports and binds.
     */
    public Section(String title, ArrayList<AssetFormRow> data) {
        super(SectionParameters.builder().itemResourceId(R.layout.dynamic_list_item).headerResourceId(R.layout.generic_listrow_header).build());
        this.title = title;
        this.items = data;
    }

    @Override
    public int getContentItemsTotal() {
        // Row count follows the list size; an empty list gives a section with just its header.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionHeaderHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SectionItemHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SectionHeaderHolder itemHolder = (SectionHeaderHolder) holder;
        itemHolder.headerText.setText(title);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionItemHolder itemHolder = (SectionItemHolder) holder;

        // Remove Detail Text and Subtitle Text
        itemHolder.detailText.setVisibility(View.GONE);
        itemHolder.subtitleText.setVisibility(View.GONE);

        itemHolder.titleText.setText(items.get(position).getAssettype_text());

        // Post a click event for this row
        itemHolder.rowView.setOnClickListener(view -> onItemClicked(position, view));
    }

    private void onItemClicked(int position, View view) {
        // The row is looked up by the position captured at bind time, so the event carries the
        // entry at that index when clicked.
        EventBus.getDefault().post(new AssetClickEvent(items.get(position)));
    }

    class SectionItemHolder extends RecyclerView.ViewHolder {

        private final View rowView;
        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView detailText;

        public SectionItemHolder(View itemView) {
            super(itemView);
            // Ids match the dynamic_list_item layout set in the constructor; subtitle and detail
            // are kept only so onBind can hide them.
            titleText = itemView.findViewById(R.id.text2);
            subtitleText = itemView.findViewById(R.id.text4);
            detailText = itemView.findViewById(R.id.text5);
            rowView = itemView;
        }
    }

    private class SectionHeaderHolder extends RecyclerView.ViewHolder {

        private final TextView headerText;

        SectionHeaderHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.sectionHeaderSystemSettings);
        }
    }
}
