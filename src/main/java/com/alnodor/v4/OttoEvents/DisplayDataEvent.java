/*
 * Empty event type with no fields; posting it is the signal.
 */
package com.alnodor.v4.OttoEvents;

public class DisplayDataEvent {
    public DisplayDataEvent() {
    }
}
