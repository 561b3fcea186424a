/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a view from the start key to the end key, both included, at most limit of them.
 */
public class Query {

    private final View view;
    private Object startKey;
    private Object endKey;
    private int limit = Integer.MAX_VALUE;

    Query(View view) {
        this.view = view;
    }

    public void setStartKey(Object startKey) {
        this.startKey = startKey;
    }

    public void setEndKey(Object endKey) {
        this.endKey = endKey;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public QueryEnumerator run() throws CouchbaseLiteException {
        List<QueryRow> rows = new ArrayList<>();
        for (QueryRow row : view.getRows()) {
            if (rows.size() == limit || (endKey != null && View.collate(row.key, endKey) > 0)) {
                break;
            }
            if (startKey == null || View.collate(row.key, startKey) >= 0) {
                rows.add(row);
            }
        }
        return new QueryEnumerator(rows);
    }
}
