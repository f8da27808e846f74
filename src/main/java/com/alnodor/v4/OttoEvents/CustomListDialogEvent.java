/*
 * Event that passes a CustomListDialog instance from the ldialogs library to subscribers.
 */
package com.alnodor.v4.OttoEvents;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

public class CustomListDialogEvent {
    public CustomListDialog dialog;

    public CustomListDialogEvent(CustomListDialog dialog) {
        this.dialog = dialog;
    }
}
