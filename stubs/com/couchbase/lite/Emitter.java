/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

public interface Emitter {
    void emit(Object key, Object value);
}
