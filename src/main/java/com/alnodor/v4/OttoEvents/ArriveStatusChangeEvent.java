/*
 * Empty marker event; subscribers react to its type alone.
 */
package com.alnodor.v4.OttoEvents;

public class ArriveStatusChangeEvent {
    public ArriveStatusChangeEvent() {
    }
}
