/*
 * Follows an attached photo from the files tab through the gallery and the drawing screen back
 * into the database. A white PNG is handed to the files fragment as a picker result, and tapping
 * its row starts the gallery. The gallery's edit item starts DrawOverImageActivity, and each
 * recorded intent is built with Robolectric because none launches on its own. A diagonal drag
 * across the scratch pad is saved, and the test waits for the document's revision id to change
 * before decoding the stored attachment. Native graphics mode makes Bitmap pixels real so they can
 * be read.
 */
package com.alnodor.v4.common.AttachedFiles.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesListFragment;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * J096: an attached photo is opened from the files tab in the gallery, drawn over (a stroke across it) and
 * saved; the drawing replaces the file's stored image. The drawing screen takes the local copy the files tab made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawOverImageActivityTest {

    static {
        // URL.getContent() of a file gives its bytes on Android (no image content handlers there); the JVM
        // would hand back an AWT image source instead
        try {
            // setContentHandlerFactory may be set only once per JVM and later calls throw an
            // Error, hence the catch; the factory returns the same handler for every MIME type.
            URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws java.io.IOException {
                    // The raw input stream is returned, so getContent yields bytes instead of a
                    // decoded image object.
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test in this JVM
        }
    }

    private static File whitePng(File file) throws Exception {
        // A 40x40 all-white image, so any dark pixel read later can only come from the stroke.
        Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // The result of mkdirs is ignored; it is false when the directory already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so white stays exactly white whatever the quality argument.
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, and the final 0 is the meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void strokeDrawnOverAPhotoReplacesItsImage() throws Exception {
        CrmSeed.grant(Types.CUSTOMERFILES.toString());
        // A bare AppCompatActivity hosts the fragment, so only the files tab is on screen.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttachedFilesListFragment files = AttachedFilesListFragment.newInstance("cust-1", Types.CUSTOMERFILES.toString());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, files).commitNow();
        File photo = whitePng(new File(host.getCacheDir(), "boiler.png"));
        // The result carries one uri in its data, unlike the ClipData form used for several picks.
        files.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ListView list = (ListView) files.getView().findViewById(R.id.generic_listview);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        AttachedFileDetails file = (AttachedFileDetails) list.getAdapter().getItem(0);
        // The revision id before editing is kept so the save can be detected by its change.
        String revisionBefore = App.getDatabase().getExistingDocument(file.getUuid()).getCurrentRevisionId();

        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(list, 0);
        // The gallery is built from the intent the host recorded when the row was tapped.
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
        Intent draw = shadowOf(gallery).getNextStartedActivity();
        assertNotNull(draw);
        assertEquals(DrawOverImageActivity.class.getName(), draw.getComponent().getClassName());
        DrawOverImageActivity drawing = Robolectric.buildActivity(DrawOverImageActivity.class, draw).setup().visible().get();
        // No touch is sent until the activity has set workingBitmap.
        assertTrue(Screens.waitFor(() -> drawing.workingBitmap != null, 5000));

        View pad = drawing.findViewById(R.id.scratch_pad);
        int w = pad.getWidth(), h = pad.getHeight();
        // visible() gave the pad a layout, and this guards against a zero size that would make
        // every move land at the origin.
        assertTrue(w > 0 && h > 0);
        touch(pad, MotionEvent.ACTION_DOWN, 0, 0);
        // Ten moves along the diagonal from (0,0) to (w,h); for example, with w = h = 400, i = 5
        // moves to (200,200), the centre, which matches the image's centre checked after saving.
        for (int i = 1; i <= 10; i++) touch(pad, MotionEvent.ACTION_MOVE, w * i / 10f, h * i / 10f);
        touch(pad, MotionEvent.ACTION_UP, w, h);
        SystemClock.sleep(1100);
        Screens.tap(drawing.findViewById(R.id.save_button));
        // Save finishes the activity, and the database write is checked separately below.
        assertTrue(drawing.isFinishing());

        // The write can land after finish, so the test waits for a new revision rather than
        // reading at once.
        assertTrue(Screens.waitFor(() -> !revisionBefore.equals(
                App.getDatabase().getExistingDocument(file.getUuid()).getCurrentRevisionId()), 5000));
        Document doc = App.getDatabase().getExistingDocument(file.getUuid());
        // The attachment keeps the file name of the original photo.
        Attachment stored = doc.getCurrentRevision().getAttachment("boiler.png");
        assertNotNull(stored);
        Bitmap saved;
        try (InputStream in = stored.getContent()) {
            saved = BitmapFactory.decodeStream(in);
        }
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The stroke counts as drawn when red and green are both under 100; pure white has 255 in
        // each.
        assertTrue("stroke not drawn: " + Integer.toHexString(middle), Color.red(middle) < 100 && Color.green(middle) < 100);
        // The point (width-2, 1) is near the top-right corner, far from the top-left to
        // bottom-right diagonal, so it must still be near white.
        int corner = saved.getPixel(saved.getWidth() - 2, 1);
        assertTrue("corner should stay white: " + Integer.toHexString(corner), Color.red(corner) > 200);
    }
}
