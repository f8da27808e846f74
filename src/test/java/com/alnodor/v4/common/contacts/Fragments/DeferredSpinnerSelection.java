package com.alnodor.v4.common.contacts.Fragments;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Spinner selection as on a device: setSelection only records the position and the listener hears
 * of it at the next layout. Robolectric's own shadow calls the listener at once, inside
 * setSelection, which a device never does (the phone row widget picks its country before it has
 * looked up its code field).
 */
@Implements(AbsSpinner.class)
public class DeferredSpinnerSelection extends ShadowAbsSpinner {

    @RealObject
    AbsSpinner realSpinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(SpinnerReflector.class, realSpinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
