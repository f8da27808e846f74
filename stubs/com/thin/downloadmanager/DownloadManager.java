// Stand-in for ThinDownloadManager (com.thin.downloadmanager, not served by any registry): the
// download queue's operations, request states and error codes.
package com.thin.downloadmanager;

public interface DownloadManager {

    int STATUS_PENDING = 1;
    int STATUS_STARTED = 1 << 1;
    int STATUS_CONNECTING = 1 << 2;
    int STATUS_RUNNING = 1 << 3;
    int STATUS_SUCCESSFUL = 1 << 4;
    int STATUS_FAILED = 1 << 5;
    int STATUS_NOT_FOUND = 1 << 6;
    int STATUS_RETRYING = 1 << 7;

    int ERROR_FILE_ERROR = 1001;
    int ERROR_UNHANDLED_HTTP_CODE = 1002;
    int ERROR_HTTP_DATA_ERROR = 1004;
    int ERROR_TOO_MANY_REDIRECTS = 1005;
    int ERROR_DOWNLOAD_SIZE_UNKNOWN = 1006;
    int ERROR_MALFORMED_URI = 1007;
    int ERROR_DOWNLOAD_CANCELLED = 1008;
    int ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES = 1009;

    int add(DownloadRequest request);

    int cancel(int downloadId);

    void cancelAll();

    int query(int downloadId);

    void release();

    boolean isReleased();
}
