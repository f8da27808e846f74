/*
 * Checks three behaviours of the files tab, hosted alone in a bare AppCompatActivity: picking two
 * photos, starting a named recording, and confirming a delete with a long press. pickTwoPhotos
 * writes two solid-colour 8x8 PNGs and delivers them to onActivityResult as a ClipData, so no
 * picker runs. The shown helper reads the centre pixel of an ImageView's bitmap, and the gallery
 * test uses it to match each page to the colour its caption names. The delete test destroys the
 * first host and builds a second one. It checks that a long press cancelled on the earlier visit
 * does not carry over into the delete confirmed on the later one.
 */
package com.alnodor.v4.common.AttachedFiles.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.SoundRecordingFragment;
import com.alnodor.v4.Search.Model.LocalSearchLoaderTest;
import com.alnodor.v4.common.AttachedFiles.Activity.GalleryViewActivity;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * J094/J095: two photos picked in the files tab (the picker's result is files the test provides) are attached to the
 * customer and listed; tapping one opens the gallery, which shows each picture. J094: a recording named in the files
 * tab starts at a touch on its Record button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachedFilesListFragmentTest {

    private static Uri photo(File dir, String name, int colour) throws Exception {
        // One solid colour, so the centre pixel alone identifies which file is shown.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file uri that points at the PNG just written to the cache directory.
        return Uri.fromFile(file);
    }

    /** The colour in the middle of the picture the view shows, or 0 while it shows none (or only the placeholder). */
    private static int shown(ImageView view) {
        Drawable d = view.getDrawable();
        // A null or non-bitmap drawable gives 0; the expected colours are opaque red and blue,
        // both non-zero, so 0 never matches.
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // For the 8x8 photos this samples pixel (4,4).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * The customer's files tab shown in the host, and two photos picked there with "choose from gallery" (a red
     * boiler.png and a blue meter.png); returns the tab's list.
     */
    private static ListView pickTwoPhotos(AppCompatActivity host) throws Exception {
        AttachedFilesListFragment fragment = AttachedFilesListFragment.newInstance("cust-1", Types.CUSTOMERFILES.toString());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The main button of the floating-action-button library's menu is tapped first, and the
        // pause gives the expanded menu time to settle before its child button is tapped.
        Screens.tap(fragment.getView().findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button));
        Screens.pause(400);
        // The choose button is tapped before the result is delivered by hand, the same order a
        // real pick would take.
        Screens.tap(fragment.getView().findViewById(R.id.choosefromCameraButton));
        // newRawUri puts the first photo in item 0, and addItem appends the second, giving two
        // clip items.
        ClipData picked = ClipData.newRawUri("photos", photo(host.getCacheDir(), "boiler.png", Color.RED));
        picked.addItem(new ClipData.Item(photo(host.getCacheDir(), "meter.png", Color.BLUE)));
        Intent result = new Intent();
        result.setClipData(picked);
        // Delivered directly to the fragment, which attaches both files to cust-1 of the
        // customer-files type.
        fragment.onActivityResult(1, Activity.RESULT_OK, result);
        return (ListView) fragment.getView().findViewById(R.id.generic_listview);
    }

    @Test
    public void pickedPhotosAreListedAndShownInTheGallery() throws Exception {
        LocalSearchLoaderTest.grant(Types.CUSTOMERFILES.toString());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView list = pickTwoPhotos(host);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        // The row order is not fixed, so the expected colour is looked up by file name.
        Map<String, Integer> colours = Map.of("boiler.png", Color.RED, "meter.png", Color.BLUE);
        AttachedFileDetails file = (AttachedFileDetails) list.getAdapter().getItem(0);
        assertTrue(file.getFilename(), colours.containsKey(file.getFilename()));
        // The file type is expected as the extension without its dot.
        assertEquals("png", file.getFiletype());

        // ListView.performItemClick needs a row view, and getView(0, null, list) builds one from
        // the adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GalleryViewActivity.class.getName(), next.getComponent().getClassName());
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, next).setup().visible().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // ViewPager keeps the current page and its neighbours as children, so with two pages both
        // are laid out.
        assertTrue(Screens.waitFor(() -> pager.getChildCount() == 2, 3000));
        for (int i = 0; i < 2; i++) {
            ImageView picture = pager.getChildAt(i).findViewById(R.id.galleryphotoview);
            String name = ((TextView) pager.getChildAt(i).findViewById(R.id.image_descriptiontxt)).getText().toString();
            // Each page's caption gives the file name and so the expected colour, and the wait
            // covers images that load after the page appears.
            assertTrue(name + " not shown", Screens.waitFor(() -> shown(picture) == colours.get(name), 5000));
        }
    }

    @Test
    public void recordButtonStartsARecording() throws Exception {
        Screens.forgetEarlierSubscribers();
        LocalSearchLoaderTest.grant(Types.CUSTOMERFILES.toString());
        // RECORD_AUDIO is granted on the shadow application so recording can start without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttachedFilesListFragment fragment = AttachedFilesListFragment.newInstance("cust-1", Types.CUSTOMERFILES.toString());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        Screens.tap(fragment.getView().findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button));
        Screens.pause(400);
        Screens.tap(fragment.getView().findViewById(R.id.recordAudioButton));
        // The naming dialog lives in the platform android.app fragment manager, not the support
        // one, so its pending transactions are run before it is found by the tag "dialog".
        host.getFragmentManager().executePendingTransactions();
        AlertDialog name = (AlertDialog) ((DialogFragment) host.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) ((ViewGroup) ((ViewGroup) name.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText("Boiler noise");
        Screens.tap(name.getButton(AlertDialog.BUTTON_POSITIVE));
        SoundRecordingFragment recording = Screens.dialog(host, SoundRecordingFragment.class);

        Screens.tap(recording.getView().findViewById(R.id.btnRecord));
        // Once recording has started, the status text shows the recording string resource.
        assertEquals(host.getString(R.string.recording), ((TextView) recording.getView().findViewById(R.id.startrecordValue)).getText().toString());
    }

    /** A finger held on the view until the list takes it as a long press, then lifted. */
    private static void longPress(android.view.View view) {
        Screens.pause(50);
        // Events go to the root view at window coordinates, so the list's own touch handling
        // receives them as it would a finger.
        android.view.View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates; for example, a row at (0,120) that is
        // 480x96 gives (240,168).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        // The finger is held for a second, longer than the system long-press timeout, so the list
        // reports a long press rather than a tap.
        Screens.pause(1000);
        long u = android.os.SystemClock.uptimeMillis();
        // The up event keeps the down time t, as one gesture requires.
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, u, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        // Both events are returned to the pool once they have been dispatched.
        down.recycle();
        up.recycle();
        Screens.pause(100);
    }

    private static AlertDialog confirmation() {
        // The wait ends only when the newest dialog is a showing AlertDialog.
        Screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 3000);
        // The newest dialog is cast without checking it again after the wait.
        return (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    private static Object recyclingBin(String uuid) {
        // The recyclingbin property is 1 once a file has been deleted, as the assertions below
        // expect.
        return com.alnodor.v4.App.getDatabase().getExistingDocument(uuid).getProperty("recyclingbin");
    }

    @Test
    public void deletingAFileLeavesTheOneLongPressedOnAnEarlierVisit() throws Exception {
        Screens.forgetEarlierSubscribers();
        LocalSearchLoaderTest.grant(Types.CUSTOMERFILES.toString());
        org.robolectric.android.controller.ActivityController<AppCompatActivity> first = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = first.get();
        ListView list = pickTwoPhotos(host);
        // A child count of 2 makes sure row views exist to long-press, not just adapter items.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2, 5000));

        // a long press on the first photo, and the user thinks better of it
        String kept = ((AttachedFileDetails) list.getAdapter().getItem(0)).getUuid();
        longPress(list.getChildAt(0));
        // The negative button cancels, so nothing is deleted on this first visit.
        Screens.tap(confirmation().getButton(AlertDialog.BUTTON_NEGATIVE));
        // Destroying the first host ends that visit fully before the files are opened again.
        first.pause().stop().destroy();

        // back on the files later: the other photo is deleted
        AppCompatActivity again = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttachedFilesListFragment files = AttachedFilesListFragment.newInstance("cust-1", Types.CUSTOMERFILES.toString());
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, files).commitNow();
        ListView rows = (ListView) files.getView().findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2, 5000));
        // The reload may order rows differently, so the row to delete is whichever one is not the
        // kept uuid.
        int other = kept.equals(((AttachedFileDetails) rows.getAdapter().getItem(0)).getUuid()) ? 1 : 0;
        String deleted = ((AttachedFileDetails) rows.getAdapter().getItem(other)).getUuid();
        longPress(rows.getChildAt(other));
        Screens.tap(confirmation().getButton(AlertDialog.BUTTON_POSITIVE));
        Screens.pause(300);

        assertEquals("the photo confirmed is deleted", 1, recyclingBin(deleted));
        // Integer.valueOf(1).equals(...) also handles a missing property, so the kept file passes
        // whether its recyclingbin is absent or anything but 1.
        assertTrue("the photo only long-pressed before stays", !Integer.valueOf(1).equals(recyclingBin(kept)));
    }
}
