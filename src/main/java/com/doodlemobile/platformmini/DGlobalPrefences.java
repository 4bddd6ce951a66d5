package com.doodlemobile.platformmini;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the more-games platform; Platform.onCreate must run first.
 */
public class DGlobalPrefences {
    private static final String MORE_GAMES_CACHE_TIME = "MoreGamesCacheTime";
    private static SharedPreferences preferences;

    /**
     * Until this runs, preferences is null, and every read or write throws.
     */
    static void init(Context context) {
        // With MODE_PRIVATE, only this app can read the file.
        preferences = context.getSharedPreferences(".platformmini_prefs", Context.MODE_PRIVATE);
    }

    /** When the more-games page was last fetched from the network, in milliseconds; 0 if never. */
    public static long getMoreGamesCacheTime() {
        return preferences.getLong(MORE_GAMES_CACHE_TIME, 0);
    }

    public static void setMoreGamesCacheTime(long time) {
        // apply writes in the background, so a crash right after it can lose the time.
        preferences.edit().putLong(MORE_GAMES_CACHE_TIME, time).apply();
    }
}
