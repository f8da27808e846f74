/*
 * Models one navigation menu entry: label text plus either a text icon or a drawable icon, or a
 * group header. The one-argument constructor makes a header with an empty text icon; the other two
 * make normal entries.
 */
package com.alnodor.v4.Navigation;

import android.graphics.drawable.Drawable;

public class NavigationItem {
    private String text;
    private Drawable drawableIcon;
    private String icon;
    private boolean groupHeader = false;

    public NavigationItem(String text, String icon) {
        groupHeader = false;
        this.text = text;
        this.icon = icon;
    }

    public boolean isGroupHeader() {
        return groupHeader;
    }

    /**
     * There is no setter for the drawable, so only the Drawable constructor can give an item one.
     */
    public Drawable getDrawableIcon() {
        return drawableIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public void setGroupHeader(boolean groupHeader) {
        this.groupHeader = groupHeader;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public NavigationItem(String text, Drawable drawableIcon) {
        groupHeader = false;
        this.text = text;
        this.drawableIcon = drawableIcon;
    }

    /**
     * Delegates to the text-icon constructor with an empty icon, then marks the item as a header;
     * drawableIcon stays null.
     */
    public NavigationItem(String text) {
        this(text, "");

        groupHeader = true;
    }
}
