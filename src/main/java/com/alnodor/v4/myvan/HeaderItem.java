/*
 * Represents a section header in a FlexibleAdapter list. It binds its title into a holder built
 * from the recycler_header_item layout, matches text filters against that title, and identifies
 * itself by id. createViewHolder builds a HeaderViewHolder whose titleView is the status view, and
 * bindViewHolder fills that view only on full binds. getSubtitle adds the update count to the
 * stored subtitle.
 */
package com.alnodor.v4.myvan;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alnodor.v4.R;

import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;
import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Header item
 */
public class HeaderItem extends AbstractHeaderItem<HeaderItem.HeaderViewHolder> implements IFilterable {

    private String id;
    private String title;
    private String subtitle;
    protected int updates;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HeaderItem) {
            HeaderItem other = (HeaderItem) obj;
            return getId().equals(other.getId());
        } else {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        // A positive update count is appended: subtitle "Van" with 3 updates gives "Van - u3". At
        // zero, the stored subtitle is returned unchanged.
        return subtitle + (getUpdates() > 0 ? " - u" + getUpdates() : "");
    }

    public String getTitle() {
        return title;
    }

    public int getUpdates() {
        return updates;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares ids only, so equal headers always share a hash.
        return id.hashCode();
    }

    @Override
    public boolean filter(Serializable constraint) {
        if (getTitle() != null) {
            // The title is lowercased and trimmed, but the constraint is used as given, so the
            // match ignores case only when the caller passes a lowercase constraint.
            return (getTitle().toLowerCase().trim().contains((CharSequence) constraint));
        }
        return false;
    }

    /**
     * Binds the data of this item onto the ViewHolder
     */
    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> diffadapter, HeaderViewHolder holder, int i, List<Object> payloads) {
        // A partial bind that carries payloads only logs them and leaves the title view untouched.
        // The text is set only on a full bind with an empty payload list.
        if (payloads.size() > 0) {
            Log.d(getClass().getSimpleName(), "HeaderItem " + id + " Payload " + payloads);
        } else {
            holder.titleView.setText(getTitle());
        }
    }

    /**
     * Return the layout for each item
     */
    @Override
    public int getLayoutRes() {
        return R.layout.recycler_header_item;
    }

    /**
     * Our ViewHolder
     */
    static class HeaderViewHolder extends FlexibleViewHolder {

        TextView titleView;

        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            titleView = view.findViewById(R.id.status);
        }

        @Override
        public String toString() {
            return super.toString() + " " + titleView.getText();
        }
    }

    /**
     * Return the ViewHolder which will be used to cache the View and its subViews
     */
    @Override
    public HeaderViewHolder createViewHolder(View v, FlexibleAdapter<IFlexible> adapter) {
        return new HeaderViewHolder(v, adapter);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "HeaderItem[id=" + id
                + ", title=" + title + "]";
    }
}
