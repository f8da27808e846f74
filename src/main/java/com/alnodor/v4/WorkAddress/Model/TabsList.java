/*
 * Data for one tab row: a display name, an icon resource name that TabsAdapter resolves to a
 * drawable, and an item count shown as a counter only when above zero.
 */
package com.alnodor.v4.WorkAddress.Model;

public class TabsList {

    private String name;

    private String icon;

    private long numberOfItems;

    /**
     * Kept apart from the icon name, and set only through setIcon_drawable; TabsAdapter never
     * reads it and uses the icon name instead.
     */
    int iconDrawable;

    public TabsList(String name, String icon, long numberOfItems) {
        this.name = name;
        this.icon = icon;
        this.numberOfItems = numberOfItems;
    }

    public TabsList() {
    }

    public String getIcon() {
        return icon;
    }

    public int getIcon_drawable() {
        return iconDrawable;
    }

    public String getName() {
        return name;
    }

    public long getNumber_of_items() {
        return numberOfItems;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_drawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber_of_items(long numberOfItems) {
        this.numberOfItems = numberOfItems;
    }

}
