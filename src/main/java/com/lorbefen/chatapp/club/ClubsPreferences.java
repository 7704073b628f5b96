package com.lorbefen.chatapp.club;

import android.content.Context;

import com.lorbefen.chatapp.preferences.Preferences;

import java.util.HashMap;

/**
 * Filter settings for the clubs search. Every key carries a "clubs_" prefix so these entries stay
 * apart from the radar and moments filters.
 */
public class ClubsPreferences extends Preferences {

    public static String FILTER_KEY_SORT_BY = "clubs_sort";
    public static String FILTER_KEY_MAX_DISTANCE = "clubs_distance";

    public static String FILTER_KEY_SORT_BY_RECENT = "recent";
    public static String FILTER_KEY_SORT_BY_DISTANCE = "distance";

    /**
     * Distance options are stored as decimal strings, like the radar and moments filters.
     */
    public static String FILTER_KEY_MAX_DISTANCE_10 = "10";
    public static String FILTER_KEY_MAX_DISTANCE_100 = "100";
    public static String FILTER_KEY_MAX_DISTANCE_1000 = "1000";
    public static String FILTER_KEY_MAX_DISTANCE_2500 = "2500";
    /**
     * "All" is not a special value. It is only the largest distance offered.
     */
    public static String FILTER_KEY_MAX_DISTANCE_ALL = "100000";

    /**
     * These are the only keys this filter owns, and getKeys returns them.
     */
    private static final String[] CLUBS_PREFERENCES_KEYS = {
        ClubsPreferences.FILTER_KEY_SORT_BY,
        ClubsPreferences.FILTER_KEY_MAX_DISTANCE
    };

    private HashMap<String, String> defaultPreferenceMap;

    public ClubsPreferences(Context context) {
        super(context);
    }

    @Override
    public HashMap<String, String> getDefaultPreferenceMap() {
        // The map is built on the first call and then reused, so every caller gets the same
        // instance. Changing it changes the defaults.
        if (defaultPreferenceMap == null) {
            defaultPreferenceMap = new HashMap<String, String>();
            // Clubs start with the nearest first, at any distance.
            defaultPreferenceMap.put(FILTER_KEY_SORT_BY, FILTER_KEY_SORT_BY_DISTANCE);
            defaultPreferenceMap.put(FILTER_KEY_MAX_DISTANCE, FILTER_KEY_MAX_DISTANCE_ALL);
        }
        return defaultPreferenceMap;
    }

    @Override
    public String[] getKeys() {
        return CLUBS_PREFERENCES_KEYS;
    }
}
