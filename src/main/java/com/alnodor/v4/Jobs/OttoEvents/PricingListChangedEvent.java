/*
 * Describes a pricing list's name, item count, visibility and edited state. The constructor order
 * is name, isVisible, count, isEdited, which differs from the field order.
 */
package com.alnodor.v4.Jobs.OttoEvents;

public class PricingListChangedEvent {
    public int count;
    public String name;
    public boolean isVisible;
    public boolean isEdited;

    public PricingListChangedEvent(String name, boolean isVisible, int count, boolean isEdited){
        this.name = name;
        this.count = count;
        this.isEdited = isEdited;
        this.isVisible = isVisible;

    }
}
