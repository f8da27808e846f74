/*
 * Same shape as the checked event, but with a propagate flag instead of checked. The itemId
 * default of 0 is always replaced by the constructor.
 */
package com.alnodor.v4.Jobs.OttoEvents;

import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;

import java.util.List;

public class PriceItemUncheckedEvent {

    public List<PricingDetails> pricingDetails;
    public int itemId = 0;
    public boolean propagate;

    public PriceItemUncheckedEvent(int itemId, List<PricingDetails> pricingDetails, boolean propagate){
        this.itemId = itemId;
        this.pricingDetails = pricingDetails;
        this.propagate = propagate;

    }


}
