/*
 * Lists the priced items of one category as rows with a name, a currency-prefixed total, an
 * optional checkbox and a merge icon with a count, all governed by public flags that every getView
 * call reads afresh. Checking or unchecking a row writes the checked flag into the shared item
 * list and then posts a checked or unchecked event carrying the category id, the whole list and
 * mergeEnabled. Tapping the merge icon posts an unmerge event with that item's uuid. getView
 * itself also writes into the caller's list, clearing checked flags whenever checkboxes are
 * hidden.
 */
package com.alnodor.v4.Jobs.Estimates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;
import com.alnodor.v4.Jobs.OttoEvents.PriceItemCheckedEvent;
import com.alnodor.v4.Jobs.OttoEvents.PriceItemUncheckedEvent;
import com.alnodor.v4.Jobs.OttoEvents.UnMergeItemEvents;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;

import java.util.List;

public class PricingFullByCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<PricingDetails> details;
    private int sectionIndex = 0;
    private int categoryId;
    private String currencyPrefix;
    public PricingFullByCategoryAdapter(Context context, List<PricingDetails> details, int sectionIndex,
                                        int categoryId, String currentPrefix) {
        this.context = context;
        this.details = details;
        this.sectionIndex = sectionIndex;
        this.context = context;
        this.categoryId = categoryId;
        this.currencyPrefix = currentPrefix;
    }

    /**
     * These flags are read on each bind, so a change only shows once the list redraws. The
     * listener below clears selectionLimited and sets uncheckAllowed false on every check and true
     * on every uncheck.
     */
    public boolean checkboxVisible = false;
    public boolean selectionLimited = false;
    public boolean checkboxesHidden = false;
    public boolean mergeEnabled = true;
    public boolean uncheckAllowed = true;
    /**
     * Shifts later items down and marks the new one unchecked and newly merged, which keeps its
     * checkbox hidden in getView. No change notification is sent here, so the caller must refresh
     * the list.
     */
    public void insertItem(int position, PricingDetails newItemDetails) {
        details.add(position,newItemDetails);
        details.get(position).setCheckedItem(false);
        details.get(position).setNewMergedItem(true);
    }

    @Override
    public int getCount() {
        if (details == null) {
            return 0;
        } else {
            return details.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (details == null) {
            return 0;
        } else {
            return details.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PricingViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pricing_breakdown_listrow,
                    null);
            holder = new PricingViewHolder();
            holder.nameView = convertView.findViewById(R.id.nameView);
            holder.totalView = convertView.findViewById(R.id.totalamount);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            holder.breakdownLayout = convertView.findViewById(R.id.breakdownLayout);
            holder.mergeIcon = convertView.findViewById(R.id.mergeicon);
            holder.mergeCountView = convertView.findViewById(R.id.mergeitem_count);
            convertView.setTag(holder);
        } else {
            holder = (PricingViewHolder)convertView.getTag();
        }
        // The previous row's listener is detached first; otherwise restoring the checked state on
        // a recycled row would fire it, changing the other item and posting an event.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(details.get(position).isCheckedItem());
        // Hiding the checkboxes also clears the model's checked flag, so any earlier selection is
        // dropped.
        if(!checkboxVisible) {
            holder.checkBox.setVisibility(convertView.GONE);
            holder.checkBox.setChecked(false);
            details.get(position).setCheckedItem(false);
        } else {
            holder.checkBox.setVisibility(convertView.VISIBLE);
        }
        // With selection limited, only rows already checked stay enabled, so boxes can be
        // unchecked but none added: with A checked and B unchecked, A is enabled and B disabled.
        // With mergeEnabled false the enabled state is left as the recycled view had it.
        if(mergeEnabled) {
            if (!selectionLimited) {
                holder.checkBox.setEnabled(true);
            } else {
                if (!details.get(position).isCheckedItem()) {
                    holder.checkBox.setEnabled(false);
                } else {
                    holder.checkBox.setEnabled(true);
                }
            }
        }
        // The merge icon visibility set here is always replaced by the related-uuid branch below,
        // so in effect only the checkbox hiding remains.
        if(details.get(position).getNewMergedItem()) {
            holder.mergeIcon.setVisibility(convertView.GONE);
            holder.checkBox.setVisibility(convertView.GONE);
        }
        if(checkboxesHidden) {
            holder.checkBox.setChecked(false);
            details.get(position).setCheckedItem(false);
            holder.checkBox.setVisibility(convertView.GONE);
        }
        // This test runs last and wins: an empty related uuid shows the merge icon and merged
        // count and hides the checkbox whatever the flags above decided; any other value hides
        // icon and count and leaves the checkbox as set.
        if(details.get(position).getRelated_uuid().equals("")) {
            holder.mergeIcon.setVisibility(convertView.VISIBLE);
            holder.mergeCountView.setVisibility(convertView.VISIBLE);
            holder.mergeCountView.setText(String.valueOf(details.get(position).getMergedItemCount()));
            holder.checkBox.setVisibility(convertView.GONE);
        } else {
            holder.mergeIcon.setVisibility(convertView.GONE);
            holder.mergeCountView.setVisibility(convertView.GONE);
        }
        // A new listener per bind, so it posts the uuid of the item now at this position rather
        // than the one the recycled view first showed.
        holder.mergeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidBusProvider.getInstance().post(new UnMergeItemEvents(details.get(position).getUuid(),
                        mergeEnabled));
            }
        });
        // Attached only after every setChecked call above, so none of them trigger it.
        holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(position,parent));
        holder.totalView.setText((currencyPrefix)+ String.valueOf(GeneralMethods.formatTo2dp(details.get(position).getTotal())));
        holder.nameView.setText(details.get(position).getDescription());
        return convertView;
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position = 0;
        private ViewGroup parent;
        public CheckedChangeListener(int position,ViewGroup parent) {
            this.position = position;
            this.parent = parent;
        }

        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            if(v.isChecked()) {
                uncheckAllowed = false;
                details.get(position).setCheckedItem(true);
            } else {
                // Counted before this item's flag is cleared, so it includes this item: unchecking
                // the only checked item gives 1 and lifts the limit, while unchecking one of two
                // gives 2 and keeps it.
                int checkedCount = 0;
                for (int index=0;index < details.size(); index++) {
                    if(details.get(index).isCheckedItem()) {
                        checkedCount++;
                    }
                }
                if(checkedCount <= 1) {
                    selectionLimited = false;
                }
                uncheckAllowed = true;
                details.get(position).setCheckedItem(false);
            }
            // The full list goes with the event so subscribers can read every item's checked flag.
            if(isChecked) {
                AndroidBusProvider.getInstance().post(new PriceItemCheckedEvent(categoryId,details,mergeEnabled));
            } else {
                AndroidBusProvider.getInstance().post(new PriceItemUncheckedEvent(categoryId,details,mergeEnabled));
            }
        }
    }

    /**
     * Child views are looked up once at inflation and kept in the row's tag.
     */
    static class PricingViewHolder {
        LinearLayout breakdownLayout;
        TextView nameView;
        TextView totalView;
        CheckBox checkBox;
        IconTextView mergeIcon;
        TextView mergeCountView;
    }
}
