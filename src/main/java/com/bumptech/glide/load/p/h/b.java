package com.bumptech.glide.load.p.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.i_2;
import com.bumptech.glide.load.n.v;
import com.bumptech.glide.load.p.c.q;

import e.b.a.s.j_2;

/**
 * Turns a bitmap resource into a BitmapDrawable resource using the stored Resources; options are
 * ignored.
 */
public class b implements e_2<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public b(Resources resources) {
    this.resources = j_2.d(resources);
  }

  @Override
  public v<BitmapDrawable> a(v<Bitmap> toTranscode, i_2 options) {
    return q.f(resources, toTranscode);
  }
}
