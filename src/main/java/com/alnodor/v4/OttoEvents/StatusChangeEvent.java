/*
 * Event with an Integer status from its constructor and a changed flag left at false.
 */
package com.alnodor.v4.OttoEvents;

public class StatusChangeEvent {

    public Integer status = 0;
    public Boolean changed = false;

    public StatusChangeEvent(Integer status) {
        this.status = status;
    }
}
