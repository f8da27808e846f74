/*
 * Binds the thumbnail strip of the gallery: each cell shows the file's picture from its local
 * copy, else from its remote path, else a no-preview drawable. A cell is drawn with a border at
 * full opacity when its position equals the static selectedPosition and dimmed to half opacity
 * otherwise. Because selectedPosition is static, every instance shares it; the constructor
 * overwrites it, and any change to the selection shows only after the affected cells are bound
 * again.
 */
package com.alnodor.v4.common.AttachedFiles.Adapters;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class GalleryViewThumbnailAdapter extends RecyclerView.Adapter<GalleryViewThumbnailAdapter.ViewHolder> {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Activity activity;
    ArrayList<AttachedFileDetails> attachedFiles;
    /**
     * Shared by all instances of this adapter; a new adapter resets it to the position given to
     * its constructor.
     */
    public static int selectedPosition = 0;
    RecyclerView recyclerView;
    ViewHolder lastViewHolder;
    private int lastPosition = 0;


    public GalleryViewThumbnailAdapter(Activity c, ArrayList<AttachedFileDetails> imageslist, RecyclerView reyclerview, int position) {
        this.activity = c;
        this.attachedFiles = imageslist;
        this.recyclerView = reyclerview;
        GalleryViewThumbnailAdapter.selectedPosition = position;
    }


    @Override
    public int getItemViewType(int position) {
        // Every cell reports the same type, 1, so one layout and one holder kind serve all
        // positions.
        return 1;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        try {
            // Highlight the selected thumbnail, dim the others
            if (position == selectedPosition) {
                viewHolder.imageLayout.setBackgroundResource(R.drawable.thumbnail_selected_border);
                viewHolder.imageLayout.setAlpha(1);
            } else {
                // Resource 0 removes the background, which is needed because a recycled holder may
                // still carry the border from the position it showed before.
                viewHolder.imageLayout.setBackgroundResource(0);
                viewHolder.imageLayout.setAlpha(0.5f);

            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.centerInside();
            final AttachedFileDetails image = attachedFiles.get(position);
            String downloadUrl = image.getFilepath();
            String filename = image.getUuid() + "." + image.getFiletype();
            Uri imagefileUri = Uri.parse(DBModel.Files.rootDirectory + "/" + filename);
            File imageFile = new File(imagefileUri.getPath());
            if (!image.isImage()) {
                // Clearing first cancels any Glide load still pending for this recycled view, so
                // it cannot later overwrite the no-preview drawable.
                Glide.with(activity).clear(viewHolder.thumbnail);
                viewHolder.thumbnail.setImageResource(R.drawable.nopreview);
            } else {


                if (imageFile.exists()) {
                    Glide.with(activity).load(imageFile).skipMemoryCache(true).into(viewHolder.thumbnail);
                } else if (downloadUrl != null) {
                    Glide.with(activity).load(downloadUrl).skipMemoryCache(true).into(viewHolder.thumbnail);
                } else {
                    Glide.with(activity).clear(viewHolder.thumbnail);
                    viewHolder.thumbnail.setImageResource(R.drawable.nopreview);
                }
            }

            // The RecyclerView's tag holds whichever position was bound last, not the selected
            // one.
            recyclerView.setTag(position);
            // setPadding takes pixels, so this is 3 px on each side regardless of screen density.
            viewHolder.mainLayout.setPadding(3, 3, 3, 3);

        } catch (Exception e) {
            // Any failure is only logged, leaving the cell with whatever it showed before.
            Log.d("Error", "Error to set GalleryViewThumbnailAdapter", e);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_thumbnailview_item, viewGroup, false);

        // lastViewHolder always points at the most recently created holder, not at the selected
        // cell.
        lastViewHolder = new ViewHolder(view, viewType);
        return lastViewHolder;
    }

    @Override
    public int getItemCount() {
        return attachedFiles.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        RelativeLayout imageLayout, mainLayout;

        public ViewHolder(View v, int viewType) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_imageview);
            mainLayout = (RelativeLayout) v.findViewById(R.id.thumbnail_mainLayout);
            imageLayout = (RelativeLayout) v.findViewById(R.id.thumbnail_imagelayout);
            // Clips the thumbnail to its view outline, so a shaped background such as rounded
            // corners also trims the image.
            thumbnail.setClipToOutline(true);
        }
    }
}
