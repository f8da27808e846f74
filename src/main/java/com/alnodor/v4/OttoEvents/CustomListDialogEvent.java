package com.alnodor.v4.OttoEvents;

import o.a.a.a.d_2;

/**
 * Passes the dialog instance itself to subscribers.
 */
public class CustomListDialogEvent {
    public d_2 dialog;

    public CustomListDialogEvent(d_2 dialog) {
        this.dialog = dialog;
    }
}
