/*
 * Holds one location sample (latitude, longitude, accuracy and provider) as a JSON-backed value
 * object, and is the element type that TaskAdapter uses for its points list. Values come in
 * through fromJSON or transformFromString and go out through toJSON, and each field holds either
 * the raw value or the JSONObject.NULL sentinel. All four fields are read and written as Strings,
 * with no numeric parsing or range checks here.
 */
package adapters.task;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class LatLngAdapter implements CDFMarker{
    private Object lat;
    private Object lng;
    private Object accuracy;
    private Object provider;

    public LatLngAdapter() {
        lat = JSONObject.NULL;
        lng = JSONObject.NULL;
        accuracy = JSONObject.NULL;
        provider = JSONObject.NULL;
    }

    public static LatLngAdapter fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        LatLngAdapter toret = new LatLngAdapter();
        // A missing key becomes the sentinel; a present value is kept with whatever type the
        // parser gave it, and the String getters cast it later.
        toret.lat = (json.opt("lat") == null) ? JSONObject.NULL: json.opt("lat");
        toret.lng = (json.opt("lng") == null) ? JSONObject.NULL: json.opt("lng");
        toret.accuracy = (json.opt("accuracy") == null) ? JSONObject.NULL: json.opt("accuracy");
        toret.provider = (json.opt("provider") == null) ? JSONObject.NULL: json.opt("provider");
        return toret;
    }

    public static LatLngAdapter[] fromJSONArray(JSONArray arr) throws JSONException {
        int len = arr.length();
        LatLngAdapter[] toret = new LatLngAdapter[len];
        for (int i=0; i<len; i++) {
            // Each element must be a JSON object for the cast; TaskAdapter.get_points passes its
            // stored array through here.
            toret[i] = LatLngAdapter.fromJSON((JSONObject) arr.get(i));
        }
        return toret;
    }

    public static JSONArray toJSONArray(LatLngAdapter[] arr) throws JSONException {
        JSONArray toret = new JSONArray();
        for (int i=0; i<arr.length; i++) {
            // Elements must be non-null since toJSON is called on each; the result holds new
            // JSONObjects, not live views of the adapters.
            toret.put(arr[i].toJSON());
        }
        return toret;
    }

    public static LatLngAdapter transformFromString(String data) {
        LatLngAdapter toret = null;
        if (data == null) {
            return null;
        }
        try {
            // Any parse failure is dropped, so unparsable text returns null just as null input
            // does.
            toret = fromJSON(new JSONObject(data));
        }
        catch (Exception e) {
        }
        return toret;
    }

    public String get_accuracy() {
        return (accuracy == JSONObject.NULL) ? null : (String) accuracy;
    }

    public String get_lat() {
        // Returns the coordinate as unparsed text for the caller to convert; a JSON number stored
        // here would fail the String cast.
        return (lat == JSONObject.NULL) ? null : (String) lat;
    }

    public String get_lng() {
        return (lng == JSONObject.NULL) ? null : (String) lng;
    }

    public String get_provider() {
        return (provider == JSONObject.NULL) ? null : (String) provider;
    }

    public void set_accuracy(String val) {
        accuracy = (val == null) ? JSONObject.NULL: val;
    }

    public void set_lat(String val) {
        lat = (val == null) ? JSONObject.NULL: val;
    }

    public void set_lng(String val) {
        lng = (val == null) ? JSONObject.NULL: val;
    }

    public void set_provider(String val) {
        provider = (val == null) ? JSONObject.NULL: val;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject toret = new JSONObject();
        // All four keys are always written, with unset ones carrying the JSONObject.NULL sentinel.
        toret.put("lat", lat);
        toret.put("lng", lng);
        toret.put("accuracy", accuracy);
        toret.put("provider", provider);
        return toret;
    }

    @Override
    public String toString() {
        String toret;
        try {
            toret = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
        }
        catch (JSONException e) {
            toret = "LatLngAdapter - can not get toString():" + e.toString();
        }
        return toret;
    }

    @Override
    public String transformToString(int tabsize) {
        String toret = null;
        try {
            toret= this.toJSON().toString(tabsize);
        }
        catch (Exception e) {
        }
        return toret;
    }

}
