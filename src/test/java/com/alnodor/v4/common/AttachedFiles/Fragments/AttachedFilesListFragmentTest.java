package com.alnodor.v4.common.AttachedFiles.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.LocalSearchLoaderTest;
import com.alnodor.v4.common.AttachedFiles.Activity.GalleryViewActivity;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J094/J095: a picked photo (the picker's result is a file the test provides) is attached to the
 * customer and listed; tapping it opens the gallery on it.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachedFilesListFragmentTest {

    @Test
    public void pickedPhotoIsListedAndOpensInTheGallery() throws Exception {
        LocalSearchLoaderTest.grant(Types.CUSTOMERFILES.toString());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttachedFilesListFragment fragment = AttachedFilesListFragment.newInstance("cust-1", Types.CUSTOMERFILES.toString());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        File photo = new File(host.getCacheDir(), "boiler.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ListView list = (ListView) fragment.getView().findViewById(R.id.generic_listview);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, list.getAdapter().getCount());
        AttachedFileDetails file = (AttachedFileDetails) list.getAdapter().getItem(0);
        assertEquals("boiler.png", file.getFilename());
        assertEquals("png", file.getFiletype());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GalleryViewActivity.class.getName(), next.getComponent().getClassName());
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
    }
}
