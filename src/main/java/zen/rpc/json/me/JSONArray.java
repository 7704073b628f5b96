/*
 * Stores elements in an ArrayList that JSONObject's writer reads directly, filled either by put or
 * by JSONObject.Parser from text. Index lookups go through opt, which gives null outside the list,
 * so get throws in that case while the opt methods turn it into a default.
 */
package zen.rpc.json.me;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array, as org.json's. get and getJSONObject throw JSONException; opt* give defaults.
 */
public class JSONArray {
    final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    public JSONArray(String source) {
        // The text must start with '[' after any whitespace; anything after the closing bracket is
        // not read.
        new JSONObject.Parser(source).fill(this);
    }

    public int length() {
        return list.size();
    }

    public Object get(int index) {
        Object o = opt(index);
        if (o == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return o;
    }

    public JSONObject getJSONObject(int index) {
        Object o = get(index);
        if (!(o instanceof JSONObject)) {
            throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
        }
        return (JSONObject) o;
    }

    public JSONObject optJSONObject(int index) {
        Object o = opt(index);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    /** "" when out of range or a JSON null; otherwise toString() of the element, strings or not. */
    public String optString(int index) {
        Object o = opt(index);
        // An out-of-range index gives null, and NULL.equals(null) is true, so both cases return
        // the empty string.
        return JSONObject.NULL.equals(o) ? "" : o.toString();
    }

    private Object opt(int index) {
        return index < 0 || index >= list.size() ? null : list.get(index);
    }

    public JSONArray put(Object value) {
        JSONObject.testValidity(value);
        list.add(value);
        return this;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        JSONObject.write(sb, this, 0, 0);
        return sb.toString();
    }
}
