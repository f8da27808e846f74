/*
 * Carries a diary entry id and a description as public fields; the constructor takes the id first,
 * then the description.
 */
package com.alnodor.v4.Jobs.OttoEvents;

public class FreeOfChargeDiaryEvent {

    public Integer entryId;
    public String description;

    public FreeOfChargeDiaryEvent(Integer entryId, String descritption){
        this.description = descritption;
        this.entryId = entryId;


    }



}
