package com.alnodor.v4.Setup.DynamicCertificates;

import android.widget.ViewFlipper;

/**
 * A singleton that holds the viewFlipper view so that it may be accessed from other classes.
 */
public class ViewFlipperView {
    /**
     * Created once when the class loads. The flipper is null until setViewFlipper is called, and
     * every caller shares it.
     */
    private static  final ViewFlipperView instance = new ViewFlipperView();

    private ViewFlipper viewFlipper;

    private ViewFlipperView(){};

    public static ViewFlipperView getInstance(){
        return instance;
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public void setViewFlipper(ViewFlipper viewFlipper) {
        this.viewFlipper = viewFlipper;
    }
}
