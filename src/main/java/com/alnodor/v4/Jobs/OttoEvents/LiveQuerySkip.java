/*
 * Holds one Boolean flag; skip stays null until a caller assigns it, because the constructor sets
 * nothing.
 */
package com.alnodor.v4.Jobs.OttoEvents;

public class LiveQuerySkip {
    public Boolean skip;

    public LiveQuerySkip() {
    }

}
