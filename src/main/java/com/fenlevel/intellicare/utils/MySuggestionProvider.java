/*
 * Recent-search suggestion provider that registers its authority and its query-only database mode
 * with the framework base class when it is constructed.
 */
package com.fenlevel.intellicare.utils;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    /**
     * Code that records recent queries through SearchRecentSuggestions must pass this same
     * authority and mode.
     */
    public final static String AUTHORITY = "com.fenlevel.intellicare.utils.MySuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public MySuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }

}
