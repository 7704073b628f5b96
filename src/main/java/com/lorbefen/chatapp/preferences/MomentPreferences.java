/*
 * Describes a moments filter through public string constants: the stored key names, and the
 * allowed values for search type, gender, sort order, maximum distance and block inclusion. Two
 * overrides give the base Preferences class a key list and a default value per key. The default
 * map is built on the first request and the same instance is returned afterwards, so every caller
 * of one MomentPreferences object shares it. Every value, including numbers and flags, is held as
 * a string.
 */
package com.lorbefen.chatapp.preferences;

import android.content.Context;

import java.util.HashMap;

public class MomentPreferences extends Preferences {
    
    /**
     * Each key string carries the "moments_" prefix.
     */
    public static String FILTER_KEY_SEARCH_TYPE = "moments_search_type";
    public static String FILTER_KEY_USERNAME = "moments_username";
    public static String FILTER_KEY_GENDER = "moments_gender";
    public static String FILTER_KEY_AGE_FROM = "moments_age_from";
    public static String FILTER_KEY_AGE_TO = "moments_age_to";
    public static String FILTER_KEY_ETHNICITY = "moments_ethnicity";
    public static String FILTER_KEY_COUNTRY = "moments_country";
    public static String FILTER_KEY_SORT_BY = "moments_sort";
    public static String FILTER_KEY_MAX_DISTANCE = "moments_distance";
    public static String FILTER_KEY_INCLUDE_BLOCK = "moments_include_block";
    
    /**
     * Accepted values for FILTER_KEY_SEARCH_TYPE; the default is ALL.
     */
    public static String FILTER_KEY_SEARCH_TYPE_ALL = "all";
    public static String FILTER_KEY_SEARCH_TYPE_USER = "user";
    public static String FILTER_KEY_SEARCH_TYPE_FRIENDS = "friends";
    
    public static String FILTER_KEY_GENDER_VALUE_MALE = "male";
    public static String FILTER_KEY_GENDER_VALUE_FEMALE = "female";
    public static String FILTER_KEY_GENDER_VALUE_MALE_FEMALE = "male_female";
    
    /**
     * Accepted values for FILTER_KEY_SORT_BY; the default is RECENT.
     */
    public static String FILTER_KEY_SORT_BY_RECENT = "recent";
    public static String FILTER_KEY_SORT_BY_DISTANCE = "distance";
    
    /**
     * Distance choices are decimal strings, with ALL as the largest at 100000, so numeric use
     * needs parsing, e.g. Integer.parseInt("2500") gives 2500.
     */
    public static String FILTER_KEY_MAX_DISTANCE_10 = "10";
    public static String FILTER_KEY_MAX_DISTANCE_100 = "100";
    public static String FILTER_KEY_MAX_DISTANCE_1000 = "1000";
    public static String FILTER_KEY_MAX_DISTANCE_2500 = "2500";
    public static String FILTER_KEY_MAX_DISTANCE_ALL = "100000";
    
    /**
     * Flag values written the way Boolean.parseBoolean reads them.
     */
    public static String FILTER_KEY_INCLUDE_BLOCK_TRUE = "true";
    public static String FILTER_KEY_INCLUDE_BLOCK_FALSE = "false";
    
    /**
     * Holds eight of the ten filter keys: FILTER_KEY_USERNAME and FILTER_KEY_COUNTRY are absent
     * here, though getDefaultPreferenceMap still gives them defaults.
     */
    private static final String[] MOMENT_PREFERENCES_KEYS = {
    	MomentPreferences.FILTER_KEY_SEARCH_TYPE,
        MomentPreferences.FILTER_KEY_GENDER,
        MomentPreferences.FILTER_KEY_AGE_FROM,
        MomentPreferences.FILTER_KEY_AGE_TO,
        MomentPreferences.FILTER_KEY_ETHNICITY,
        MomentPreferences.FILTER_KEY_SORT_BY,
        MomentPreferences.FILTER_KEY_MAX_DISTANCE,
        MomentPreferences.FILTER_KEY_INCLUDE_BLOCK
    };
    
    /**
     * Stays null until getDefaultPreferenceMap first runs.
     */
    private HashMap<String, String> defaultPreferenceMap;
    
    public MomentPreferences(Context context) {
        super(context);
    }

    @Override
    public HashMap<String, String> getDefaultPreferenceMap() {
        // The null check makes the puts run once per instance, so changes a caller makes to the
        // returned map carry into later calls.
        if (defaultPreferenceMap == null) {
        	defaultPreferenceMap = new HashMap<String, String>();
        	defaultPreferenceMap.put(FILTER_KEY_SEARCH_TYPE, FILTER_KEY_SEARCH_TYPE_ALL);
        	// HashMap accepts null values, so get returns null here just as for an absent key, and
        	// only containsKey tells the two apart.
        	defaultPreferenceMap.put(FILTER_KEY_USERNAME, null);
        	defaultPreferenceMap.put(FILTER_KEY_GENDER, FILTER_KEY_GENDER_VALUE_MALE_FEMALE);
        	// Empty strings rather than null, so get gives a non-null value, though
        	// Integer.parseInt("") would throw NumberFormatException.
        	defaultPreferenceMap.put(FILTER_KEY_AGE_FROM, "");
        	defaultPreferenceMap.put(FILTER_KEY_AGE_TO, "");
        	defaultPreferenceMap.put(FILTER_KEY_ETHNICITY, "");
        	defaultPreferenceMap.put(FILTER_KEY_COUNTRY, null);
        	defaultPreferenceMap.put(FILTER_KEY_SORT_BY, FILTER_KEY_SORT_BY_RECENT);
        	defaultPreferenceMap.put(FILTER_KEY_MAX_DISTANCE, FILTER_KEY_MAX_DISTANCE_2500);
        	defaultPreferenceMap.put(FILTER_KEY_INCLUDE_BLOCK, FILTER_KEY_INCLUDE_BLOCK_FALSE);
        }
        return defaultPreferenceMap;
    }

    /**
     * Returns the static array itself, so writing into it changes the key list for every instance.
     */
    @Override
    public String[] getKeys() {
        return MOMENT_PREFERENCES_KEYS;
    }
}
