/*
 * Stand-in for Couchbase Lite 1.x; see Context.
 */
package com.couchbase.lite;

import android.icu.text.Collator;
import android.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The rows that a map function emits for the live documents, sorted by key in CouchDB's
 * collation order and then by document id. The rows are made again on each query, so they always
 * follow the documents.
 */
public class View {

    private final Database database;
    private Mapper mapper;

    View(Database database) {
        this.database = database;
    }

    /** A new version replaces the map function; here the rows are never kept, so it is not read. */
    public void setMap(Mapper mapper, String version) {
        this.mapper = mapper;
    }

    public Query createQuery() {
        return new Query(this);
    }

    List<QueryRow> getRows() {
        final List<QueryRow> rows = new ArrayList<>();
        synchronized (database) {
            for (final Document document : database.getDocuments()) {
                Map<String, Object> properties = document.getProperties();
                if (properties != null) {
                    mapper.map(properties, new Emitter() {
                        @Override
                        public void emit(Object key, Object value) {
                            rows.add(new QueryRow(key, document));
                        }
                    });
                }
            }
        }
        Collections.sort(rows, new Comparator<QueryRow>() {
            @Override
            public int compare(QueryRow a, QueryRow b) {
                int order = collate(a.key, b.key);
                return order != 0 ? order : a.getDocument().getId().compareTo(b.getDocument().getId());
            }
        });
        return rows;
    }

    /**
     * CouchDB's order of keys: null, false, true, numbers, then strings by the Unicode collation
     * (ICU's root order, as CouchDB uses), where letters compare first without case and lower case
     * comes first only between otherwise equal strings: "a b" &lt; "ab" &lt; "mak" &lt; "makati"
     * &lt; "Makati" &lt; "makati2".
     */
    static int collate(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return Collator.getInstance(ULocale.ROOT).compare(a, b);
        }
        return 0;
    }

    private static int rank(Object key) {
        return key == null ? 0 : key instanceof Boolean ? 1 : key instanceof Number ? 2 : key instanceof String ? 3 : 4;
    }
}
