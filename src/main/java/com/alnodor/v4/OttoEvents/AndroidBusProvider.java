/*
 * Holds the single AndroidBus instance, created when the class loads, that all callers share.
 */
package com.alnodor.v4.OttoEvents;

public final class AndroidBusProvider {

    private static final AndroidBus instance = new AndroidBus();

    private AndroidBusProvider() {
    }

    public static AndroidBus getInstance() {
        return instance;
    }
}
