/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {

    /** status is HTTP's: 400 bad request, 404 not found, 409 conflict. */
    public CouchbaseLiteException(String message, int status) {
        super(message + " (" + status + ")");
    }
}
