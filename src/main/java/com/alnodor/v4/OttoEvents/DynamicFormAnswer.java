/*
 * Event describing one dynamic form entry in four shapes. Two are question shapes with answers,
 * type, visibility, enablement, index and extras, one of them adding image maps and a read-only
 * flag. One is an image-only shape with a RecyclerView, and one holds an index, answers and a
 * mandatory flag. Each constructor sets only its own fields; the rest keep their defaults.
 */
package com.alnodor.v4.OttoEvents;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class DynamicFormAnswer {

    public String question;
    public HashMap<String, String> answers;
    public int type, index;
    public boolean isImage = false , isEnabled = true;
    public  boolean isVisible = true, isMandatory = false, isReadOnly = false;
    public RecyclerView recyclerView;
    /**
     * Keyed the opposite way from bitmaps, bitmap to string. Both maps start empty, and any
     * constructor that takes them replaces them with the caller's maps.
     */
    public HashMap<Bitmap, String> bitmapKeys = new HashMap<>();
    public  HashMap<String, Bitmap> bitmaps = new HashMap<>();;
    public  HashMap<String, Object> extras;

    public DynamicFormAnswer(HashMap<Bitmap, String> bitmapKeys, HashMap<String, Bitmap> bitmaps, boolean isReadOnly, HashMap<String, Object> extras, String question, HashMap<String, String> answers, int type, boolean isVisible, int index,  boolean isEnabled) {
        this.bitmapKeys = bitmapKeys;
        this.bitmaps = bitmaps;
        this.question = question;
        this.isReadOnly = isReadOnly;
        this.answers = answers;
        this.type =type;
        this.isVisible = isVisible;
        this.isEnabled = isEnabled;
        this.index = index;
        this.extras = extras;
    }

    /**
     * Same as the first constructor without the image maps, so bitmaps and bitmapKeys stay empty
     * and isReadOnly stays false.
     */
    public DynamicFormAnswer(HashMap<String, Object> extras, String question, HashMap<String, String> answers, int type, boolean isVisible, int index,  boolean isEnabled) {
        this.question =question;
        this.answers = answers;
        this.type =type;
        this.isVisible = isVisible;
        this.isEnabled = isEnabled;
        this.index = index;
        this.extras = extras;
    }

    public DynamicFormAnswer(boolean isImage, RecyclerView recyclerView, HashMap<String, Bitmap> bitmaps, HashMap<Bitmap, String> bitmapKeys) {
        this.isImage = isImage;
        this.bitmaps = bitmaps;//map of the image bitmaps by key
        this.recyclerView = recyclerView;
        this.bitmapKeys = bitmapKeys;

    }

    /**
     * Minimal shape: question and extras stay null and type stays zero, while isVisible and
     * isEnabled keep their true defaults.
     */
    public DynamicFormAnswer(int index, HashMap<String, String> answers,boolean isMandatory) {
        this.answers = answers;
        this.index = index;
        this.isMandatory = isMandatory;

    }

}
