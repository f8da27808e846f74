package com.alnodor.v4.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that draws its text with the app's icon font (assets/ss-standard.ttf, the same font the
 * screens load for their date glyphs), so its text is an icon glyph rather than words.
 */
public class IconTextView extends AppCompatTextView {

    /**
     * Asset path of the icon font.
     */
    private static final String ICON_FONT = "ss-standard.ttf";

    /**
     * Loaded once per process; every icon view shares it.
     */
    private static Typeface iconTypeface;

    public IconTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyIconFont(context);
    }

    private void applyIconFont(Context context) {
        if (isInEditMode()) {
            return;
        }
        setTypeface(getIconTypeface(context));
    }

    private static synchronized Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT);
        }
        return iconTypeface;
    }
}
