/*
 * Event carrying a changed flag; the constructor argument replaces the false default.
 */
package com.alnodor.v4.OttoEvents;

public class ReferenceLocationChangedEvent {
    public Boolean changed = false;

    public ReferenceLocationChangedEvent(Boolean changed) {
        this.changed = changed;
    }
}
