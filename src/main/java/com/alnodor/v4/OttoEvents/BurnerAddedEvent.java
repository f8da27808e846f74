/*
 * Event carrying one burner, the full burner list and two flags. The flags default to false, but
 * the constructor overwrites both, so a null argument leaves them null.
 */
package com.alnodor.v4.OttoEvents;

import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;

import java.util.ArrayList;

public class BurnerAddedEvent {

    public Boolean added = false;
    public Boolean updated = false;
    public ApplianceBurnerDetails burner;
    public  ArrayList<ApplianceBurnerDetails> burners;

    public BurnerAddedEvent(ArrayList<ApplianceBurnerDetails> burners, ApplianceBurnerDetails burner, Boolean added, Boolean updated) {
        this.burner = burner;
        this.burners = burners;
        this.added = added;
        this.updated = updated;
    }
}
