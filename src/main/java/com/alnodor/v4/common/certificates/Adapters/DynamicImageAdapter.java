/*
 * Shows a set of images in a RecyclerView, either from bitmaps already in memory or from image
 * paths loaded with Glide. Each constructor fills one of the two lists and leaves the other null.
 * getItemCount and onBindViewHolder both check bitmaps first, so the bitmap list wins if both are
 * ever set.
 */
package com.alnodor.v4.common.certificates.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnodor.v4.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public class DynamicImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public, so callers can replace either list. The view only reflects such a change after the
     * adapter is notified.
     */
    public ArrayList<Bitmap> bitmaps;
    public ArrayList<String> imagePaths;
    int mode = 0;
    Context context;

    public DynamicImageAdapter(Context context, ArrayList<Bitmap> imageList, int mode) {
        this.context = context;
        this.bitmaps = imageList;
        this.mode = mode;
    }

    public DynamicImageAdapter(Context context, int mode ,ArrayList<String> images) {
        this.context = context;
        this.imagePaths = images;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // Bitmaps take priority. With neither list set, the count is 0 and nothing is bound.
        if(bitmaps != null ) return bitmaps.size() ;
        if(imagePaths != null ) return imagePaths.size() ;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dynamic_imagerow, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
        ViewHolder vh = (ViewHolder) viewholder;
        // Path loads skip Glide's disk cache but may still be served from its memory cache.
        if (bitmaps != null ) {
            vh.imageView.setImageBitmap(bitmaps.get(position));
        } else if (imagePaths != null) {
            // load the image from its path, showing a placeholder until it is ready
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(vh.itemView.getContext())
                    .load(imagePaths.get(position))
                    .placeholder(R.drawable.image_placeholder))
                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .skipMemoryCache(false))
                    .into(vh.imageView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever its position does.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder; later binds reuse this reference.
            imageView = (ImageView) itemView.findViewById(R.id.imageView1);

        }
    }
}
