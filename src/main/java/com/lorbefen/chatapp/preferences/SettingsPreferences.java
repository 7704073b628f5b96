/*
 * Declares the general app settings as string key constants and gives the base Preferences class a
 * key list and a string default for each key. Thirty-five keys are declared, and each appears once
 * in SETTINGS_PREFERENCES_KEYS and once in the default map. The defaults cover account fields,
 * first-run and reminder flags, counters, timestamps, coordinates, the last chat or moment ids and
 * usernames, and two freeway entries. The default map is built on first request and then reused by
 * the instance, so all its callers share one map.
 */
package com.lorbefen.chatapp.preferences;

import android.content.Context;

import java.util.HashMap;

public class SettingsPreferences extends Preferences {

	/**
	 * Key strings mix the "settings_" prefix with unprefixed names such as "first_signup" and
	 * "message_sent_count"; a new key's string must not repeat an existing one, or both constants
	 * would name one entry.
	 */
	public static String SETTINGS_KEY_USERNAME = "settings_username";
	public static String SETTINGS_KEY_PASSWORD = "settings_password";
	public static String SETTINGS_KEY_TOKEN = "settings_token";
	public static String SETTINGS_KEY_USER = "settings_user";
	public static String SETTINGS_KEY_FIRST_SIGNUP = "first_signup";
	public static String SETTINGS_KEY_FIRST_CLUBS = "first_clubs";
	public static String SETTINGS_KEY_REMEMBER_ME = "settings_remember_me";
	public static String SETTINGS_KEY_MESSAGE_SENT_COUNT = "message_sent_count";
	public static String SETTINGS_KEY_MESSAGE_LAST_TIMESTAMP = "message_last_timestamp";
	public static String SETTINGS_KEY_RADAR_SEARCH_COUNT = "radar_search_count";
	public static String SETTINGS_KEY_RADAR_LAST_TIMESTAMP = "radar_last_timestamp";
	public static String SETTINGS_KEY_ALERT = "settings_alert";
	public static String SETTINGS_KEY_ALERT_SOUND = "settings_alert_sound";
	public static String SETTINGS_KEY_UPGRADE_VERSION = "settings_upgrade_version";
	/**
	 * Two latitude and longitude pairs, each defaulting to "0.0".
	 */
	public static String SETTINGS_KEY_TRUE_LATITUDE = "settings_true_latitude";
	public static String SETTINGS_KEY_TRUE_LONGITUDE = "settings_true_longitude";
	public static String SETTINGS_KEY_BRUTE_LATITUDE = "settings_brute_latitude";
	public static String SETTINGS_KEY_BRUTE_LONGITUDE = "settings_brute_longitude";
	public static String SETTINGS_KEY_ENABLE_BRUTE_LOCATION = "settings_enable_brute_location";
	public static String SETTINGS_KEY_SIGN_UP_TIME = "sign_up_time";
	public static String SETTINGS_KEY_PROFILE_PIC_REMINDER = "profile_pic_reminder";
	public static String SETTINGS_KEY_MOMENTS_COUNT_REMINDER = "moments_count_reminder";

	/**
	 * This key and the four time keys below default to "0".
	 */
	public static String SETTINGS_KEY_NOTIFICATION_DAYS_INTERVAL = "notification_days_interval";
	
	public static String SETTINGS_KEY_LAST_APP_OPEN_TIME = "last_app_open_time";
	public static String SETTINGS_KEY_LAST_MESSAGE_RECEIVE_TIME = "last_message_receive_time";
	public static String SETTINGS_KEY_LAST_MOMENT_LIKE_RECEIVE_TIME = "last_moment_like_receive_time";
	public static String SETTINGS_KEY_LAST_MOMENT_COMMENT_RECEIVE_TIME = "last_moment_comment_receive_time";
	
	/**
	 * Id keys default to "0", and the matching username keys below default to "" rather than null.
	 */
	public static String SETTINGS_KEY_LAST_MESSAGE_CHATID = "last_message_chatid";
	public static String SETTINGS_KEY_LAST_MOMENT_LIKE_MOMENTID = "last_moment_like_momentid";
	public static String SETTINGS_KEY_LAST_MOMENT_COMMENT_MOMENTID = "last_moment_comment_momentid";
	
