/*
 * Supplies one header plus one row per CustomerAssetFormRow to a sectioned RecyclerView adapter,
 * using the shared item and header layouts. Each row shows only the asset type text, with its
 * subtitle and detail views hidden. Tapping a row posts a CustomerAssetClickEvent on the default
 * EventBus, carrying the row position and both ids from that row, so any subscriber there reacts
 * to the selection.
 */
package com.alnodor.v4.Setup.Assets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Assets.models.CustomerAssetFormRow;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomerAssetSection extends Section {

    /**
     * Neither field is set in this class, so items must be assigned before the section is counted
     * or bound, since getContentItemsTotal reads its size.
     */
    List<CustomerAssetFormRow> items;
    String header;

    protected CustomerAssetSection() {
        super(SectionParameters.builder().itemResourceId(R.layout.dynamic_list_item).headerResourceId(R.layout.generic_listrow_header).build());
    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new CustomerHeaderHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CustomerItemHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        CustomerHeaderHolder headerHolder = (CustomerHeaderHolder) holder;
        headerHolder.headerText.setText(header);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomerItemHolder itemHolder = (CustomerItemHolder) holder;

        // Remove Detail Text and Subtitle Text
        itemHolder.detailText.setVisibility(View.GONE);
        itemHolder.subtitleText.setVisibility(View.GONE);

        itemHolder.titleText.setText(items.get(position).getAssettype_text());
        // The lambda keeps the position given at bind time, so the event refers to the row as it
        // was when last bound.
        itemHolder.rowView.setOnClickListener(view -> onItemClicked(position, view));
    }

    private void onItemClicked(int position, View view) {
        EventBus.getDefault().post(new CustomerAssetClickEvent(position,
                items.get(position).getAssettype_uuid(),
                items.get(position).getCustomerassset_uuid()));
    }

    class CustomerItemHolder extends RecyclerView.ViewHolder {

        private final View rowView;
        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView detailText;

        public CustomerItemHolder(View itemView) {
            super(itemView);
            // These ids come from the dynamic_list_item layout; subtitle and detail are looked up
            // only so onBind can hide them.
            titleText = itemView.findViewById(R.id.text2);
            subtitleText = itemView.findViewById(R.id.text4);
            detailText = itemView.findViewById(R.id.text5);
            rowView = itemView;
        }
    }

    private class CustomerHeaderHolder extends RecyclerView.ViewHolder {

        private final TextView headerText;

        CustomerHeaderHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.sectionHeaderSystemSettings);
        }
    }
}
