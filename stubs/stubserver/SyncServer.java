/*
 * Stand-in for Couchbase Sync Gateway, the server that the app's database pulls from; see
 * StubServers and README.md.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the documents of a JSON file (an array of objects with an _id) through the CouchDB-style
 * GET /{db}/_changes?include_docs=true&amp;since=N: each document once, at the sequence number of
 * its last change, with a revision id "generation-digest".
 */
public class SyncServer extends JsonServer {

    private final LinkedHashMap<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();
    private long lastSequence;

    public SyncServer(Reader json) {
        for (Object document : new Gson().fromJson(json, List.class)) {
            put((Map<String, Object>) document);
        }
    }

    public static SyncServer fromFile(String path) throws IOException {
        try (Reader reader = new InputStreamReader(new java.io.FileInputStream(path), StandardCharsets.UTF_8)) {
            return new SyncServer(reader);
        }
    }

    /** Adds a document, or changes the one with its _id into the next revision. */
    public synchronized void put(Map<String, Object> document) {
        String id = (String) document.get("_id");
        Map<String, Object> old = documents.remove(id);
        int generation = old == null ? 1 : Integer.parseInt(((String) old.get("_rev")).split("-")[0]) + 1;
        Map<String, Object> stored = new LinkedHashMap<>(document);
        stored.remove("_rev");
        stored.put("_rev", generation + "-" + digest(new Gson().toJson(stored)));
        documents.put(id, stored);
        sequences.put(id, ++lastSequence);
    }

    public synchronized List<Map<String, Object>> getDocuments() {
        return new ArrayList<>(documents.values());
    }

    @Override
    synchronized void answer(HttpExchange exchange, Map<String, String> params) throws IOException {
        // Any database name before /_changes is accepted here, where Sync Gateway answers a
        // database it does not have with 404.
        if (!exchange.getRequestURI().getPath().endsWith("/_changes")) {
            respond(exchange, 404, error("not_found"));
            return;
        }
        // Parameters other than since and include_docs, such as feed or limit, are ignored, so
        // every request is answered at once with all changes after since, where a longpoll feed on
        // Sync Gateway would wait for a change.
        long since = params.containsKey("since") ? Long.parseLong(params.get("since")) : 0;
        boolean includeDocs = "true".equals(params.get("include_docs"));
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> document : documents.values()) {
            long sequence = sequences.get((String) document.get("_id"));
            if (sequence > since) {
                Map<String, Object> change = new LinkedHashMap<>();
                Map<String, Object> revision = new HashMap<>();
                revision.put("rev", document.get("_rev"));
                change.put("seq", sequence);
                change.put("id", document.get("_id"));
                change.put("changes", new Object[]{revision});
                if (includeDocs) {
                    change.put("doc", document);
                }
                results.add(change);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("results", results);
        answer.put("last_seq", lastSequence);
        respond(exchange, 200, answer);
    }

    private static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
