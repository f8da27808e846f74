// Stand-in for ThinDownloadManager (com.thin.downloadmanager, not served by any registry): thrown by
// a RetryPolicy when no attempt is left.
package com.thin.downloadmanager;

public class RetryError extends Exception {
    public RetryError() {
        super("Maximum retry exceeded");
    }
}
