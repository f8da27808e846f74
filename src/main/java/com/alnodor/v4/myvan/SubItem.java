package com.alnodor.v4.myvan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnodor.v4.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * This item represents the items below the headers
 */
public class SubItem extends AbstractItem<SubItem.SubItemViewHolder> implements IFilterable<String> {

    /**
     * Returns true when the title differs from the new item's title
     */
    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        // The cast is unchecked, so newItem must be a SubItem. This item's title must not be null.
        SubItem other = (SubItem) newItem;
        return !this.title.equals(other.getTitle());
    }

    /**
     * Binds the data of this item onto the ViewHolder
     */
    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> diffadapter, SubItemViewHolder holder, int i, List<Object> payloads) {
        // Payloads are ignored, so every bind sets the title again.
        holder.titleView.setText(getTitle());
    }

    /**
     * Creates the ViewHolder for this item
     */
    @Override
    public SubItemViewHolder createViewHolder(View v, FlexibleAdapter<IFlexible> adapter) {
        return new SubItemViewHolder(v, adapter);
    }

    @Override
    public boolean filter(String constraint) {
        if (getTitle() != null) {
            // Same rule as HeaderItem: the lowercased, trimmed title must contain the constraint
            // as given. A null title never matches.
            return (getTitle().toLowerCase().trim().contains(constraint));
        }
        return false;
    }

    @Override
    public String toString() {
        return "SubItem[" + super.toString() + "]";
    }


    /**
     * Return the layout for each item
     */
    @Override
    public int getLayoutRes() {
        return R.layout.recycler_sub_item;
    }

    /**
     * Our ViewHolder
     */
    static final class SubItemViewHolder extends FlexibleViewHolder {
        // Each data in item layout
        public TextView titleView;
        public ImageView handleView;

        public SubItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleView = view.findViewById(R.id.title);
            handleView = view.findViewById(R.id.row_handle);

            // The handle is shown and passed to K only when adapter.K1() is true. Otherwise it is
            // GONE and takes no space.
            if (adapter.isHandleDragEnabled()) {
                handleView.setVisibility(View.VISIBLE);
                setDragHandleView(handleView);
            } else {
                handleView.setVisibility(View.GONE);
            }
        }
    }

}
