/*
 * Exposes the RecipientEditTextView styleable from the generated R class: its attribute array and
 * the index of each attribute within it.
 */
package com.android.ex.chips;

public final class ChipStyleables {

    /**
     * Array of attribute IDs in the form obtainStyledAttributes takes, so the returned TypedArray
     * follows this order.
     */
    public static final int[] RecipientEditTextView = R.styleable.RecipientEditTextView;
    /**
     * Each int from here on is an index into that array and its TypedArray, not a resource ID
     * itself.
     */
    public static final int RecipientEditTextView_chipAlternatesLayout =
            R.styleable.RecipientEditTextView_chipAlternatesLayout;
    public static final int RecipientEditTextView_chipBackground =
            R.styleable.RecipientEditTextView_chipBackground;
    public static final int RecipientEditTextView_chipBackgroundPressed =
            R.styleable.RecipientEditTextView_chipBackgroundPressed;
    public static final int RecipientEditTextView_chipDelete =
            R.styleable.RecipientEditTextView_chipDelete;
    public static final int RecipientEditTextView_chipFontSize =
            R.styleable.RecipientEditTextView_chipFontSize;
    public static final int RecipientEditTextView_chipHeight =
            R.styleable.RecipientEditTextView_chipHeight;
    public static final int RecipientEditTextView_chipPadding =
            R.styleable.RecipientEditTextView_chipPadding;
    public static final int RecipientEditTextView_invalidChipBackground =
            R.styleable.RecipientEditTextView_invalidChipBackground;
}
