/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A stored revision; it never changes.
 */
public class SavedRevision extends Revision {

    private final String revisionId;
    private final SavedRevision parent;
    private final long sequence;

    SavedRevision(Document document, String revisionId, SavedRevision parent, long sequence,
                  Map<String, Object> properties, Map<String, Attachment> attachments, boolean deletion) {
        super(document, properties, attachments, deletion);
        this.revisionId = revisionId;
        this.parent = parent;
        this.sequence = sequence;
    }

    public String getId() {
        return revisionId;
    }

    public long getSequence() {
        return sequence;
    }

    public SavedRevision getParent() {
        return parent;
    }

    int getGeneration() {
        return Integer.parseInt(revisionId.substring(0, revisionId.indexOf('-')));
    }

    /** This revision's ancestry, first revision first and this one last. */
    public List<SavedRevision> getRevisionHistory() {
        List<SavedRevision> history = new ArrayList<>();
        for (SavedRevision revision = this; revision != null; revision = revision.parent) {
            history.add(revision);
        }
        Collections.reverse(history);
        return history;
    }

    /** A new child of this revision holding a copy of its properties. */
    public UnsavedRevision createRevision() {
        return new UnsavedRevision(document, this);
    }

    /** Saves a deletion as the child of this revision, which must be a leaf. */
    public SavedRevision deleteDocument() throws CouchbaseLiteException {
        UnsavedRevision deletion = createRevision();
        deletion.properties.clear();
        deletion.deletion = true;
        return deletion.save();
    }

    @Override
    public String toString() {
        return "{" + document.getId() + " #" + revisionId + (deletion ? " deleted" : "") + "}";
    }
}
