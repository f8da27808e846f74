/*
 * Data-less event whose type alone carries the message to subscribers.
 */
package com.alnodor.v4.OttoEvents;

public class showFloatingMenuActions {
    public showFloatingMenuActions() {
    }
}
