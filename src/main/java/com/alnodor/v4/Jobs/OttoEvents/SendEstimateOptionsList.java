/*
 * Event with two constructor forms: one carries estimate options with an include-all flag and a
 * note, the other carries customer details with an email.
 */
package com.alnodor.v4.Jobs.OttoEvents;

import com.alnodor.v4.Jobs.Estimates.Model.EstimateOptionDetails;
import com.alnodor.v4.Jobs.Estimates.Model.SendToCustomerDetails;

import java.util.List;

public class SendEstimateOptionsList {

    public List<EstimateOptionDetails> options;
    public List<SendToCustomerDetails> customers;
    /**
     * Neither constructor sets message, so it stays null unless assigned afterwards.
     */
    public String message;
    public String note = "";
    public String customerEmail = "";
    public boolean includeAll = false;

    /**
     * This form leaves customers null and customerEmail empty.
     */
    public SendEstimateOptionsList(List<EstimateOptionDetails> options, boolean includeAll, String note){
        this.options = options;
        this.includeAll = includeAll;
        this.note = note;

    }
    /**
     * This form leaves options null, note empty and includeAll false.
     */
    public SendEstimateOptionsList(List<SendToCustomerDetails> customers, String customerEmail){
        this.customers = customers;
        this.customerEmail = customerEmail;

    }


}
