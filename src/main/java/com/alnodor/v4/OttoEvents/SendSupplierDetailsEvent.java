/*
 * Event that hands subscribers one SupplierSearchItem, given at construction.
 */
package com.alnodor.v4.OttoEvents;

import com.alnodor.v4.Search.Model.SupplierSearchItem;

public class SendSupplierDetailsEvent {
    public SupplierSearchItem supplier;
    public SendSupplierDetailsEvent(SupplierSearchItem supplier) {
        this.supplier = supplier;
    }
}
