// Stand-in for ThinDownloadManager (com.thin.downloadmanager, not served by any registry): one
// download, from a source URI to a destination file URI, with its priority, retry policy, context
// object, custom headers and status listener. The manager gives it its id when it is added.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest implements Comparable<DownloadRequest> {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Object downloadContext;
    private DownloadStatusListenerV1 statusListener;
    private final HashMap<String, String> customHeaders = new HashMap<>();
    private boolean deleteDestinationFileOnFailure = true;
    private volatile boolean cancelled;
    private volatile int downloadState = DownloadManager.STATUS_PENDING;
    private int downloadId = -1;
    private long sequence;

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri == null");
        }
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public Uri getDestinationURI() {
        return destinationUri;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public Priority getPriority() {
        return priority;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public Object getDownloadContext() {
        return downloadContext;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        customHeaders.put(key, value);
        return this;
    }

    Map<String, String> getCustomHeaders() {
        return customHeaders;
    }

    public DownloadRequest setDeleteDestinationFileOnFailure(boolean delete) {
        this.deleteDestinationFileOnFailure = delete;
        return this;
    }

    public boolean getDeleteDestinationFileOnFailure() {
        return deleteDestinationFileOnFailure;
    }

    public int getDownloadId() {
        return downloadId;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    void setSequence(long sequence) {
        this.sequence = sequence;
    }

    int getDownloadState() {
        return downloadState;
    }

    void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Higher priority first, then the order in which requests were added. */
    @Override
    public int compareTo(DownloadRequest other) {
        if (priority != other.priority) {
            return other.priority.ordinal() - priority.ordinal();
        }
        return Long.compare(sequence, other.sequence);
    }
}
