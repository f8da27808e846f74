/*
 * Exposes four dimension resource IDs from the generated R class as public constants with the same
 * names.
 */
package com.android.ex.chips;

public final class ChipDimensions {
    public static final int line_spacing_extra = R.dimen.line_spacing_extra;
    public static final int chip_text_size = R.dimen.chip_text_size;
    public static final int chip_padding = R.dimen.chip_padding;
    public static final int chip_height = R.dimen.chip_height;
}
