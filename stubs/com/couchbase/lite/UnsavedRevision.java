/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A revision being written: a copy of its parent's properties and attachments until it is saved.
 */
public class UnsavedRevision extends Revision {

    private final SavedRevision parent;

    UnsavedRevision(Document document, SavedRevision parent) {
        super(document,
                parent == null ? new HashMap<String, Object>() : new HashMap<>(parent.properties),
                parent == null ? new HashMap<String, Attachment>() : new HashMap<>(parent.attachments),
                false);
        this.parent = parent;
    }

    /** Replaces every property except those whose key starts with "_". */
    public void setUserProperties(Map<String, Object> userProperties) {
        Map<String, Object> kept = new HashMap<>();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            if (entry.getKey().startsWith("_")) {
                kept.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                kept.put(entry.getKey(), entry.getValue());
            }
        }
        properties = kept;
    }

    public void setAttachment(String name, String contentType, InputStream contentStream) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = contentStream.read(buffer)) > 0; ) {
                content.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read attachment " + name, e);
        }
        attachments.put(name, new Attachment(content.toByteArray()));
    }

    public SavedRevision save() throws CouchbaseLiteException {
        return save(false);
    }

    /** With allowConflict, a child of a revision that has children already starts a conflict. */
    public SavedRevision save(boolean allowConflict) throws CouchbaseLiteException {
        return document.putRevision(this, parent, allowConflict, null);
    }
}
