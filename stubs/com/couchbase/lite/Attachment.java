/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Holds only the bytes, unlike Couchbase Lite's, which also gives type and length.
 */
public class Attachment {

    private final byte[] content;

    Attachment(byte[] content) {
        this.content = content;
    }

    public InputStream getContent() throws CouchbaseLiteException {
        return new ByteArrayInputStream(content);
    }
}
