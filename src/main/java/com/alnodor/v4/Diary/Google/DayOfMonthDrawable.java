/*
 * Draws the current day-of-month number as white bold text, centred in the drawable's bounds, for
 * use as a "today" icon. setDayOfMonth swaps the text and asks the host to redraw, and draw
 * measures that text on each call.
 */
package com.alnodor.v4.Diary.Google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.alnodor.v4.R;

/**
 * A drawable to draw just a number indicating the current date of the month.
 */
public class DayOfMonthDrawable extends Drawable {

    /**
     * Static, so it is shared by every instance; each constructor call with a non-null context
     * overwrites it for all later instances.
     */
    private static float textSize = 14f;

    private String dayText = "1";
    private final Paint paint;
    private final Rect textBounds = new Rect();

    public DayOfMonthDrawable(Context context) {
        // With a null context, the last size loaded, or 14 if none was, is used.
        if (context != null) {
            textSize = context.getResources().getDimension(R.dimen.today_icon_text_size);
        }

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(textSize);
        paint.setTextAlign(Align.CENTER);
    }

    /**
     * Draws text representing the current date of the month.
     *
     * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // The text height is measured each draw because the digits can change between calls.
        paint.getTextBounds(dayText, 0, dayText.length(), textBounds);
        float textHeight = (textBounds.bottom - textBounds.top);
        Rect bounds = getBounds();
        // x is right/2, which is the centre only when bounds start at 0. y centres the glyph box:
        // bottom 48 and height 20 give (48+20+1)/2 = 34.5.
        canvas.drawText(dayText, bounds.right / 2,
                ((float) bounds.bottom + textHeight + 1) / 2, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Sets the day of the month to be drawn on the icon.
     */
    public void setDayOfMonth(int dayOfMonth) {
        // invalidateSelf triggers a redraw through the drawable's callback.
        dayText = Integer.toString(dayOfMonth);
        invalidateSelf();
    }
}
