/*
 * Event carrying a reason string, supplied to its constructor.
 */
package com.alnodor.v4.OttoEvents;

public class DiaryPreferencesCorrupt {

    public String reason;
    public DiaryPreferencesCorrupt(String reason) {
        this.reason = reason;
    }
}
