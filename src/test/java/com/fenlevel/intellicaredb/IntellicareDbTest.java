/*
 * Exercises IntellicareDb and its model objects on a fresh database per test. Before each test,
 * initializeForced opens a database under a random name, so no test sees another's documents.
 * After each test, the app's database is reopened through AppState. putDocument writes raw
 * documents whose lowercase types, such as "placemark", are what the library's views and queries
 * are checked against. Two tests pull from a stubserver.SyncServer on a fixed local port, and a
 * polling waitFor lets them follow the replication running on its own thread.
 */
package com.fenlevel.intellicaredb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.replicator.Replication;
import com.fenlevel.intellicare.AppState;
import com.fenlevel.intellicaredb.main.IntellicareDb;
import com.fenlevel.intellicaredb.model.BaseIDTitleObject;
import com.fenlevel.intellicaredb.model.Placemark;
import com.fenlevel.intellicaredb.model.WebUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.SyncServer;

/**
 * The data library's public calls, each on a database of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class IntellicareDbTest {

    private IntellicareDb db;

    @Before
    public void openDatabase() throws Exception {
        // A random name gives each test an empty database, and the forced form replaces whatever
        // instance an earlier test left open.
        IntellicareDb.initializeForced(new AndroidContext(RuntimeEnvironment.getApplication()), "db-" + UUID.randomUUID());
        db = IntellicareDb.getInstance();
    }

    /** Leaves the app's database open again, as the app opens it. */
    @After
    public void reopenAppDatabase() {
        // Replication started by a test must be stopped before AppState opens the app's database
        // again.
        if (AppState.DbHelper != null) {
            AppState.DbHelper.stopReplication();
        }
        AppState.initialize(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Writes the given properties with no library model class, so the document carries exactly the
     * type string given, here always lowercase. Returns the generated id.
     */
    private String putDocument(Map<String, Object> properties) throws CouchbaseLiteException {
        Document document = db.createDocument();
        // The updater returning true is what makes update save the new revision; returning false
        // would save nothing.
        document.update(revision -> {
            revision.setUserProperties(properties);
            return true;
        });
        return document.getId();
    }

    /**
     * Keeps the query's order, so the assertions below check ordering as well as content.
     */
    private static List<String> names(List<Placemark> placemarks) {
        List<String> names = new ArrayList<>();
        placemarks.forEach(placemark -> names.add(placemark.getName()));
        return names;
    }

    @Test
    public void initializeKeepsTheOpenDatabaseAndInitializeForcedReplacesIt() throws Exception {
        // A plain initialize with another name leaves the open instance in place.
        IntellicareDb.initialize(new AndroidContext(RuntimeEnvironment.getApplication()), "another");
        assertSame(db, IntellicareDb.getInstance());
        putDocument(Map.of("type", "placemark", "name", "Kept"));

        String name = "db-" + UUID.randomUUID();
        IntellicareDb.initializeForced(new AndroidContext(RuntimeEnvironment.getApplication()), name);
        assertNotSame(db, IntellicareDb.getInstance());
        assertTrue(IntellicareDb.getInstance().getAllPlacemark().isEmpty());
        // Forcing the same name again opens without error and still holds no placemarks.
        IntellicareDb.initializeForced(new AndroidContext(RuntimeEnvironment.getApplication()), name);
        assertTrue(IntellicareDb.getInstance().getAllPlacemark().isEmpty());

        // A database that cannot be opened gives the caller its error.
        IntellicareDb open = IntellicareDb.getInstance();
        // A name that cannot be opened throws, and the instance that was open stays current.
        assertThrows(CouchbaseLiteException.class, () -> IntellicareDb.initializeForced(
                new AndroidContext(RuntimeEnvironment.getApplication()), "Bad Name"));
        assertSame(open, IntellicareDb.getInstance());
    }

    @Test
    public void placemarkQueriesFollowTheCouchDbCollationOfNames() throws Exception {
        for (String name : new String[]{"Zeta", "makati2", "Makati", "makati", "ab", "a b", "mak", "Pasig", "Quezon"}) {
            putDocument(Map.of("type", "placemark", "name", name));
        }
        // A placemark made by the library is typed "Placemark", which the placemark view leaves out.
        Placemark own = new Placemark();
        own.setName("Aaa");
        own.save();

        // Space sorts before letters ("a b" before "ab"), and a prefix comes before its longer
        // names ("mak" before "makati"). With equal letters, lowercase comes first ("makati"
        // before "Makati"). "Aaa" is missing because it was saved by the library.
        assertEquals(List.of("a b", "ab", "mak", "makati", "Makati", "makati2", "Pasig", "Quezon", "Zeta"),
                names(db.getAllPlacemark()));
        // Both calls return five names, starting at the key and running on in collation order. A
        // key after every name, such as "zz", gives an empty list.
        assertEquals(List.of("mak", "makati", "Makati", "makati2", "Pasig"), names(db.getAutoSuggest("mak", true)));
        assertEquals(List.of("Makati", "makati2", "Pasig", "Quezon", "Zeta"), names(db.getAutoSuggest("Makati", false)));
        assertTrue(db.getAutoSuggest("zz", false).isEmpty());
    }

    @Test
    public void getAllWebUrlsGivesTheFirstHundredById() throws Exception {
        // Writes 101 documents in descending title order. The result must still be capped at 100
        // and come back in ascending id order, not insertion or title order.
        for (int i = 100; i >= 0; i--) {
            putDocument(Map.of("type", "weburl", "title", String.format("url-%03d", i)));
        }
        List<WebUrl> urls = db.getAllWebUrls();
        assertEquals(100, urls.size());
        for (int i = 1; i < urls.size(); i++) {
            assertTrue(urls.get(i - 1).getUUID().compareTo(urls.get(i).getUUID()) < 0);
        }
    }

    @Test
    public void queryAllFindsOnlyTheExactType() throws Exception {
        Placemark placemark = new Placemark();
        placemark.setName("Own");
        placemark.save();
        new WebUrl().save();
        putDocument(Map.of("type", "placemark", "name", "Synced"));

        // The match is exact, so the WebUrl and the raw lowercase "placemark" document are both
        // left out.
        List<Placemark> found = db.queryAll(Placemark.class);
        assertEquals(1, found.size());
        assertEquals(placemark, found.get(0));
    }

    @Test
    public void savedObjectIsReadBackResetAndDeleted() throws Exception {
        Placemark placemark = new Placemark();
        placemark.setName("Pasig Riverside Hospital");
        placemark.setLatitude("14.5760");
        // An object is transient until its first save and no longer transient after it.
        assertTrue(placemark.isTransient());
        String id = placemark.saveReturnId();
        assertFalse(placemark.isTransient());

        Placemark read = db.getObject(Placemark.class, id);
        // A read-back copy equals the saved object and hashes alike, but the same id read as a
        // WebUrl is not equal to it.
        assertEquals(placemark, read);
        assertTrue(new HashSet<>(List.of(placemark)).contains(read));
        assertFalse(read.equals(db.getObject(WebUrl.class, id)));
        assertEquals("14.5760", read.getLatitude());
        assertTrue(read.toString().contains(" name: Pasig Riverside Hospital;"));

        read.setName("Changed");
        assertTrue(read.isDirty());
        // reset drops the unsaved change and the dirty flag. Saving again keeps the same id.
        assertTrue(read.reset());
        assertEquals("Pasig Riverside Hospital", read.getName());
        assertFalse(read.isDirty());
        assertEquals(id, read.saveReturnId());

        // An unknown id gives null rather than an exception, and so does a deleted one below.
        assertNull(db.getObject(Placemark.class, "missing"));
        assertTrue(read.delete());
        assertNull(db.getObject(Placemark.class, id));
    }

    @Test
    public void undoGoesBackOneRevisionAndDeletesAFirstOne() throws Exception {
        Placemark placemark = new Placemark();
        // Undo on an object never saved does nothing and returns false.
        assertFalse(placemark.undo());
        placemark.setName("First");
        String id = placemark.saveReturnId();
        placemark.setName("Second");
        assertTrue(placemark.save());

        // With two revisions, undo brings back the first both in the object and in the database.
        assertTrue(placemark.undo());
        assertEquals("First", placemark.getName());
        assertEquals("First", db.getObject(Placemark.class, id).getName());
        assertFalse(placemark.hasConflict());

        Placemark single = new Placemark();
        single.setName("Only");
        String singleId = single.saveReturnId();
        // Undoing a first and only revision deletes the document and makes the object transient
        // again.
        assertTrue(single.undo());
        assertTrue(single.isTransient());
        assertNull(db.getObject(Placemark.class, singleId));
    }

    @Test
    public void conflictIsSeenAndResolvedBySetAsCurrentRevision() throws Exception {
        Placemark placemark = new Placemark();
        placemark.setName("Base");
        String id = placemark.saveReturnId();
        placemark.setName("Local");
        placemark.save();
        assertFalse(placemark.hasConflict());

        // The history runs first revision first, so index 0 is the "Base" revision.
        SavedRevision base = db.getDatabase().getDocument(id).getRevisionHistory().get(0);
        Map<String, Object> remote = new java.util.HashMap<>(base.getProperties());
        remote.put("name", "Remote");
        var branch = base.createRevision();
        branch.setUserProperties(remote);
        // Saving with conflicts allowed adds a second child of Base, leaving two live generation-2
        // leaves.
        branch.save(true);

        assertTrue(placemark.hasConflict());
        List<SavedRevision> conflicts = placemark.getConflictingRevisions();
        assertEquals(2, conflicts.size());
        // Both leaves have the same generation, so the current one depends on the random id
        // suffix; the wanted leaf is therefore picked by its name.
        SavedRevision chosen = conflicts.get(0).getProperties().get("name").equals("Remote") ? conflicts.get(0) : conflicts.get(1);

        // Choosing a leaf ends the conflict, and "Remote" becomes what the database returns. A
        // second call with the same leaf returns false.
        assertTrue(placemark.setAsCurrenRevision(chosen));
        assertFalse(placemark.hasConflict());
        assertEquals("Remote", db.getObject(Placemark.class, id).getName());
        assertFalse(placemark.setAsCurrenRevision(chosen));
    }

    /** A domain class with an attachment, as subclasses make them. */
    public static class Photo extends BaseIDTitleObject {
        /**
         * Attaches under the fixed name photo.txt. It is called only after saveReturnId, so the
         * document already exists.
         */
        boolean attach(String content) throws CouchbaseLiteException {
            return addAttachmentToCouch("photo.txt", "text/plain", new ByteArrayInputStream(content.getBytes()));
        }

        InputStream read(String name) {
            return getAttachmentFromCouch(name);
        }
    }

    @Test
    public void attachmentOfASubclassIsReadBack() throws Exception {
        Photo photo = new Photo();
        photo.setTitle("Front desk");
        String id = photo.saveReturnId();
        assertTrue(photo.attach("pixels"));

        Photo read = db.getObject(Photo.class, id);
        assertEquals("pixels", new String(read.read("photo.txt").readAllBytes()));
        assertEquals("Front desk", read.getTitle());
        // An attachment name that is not present gives null.
        assertNull(read.read("other.txt"));
    }

    /**
     * Both replication tests start a SyncServer on this port and stop it in finally, so the port
     * is free for the next one.
     */
    private static final int PORT = 4985;

    /**
     * Polls every 20 ms and fails with "timed out" once 10 seconds have passed.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    @Test
    public void continuousPullFollowsTheFeedWithSinceUntilStopped() throws Exception {
        SyncServer server = new SyncServer(new StringReader("[{\"_id\": \"p1\", \"type\": \"placemark\", \"name\": \"One\"},"
                + "{\"_id\": \"w1\", \"type\": \"weburl\", \"title\": \"home\", \"url\": \"https://example.com\"}]"));
        server.start(PORT);
        try {
            List<Replication.ChangeEvent> events = new CopyOnWriteArrayList<>();
            db.initializeReplication("http://localhost:" + PORT + "/intellicare");
            db.startReplication(events::add);
            waitFor(() -> db.getAllPlacemark().size() == 1 && db.getAllWebUrls().size() == 1);
            // The first event's source is the running replication, which the status and count
            // checks below read.
            Replication replication = events.get(0).getSource();
            waitFor(() -> replication.getStatus() == Replication.ReplicationStatus.REPLICATION_IDLE);
            // Both seeded documents count as completed changes once the replication goes idle.
            assertEquals(2, replication.getCompletedChangesCount());

            server.put(Map.of("_id", "p2", "type", "placemark", "name", "Two"));
            waitFor(() -> db.getAllPlacemark().size() == 2);
            // The second read asks only for what came after the first.
            waitFor(() -> replication.getCompletedChangesCount() == 3);
            assertEquals(3, replication.getChangesCount());

            // After the replication has stopped, p3 added to the server must not arrive, even
            // after a 1.2 second wait.
            db.stopReplication();
            waitFor(() -> replication.getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED);
            server.put(Map.of("_id", "p3", "type", "placemark", "name", "Three"));
            Thread.sleep(1200);
            assertEquals(2, db.getAllPlacemark().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void manualPullReadsOnceAndStops() throws Exception {
        SyncServer server = new SyncServer(new StringReader("[{\"_id\": \"p1\", \"type\": \"placemark\", \"name\": \"One\"}]"));
        server.start(PORT);
        try {
            List<Replication.ChangeEvent> events = new CopyOnWriteArrayList<>();
            // A manual pull makes one pass and then stops by itself, so p2 added afterwards is
            // never read.
            db.startManualReplication("http://localhost:" + PORT + "/intellicare", events::add);
            waitFor(() -> !events.isEmpty()
                    && events.get(0).getSource().getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED);
            assertEquals(List.of("One"), names(db.getAllPlacemark()));

            server.put(Map.of("_id", "p2", "type", "placemark", "name", "Two"));
            Thread.sleep(1200);
            assertEquals(1, db.getAllPlacemark().size());
        } finally {
            server.stop();
        }
    }
}
