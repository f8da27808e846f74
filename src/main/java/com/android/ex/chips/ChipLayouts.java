/*
 * Exposes four layout resource IDs from the generated R class as public constants, each matching
 * its R.layout name.
 */
package com.android.ex.chips;

public final class ChipLayouts {
    public static final int more_item = R.layout.more_item;

    public static final int chips_alternate_item = R.layout.chips_alternate_item;
    public static final int copy_chip_dialog_layout = R.layout.copy_chip_dialog_layout;
    public static final int chips_recipient_dropdown_item = R.layout.chips_recipient_dropdown_item;
}
