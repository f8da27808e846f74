/*
 * Pairs a label with a part's details; label defaults to empty, but the constructor always
 * overwrites it, even with null.
 */
package com.alnodor.v4.Jobs.OttoEvents;

import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;

public class SendPricingItemDetailsEvent {

    public PartDetails partDetails;
    public String label = "";

    public SendPricingItemDetailsEvent(String label, PartDetails partDetails){
        this.partDetails = partDetails;

        this.label = label;

    }


}
