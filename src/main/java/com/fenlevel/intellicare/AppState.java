package com.fenlevel.intellicare;

import android.content.Context;
import android.util.Log;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.android.AndroidContext;
import com.fenlevel.intellicaredb.main.IntellicareDb;

import java.io.IOException;

/**
 * Holds the app's database. initialize must run before DbHelper is read.
 */
public class AppState {

    private static final String TAG = AppState.class.getSimpleName();

    public static IntellicareDb DbHelper;

    /**
     * Opens the local database, again when forced. When this call opened it, the continuous pull
     * from the sync server starts.
     */
    public static void initialize(Context context, boolean forced) {
        IntellicareDb previous = IntellicareDb.getInstance();
        try {
            if (forced) {
                IntellicareDb.initializeForced(new AndroidContext(context), Constants.DATABASE_NAME);
            } else {
                IntellicareDb.initialize(new AndroidContext(context), Constants.DATABASE_NAME);
            }
            DbHelper = IntellicareDb.getInstance();
            if (DbHelper != previous) {
                DbHelper.initializeReplication(Constants.URL_SYNC_GATEWAY);
                DbHelper.startReplication(null);
            }
        } catch (IOException | CouchbaseLiteException e) {
            Log.e(TAG, "cannot open the database", e);
        }
    }
}
