/*
 * Exposes drawable resource IDs from the generated R class as public constants, each named after
 * its R.drawable field.
 */
package com.android.ex.chips;

public final class ChipDrawables {
    /**
     * Each value is only a resource ID, so a Resources or Context lookup is still needed to get
     * the drawable itself.
     */
    public static final int chip_checkmark = R.drawable.chip_checkmark;

    public static final int chip_background_invalid = R.drawable.chip_background_invalid;
    public static final int chip_background_selected = R.drawable.chip_background_selected;
    public static final int chip_background = R.drawable.chip_background;
    public static final int chip_delete = R.drawable.chip_delete;

    public static final int bg_separator_inset = R.drawable.bg_separator_inset;
    public static final int bg_separator = R.drawable.bg_separator;

    public static final int list_item_font_primary = R.drawable.list_item_font_primary;
    public static final int list_item_font_secondary = R.drawable.list_item_font_secondary;

    public static final int ic_contact_picture = R.drawable.ic_contact_picture;
}