	public static String SETTINGS_KEY_LAST_MESSAGE_USERNAME = "last_message_username";
	public static String SETTINGS_KEY_LAST_MOMENT_LIKE_USERNAME = "last_moment_like_username";
	public static String SETTINGS_KEY_LAST_MOMENT_COMMENT_USERNAME = "last_moment_comment_username";
	
	/**
	 * Default "false" for use and "10" for interval.
	 */
	public static String SETTINGS_KEY_FREEWAY_USE = "freeway_use";
	public static String SETTINGS_KEY_FREEWAY_INTERVAL = "freeway_interval";

	/**
	 * Same 35 keys as the declarations above, grouped the same way; a new key needs an entry here
	 * and in getDefaultPreferenceMap.
	 */
	private static final String[] SETTINGS_PREFERENCES_KEYS = {
			SettingsPreferences.SETTINGS_KEY_USERNAME,
			SettingsPreferences.SETTINGS_KEY_PASSWORD,
			SettingsPreferences.SETTINGS_KEY_TOKEN,
			SettingsPreferences.SETTINGS_KEY_USER,
			SettingsPreferences.SETTINGS_KEY_FIRST_SIGNUP,
			SettingsPreferences.SETTINGS_KEY_FIRST_CLUBS,
			SettingsPreferences.SETTINGS_KEY_REMEMBER_ME,
			SettingsPreferences.SETTINGS_KEY_MESSAGE_SENT_COUNT,
			SettingsPreferences.SETTINGS_KEY_MESSAGE_LAST_TIMESTAMP,
			SettingsPreferences.SETTINGS_KEY_RADAR_SEARCH_COUNT,
			SettingsPreferences.SETTINGS_KEY_RADAR_LAST_TIMESTAMP,
			SettingsPreferences.SETTINGS_KEY_ALERT,
			SettingsPreferences.SETTINGS_KEY_ALERT_SOUND,
			SettingsPreferences.SETTINGS_KEY_UPGRADE_VERSION,
			SettingsPreferences.SETTINGS_KEY_TRUE_LATITUDE,
			SettingsPreferences.SETTINGS_KEY_TRUE_LONGITUDE,
			SettingsPreferences.SETTINGS_KEY_BRUTE_LATITUDE,
			SettingsPreferences.SETTINGS_KEY_BRUTE_LONGITUDE,
			SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION,
			SettingsPreferences.SETTINGS_KEY_SIGN_UP_TIME,
			SettingsPreferences.SETTINGS_KEY_PROFILE_PIC_REMINDER,
			SettingsPreferences.SETTINGS_KEY_MOMENTS_COUNT_REMINDER,
			
			SettingsPreferences.SETTINGS_KEY_NOTIFICATION_DAYS_INTERVAL,
			SettingsPreferences.SETTINGS_KEY_LAST_APP_OPEN_TIME,
			SettingsPreferences.SETTINGS_KEY_LAST_MESSAGE_RECEIVE_TIME,
			SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_LIKE_RECEIVE_TIME,
			SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_COMMENT_RECEIVE_TIME,
			
			SettingsPreferences.SETTINGS_KEY_LAST_MESSAGE_CHATID,
			SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_LIKE_MOMENTID,
			SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_COMMENT_MOMENTID,
			
			SettingsPreferences.SETTINGS_KEY_LAST_MESSAGE_USERNAME,
			SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_LIKE_USERNAME,
			SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_COMMENT_USERNAME,
			
			SettingsPreferences.SETTINGS_KEY_FREEWAY_USE,
			SettingsPreferences.SETTINGS_KEY_FREEWAY_INTERVAL
	};

	/**
	 * Stays null until getDefaultPreferenceMap first runs.
	 */
	private HashMap<String, String> defaultPreferenceMap;

	public SettingsPreferences(Context context) {
		super(context);
	}

