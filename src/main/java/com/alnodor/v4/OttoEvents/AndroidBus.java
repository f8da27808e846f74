/*
 * Otto bus that delivers each non-null event on the main thread and passes each object to the base
 * bus's register and unregister at most once per pairing. Posts made off the main thread go to a
 * main-looper handler, which calls post again from the main thread. Null events are dropped
 * without any call.
 */
package com.alnodor.v4.OttoEvents;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;

public class AndroidBus extends Bus {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tracks registered objects so repeated register or unregister calls are ignored.
     */
    private Set<Object> pendingObjects = new HashSet<>();

    @Override public void post(final Object event) {
        if (event != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                handler.post(new Runnable() {
                    @Override public void run() {
                        AndroidBus.this.post(event);
                    }
                });
            }
        }
    }

    @Override public void register(Object object) {
        if (!pendingObjects.contains(object)) {
            pendingObjects.add(object);
            super.register(object);
        }
    }

    @Override public void unregister(Object object) {
        if (pendingObjects.contains(object)) {
            pendingObjects.remove(object);
            super.unregister(object);
        }
    }

}
