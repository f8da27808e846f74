// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// The rows of one query run, walked with hasNext()/next() (next() gives null past the end) or by index.
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

public class QueryEnumerator implements Iterator<QueryRow>, Iterable<QueryRow> {
    private final Database database;
    private final List<QueryRow> rows;
    private final long sequenceNumber;
    private int next;

    QueryEnumerator(Database database, List<QueryRow> rows, long sequenceNumber) {
        this.database = database;
        this.rows = rows;
        this.sequenceNumber = sequenceNumber;
    }

    /** A fresh enumerator over the same rows, positioned at the start. */
    QueryEnumerator copy() {
        return new QueryEnumerator(database, rows, sequenceNumber);
    }

    List<QueryRow> rows() {
        return rows;
    }

    public int getCount() {
        return rows.size();
    }

    public QueryRow getRow(int index) {
        return rows.get(index);
    }

    /** The database's last sequence when the query ran. */
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public QueryRow next() {
        return next < rows.size() ? rows.get(next++) : null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("query rows are read-only");
    }

    public void reset() {
        next = 0;
    }

    @Override
    public Iterator<QueryRow> iterator() {
        return copy();
    }
}
