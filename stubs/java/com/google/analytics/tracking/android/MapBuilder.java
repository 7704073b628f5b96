// Stand-in for com.google.analytics.tracking.android.MapBuilder (Google Analytics v3): builds the parameter map
// of a hit under the Measurement Protocol's keys (&t, &ec, &ea, &el, &ev); null values are left out.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
                .set("&el", label).set("&ev", value == null ? null : Long.toString(value));
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    /**
     * Private here; the library's set is public.
     */
    private MapBuilder set(String key, String value) {
        if (value != null) map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
