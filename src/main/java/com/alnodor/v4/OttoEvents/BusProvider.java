/*
 * Exposes one shared plain Otto Bus, separate from the AndroidBusProvider instance.
 */
package com.alnodor.v4.OttoEvents;

import com.squareup.otto.Bus;

public final class BusProvider {

    private static final Bus bus = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return bus;
    }
}
