/*
 * Marker event with no data; its type is the whole message.
 */
package com.alnodor.v4.OttoEvents;

public class CloseFloatingMenuEvent {
    public CloseFloatingMenuEvent() {
    }
}
