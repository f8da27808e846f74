// Stand-in for ThinDownloadManager (com.thin.downloadmanager, not served by any registry): a queue
// of HTTP downloads run by a fixed number of worker threads, higher priority first. Each download
// follows redirects, writes the body to the destination file, reports progress, completion or
// failure to its listener on the main thread, and retries a timed-out connection as its
// RetryPolicy allows.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ThinDownloadManager implements DownloadManager {

    private static final int BUFFER_SIZE = 4096;
    private static final int MAX_REDIRECTS = 5;

    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final AtomicInteger idSequence = new AtomicInteger();
    private final AtomicLong addSequence = new AtomicLong();
    private volatile boolean released;

    public ThinDownloadManager() {
        this(Runtime.getRuntime().availableProcessors() + 1);
    }

    public ThinDownloadManager(int threadPoolSize) {
        int size = Math.max(1, threadPoolSize);
        executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public int add(DownloadRequest request) {
        if (released) {
            throw new IllegalStateException("The download manager has been released");
        }
        int id = idSequence.incrementAndGet();
        request.setDownloadId(id);
        request.setSequence(addSequence.incrementAndGet());
        request.setDownloadState(STATUS_PENDING);
        requests.put(id, request);
        executor.execute(new DownloadTask(request));
        return id;
    }

    @Override
    public int cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request == null) {
            return 0;
        }
        request.cancel();
        return 1;
    }

    @Override
    public void cancelAll() {
        for (DownloadRequest request : requests.values()) {
            request.cancel();
        }
    }

    @Override
    public int query(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? STATUS_NOT_FOUND : request.getDownloadState();
    }

    @Override
    public void release() {
        released = true;
        cancelAll();
        executor.shutdown();
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    private final class DownloadTask implements Runnable, Comparable<DownloadTask> {
        private final DownloadRequest request;

        DownloadTask(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(DownloadTask other) {
            return request.compareTo(other.request);
        }

        @Override
        public void run() {
            try {
                if (request.isCancelled()) {
                    fail(ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                    return;
                }
                request.setDownloadState(STATUS_STARTED);
                download(request.getUri().toString(), 0);
            } finally {
                if (request.getDownloadState() == STATUS_SUCCESSFUL || request.getDownloadState() == STATUS_FAILED) {
                    requests.remove(request.getDownloadId());
                }
            }
        }

        private void download(String address, int redirects) {
            HttpURLConnection connection = null;
            try {
                URL url;
                try {
                    url = new URL(address);
                } catch (MalformedURLException e) {
                    fail(ERROR_MALFORMED_URI, "Malformed URI: " + address);
                    return;
                }
                request.setDownloadState(STATUS_CONNECTING);
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(request.getRetryPolicy().getCurrentTimeout());
                connection.setReadTimeout(request.getRetryPolicy().getCurrentTimeout());
                for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_PARTIAL:
                        transfer(connection);
                        return;
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case 307:
                    case 308:
                        String location = connection.getHeaderField("Location");
                        connection.disconnect();
                        connection = null;
                        if (redirects >= MAX_REDIRECTS || location == null) {
                            fail(ERROR_TOO_MANY_REDIRECTS, "Too many redirects, giving up");
                            return;
                        }
                        download(new URL(url, location).toString(), redirects + 1);
                        return;
                    default:
                        fail(ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response:" + code + " message:" + connection.getResponseMessage());
                }
            } catch (SocketTimeoutException e) {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                try {
                    request.getRetryPolicy().retry();
                    request.setDownloadState(STATUS_RETRYING);
                    download(address, redirects);
                } catch (RetryError retryError) {
                    fail(ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES, "Connection time out after maximum retries attempted");
                }
            } catch (IOException e) {
                fail(ERROR_HTTP_DATA_ERROR, "Trouble with low-level sockets: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void transfer(HttpURLConnection connection) throws IOException {
            final long total = connection.getContentLengthLong();
            if (request.getDestinationURI() == null || request.getDestinationURI().getPath() == null) {
                fail(ERROR_FILE_ERROR, "No destination file");
                return;
            }
            File destination = new File(request.getDestinationURI().getPath());
            File parent = destination.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                fail(ERROR_FILE_ERROR, "Cannot create the folder " + parent);
                return;
            }
            request.setDownloadState(STATUS_RUNNING);
            long downloaded = 0;
            int lastProgress = -1;
            boolean ok = false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (request.isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        progress(total, downloaded, progress);
                    }
                }
                ok = !request.isCancelled();
            } catch (IOException e) {
                if (request.getDeleteDestinationFileOnFailure()) {
                    destination.delete();
                }
                throw e;
            }
            if (!ok) {
                if (request.getDeleteDestinationFileOnFailure()) {
                    destination.delete();
                }
                fail(ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                return;
            }
            if (total > 0 && downloaded != total) {
                if (request.getDeleteDestinationFileOnFailure()) {
                    destination.delete();
                }
                fail(ERROR_HTTP_DATA_ERROR, "Downloaded " + downloaded + " of " + total + " bytes");
                return;
            }
            complete();
        }

        private void progress(final long total, final long downloaded, final int progress) {
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(request, total, downloaded, progress);
                    }
                });
            }
        }

        private void complete() {
            request.setDownloadState(STATUS_SUCCESSFUL);
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadComplete(request);
                    }
                });
            }
        }

        private void fail(final int errorCode, final String message) {
            request.setDownloadState(STATUS_FAILED);
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(request, errorCode, message);
                    }
                });
            }
        }
    }
}
