/*
 * Part-details event with three constructors, each pairing a reference string with one payload: a
 * single part, a quantity, or a list of parts. Fields a constructor does not set keep their
 * defaults, so the lists start empty rather than null and part may stay null.
 */
package com.alnodor.v4.Jobs.OttoEvents;

import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class SendPartDetailsEvent {

    public PartDetails part;
    public ArrayList<PartDetails> partDetailsList = new ArrayList<>();
    /**
     * jobPartDetails, partsByCode and replaceExisting are set by no constructor and keep these
     * defaults unless assigned afterwards.
     */
    public ArrayList<JobPartDetails> jobPartDetails = new ArrayList<>();
    public HashMap<String, PartDetails> partsByCode = new HashMap<>();
    public String reference = "";
    public int quantity = 0;
    public boolean replaceExisting = false;

    public SendPartDetailsEvent(String reference, PartDetails part){
        this.part = part;
        this.reference = reference;

    }
    public SendPartDetailsEvent(String reference, int quantity){
        this.quantity = quantity;
        this.reference = reference;

    }
    public SendPartDetailsEvent(String reference, ArrayList<PartDetails> partDetailsList){
        this.partDetailsList = partDetailsList;
        this.reference = reference;

    }
}
