package com.alnodor.v4.common.SmartImage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for pictures that arrive later from elsewhere, such as the static map of an address.
 * It shows its placeholder (src or setImageDrawable) until the loader, GeneralMethods.loadStaticMap,
 * puts the fetched image into it.
 */
public class SmartImageView extends AppCompatImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
