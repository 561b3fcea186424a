/*
 * Wraps one Couchbase Lite database for the app through a static instance, which opens the named
 * database and registers map functions for the all, placemark and url views. Query methods run
 * those views and wrap each row's document in a domain object: a Placemark, a WebUrl, or any
 * BaseDomainClass subclass made through its no-argument constructor. initializeReplication builds
 * a continuous pull from a sync gateway and must run before startReplication.
 * startManualReplication runs a separate one-shot pull. Query errors are logged, and the list
 * collected so far is returned.
 */
package com.fenlevel.intellicaredb.main;

import android.util.Log;

import com.couchbase.lite.Context;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;
import com.couchbase.lite.replicator.Replication;
import com.fenlevel.intellicaredb.model.BaseDomainClass;
import com.fenlevel.intellicaredb.model.Placemark;
import com.fenlevel.intellicaredb.model.WebUrl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IntellicareDb {

    public static String TAG = IntellicareDb.class.getSimpleName();
    /**
     * Stays null until initialize or initializeForced completes, so getInstance returns null
     * before then.
     */
    private static IntellicareDb instance = null;

    public static IntellicareDb getInstance() {
        return instance;
    }

    /**
     * Always replaces the instance, even when one exists; the earlier manager is not closed here.
     */
    public static void initializeForced(Context context, String database_name) throws IOException, CouchbaseLiteException {
        instance = new IntellicareDb(context, database_name);
    }

    /**
     * Builds the instance only on the first call; later calls keep the existing database even if
     * database_name differs.
     */
    public static void initialize(Context context, String database_name) throws IOException, CouchbaseLiteException {
        if (instance == null) {
            initializeForced(context, database_name);
        }
    }

    private Manager manager;
    private Database database;
    private Replication syncGatewayPull;
    private Replication syncGatewayPush;
    /**
     * Query on the all view, created once in the constructor and reused by queryAll, which
     * overwrites its start and end keys on each call.
     */
    private Query queryStringAll;

    /**
     * @param db_name : open (or create) the database with the given name.
     */
    private IntellicareDb(Context context, String db_name) throws IOException, CouchbaseLiteException {

        Log.v(TAG, "setting up couchdb manager");

        manager = new Manager(context, Manager.DEFAULT_OPTIONS);

        Log.v(TAG, "getting database with name " + db_name);

        // Failures opening the database or the "all" query are logged and thrown on, so no
        // instance is left without its database.
        try {

            database = manager.getDatabase(db_name);
            // This query object is made before registerViews sets the view's map; it is only run
            // later, from queryAll.
            queryStringAll = database.getView(DomainConstants.COUCH_VIEW_ALL).createQuery();

            Log.v(TAG, "database fetched.");

        } catch (Exception ex) {
            Log.e(TAG, "error fetching database.", ex);
            throw ex;
        }

        Log.v(TAG, "registering views ...");
        registerViews();
    }

    public void closeManager() {
        if (manager != null) {
            manager.close();
        }
    }

    /**
     * Each view is given version "1"; Couchbase Lite keeps an existing index while the version
     * string is unchanged, so a changed map body needs a new version to be re-indexed.
     */
    private void registerViews() {
        createViewAll();
        createViewPlacemark();
        createViewWebUrl();
    }

    private void createViewAll() {

        View view_all = database.getView(DomainConstants.COUCH_VIEW_ALL);
        view_all.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                // Every document is emitted with its type as key and its id as value, including
                // documents with no type, which get a null key.
                emitter.emit(document.get(DomainConstants.FIELD_TYPE), document.get(DomainConstants.FIELD_ID));
            }
        }, "1");
    }

    private void createViewPlacemark() {

        View view_placemark = database.getView(DomainConstants.COUCH_VIEW_PLACEMARK);
        view_placemark.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {

                String doc_type = (String) document.get(DomainConstants.FIELD_TYPE);
                String doc_name  = (String) document.get(DomainConstants.FIELD_NAME);

                // Only documents whose type equals the lower-cased Placemark.TYPE are indexed, so
                // a type stored in another case is skipped; rows are keyed and sorted by name.
                if (doc_type != null && doc_type.equals(Placemark.TYPE.toLowerCase())) {
                    emitter.emit(doc_name, document.get(DomainConstants.FIELD_ID));
                }
            }
        }, "1");

    }

    private void createViewWebUrl() {

        View view_url = database.getView(DomainConstants.COUCH_VIEW_WEBURL);
        view_url.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {

                String doc_type = (String) document.get(DomainConstants.FIELD_TYPE);

                if (doc_type != null && doc_type.equals(WebUrl.TYPE.toLowerCase())) {
                    // Rows are keyed by document id with the url as row value; the WebUrl is still
                    // built from the full document.
                    emitter.emit(document.get(DomainConstants.FIELD_ID), document.get(DomainConstants.FIELD_URL));
                }
            }
        }, "1");

    }

    public List<Placemark> getAllPlacemark() {

        // No limit is set, so every placemark row is read.
        Query query = database.getView(DomainConstants.COUCH_VIEW_PLACEMARK).createQuery();
        List<Placemark> placemarkList = new ArrayList<>();
        try {
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                QueryRow row = result.next();
                placemarkList.add(new Placemark(row.getDocument()));
            }
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "getAllContacts  ", e);
        }

        return placemarkList;
    }

    public List<WebUrl> getAllWebUrls() {

        Query query = database.getView(DomainConstants.COUCH_VIEW_WEBURL).createQuery();
        // Caps the list at the first 100 rows in id order.
        query.setLimit(100);
        List<WebUrl> webUrlList = new ArrayList<>();
        try {
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                QueryRow row = result.next();
                webUrlList.add(new WebUrl(row.getDocument()));
            }
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "getAllWebUrls  ", e);
        }

        return webUrlList;
    }

    public List<Placemark> getAutoSuggest(String searchCriteria, boolean limit) {

        Query query = database.getView(DomainConstants.COUCH_VIEW_PLACEMARK).createQuery();
        // Only a start key is set, so rows run from the first name sorting at or after
        // searchCriteria to the end of the view; for "Ba" the rows include "Bay" and then later
        // names such as "Ben".
        query.setStartKey(searchCriteria);
        if (limit) {
            // With limit set, the list holds at most five placemarks.
            query.setLimit(5);
        }

        List<Placemark> placemarkList = new ArrayList<>();
        try {
            QueryEnumerator result = query.run();
            while (result.hasNext()) {
                QueryRow row = result.next();
                placemarkList.add(new Placemark(row.getDocument()));
            }
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "getAllContacts  ", e);
        }

        return placemarkList;
    }

    public <T extends BaseDomainClass> List<T> queryAll(Class<T> clazz) {

        List<T> dataList = new ArrayList<>();

        try {

            // A throwaway instance is made only to read the type key; clazz needs an accessible
            // no-argument constructor, otherwise the exception is logged and an empty list is
            // returned.
            T prototype = clazz.newInstance();

            queryStringAll.setStartKey(prototype.getType());
            // Equal start and end keys select exactly the rows of the all view whose key is that
            // type.
            queryStringAll.setEndKey(prototype.getType());

            Iterator<QueryRow> it = queryStringAll.run();
            while (it.hasNext()) {

                T item = clazz.newInstance();
                item.setDocument(it.next().getDocument());
                dataList.add(item);
            }

        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "queryAll  ", e);

        } catch (InstantiationException e) {
            Log.e(TAG, "queryAll  ", e);

        } catch (IllegalAccessException e) {
            Log.e(TAG, "queryAll  ", e);

        }

        return dataList;
    }

    @Deprecated
    public Database getDatabase() {
        return database;
    }

    @Deprecated
    public Document createDocument() {
        return database.createDocument();
    }

    @Deprecated
    public Document getCreateDocument(String id) {
        return database.getDocument(id);
    }

    /**
     * Read from database.
     *
     */
    public <T extends BaseDomainClass> T getObject(Class<T> clazz, String UUID) {

        // Returns null when no document comes back, when it is deleted, or when clazz cannot be
        // instantiated; otherwise a new clazz instance wrapping the document.
        T result = null;
        final Document doc = database.getDocument(UUID);
        Log.v("COUCH_LOG", "Doc getObject" + doc + " deleted " + (doc != null && doc.isDeleted()));
        if (doc == null) {

            Log.v(TAG, "null document, returning null");

        } else if(doc.isDeleted()){
            Log.v("COUCH_LOG", "Doc isDeleted");

        }else  if (doc != null) {

            Log.v(TAG, "non null document, returning null");

            try {
                result = clazz.newInstance();
                result.setDocument(doc);

            } catch (InstantiationException e) {
                Log.e(TAG, "could not instantiate object of class " + clazz.getSimpleName(), e);

            } catch (IllegalAccessException e) {
                Log.e(TAG, "could not access default constructor of  class " + clazz.getSimpleName(), e);

            }
        }
        return result;
    }


    /**
     * Only builds and stores the continuous pull without starting it; it must be called before
     * startReplication, which uses syncGatewayPull without a null check.
     */
    public void initializeReplication(String syncgateway_url) throws MalformedURLException {

        // Throws MalformedURLException before any replication is created if the string is not a
        // valid URL.
        URL syncGatewayURL = new URL(syncgateway_url);

        syncGatewayPull = database.createPullReplication(syncGatewayURL);
        syncGatewayPull.setContinuous(true);
    }

    public void startReplication(Replication.ChangeListener listener) throws MalformedURLException {

        syncGatewayPull.start();
        // A logging listener is always added, and the caller's listener only when it is non-null.
        syncGatewayPull.addChangeListener(new Replication.ChangeListener() {
            @Override
            public void changed(Replication.ChangeEvent event) {
                Log.d(TAG, "pull replication reports a change: " + asString(event));
            }
        });

        if (listener != null) {
            syncGatewayPull.addChangeListener(listener);
        }
    }

    public void startManualReplication(String syncgateway_url, Replication.ChangeListener listener) throws MalformedURLException {

        URL syncGatewayURL = new URL(syncgateway_url);

        // This one-shot pull is not stored in a field, so stopReplication does not reach it; it
        // ends once it has caught up.
        Replication manualSyncGatewayPull = database.createPullReplication(syncGatewayURL);
        manualSyncGatewayPull.setContinuous(false);

        manualSyncGatewayPull.start();
        manualSyncGatewayPull.addChangeListener(new Replication.ChangeListener() {
            @Override
            public void changed(Replication.ChangeEvent event) {
                Log.d(TAG, "pull replication reports a change: " + asString(event));
            }
        });

        if (listener != null) {
            manualSyncGatewayPull.addChangeListener(listener);
        }
    }

    /**
     * The null checks let this run before initializeReplication; syncGatewayPush is stopped only
     * when it has been set.
     */
    public void stopReplication() {

        if (syncGatewayPull != null) {
            syncGatewayPull.stop();
        }

        if (syncGatewayPush != null) {
            syncGatewayPush.stop();
        }
    }

    /**
     * Builds a log line from the replication's status and counts, for example " Status: ACTIVE
     * completed / open 3 / 10" when 3 of 10 changes are done.
     */
    private String asString(Replication.ChangeEvent event) {
        Replication r = event.getSource();
        String s = " Status: " + r.getStatus().name();
        return s + " completed / open " + r.getCompletedChangesCount() + " / " + r.getChangesCount();
    }


}
