/*
 * Event carrying the name string of a list, set at construction.
 */
package com.alnodor.v4.OttoEvents;

public class ListChangedEvent {
    public String listName;

    public ListChangedEvent(String listName) {
        this.listName = listName;
    }
}
