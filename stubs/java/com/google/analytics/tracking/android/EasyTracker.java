// Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics v3, not served by any
// registry here): keeps the fields set on it and logs each hit it is sent instead of uploading it.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {

    private static final String TAG = "EasyTracker";
    private static EasyTracker instance;

    private final String packageName;
    private final Map<String, String> fields = new HashMap<String, String>();

    private EasyTracker(Context context) {
        this.packageName = context.getPackageName();
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker(context.getApplicationContext());
        return instance;
    }

    public void set(String key, String value) {
        if (value == null) fields.remove(key); else fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        hit.putAll(params);
        Log.i(TAG, packageName + " hit " + hit);
    }
}
