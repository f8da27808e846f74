/*
 * Vertical LinearLayout container that fills its parent's width and wraps its height to its
 * content.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PageView extends LinearLayout {
    Context context;

    public PageView(Context context) {
        super(context);

        this.context = context;

        setOrientation(VERTICAL);
        // A parent that adds this view with its own layout params replaces these.
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        setLayoutParams(lp);
    }
}
