/*
 * Carries one Boolean success flag, set by the constructor and possibly null.
 */
package com.alnodor.v4.Jobs.OttoEvents;

public class SumUpTransactionEvent {

    public Boolean success = false;

    public SumUpTransactionEvent(Boolean success){
        this.success = success;

    }

}
