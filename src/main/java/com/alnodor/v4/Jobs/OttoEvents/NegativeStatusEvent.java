/*
 * Wraps one Boolean; the false default is always overwritten by the constructor, even with null.
 */
package com.alnodor.v4.Jobs.OttoEvents;

public class NegativeStatusEvent {
    public Boolean negative = false;

    public NegativeStatusEvent(Boolean negative){
        this.negative = negative;

    }
}
