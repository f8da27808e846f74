/*
 * Event carrying the id string of one item, set at construction.
 */
package com.alnodor.v4.OttoEvents;

public class DeleteEvent {

    public String itemId;


    public DeleteEvent(String itemId) {
        this.itemId = itemId;
    }
}
