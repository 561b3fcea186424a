/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import java.util.Map;

/**
 * Lacks getDocument and getUserProperties, which Couchbase Lite's Revision has.
 */
public abstract class Revision {

    final Document document;
    Map<String, Object> properties;
    Map<String, Attachment> attachments;
    boolean deletion;

    Revision(Document document, Map<String, Object> properties, Map<String, Attachment> attachments,
             boolean deletion) {
        this.document = document;
        this.properties = properties;
        this.attachments = attachments;
        this.deletion = deletion;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public boolean isDeletion() {
        return deletion;
    }

    /** The named attachment, or null. */
    public Attachment getAttachment(String name) {
        return attachments.get(name);
    }
}
