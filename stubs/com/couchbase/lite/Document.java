/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A document and its revision tree. Each revision has a parent (none for a first one) and an id
 * "generation-suffix". The leaves are the revisions without children; the live ones are the
 * conflicting revisions, and the current one wins among them by the highest generation, then the
 * highest id. When every leaf is a deletion, the document is deleted.
 */
public class Document {

    public interface DocumentUpdater {
        boolean update(UnsavedRevision newRevision);
    }

    private final Database database;
    private final String documentId;
    private final List<SavedRevision> revisions = new ArrayList<>();

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    public String getId() {
        return documentId;
    }

    /** The current revision's properties with _id and _rev, or null when there is none. */
    public Map<String, Object> getProperties() {
        SavedRevision current = getCurrentRevision();
        return current == null ? null : current.getProperties();
    }

    public SavedRevision getCurrentRevision() {
        SavedRevision winner = null;
        for (SavedRevision revision : getConflictingRevisionList()) {
            if (winner == null || revision.getGeneration() > winner.getGeneration()
                    || (revision.getGeneration() == winner.getGeneration()
                    && revision.getId().compareTo(winner.getId()) > 0)) {
                winner = revision;
            }
        }
        return winner;
    }

    public boolean isDeleted() {
        synchronized (database) {
            return getCurrentRevision() == null && !revisions.isEmpty();
        }
    }

    public List<SavedRevision> getLeafRevisions() throws CouchbaseLiteException {
        List<SavedRevision> leaves = new ArrayList<>();
        synchronized (database) {
            for (SavedRevision revision : revisions) {
                if (isLeaf(revision)) {
                    leaves.add(revision);
                }
            }
        }
        return leaves;
    }

    /** The live leaves: more than one means the document is in conflict. */
    public List<SavedRevision> getConflictingRevisions() throws CouchbaseLiteException {
        return getConflictingRevisionList();
    }

    /** The current revision's ancestry, first revision first, or null when there is none. */
    public List<SavedRevision> getRevisionHistory() throws CouchbaseLiteException {
        SavedRevision current = getCurrentRevision();
        return current == null ? null : current.getRevisionHistory();
    }

    /** A new revision on top of the current one, holding a copy of its properties. */
    public UnsavedRevision createRevision() {
        return new UnsavedRevision(this, getCurrentRevision());
    }

    public SavedRevision update(DocumentUpdater updater) throws CouchbaseLiteException {
        UnsavedRevision newRevision = createRevision();
        return updater.update(newRevision) ? newRevision.save() : null;
    }

    public boolean delete() throws CouchbaseLiteException {
        SavedRevision current = getCurrentRevision();
        if (current == null) {
            throw new CouchbaseLiteException("no revision to delete in " + documentId, 404);
        }
        current.deleteDocument();
        return true;
    }

    private List<SavedRevision> getConflictingRevisionList() {
        List<SavedRevision> live = new ArrayList<>();
        synchronized (database) {
            for (SavedRevision revision : revisions) {
                if (!revision.isDeletion() && isLeaf(revision)) {
                    live.add(revision);
                }
            }
        }
        return live;
    }

    private boolean isLeaf(SavedRevision revision) {
        for (SavedRevision other : revisions) {
            if (other.getParent() == revision) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a child of parent (a first revision when parent is null). Without allowConflict the
     * parent must be a leaf, and a first revision is refused while the document is live: CouchDB
     * answers both with 409 Conflict.
     */
    SavedRevision putRevision(UnsavedRevision revision, SavedRevision parent, boolean allowConflict,
                              String revisionId) throws CouchbaseLiteException {
        synchronized (database) {
            if (!allowConflict && (parent == null ? getCurrentRevision() != null : !isLeaf(parent))) {
                throw new CouchbaseLiteException("conflict in " + documentId, 409);
            }
            if (revisionId == null) {
                int generation = parent == null ? 1 : parent.getGeneration() + 1;
                revisionId = generation + "-" + UUID.randomUUID().toString().replace("-", "");
            }
            Map<String, Object> properties = new HashMap<>(revision.properties);
            properties.put("_id", documentId);
            properties.put("_rev", revisionId);
            if (revision.isDeletion()) {
                properties.put("_deleted", true);
            }
            SavedRevision saved = new SavedRevision(this, revisionId, parent, database.nextSequence(),
                    Collections.unmodifiableMap(properties), revision.attachments, revision.isDeletion());
            revisions.add(saved);
            return saved;
        }
    }

    void storePulledRevision(Map<String, Object> properties) throws CouchbaseLiteException {
        String revisionId = (String) properties.get("_rev");
        for (SavedRevision revision : revisions) {
            if (revision.getId().equals(revisionId)) {
                return;
            }
        }
        SavedRevision current = getCurrentRevision();
        UnsavedRevision revision = new UnsavedRevision(this, current);
        revision.properties.clear();
        revision.properties.putAll(properties);
        revision.deletion = Boolean.TRUE.equals(properties.get("_deleted"));
        putRevision(revision, current, true, revisionId);
    }
}
