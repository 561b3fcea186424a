/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens databases by name. They stay in memory for the life of the process, so every Manager sees
 * the same database under one name.
 */
public class Manager {

    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private static final Map<String, Database> DATABASES = new HashMap<>();

    public Manager(Context context, ManagerOptions options) throws IOException {
    }

    /** A name is a lowercase letter, then lowercase letters, digits and _$()+-/; others are refused. */
    public Database getDatabase(String name) throws CouchbaseLiteException {
        if (!name.matches("[a-z][a-z0-9_$()+/-]*")) {
            throw new CouchbaseLiteException("invalid database name " + name, 400);
        }
        synchronized (DATABASES) {
            Database database = DATABASES.get(name);
            if (database == null) {
                database = new Database();
                DATABASES.put(name, database);
            }
            return database;
        }
    }

    public void close() {
    }
}
