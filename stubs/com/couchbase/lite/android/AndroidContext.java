/*
 * Stand-in for Couchbase Lite 1.x (com.couchbase.lite.android); see com.couchbase.lite.Context.
 */
package com.couchbase.lite.android;

import com.couchbase.lite.Context;

public class AndroidContext implements Context {

    /** The databases are kept in memory, so the Android context is not needed. */
    public AndroidContext(android.content.Context wrappedContext) {
    }
}
