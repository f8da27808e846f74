/*
 * Glide transcoder step that wraps a decoded bitmap resource as a drawable resource bound to the
 * Resources given at construction.
 */
package com.bumptech.glide.load.p.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import com.bumptech.glide.util.Preconditions;

/**
 * Turns a bitmap resource into a BitmapDrawable resource using the stored Resources; options are
 * ignored.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(Resources resources) {
    // A null Resources fails here, at construction, rather than later when a bitmap is transcoded.
    this.resources = Preconditions.checkNotNull(resources);
  }

  @Override
  public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
    // The drawable is made lazily from the wrapped bitmap resource when the result is read.
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
