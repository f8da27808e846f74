/*
 * Exposes the chips_max_lines integer resource ID from the generated R class.
 */
package com.android.ex.chips;

public final class ChipIntegers {
    public static final int chips_max_lines = R.integer.chips_max_lines;
}
