/*
 * Marker event without fields; posting it alone carries the signal.
 */
package com.alnodor.v4.OttoEvents;

public class SupplierSearchResults {
    public SupplierSearchResults() {
    }
}
