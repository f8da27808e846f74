// Stand-in for ThinDownloadManager (com.thin.downloadmanager, not served by any registry): how long
// a connection attempt may take and how often a timed-out download is tried again.
package com.thin.downloadmanager;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    float getBackOffMultiplier();

    /** Prepares the next attempt (longer timeout); throws RetryError when none is left. */
    void retry() throws RetryError;
}
