// Stand-in for StyleableToast (com.muddzdev.styleabletoastlibrary, not served by any registry): a
// Toast whose view is a rounded label with the given text colour, background colour and start icon.
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {

    private final Toast toast;

    private StyleableToast(Builder builder) {
        Context context = builder.context;
        TextView label = new TextView(context);
        label.setText(builder.text);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padH = dp(context, 16);
        int padV = dp(context, 10);
        label.setPadding(padH, padV, padH, padV);
        if (builder.textColor != null) {
            label.setTextColor(builder.textColor);
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(context, 24));
        background.setColor(builder.backgroundColor != null ? builder.backgroundColor : 0xFF555555);
        label.setBackground(background);
        if (builder.iconStart != 0) {
            Drawable icon = context.getDrawable(builder.iconStart);
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            label.setCompoundDrawablePadding(dp(context, 8));
        }
        toast = new Toast(context);
        toast.setDuration(builder.length);
        toast.setView(label);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }

    private static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    public static class Builder {
        private final Context context;
        private String text = "";
        private Integer textColor;
        private Integer backgroundColor;
        private int iconStart;
        private int length = Toast.LENGTH_SHORT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Drawable resource shown before the text. */
        public Builder iconStart(int drawableRes) {
            this.iconStart = drawableRes;
            return this;
        }

        /** Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
        public Builder length(int length) {
            this.length = length;
            return this;
        }

        public StyleableToast build() {
            return new StyleableToast(this);
        }

        public void show() {
            build().show();
        }
    }
}
