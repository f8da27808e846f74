/*
 * Shows one remote image in a zoomable TouchImageView, loaded by Glide from the "url" extra, with
 * a cancel item that closes the screen.
 */
package com.alnodor.v4.common.AttachedFiles.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.bumptech.glide.Glide;
import com.ortiz.touchview.TouchImageView;

/**
 * Shows an attached image that has no local copy straight from its location on the server
 * ("url"), zoomable. "file_type" is the file's extension-like type.
 */
public class OpenAttachedFileActivity extends AppCompatActivity {

    Toolbar toolbar;
    TouchImageView imageView;
    String url;
    String fileType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_attached_file);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imageView = (TouchImageView) findViewById(R.id.attached_imageview);

        url = getIntent().getStringExtra("url");
        fileType = getIntent().getStringExtra("file_type");

        // Only the cancel menu is inflated here; any other item id is left unhandled by returning
        // false.
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setTitle(getString(R.string.tab_attachedfiles));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.cancel) {
                    finish();
                    return true;
                }
                return false;
            }
        });

        // With no usable url the screen shows an error toast and closes before Glide is called.
        // The return keeps onCreate from going on after finish().
        if (DBHelper.nullToEmpty(url).equals("")) {
            Toast.makeText(this, getString(R.string.error_invalid_location), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Glide shows image_placeholder until the download completes and ties the request to this
        // activity's lifecycle.
        Glide.with(this).load(url).placeholder(R.drawable.image_placeholder).into(imageView);
    }
}
