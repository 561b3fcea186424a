/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

/**
 * Only iteration is offered; Couchbase Lite's enumerator also has getCount and getRow.
 */
public class QueryEnumerator implements Iterator<QueryRow> {

    private final Iterator<QueryRow> rows;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows.iterator();
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public QueryRow next() {
        return rows.next();
    }
}
