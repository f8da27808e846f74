/*
 * Event with one url field and only the implicit no-argument constructor.
 */
package com.alnodor.v4.OttoEvents;

public class SlowInternetConnection {
    public String url;
}
