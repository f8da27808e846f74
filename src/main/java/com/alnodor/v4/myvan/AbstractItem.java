/*
 * Base for list items that carry an id, title, subtitle and update count, and that identify
 * themselves by id alone. Subclasses bind these fields to their own view holders. equals and
 * hashCode both read only id, so items with the same id compare equal and share a hash even when
 * their titles differ.
 */
package com.alnodor.v4.myvan;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class AbstractItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> {

    protected String id;
    protected String title;
    protected String subtitle;
    protected int updates;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractItem) {
            AbstractItem other = (AbstractItem) obj;
            // Any other AbstractItem subclass with the same id also compares equal, because the
            // check uses instanceof rather than an exact class match.
            return this.id.equals(other.id);
        } else {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdates() {
        return updates;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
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
        return "id=" + id
                + ", title=" + title;
    }

}
