/*
 * Event carrying a tab name string; the constructor replaces its empty default.
 */
package com.alnodor.v4.OttoEvents;

public class UpdateTabEvent {

    public String tabName = "";

    public UpdateTabEvent(String tabName) {
        this.tabName = tabName;
    }
}
