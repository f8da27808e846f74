/*
 * Data-free event; subscribers respond only to its type being posted.
 */
package com.alnodor.v4.OttoEvents;

public class CustomerSearchResults {
    public CustomerSearchResults() {
    }
}
