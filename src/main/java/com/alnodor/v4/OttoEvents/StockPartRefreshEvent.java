/*
 * Event identifying a part by id, optionally with its JobPartDetails; the one-argument form leaves
 * part null.
 */
package com.alnodor.v4.OttoEvents;

import com.alnodor.v4.Jobs.NormalJobs.Model.JobPartDetails;

public class StockPartRefreshEvent {
    public String partId;
    public JobPartDetails part;

    public StockPartRefreshEvent(String partId) {
        this.partId = partId;
    }

    public StockPartRefreshEvent(String partId, JobPartDetails part) {
        this.part = part;
        this.partId = partId;
    }
}
