/*
 * Reserves a gap below each adapter row except the last and paints the divider drawable into it:
 * getItemOffsets makes the gap and onDraw fills it, both using the same intrinsic height. The
 * constructor picks the drawable once, from the theme's listDivider or a SizedColorDrawable
 * fallback. Both callbacks read that one field, so the painted line and the reserved gap always
 * have the same height.
 */
package com.alnodor.v4;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin divider line under every row of a vertical RecyclerView except the last, inset by
 * the list's horizontal padding. The line is the theme's list divider, or a light grey line when
 * the theme has none.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public SimpleDividerItemDecoration(Context context) {
        // The TypedArray is recycled as soon as its one attribute is read; the drawable it
        // returned is then held on its own.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable themeDivider = attributes.getDrawable(0);
        attributes.recycle();
        // A drawable with no intrinsic height would reserve no space, so it is replaced. For
        // density 2.625 the fallback line is round(2.625) = 3 px tall, and Math.max keeps it at
        // least 1 px.
        if (themeDivider == null || themeDivider.getIntrinsicHeight() <= 0) {
            float density = context.getResources().getDisplayMetrics().density;
            themeDivider = new SizedColorDrawable(Color.parseColor("#DDDDDD"), Math.max(1, Math.round(density)));
        }
        divider = themeDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION covers rows being removed or not yet bound. With zero items lastPosition is
        // -1, so every row gets an empty rect.
        int position = parent.getChildAdapterPosition(view);
        int lastPosition = state.getItemCount() - 1;
        if (position != RecyclerView.NO_POSITION && position < lastPosition) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int lastPosition = state.getItemCount() - 1;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // This is the same rule as getItemOffsets, so a line is only drawn where a gap was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position >= lastPosition) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bottom margin puts the line at the start of the reserved gap. Adding
            // translationY keeps the line under its row while item animations slide the row.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * A solid colour with a fixed height, used when the theme gives no divider.
     */
    private static class SizedColorDrawable extends ColorDrawable {
        /**
         * This is the fixed pixel height the drawable reports, since a plain ColorDrawable has no
         * intrinsic size of its own.
         */
        private final int height;

        SizedColorDrawable(int color, int height) {
            super(color);
            this.height = height;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }
    }
}
