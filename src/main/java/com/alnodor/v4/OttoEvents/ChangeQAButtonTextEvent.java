/*
 * Event carrying one enabled flag, set from the constructor argument.
 */
package com.alnodor.v4.OttoEvents;

public class ChangeQAButtonTextEvent {
    public Boolean enabled = false;
    public ChangeQAButtonTextEvent(Boolean enabled) {
        this.enabled = enabled;
    }
}
