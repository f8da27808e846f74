/*
 * Builds one full-size page per attached file for a ViewPager. Image files load into a zoomable
 * TouchImageView through Glide, first from the local copy named uuid.filetype under
 * DBModel.Files.rootDirectory and otherwise from the file's remote path. Files that are not images
 * get a no-preview drawable and a message naming the file. Each page's inflated root is also the
 * key object that instantiateItem returns, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.alnodor.v4.common.AttachedFiles.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.ortiz.touchview.TouchImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class GalleryViewPageAdapter extends PagerAdapter {

    private Context context;
    /**
     * Raw list: instantiateItem casts every element to AttachedFileDetails, so it must hold only
     * those.
     */
    private ArrayList files;

    public GalleryViewPageAdapter(Context context, ArrayList items) {
        this.context = context;
        this.files = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page root returned by instantiateItem, so removing it detaches the
        // whole page.
        container.removeView((View) object);

    }

    @Override
    public int getCount() {

        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.gallery_view_item, container, false);
        final TouchImageView photoView = (TouchImageView) viewGroup.findViewById(R.id.galleryphotoview);
        final TextView descriptiontxt = (TextView) viewGroup.findViewById(R.id.image_descriptiontxt);
        final RelativeLayout imageLayout = (RelativeLayout) viewGroup.findViewById(R.id.imageLayout);
        final ImageView imageView = (ImageView) viewGroup.findViewById(R.id.error_imageview);
        final AttachedFileDetails image = (AttachedFileDetails) files.get(position);
        imageLayout.setTag(position);

        String downloadUrl = image.getFilepath();
        String displayName = image.getFilename();
        // The local name is built from uuid and file type, for example uuid "ab12" with type "jpg"
        // is looked for at rootDirectory + "/ab12.jpg".
        String filename = image.getUuid() + "." + image.getFiletype();
        Uri imagefileUri = Uri.parse(DBModel.Files.rootDirectory + "/" + filename);
        File imageFile = new File(imagefileUri.getPath());
        String displayMessage = "";
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerInside().placeholder(R.drawable.image_placeholder);
        // For a non-image, the error ImageView is shown and the zoom view hidden, so only the
        // no-preview picture and message appear.
        if (!image.isImage()) {
            displayMessage = displayName + " file not displaying here";
            photoView.setImageResource(R.drawable.nopreview);
            imageView.setImageResource(R.drawable.nopreview);

            imageView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            descriptiontxt.setText(displayMessage);

        } else {
            descriptiontxt.setText(displayName);
            // Prefer the locally stored copy, fall back to the remote path
            if (imageFile.exists()) {
                // The local copy is read with both disk and memory caches off, so each time the
                // page is built Glide decodes the file as it is on disk now.
                Glide.with(context).load(imageFile).placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(photoView);
            } else if (downloadUrl != null) {
                // The remote load skips only the memory cache, so Glide's default disk cache still
                // applies; with no local file and a null path, the view keeps no loaded image.
                Glide.with(context).load(downloadUrl.toString()).placeholder(R.drawable.image_placeholder).skipMemoryCache(true).into(photoView);
            }
        }
        // ViewPager needs the page added to the container before it is returned as the page key.
        container.addView(viewGroup);
        return viewGroup;
    }

}
