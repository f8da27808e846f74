/*
 * Exposes four string resource IDs from R.string as public constants; each holds an ID, not the
 * text.
 */
package com.android.ex.chips;

public final class ChipStrings {
    public static final int done = R.string.done;
    public static final int more_string = R.string.more_string;

    public static final int copy_number = R.string.copy_number;
    public static final int copy_email = R.string.copy_email;

}
