/*
 * Event wrapping one string payload, supplied at construction.
 */
package com.alnodor.v4.OttoEvents;

public class BluetoothData {

    public String payload;

    public BluetoothData(String payload) {
        this.payload = payload;
    }
}
