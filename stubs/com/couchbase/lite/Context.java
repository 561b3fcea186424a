/*
 * Stand-in for Couchbase Lite 1.x (com.couchbase.lite), which is served only with native libraries
 * that do not load on a JVM here: a small in-memory document database written from what
 * com.fenlevel.intellicaredb calls. See README.md.
 */
package com.couchbase.lite;

/**
 * Where a Manager keeps its databases; here they are kept in memory.
 */
public interface Context {
}
