/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Documents by id, and views by name. Every change and read of the revision trees holds this
 * object's lock, since a replication writes from its own thread.
 */
public class Database {

    private final Map<String, Document> documents = new LinkedHashMap<>();
    private final Map<String, View> views = new HashMap<>();
    private long lastSequence;

    Database() {
    }

    /** A new document with a new id; it holds no revision until one is saved. */
    public synchronized Document createDocument() {
        Document document = new Document(this, UUID.randomUUID().toString());
        documents.put(document.getId(), document);
        return document;
    }

    /** The document with that id, or null when there is none. */
    public synchronized Document getDocument(String documentId) {
        return documents.get(documentId);
    }

    public synchronized View getView(String name) {
        View view = views.get(name);
        if (view == null) {
            view = new View(this);
            views.put(name, view);
        }
        return view;
    }

    public Replication createPullReplication(URL remote) {
        return new Replication(this, remote);
    }

    synchronized long nextSequence() {
        return ++lastSequence;
    }

    synchronized List<Document> getDocuments() {
        return new ArrayList<>(documents.values());
    }

    /**
     * Stores a document pulled from a server, with its own _id and _rev, as the next revision of
     * the local one. A revision that is already here is skipped.
     */
    public synchronized void storePulledRevision(Map<String, Object> properties) throws CouchbaseLiteException {
        String id = (String) properties.get("_id");
        Document document = documents.get(id);
        if (document == null) {
            document = new Document(this, id);
            documents.put(id, document);
        }
        document.storePulledRevision(properties);
    }
}
