// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// A query that, once started, runs again in the background whenever the database changes and hands the new rows
// to its listeners when they differ from the last ones. Listeners are called on the main (UI) thread.
package com.couchbase.lite;

import android.os.Handler;
import android.os.Looper;

import com.couchbase.lite.internal.LocalStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class LiveQuery extends Query {

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final LiveQuery source;
        private final QueryEnumerator rows;
        private final Throwable error;

        ChangeEvent(LiveQuery source, QueryEnumerator rows, Throwable error) {
            this.source = source;
            this.rows = rows;
            this.error = error;
        }

        public LiveQuery getSource() {
            return source;
        }

        /** The new rows (each call gives an enumerator positioned at the start); null after an error. */
        public QueryEnumerator getRows() {
            return rows == null ? null : rows.copy();
        }

        public Throwable getError() {
            return error;
        }
    }

    /** Quiet time before re-running, so that a burst of saves causes one run. */
    private static final long UPDATE_DELAY_MS = 50;

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();
    private boolean running;
    private boolean scheduled;
    private QueryEnumerator rows;
    private Throwable lastError;
    private boolean firstRunDone;

    private final LocalStore.Observer observer = new LocalStore.Observer() {
        @Override
        public void changed(long lastSequence, List<String> docIds, boolean external) {
            schedule(UPDATE_DELAY_MS);
        }
    };

    LiveQuery(Query query) {
        super(query);
    }

    public void addChangeListener(ChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /** Starts watching the database; the first run happens at once in the background. */
    public void start() {
        synchronized (lock) {
            if (running) return;
            running = true;
            firstRunDone = false;
        }
        database.getStore().addObserver(observer);
        schedule(0);
    }

    public void stop() {
        synchronized (lock) {
            if (!running) return;
            running = false;
            lock.notifyAll();
        }
        database.getStore().removeObserver(observer);
    }

    private void schedule(long delayMs) {
        synchronized (lock) {
            if (!running || scheduled) return;
            scheduled = true;
        }
        try {
            database.getWorkExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        } catch (RuntimeException e) {
            synchronized (lock) {
                scheduled = false;
            }
        }
    }

    private void update() {
        synchronized (lock) {
            scheduled = false;
            if (!running) return;
        }
        QueryEnumerator result = null;
        Throwable error = null;
        try {
            result = run();
        } catch (CouchbaseLiteException e) {
            error = e;
        }
        boolean changed;
        synchronized (lock) {
            if (!running) return;
            changed = !firstRunDone || error != null || !same(rows, result);
            firstRunDone = true;
            lastError = error;
            if (result != null) rows = result;
            lock.notifyAll();
        }
        if (changed) deliver(result, error);
    }

    private static boolean same(QueryEnumerator a, QueryEnumerator b) {
        if (a == null || b == null) return a == b;
        List<QueryRow> ra = a.rows(), rb = b.rows();
        if (ra.size() != rb.size()) return false;
        for (int i = 0; i < ra.size(); i++) {
            if (!ra.get(i).sameAs(rb.get(i))) return false;
        }
        return true;
    }

    private void deliver(final QueryEnumerator result, final Throwable error) {
        // the listeners are read when the call runs on the main thread, so one added just after start() (as the
        // app's loaders do, from their own thread) still gets the first rows
        Runnable call = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (!running) return;
                }
                for (ChangeListener l : listeners) {
                    l.changed(new ChangeEvent(LiveQuery.this, result, error));
                }
            }
        };
        Looper main = Looper.getMainLooper();
        if (main == null) call.run();
        else new Handler(main).post(call);
    }

    /** The latest rows (positioned at the start), or null before the first run finished. Starts the query. */
    public QueryEnumerator getRows() {
        start();
        synchronized (lock) {
            return rows == null ? null : rows.copy();
        }
    }

    /** Starts the query and blocks until its first rows are there. */
    public void waitForRows() throws CouchbaseLiteException {
        start();
        synchronized (lock) {
            while (running && !firstRunDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new CouchbaseLiteException("interrupted", e, Status.INTERNAL_SERVER_ERROR);
                }
            }
            if (lastError instanceof CouchbaseLiteException) throw (CouchbaseLiteException) lastError;
        }
    }

    public Throwable getLastError() {
        synchronized (lock) {
            return lastError;
        }
    }
}
