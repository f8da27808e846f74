/*
 * Event carrying a confirmed flag; the constructor argument replaces the false default.
 */
package com.alnodor.v4.OttoEvents;

public class ClosePropertyDialog {
    public Boolean confirmed = false;

    public ClosePropertyDialog(Boolean confirmed) {
        this.confirmed = confirmed;
    }
}
