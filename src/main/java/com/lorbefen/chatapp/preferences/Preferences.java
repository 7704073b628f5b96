package com.lorbefen.chatapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * String settings kept in one SharedPreferences store shared by every subclass (their key prefixes
 * keep them apart). The keys of getKeys() are read on first use, each falling back to its entry in
 * getDefaultPreferenceMap(); save() writes them back.
 */
public abstract class Preferences {

    /**
     * This one store is shared by every subclass, so removeAll clears all of them together.
     */
    private static final String STORE_NAME = "ChatAppPreferences";

    private final Context context;
    private HashMap<String, String> preferenceMap;

    public Preferences(Context context) {
        this.context = context;
    }

    public abstract HashMap<String, String> getDefaultPreferenceMap();

    public abstract String[] getKeys();

    private static SharedPreferences getStore(Context context) {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    private HashMap<String, String> getPreferenceMap() {
        // The store is read once per instance. Values saved later by another instance are not seen
        // here.
        if (preferenceMap == null) {
            preferenceMap = new HashMap<String, String>();
            SharedPreferences store = getStore(context);
            for (String key : getKeys()) {
                // A key with no stored value and no default maps to null.
                preferenceMap.put(key, store.getString(key, getDefaultPreferenceMap().get(key)));
            }
        }
        return preferenceMap;
    }

    /** The stored value, or the default when nothing is stored. */
    public String getPreference(String key) {
        HashMap<String, String> map = getPreferenceMap();
        // Keys outside getKeys() are not in the map, so they fall back to their default.
        return map.containsKey(key) ? map.get(key) : getDefaultPreferenceMap().get(key);
    }

    public void setPreference(String key, String value) {
        // The value is kept only in memory until save(). A key outside getKeys() is never written.
        getPreferenceMap().put(key, value);
    }

    /** Writes every key of getKeys(); a null value removes the stored one. */
    public void save() {
        SharedPreferences.Editor editor = getStore(context).edit();
        for (String key : getKeys()) {
            editor.putString(key, getPreferenceMap().get(key));
        }
        // commit writes synchronously, so the values are stored by the time save returns.
        editor.commit();
    }

    /** Clears the whole store: settings and filters go back to their defaults. */
    public static void removeAll(Context context) {
        getStore(context).edit().clear().commit();
    }
}
