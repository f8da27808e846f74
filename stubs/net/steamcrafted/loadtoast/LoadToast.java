// Stand-in for load-toast (net.steamcrafted.loadtoast, not served by any registry): a small pill at
// the top of the activity with a spinner and a text; success() and error() swap the spinner for a
// check or a cross and hide the pill shortly after. Outside an activity it falls back to a Toast.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class LoadToast {

    private static final long HIDE_DELAY_MS = 1500;
    private static final int SUCCESS_COLOR = Color.rgb(0x4C, 0xAF, 0x50);
    private static final int ERROR_COLOR = Color.rgb(0xF4, 0x43, 0x36);

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout pill;
    private final ProgressBar progress;
    private final TextView statusMark;
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    private String text = "";
    private int translationY;
    private boolean attached;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public LoadToast(Context context) {
        this.context = context;
        int pad = dp(8);
        pill = new LinearLayout(context);
        pill.setOrientation(LinearLayout.HORIZONTAL);
        pill.setGravity(Gravity.CENTER_VERTICAL);
        pill.setPadding(pad * 2, pad, pad * 2, pad);
        background.setCornerRadius(dp(24));
        background.setColor(Color.WHITE);
        pill.setBackground(background);
        pill.setElevation(dp(4));

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        pill.addView(progress, new LinearLayout.LayoutParams(dp(24), dp(24)));

        statusMark = new TextView(context);
        statusMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        statusMark.setGravity(Gravity.CENTER);
        statusMark.setVisibility(View.GONE);
        pill.addView(statusMark, new LinearLayout.LayoutParams(dp(24), dp(24)));

        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = pad;
        pill.addView(textView, textParams);
        pill.setVisibility(View.GONE);
    }

    public LoadToast setText(String message) {
        this.text = message == null ? "" : message;
        textView.setText(this.text);
        return this;
    }

    public LoadToast setTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        background.setColor(color);
        pill.setBackground(background);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        progress.setIndeterminateTintList(android.content.res.ColorStateList.valueOf(color));
        return this;
    }

    /** Distance of the pill from the top of the window, in pixels. */
    public LoadToast setTranslationY(int pixels) {
        this.translationY = pixels;
        pill.setTranslationY(pixels);
        return this;
    }

    /** true lays the text out right to left, false left to right. */
    public LoadToast setTextDirection(boolean rightToLeft) {
        pill.setLayoutDirection(rightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        textView.setTextDirection(rightToLeft ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        return this;
    }

    public void show() {
        handler.removeCallbacks(hideRunnable);
        progress.setVisibility(View.VISIBLE);
        statusMark.setVisibility(View.GONE);
        if (attach()) {
            // The pill appears and vanishes at once, with no slide or fade, whereas the library
            // animates it in and out.
            pill.setVisibility(View.VISIBLE);
        } else if (!text.isEmpty()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void success() {
        finish("\u2713", SUCCESS_COLOR);
    }

    public void error() {
        finish("\u2715", ERROR_COLOR);
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        pill.setVisibility(View.GONE);
    }

    /** True while the pill is on screen. */
    public boolean isShowing() {
        return attached && pill.getVisibility() == View.VISIBLE;
    }

    private void finish(String mark, int color) {
        progress.setVisibility(View.GONE);
        statusMark.setText(mark);
        statusMark.setTextColor(color);
        statusMark.setVisibility(View.VISIBLE);
        if (attach()) {
            pill.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
        } else if (!text.isEmpty()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean attach() {
        if (attached) {
            return true;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.getWindow() == null || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = dp(24);
        root.addView(pill, params);
        pill.setTranslationY(translationY);
        attached = true;
        return true;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
