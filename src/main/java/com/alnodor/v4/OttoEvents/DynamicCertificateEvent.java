/*
 * Event built in one of two shapes: a certificate id with one bitmap, or a certificate id with a
 * key-to-bitmap map, a label and a RecyclerView. Neither constructor sets imageView, so it stays
 * null unless someone assigns it afterwards.
 */
package com.alnodor.v4.OttoEvents;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class DynamicCertificateEvent {

    public String certificateId;
    public Bitmap bitmap;
    public HashMap<String, Bitmap> bitmapsByKey;
    public String label;
    public RecyclerView list;
    public ImageView imageView;


    public DynamicCertificateEvent(String certificateId, Bitmap bitmap) {
        this.certificateId = certificateId;
        this.bitmap = bitmap;
    }

    public DynamicCertificateEvent(String certificateId, HashMap<String, Bitmap> bitmapsByKey, String label, RecyclerView list) {
        this.certificateId = certificateId;
        this.bitmapsByKey = bitmapsByKey;
        this.label = label;
        this.list = list;
    }

}
