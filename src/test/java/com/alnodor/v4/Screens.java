package com.alnodor.v4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Test-side plumbing shared by the start-up tests and StartApp: running the main looper until
 * something happens (the app's AsyncTasks, HTTP calls and replications run on their own threads
 * and post back to it), WorkManager set up as the manifest's start-up provider does on a device,
 * and a screen drawn to a PNG.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper (its clock moving with the real time) until the condition holds; false after three times
     * timeoutMs, the room a machine busy with other work needs for the app's threads (a wait that holds ends at once).
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return runLooper(condition, 3 * timeoutMs);
    }

    /** Runs the main looper for the given real time, as a user waits before the next step. */
    public static void pause(long ms) {
        runLooper(() -> false, ms);
    }

    private static boolean runLooper(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // the paused looper's clock only moves when told: let it follow the real time so that
            // delayed posts (drawer callbacks, live query and replication deliveries) come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The fragment tagged "dialog" once it is of the class and has its view (waiting up to 3 s), or null. */
    public static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            return type.isInstance(f) && f.getView() != null;
        }, 3000);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return type.isInstance(f) && f.getView() != null ? type.cast(f) : null;
    }

    /** Taps the box and types the text into it key by key, as a keyboard does (Enter for a line break). */
    public static void typeKeys(android.widget.EditText box, String text) {
        tap(box);
        for (android.view.KeyEvent k : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) box.dispatchKeyEvent(k);
    }

    /** Taps the box and rubs out the given number of characters from its end with the delete key, as a keyboard does. */
    public static void rubOut(android.widget.EditText box, int keys) {
        tap(box);
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MOVE_END));
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MOVE_END));
        for (int i = 0; i < keys; i++) {
            box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
            box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
        }
    }

    /**
     * Taps the view as a finger does: scrolls it into view as a user would, then dispatches a touch down and up to its
     * window's decor view at the view's centre. A view that is hidden or measures 0 px fails the test, and a touch that
     * lands on another view reaches that view's listener, not this one's.
     */
    public static void tap(View view) {
        // a frame's time, so that a layout the last change asked for has run before the view is found on screen
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not shown to tap: " + view + " (" + view.getWidth() + "x" + view.getHeight() + ")");
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // as a user waits for a sliding sheet or a loading layout to settle before touching: the view's centre must
        // come to show the view itself, not another view over it or a parent's edge that cuts it off
        View root = view.getRootView();
        if (!waitFor(() -> reaches(root, view), 2000)) {
            throw new AssertionError("a touch at its centre doesn't reach " + view);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touchAt(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's touch down and up at x, y of the window whose decor view is root. */
    public static void touchAt(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the latest options dialog that reads the given words. */
    public static void tapOption(String option) {
        if (!waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomListDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && java.util.Arrays.asList(((CustomListDialog) ShadowDialog.getLatestDialog()).getItems()).contains(option), 3000)) {
            throw new AssertionError("no options");
        }
        CustomListDialog d = (CustomListDialog) ShadowDialog.getLatestDialog();
        tap(d.getListView().getChildAt(java.util.Arrays.asList(d.getItems()).indexOf(option)));
    }

    /** Opens the spinner by touch and taps, in the list it shows, the entry that reads these words. */
    public static void pick(android.widget.Spinner spinner, String entry) throws Exception {
        tap(spinner);
        // the list opens in a popup window of its own, the latest shown, once the tap has been handled
        waitFor(() -> {
            android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }, 1000);
        android.widget.ListView list = listIn(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        if (list == null) throw new AssertionError("the spinner shows no list: " + spinner);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof android.widget.TextView && entry.contentEquals(((android.widget.TextView) row).getText())) {
                tap(row);
                // the list takes the touch once the row has shown pressed, and the spinner tells its listener
                // when it lays out again, a frame later
                waitFor(() -> !list.isShown() && entry.contentEquals(String.valueOf(spinner.getSelectedItem())), 1000);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " among " + list.getChildCount() + " shown");
    }

    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Whether a touch at the view's centre reaches it: from the window down, the children under the point are tried
     * topmost first (a later or higher child lies over an earlier one), as the window dispatches it; one that would
     * take the touch itself (clickable, or a list or scroll view, or holding such a view there) stops it.
     */
    private static boolean reaches(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return reaches(root, view, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f) == Boolean.TRUE;
    }

    /** TRUE: the touch reaches the view; FALSE: another view takes it; null: it passes this one by. */
    private static Boolean reaches(View under, View view, float x, float y) {
        int[] c = new int[2];
        under.getLocationInWindow(c);
        if (under.getVisibility() != View.VISIBLE || x < c[0] || x >= c[0] + under.getWidth() || y < c[1] || y >= c[1] + under.getHeight()) {
            return null;
        }
        if (under == view) return true;
        if (under instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) under;
            java.util.List<View> children = new java.util.ArrayList<>();
            for (int i = group.getChildCount() - 1; i >= 0; i--) children.add(group.getChildAt(i));
            children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
            for (View child : children) {
                Boolean r = reaches(child, view, x, y);
                if (r != null) return r;
            }
        }
        boolean takes = under.isClickable() || under.isLongClickable() || under instanceof android.widget.AdapterView
                || under instanceof android.widget.ScrollView || under instanceof androidx.recyclerview.widget.RecyclerView;
        return takes ? Boolean.FALSE : null;
    }

    /** True when the value's row holds a label reading these words. */
    public static boolean labelled(View value, String label) {
        android.view.ViewGroup row = (android.view.ViewGroup) value.getParent();
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) != value && row.getChildAt(i) instanceof android.widget.TextView
                    && label.contentEquals(((android.widget.TextView) row.getChildAt(i)).getText())) return true;
        return false;
    }

    /** Whether the view lies in the page the flipper now shows. */
    public static boolean onShownPage(ViewFlipper flipper, View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == flipper.getCurrentView()) return true;
        }
        return false;
    }

    /** What androidx.startup's InitializationProvider does at process start on a device. */
    public static void initWorkManager(Context context) {
        // on a device the app runs in its default process, named as its manifest says; WorkManager
        // runs work only there
        org.robolectric.shadows.ShadowApplication.setProcessName(context.getApplicationInfo().processName);
        try {
            WorkManager.getInstance(context);
        } catch (IllegalStateException notYet) {
            WorkManager.initialize(context, new Configuration.Builder().build());
        }
    }

    /** Draws the activity's window into dir/name.png (white behind transparent parts). */
    public static File savePng(Activity activity, File dir, String name) throws Exception {
        return savePng(activity.getWindow().getDecorView(), dir, name);
    }

    /** Draws a window's root view (an activity's or a dialog's) into dir/name.png. */
    public static File savePng(View root, File dir, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /**
     * Robolectric keeps one class loader, and so the app's two process-wide Otto buses, for all tests: screens of
     * earlier tests that were never destroyed stay subscribed and would handle this test's events with their old
     * context. Unsubscribes them all.
     */
    public static void forgetEarlierSubscribers() throws Exception {
        java.lang.reflect.Field handlers = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
        java.lang.reflect.Field producers = com.squareup.otto.Bus.class.getDeclaredField("producersByType");
        handlers.setAccessible(true);
        producers.setAccessible(true);
        for (com.squareup.otto.Bus bus : new com.squareup.otto.Bus[] {
                com.alnodor.v4.OttoEvents.AndroidBusProvider.getInstance(), com.alnodor.v4.OttoEvents.BusProvider.getInstance()}) {
            ((java.util.Map<?, ?>) handlers.get(bus)).clear();
            ((java.util.Map<?, ?>) producers.get(bus)).clear();
        }
        // AndroidBus keeps its own set of registered objects: forgotten ones unregister as unknown, a no-op
        java.lang.reflect.Field pending = com.alnodor.v4.OttoEvents.AndroidBus.class.getDeclaredField("pendingObjects");
        pending.setAccessible(true);
        ((java.util.Set<?>) pending.get(com.alnodor.v4.OttoEvents.AndroidBusProvider.getInstance())).clear();
    }
}
