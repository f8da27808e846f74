/*
 * Carries an item id as a string plus a keepOriginal flag, both set by the constructor.
 */
package com.alnodor.v4.Jobs.OttoEvents;

public class UnMergeItemEvents {
    public String itemId;
    public boolean keepOriginal;


    public UnMergeItemEvents(String id, boolean keepOriginal){
        this.itemId = id;
        this.keepOriginal = keepOriginal;


    }

}
