/*
 * Reads the intent extras, loads and orders the record's files, then wires a ViewPager and a
 * horizontal thumbnail RecyclerView over the same list. Page turns go through selectPage, which
 * keeps this activity's selectedPosition, the thumbnail adapter's static selectedPosition, the
 * strip's scroll and the toolbar title in step. Thumbnail taps only turn the pager, and the page
 * change listener does the rest. The edit item hands the current image to DrawOverImageActivity.
 * The list is loaded once in onCreate and not reloaded.
 */
package com.alnodor.v4.common.AttachedFiles.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Adapters.GalleryViewPageAdapter;
import com.alnodor.v4.common.AttachedFiles.Adapters.GalleryViewThumbnailAdapter;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Full-screen gallery of the files attached to one record ("related_uuid"), opened on the file
 * tapped in the files list ("uuid", "selected_pos"). A pager shows one file a page, the strip
 * below shows thumbnails; tapping a thumbnail turns to its page. Edit opens the current image in
 * DrawOverImageActivity.
 */
public class GalleryViewActivity extends AppCompatActivity {

    private static final String TAG = "GalleryViewActivity";

    Toolbar toolbar;
    ViewPager viewPager;
    RecyclerView thumbnailView;

    String relatedUuid;
    String selectedUuid;
    int selectedPosition;

    ArrayList<AttachedFileDetails> files = new ArrayList<>();
    GalleryViewPageAdapter pageAdapter;
    GalleryViewThumbnailAdapter thumbnailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view_activity);

        // The views are looked up after setContentView; the rest of onCreate assumes all three
        // exist in gallery_view_activity.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
        thumbnailView = (RecyclerView) findViewById(R.id.gallery_thumbnails);

        relatedUuid = getIntent().getStringExtra("related_uuid");
        selectedUuid = getIntent().getStringExtra("uuid");
        selectedPosition = getIntent().getIntExtra("selected_pos", 0);

        // setupToolbar runs first because it sets the generic title, which selectPage then
        // replaces with the current file's name.
        setupToolbar();
        loadFiles();
        showFiles();
    }

    /**
     * The record's files from the same view the files list reads, newest first as listed there.
     */
    void loadFiles() {
        // The list is reset first so a failed query leaves it empty; both catch branches only log.
        files = new ArrayList<>();
        try {
            String viewName = CombinedCustomerView.getCombinedCustomerViews();
            Query query = App.getDatabase().getExistingView(viewName).createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, CombinedCustomerView.fileViews));
            files = new AttachedFileDetails().parseEnumerator(query.run());
        } catch (CouchbaseLiteException e) {
            Log.d(TAG, "Error loading the attached files", e);
        } catch (Exception e) {
            Log.d(TAG, "Error loading the attached files", e);
        }
        // Sorts newest first by dateTime. With lhs 1000 and rhs 2000, Long.compare(2000, 1000) is
        // positive, so 1000 moves after 2000. Files whose date could not be parsed keep dateTime 0
        // and sort last.
        Collections.sort(files, new Comparator<AttachedFileDetails>() {
            @Override
            public int compare(AttachedFileDetails lhs, AttachedFileDetails rhs) {
                return Long.compare(rhs.getDateTime(), lhs.getDateTime());
            }
        });
        // The tapped file is found by its uuid; the list position is only a fallback.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getUuid() != null && files.get(i).getUuid().equals(selectedUuid)) {
                selectedPosition = i;
                break;
            }
        }
        // Clamps an out-of-range selected_pos; with an empty list it becomes 0, which selectPage
        // and drawOverCurrent both guard against.
        if (selectedPosition < 0 || selectedPosition >= files.size()) {
            selectedPosition = 0;
        }
    }

    void showFiles() {
        pageAdapter = new GalleryViewPageAdapter(this, files);
        viewPager.setAdapter(pageAdapter);

        thumbnailView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the starting selection here; selectPage later updates it through the
        // adapter's static field.
        thumbnailAdapter = new GalleryViewThumbnailAdapter(this, files, thumbnailView, selectedPosition);
        thumbnailView.setAdapter(thumbnailAdapter);
        thumbnailView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, android.view.MotionEvent e) {
                // Only ACTION_UP is handled, so a tap turns the pager once. Returning false leaves
                // the event to the RecyclerView, so scrolling the strip still works.
                if (e.getAction() == android.view.MotionEvent.ACTION_UP) {
                    android.view.View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // The touched row's position is used as the page index because both
                        // adapters show the same files list.
                        viewPager.setCurrentItem(rv.getChildAdapterPosition(child));
                    }
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        // ViewPager does not report a page change when the item is already current, as with
        // position 0. selectPage is therefore also called directly to set the title and the
        // thumbnail highlight.
        viewPager.setCurrentItem(selectedPosition);
        selectPage(selectedPosition);
    }

    void selectPage(int position) {
        selectedPosition = position;
        // The thumbnail adapter reads its highlight from this static field, so
        // notifyDataSetChanged redraws every thumbnail against the new selection.
        GalleryViewThumbnailAdapter.selectedPosition = position;
        thumbnailAdapter.notifyDataSetChanged();
        thumbnailView.scrollToPosition(position);
        // The bound check lets an empty list pass, and the title then stays the generic one.
        if (position < files.size()) {
            toolbar.setTitle(files.get(position).getFilename());
        }
    }

    void setupToolbar() {
        toolbar.getMenu().clear();
        // Both menus are inflated into the cleared menu, so the toolbar shows edit and cancel
        // together.
        toolbar.inflateMenu(R.menu.generic_edit);
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setTitle(getString(R.string.tab_attachedfiles));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.cancel) {
                    finish();
                    return true;
                } else if (id == R.id.edit) {
                    drawOverCurrent();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only images can be drawn over; the drawing screen takes the local copy when there is one and
     * the file's own location otherwise.
     */
    void drawOverCurrent() {
        // This check also covers the empty list, where selectedPosition is 0.
        if (selectedPosition >= files.size()) {
            return;
        }
        AttachedFileDetails file = files.get(selectedPosition);
        if (!file.isImage()) {
            return;
        }
        // The stored copy is named uuid plus type, e.g. uuid + "." + "jpeg", and sits under
        // DBModel.Files.rootDirectory.
        String storedFileName = file.getUuid() + "." + file.getFiletype();
        Uri localUri = Uri.fromFile(new File(DBModel.Files.rootDirectory, storedFileName));
        Intent intent = new Intent(this, DrawOverImageActivity.class);
        intent.putExtra(DBModel.Files.rootDirectory, localUri.toString());
        intent.putExtra("name", storedFileName);
        intent.putExtra("filename", file.getFilename());
        intent.putExtra("uuid", file.getUuid());
        intent.putExtra("mime_type", file.getFiletype());
        intent.putExtra("TAG", TAG);
        // The whole record also goes along as a Parcelable under "obj", beside the separate
        // extras.
        intent.putExtra("obj", file);
        startActivity(intent);
    }
}