	@Override
	public HashMap<String, String> getDefaultPreferenceMap() {
		// Filled only on the first call; later calls return this same map, with any changes
		// callers made to it.
		if (defaultPreferenceMap == null) {
			defaultPreferenceMap = new HashMap<String, String>();
			// The four account entries default to null, so get returns null for them just as for a
			// missing key, and only containsKey tells them apart.
			defaultPreferenceMap
					.put(SETTINGS_KEY_USERNAME, null);
			defaultPreferenceMap
					.put(SETTINGS_KEY_PASSWORD, null);
			defaultPreferenceMap
					.put(SETTINGS_KEY_TOKEN, null);
			defaultPreferenceMap
					.put(SETTINGS_KEY_USER, null);
			// Flags are stored as "true" or "false", which Boolean.parseBoolean reads back.
			defaultPreferenceMap
					.put(SETTINGS_KEY_FIRST_SIGNUP, "false");
			defaultPreferenceMap.put(SETTINGS_KEY_FIRST_CLUBS, "false");
			defaultPreferenceMap
					.put(SETTINGS_KEY_REMEMBER_ME, "false");
			// Counters and timestamps start at "0" so that Long.parseLong gives 0 rather than
			// throwing.
			defaultPreferenceMap.put(SETTINGS_KEY_MESSAGE_SENT_COUNT, "0");
			defaultPreferenceMap
					.put(SETTINGS_KEY_MESSAGE_LAST_TIMESTAMP, "0");
			defaultPreferenceMap
					.put(SETTINGS_KEY_RADAR_SEARCH_COUNT, "0");
			defaultPreferenceMap
					.put(SETTINGS_KEY_RADAR_LAST_TIMESTAMP, "0");
			defaultPreferenceMap.put(SETTINGS_KEY_ALERT, "true");
			defaultPreferenceMap
					.put(SETTINGS_KEY_ALERT_SOUND, "true");
			defaultPreferenceMap
					.put(SETTINGS_KEY_UPGRADE_VERSION, "true");
			// "0.0" parses with Double.parseDouble to 0.0 for each coordinate.
			defaultPreferenceMap.put(SETTINGS_KEY_TRUE_LATITUDE, "0.0");
			defaultPreferenceMap.put(SETTINGS_KEY_TRUE_LONGITUDE, "0.0");
			defaultPreferenceMap.put(SETTINGS_KEY_BRUTE_LATITUDE, "0.0");
			defaultPreferenceMap.put(SETTINGS_KEY_BRUTE_LONGITUDE, "0.0");
			defaultPreferenceMap
					.put(SETTINGS_KEY_ENABLE_BRUTE_LOCATION, "false");
			// Sign-up time follows the counters and starts at "0", while both reminder flags start
			// at "true".
			defaultPreferenceMap.put(SETTINGS_KEY_SIGN_UP_TIME, "0");
			defaultPreferenceMap.put(SETTINGS_KEY_PROFILE_PIC_REMINDER, "true");
			defaultPreferenceMap.put(SETTINGS_KEY_MOMENTS_COUNT_REMINDER, "true");
			
			defaultPreferenceMap.put(SETTINGS_KEY_NOTIFICATION_DAYS_INTERVAL, "0");
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_APP_OPEN_TIME, "0");
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_MESSAGE_RECEIVE_TIME, "0");
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_MOMENT_LIKE_RECEIVE_TIME, "0");
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_MOMENT_COMMENT_RECEIVE_TIME, "0");
			
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_MESSAGE_CHATID, "0");
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_MOMENT_LIKE_MOMENTID, "0");
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_MOMENT_COMMENT_MOMENTID, "0");
			
			// Empty strings, not null, so callers get a non-null username string before anything
			// is stored.
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_MESSAGE_USERNAME, "");
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_MOMENT_LIKE_USERNAME, "");
			defaultPreferenceMap.put(SETTINGS_KEY_LAST_MOMENT_COMMENT_USERNAME, "");
			
			defaultPreferenceMap.put(SETTINGS_KEY_FREEWAY_USE, "false");
			defaultPreferenceMap.put(SETTINGS_KEY_FREEWAY_INTERVAL, "10");
		}
		return defaultPreferenceMap;
	}

	/**
	 * Returns the static array itself, so writing into it changes the key list for every instance.
	 */
	@Override
	public String[] getKeys() {
		return SETTINGS_PREFERENCES_KEYS;
	}
}
