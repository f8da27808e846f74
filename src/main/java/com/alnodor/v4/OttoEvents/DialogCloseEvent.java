/*
 * Event carrying a result string, given when the event is built.
 */
package com.alnodor.v4.OttoEvents;

public class DialogCloseEvent {

    public String result;

    public DialogCloseEvent(String result) {
        this.result = result;
    }
}
