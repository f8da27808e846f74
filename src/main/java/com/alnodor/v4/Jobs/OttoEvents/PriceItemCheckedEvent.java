/*
 * Carries an item id, a pricing details list and a checked flag. The list reference is stored as
 * passed, so sender and receivers share the same list.
 */
package com.alnodor.v4.Jobs.OttoEvents;

import com.alnodor.v4.Jobs.Estimates.Model.PricingDetails;

import java.util.List;

public class PriceItemCheckedEvent {

    public List<PricingDetails> pricingDetails;
    public int itemId = 0;
    public boolean checked;

    public PriceItemCheckedEvent(int itemId, List<PricingDetails> pricingDetails, boolean checked){
        this.itemId = itemId;
        this.pricingDetails = pricingDetails;
        this.checked = checked;

    }


}
