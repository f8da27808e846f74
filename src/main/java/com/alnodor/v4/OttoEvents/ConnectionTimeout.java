/*
 * Event carrying the url string passed to its constructor.
 */
package com.alnodor.v4.OttoEvents;

public class ConnectionTimeout {
    public String url;

    public ConnectionTimeout(String url) {
        this.url = url;
    }
}
