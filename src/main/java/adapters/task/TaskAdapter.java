/*
 * Holds one recorded trip: its timestamps, name, trip type, calorie, carbon offset, distance and
 * duration figures, and an ordered list of location points. JSON keys are snake_case, such as
 * "chrono_ts", while the fields are camelCase, and the getters and setters follow the JSON
 * spelling. Scalar fields are kept as raw Strings with no unit conversion. points is stored as a
 * JSONArray and is converted to and from LatLngAdapter objects only in get_points and set_points.
 * As in the other adapters, unset fields hold JSONObject.NULL, and toJSON writes that sentinel out
 * as is.
 */
package adapters.task;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class TaskAdapter implements CDFMarker{
    /**
     * Fields hold raw JSON values or the JSONObject.NULL sentinel, never Java null; once set,
     * points holds a JSONArray of location objects.
     */
    private Object chronoTs;
    private Object fname;
    private Object caloriesBurnedCal;
    private Object creationTs;
    private Object tripType;
    private Object carbonOffsetLbs;
    private Object distanceMi;
    private Object durationMs;
    private Object points;

    public TaskAdapter() {
        chronoTs = JSONObject.NULL;
        fname = JSONObject.NULL;
        caloriesBurnedCal = JSONObject.NULL;
        creationTs = JSONObject.NULL;
        tripType = JSONObject.NULL;
        carbonOffsetLbs = JSONObject.NULL;
        distanceMi = JSONObject.NULL;
        durationMs = JSONObject.NULL;
        points = JSONObject.NULL;
    }

    public static TaskAdapter fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        TaskAdapter toret = new TaskAdapter();
        // Each key here must match the one written in toJSON so that a record read and written
        // again keeps every field; a missing key becomes the sentinel.
        toret.chronoTs = (json.opt("chrono_ts") == null) ? JSONObject.NULL: json.opt("chrono_ts");
        toret.fname = (json.opt("fname") == null) ? JSONObject.NULL: json.opt("fname");
        toret.caloriesBurnedCal = (json.opt("caloriesburned_cal") == null) ? JSONObject.NULL: json.opt("caloriesburned_cal");
        toret.creationTs = (json.opt("creation_ts") == null) ? JSONObject.NULL: json.opt("creation_ts");
        toret.tripType = (json.opt("triptype") == null) ? JSONObject.NULL: json.opt("triptype");
        toret.carbonOffsetLbs = (json.opt("carbonoffset_lbs") == null) ? JSONObject.NULL: json.opt("carbonoffset_lbs");
        toret.distanceMi = (json.opt("distance_mi") == null) ? JSONObject.NULL: json.opt("distance_mi");
        toret.durationMs = (json.opt("duration_ms") == null) ? JSONObject.NULL: json.opt("duration_ms");
        // points is kept as the parsed JSONArray and becomes LatLngAdapter objects only when
        // get_points is called.
        toret.points = (json.opt("points") == null) ? JSONObject.NULL: json.opt("points");
        return toret;
    }

    public static TaskAdapter[] fromJSONArray(JSONArray arr) throws JSONException {
        int len = arr.length();
        TaskAdapter[] toret = new TaskAdapter[len];
        for (int i=0; i<len; i++) {
            // Each element must be a JSON object for the cast; an empty array yields a zero-length
            // result.
            toret[i] = TaskAdapter.fromJSON((JSONObject) arr.get(i));
        }
        return toret;
    }

    public static JSONArray toJSONArray(TaskAdapter[] arr) throws JSONException {
        JSONArray toret = new JSONArray();
        for (int i=0; i<arr.length; i++) {
            // A null element throws, since toJSON is called on every entry.
            toret.put(arr[i].toJSON());
        }
        return toret;
    }

    public static TaskAdapter transformFromString(String data) {
        TaskAdapter toret = null;
        if (data == null) {
            return null;
        }
        try {
            // Malformed text is swallowed and leaves toret null, the same result as null input.
            toret = fromJSON(new JSONObject(data));
        }
        catch (Exception e) {
        }
        return toret;
    }

    public String get_caloriesburned_cal() {
        // Calorie, carbon, distance and duration values all come back as the stored text, with no
        // parsing into numbers; a JSON number stored in any of them would fail the String cast.
        return (caloriesBurnedCal == JSONObject.NULL) ? null : (String) caloriesBurnedCal;
    }

    public String get_carbonoffset_lbs() {
        return (carbonOffsetLbs == JSONObject.NULL) ? null : (String) carbonOffsetLbs;
    }

    public String get_chrono_ts() {
        return (chronoTs == JSONObject.NULL) ? null : (String) chronoTs;
    }

    public String get_creation_ts() {
        return (creationTs == JSONObject.NULL) ? null : (String) creationTs;
    }

    public String get_distance_mi() {
        return (distanceMi == JSONObject.NULL) ? null : (String) distanceMi;
    }

    public String get_duration_ms() {
        return (durationMs == JSONObject.NULL) ? null : (String) durationMs;
    }

    public String get_fname() {
        return (fname == JSONObject.NULL) ? null : (String) fname;
    }

    public LatLngAdapter[] get_points() throws JSONException {
        // Builds fresh LatLngAdapter objects on every call, so editing them leaves points
        // unchanged until set_points is called; a non-array value fails the cast, and a non-object
        // element fails inside fromJSONArray.
        return (points == JSONObject.NULL) ? null : LatLngAdapter.fromJSONArray((JSONArray) points);
    }

    public String get_triptype() {
        return (tripType == JSONObject.NULL) ? null : (String) tripType;
    }

    public void set_caloriesburned_cal(String val) {
        caloriesBurnedCal = (val == null) ? JSONObject.NULL: val;
    }

    public void set_carbonoffset_lbs(String val) {
        carbonOffsetLbs = (val == null) ? JSONObject.NULL: val;
    }

    public void set_chrono_ts(String val) {
        chronoTs = (val == null) ? JSONObject.NULL: val;
    }

    public void set_creation_ts(String val) {
        creationTs = (val == null) ? JSONObject.NULL: val;
    }

    public void set_distance_mi(String val) {
        distanceMi = (val == null) ? JSONObject.NULL: val;
    }

    public void set_duration_ms(String val) {
        durationMs = (val == null) ? JSONObject.NULL: val;
    }

    public void set_fname(String val) {
        fname = (val == null) ? JSONObject.NULL: val;
    }

    public void set_points(LatLngAdapter[] val) throws JSONException {
        // Converts the adapters into a JSONArray at once, so later changes to those adapters are
        // not seen here; a null element inside val throws, because toJSON is called on it.
        points = (val == null) ? JSONObject.NULL: LatLngAdapter.toJSONArray(val);
    }

    public void set_triptype(String val) {
        tripType = (val == null) ? JSONObject.NULL: val;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject toret = new JSONObject();
        toret.put("chrono_ts", chronoTs);
        toret.put("fname", fname);
        toret.put("caloriesburned_cal", caloriesBurnedCal);
        toret.put("creation_ts", creationTs);
        toret.put("triptype", tripType);
        toret.put("carbonoffset_lbs", carbonOffsetLbs);
        toret.put("distance_mi", distanceMi);
        toret.put("duration_ms", durationMs);
        // points is written as the stored JSONArray or the sentinel, and every key here mirrors
        // the one read in fromJSON.
        toret.put("points", points);
        return toret;
    }

    @Override
    public String toString() {
        String toret;
        try {
            toret = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
        }
        catch (JSONException e) {
            toret = "TaskAdapter - can not get toString():" + e.toString();
        }
        return toret;
    }

    @Override
    public String transformToString(int tabsize) {
        String toret = null;
        try {
            // Indents by tabsize per nesting level, including the nested points array; any failure
            // returns null rather than throwing.
            toret= this.toJSON().toString(tabsize);
        }
        catch (Exception e) {
        }
        return toret;
    }

}
