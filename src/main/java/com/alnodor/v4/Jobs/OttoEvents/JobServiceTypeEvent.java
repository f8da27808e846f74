/*
 * Bundles a list of service-type items, a type string and a selected id into one event object with
 * public fields.
 */
package com.alnodor.v4.Jobs.OttoEvents;

import com.alnodor.v4.Jobs.NormalJobs.Model.JobServiceTypeDetailsItem;

import java.util.ArrayList;

public class JobServiceTypeEvent {

    public ArrayList<JobServiceTypeDetailsItem> serviceTypes;
    /**
     * The "servicetype" default never survives construction, because the only constructor assigns
     * type, even when it is passed null.
     */
    public String type = "servicetype";
    public String selectedId;

    public JobServiceTypeEvent(ArrayList<JobServiceTypeDetailsItem> serviceTypes, String type, String selectedId){
        this.serviceTypes = serviceTypes;
        this.type = type;
        this.selectedId = selectedId;


    }

}
