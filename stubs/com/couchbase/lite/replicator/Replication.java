/*
 * Stand-in for Couchbase Lite 1.x (com.couchbase.lite.replicator); see com.couchbase.lite.Context.
 */
package com.couchbase.lite.replicator;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A pull from a CouchDB-style server, on a thread of its own: it reads
 * {remote}/_changes?include_docs=true&since=N and stores each document with its _id and _rev.
 * A one-shot pull stops after one read; a continuous one reads again every POLL_MILLIS (after a
 * failure too, while offline) until stop().
 */
public class Replication {

    public enum ReplicationStatus {
        REPLICATION_STOPPED, REPLICATION_OFFLINE, REPLICATION_IDLE, REPLICATION_ACTIVE
    }

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final Replication source;

        ChangeEvent(Replication source) {
            this.source = source;
        }

        public Replication getSource() {
            return source;
        }
    }

    /**
     * A continuous pull polls at this interval, where Couchbase Lite holds a long-poll _changes
     * request open.
     */
    private static final long POLL_MILLIS = 500;

    private final Database database;
    private final URL remote;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean continuous;
    private Thread thread;
    private volatile ReplicationStatus status = ReplicationStatus.REPLICATION_STOPPED;
    private volatile int changesCount;
    private volatile int completedChangesCount;
    private String lastSequence = "0";

    public Replication(Database database, URL remote) {
        this.database = database;
        this.remote = remote;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public ReplicationStatus getStatus() {
        return status;
    }

    public int getChangesCount() {
        return changesCount;
    }

    public int getCompletedChangesCount() {
        return completedChangesCount;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pull();
            }
        }, "pull from " + remote);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void pull() {
        do {
            try {
                readChanges();
                setStatus(ReplicationStatus.REPLICATION_IDLE);
            } catch (IOException | CouchbaseLiteException | RuntimeException e) {
                // Any failure, including a malformed body, only shows as REPLICATION_OFFLINE; this
                // stub has no getLastError as Couchbase Lite does.
                setStatus(ReplicationStatus.REPLICATION_OFFLINE);
            }
            try {
                Thread.sleep(continuous ? POLL_MILLIS : 0);
            } catch (InterruptedException e) {
                break;
            }
        } while (continuous && !Thread.currentThread().isInterrupted());
        setStatus(ReplicationStatus.REPLICATION_STOPPED);
    }

    private void readChanges() throws IOException, CouchbaseLiteException {
        // lastSequence lives only in this object, so each new Replication reads from 0, unlike
        // Couchbase Lite, which saves checkpoints and resumes from them.
        URL changes = new URL(remote + "/_changes?include_docs=true&since=" + lastSequence);
        Map<String, Object> body;
        try (Reader reader = new InputStreamReader(changes.openStream(), "UTF-8")) {
            body = new Gson().fromJson(reader, Map.class);
        }
        List<Map<String, Object>> results = (List<Map<String, Object>>) body.get("results");
        if (results.isEmpty()) {
            return;
        }
        setStatus(ReplicationStatus.REPLICATION_ACTIVE);
        changesCount += results.size();
        notifyListeners();
        for (Map<String, Object> result : results) {
            database.storePulledRevision((Map<String, Object>) result.get("doc"));
            completedChangesCount++;
            notifyListeners();
        }
        Object last = body.get("last_seq");
        lastSequence = last instanceof Number ? String.valueOf(((Number) last).longValue()) : String.valueOf(last);
    }

    private void setStatus(ReplicationStatus newStatus) {
        if (status != newStatus) {
            status = newStatus;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (ChangeListener listener : listeners) {
            listener.changed(new ChangeEvent(this));
        }
    }
}
