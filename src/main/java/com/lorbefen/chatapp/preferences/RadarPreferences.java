/*
 * Describes a radar search filter through public string constants: stored key names, and the
 * allowed values for search type, gender, distance and the photo-only flag. The
 * getDefaultPreferenceMap and getKeys overrides give the base Preferences class a default per key
 * and a list of keys. The default map is built on first request and then reused by that instance,
 * so every caller shares one map. Numbers and flags are held as strings.
 */
package com.lorbefen.chatapp.preferences;

import android.content.Context;

import java.util.HashMap;

public class RadarPreferences extends Preferences {
    
    /**
     * Each key string carries the "radar_" prefix.
     */
    public static String FILTER_KEY_SEARCH_TYPE = "radar_search_type";
    
    public static String FILTER_KEY_USERNAME = "radar_username";
    
    public static String FILTER_KEY_GENDER = "radar_gender";
    public static String FILTER_KEY_AGE_FROM = "radar_age_from";
    public static String FILTER_KEY_AGE_TO = "radar_age_to";
    public static String FILTER_KEY_ETHNICITY = "radar_ethnicity";
    public static String FILTER_KEY_COUNTRY = "radar_country";
    
    public static String FILTER_KEY_MAX_DISTANCE = "radar_distance";
    
    public static String FILTER_KEY_KEYWORD = "radar_keyword";
    public static String FILTER_KEY_WITH_PHOTO_ONLY = "radar_with_photo_only";
    
    /**
     * Search type here takes "distance" or "recent", the same strings MomentPreferences uses for
     * its sort order; the default is RECENT.
     */
    public static String FILTER_KEY_SEARCH_TYPE_DISTANCE = "distance";
    public static String FILTER_KEY_SEARCH_TYPE_RECENT = "recent";
    
    public static String FILTER_KEY_GENDER_VALUE_MALE = "male";
    public static String FILTER_KEY_GENDER_VALUE_FEMALE = "female";
    public static String FILTER_KEY_GENDER_VALUE_MALE_FEMALE = "male_female";
    
    /**
     * Distance choices as decimal strings; ALL, 100000, is the largest and is also this class's
     * default.
     */
    public static String FILTER_KEY_MAX_DISTANCE_10 = "10";
    public static String FILTER_KEY_MAX_DISTANCE_100 = "100";
    public static String FILTER_KEY_MAX_DISTANCE_1000 = "1000";
    public static String FILTER_KEY_MAX_DISTANCE_2500 = "2500";
    public static String FILTER_KEY_MAX_DISTANCE_ALL = "100000";
    
    /**
     * Flag values written the way Boolean.parseBoolean reads them; the default is TRUE.
     */
    public static String FILTER_KEY_WITH_PHOTO_ONLY_TRUE = "true";
    public static String FILTER_KEY_WITH_PHOTO_ONLY_FALSE = "false";
    
    /**
     * Holds eight of the ten keys: FILTER_KEY_USERNAME and FILTER_KEY_COUNTRY are absent here,
     * though defaults exist for both.
     */
    private static final String[] RADAR_PREFERENCES_KEYS = {
        RadarPreferences.FILTER_KEY_SEARCH_TYPE,
        RadarPreferences.FILTER_KEY_GENDER,
        RadarPreferences.FILTER_KEY_AGE_FROM,
        RadarPreferences.FILTER_KEY_AGE_TO,
        RadarPreferences.FILTER_KEY_ETHNICITY,
        RadarPreferences.FILTER_KEY_MAX_DISTANCE,
        RadarPreferences.FILTER_KEY_KEYWORD,
        RadarPreferences.FILTER_KEY_WITH_PHOTO_ONLY
    };
    
    /**
     * Stays null until getDefaultPreferenceMap first runs.
     */
    private HashMap<String, String> defaultPreferenceMap;
    
    public RadarPreferences(Context context) {
        super(context);
    }

    @Override
    public HashMap<String, String> getDefaultPreferenceMap() {
        // The puts run only on the first call, so later calls return the same map, edits included.
        if (defaultPreferenceMap == null) {
        	defaultPreferenceMap = new HashMap<String, String>();
        	defaultPreferenceMap.put(FILTER_KEY_SEARCH_TYPE, FILTER_KEY_SEARCH_TYPE_RECENT);
        	// Username, country and keyword default to null; get returns null for them just as for
        	// a missing key.
        	defaultPreferenceMap.put(FILTER_KEY_USERNAME, null);
        	defaultPreferenceMap.put(FILTER_KEY_GENDER, FILTER_KEY_GENDER_VALUE_MALE_FEMALE);
        	// Empty strings, not null, for the age bounds and ethnicity; Integer.parseInt("")
        	// would throw NumberFormatException.
        	defaultPreferenceMap.put(FILTER_KEY_AGE_FROM, "");
        	defaultPreferenceMap.put(FILTER_KEY_AGE_TO, "");
        	defaultPreferenceMap.put(FILTER_KEY_ETHNICITY, "");
        	defaultPreferenceMap.put(FILTER_KEY_COUNTRY, null);
        	defaultPreferenceMap.put(FILTER_KEY_MAX_DISTANCE, FILTER_KEY_MAX_DISTANCE_ALL);
        	defaultPreferenceMap.put(FILTER_KEY_KEYWORD, null);
        	defaultPreferenceMap.put(FILTER_KEY_WITH_PHOTO_ONLY, FILTER_KEY_WITH_PHOTO_ONLY_TRUE);
        }
        return defaultPreferenceMap;
    }

    /**
     * Returns the static array itself, not a copy, so writes to it reach every instance.
     */
    @Override
    public String[] getKeys() {
        return RADAR_PREFERENCES_KEYS;
    }
}
