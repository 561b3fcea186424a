/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

public class QueryRow {

    final Object key;
    private final Document document;

    QueryRow(Object key, Document document) {
        this.key = key;
        this.document = document;
    }

    /** The document whose map function emitted this row. */
    public Document getDocument() {
        return document;
    }
}
