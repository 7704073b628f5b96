/*
 * Holds a cache entry in untyped fields: a position, a key, an input parameter, a payload and
 * three timestamps. Each field carries either the raw JSON value or the JSONObject.NULL marker.
 * Records come in through fromJSON, fromJSONArray or transformFromString and go out through
 * toJSON, toJSONArray, toString or transformToString. Getters and setters convert between the
 * marker and Java null. The three time fields are kept as decimal millisecond strings, which the
 * Date accessors parse and format, so the JSON form stays plain text.
 */
package adapters.cache;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

// JSON-backed adapter for the "EdgeCacheEntry" record; missing values are held as JSONObject.NULL
public class EdgeCacheEntry implements CDFMarker {

	// instance data
	
	private Object lat = JSONObject.NULL;
	private Object lng = JSONObject.NULL;
	private Object key = JSONObject.NULL;
	/**
	 * Mapped to the lower-case JSON key "inputparam" in both fromJSON and toJSON.
	 */
	private Object inputParam = JSONObject.NULL;
	private Object data = JSONObject.NULL;
	/**
	 * Each time field holds a string such as "1500" for a moment 1500 ms after the epoch, or the
	 * marker when unset.
	 */
	private Object creationTime = JSONObject.NULL;
	private Object expirationTime = JSONObject.NULL;
	private Object lastAccessedTime = JSONObject.NULL;
	
	
	// factory methods 
	public static EdgeCacheEntry fromJSON(JSONObject oo) {

		// A null object yields null. Absent keys, which opt reports as null, become
		// JSONObject.NULL just like JSON nulls, so every field holds a value or the marker.
		EdgeCacheEntry result = null;
		if (oo != null) {
			result = new EdgeCacheEntry();
			result.lat = ((oo.opt("lat") == null)?(JSONObject.NULL):(oo.opt("lat")));
			result.lng = ((oo.opt("lng") == null)?(JSONObject.NULL):(oo.opt("lng")));
			result.key = ((oo.opt("key") == null)?(JSONObject.NULL):(oo.opt("key")));
			result.inputParam = ((oo.opt("inputparam") == null)?(JSONObject.NULL):(oo.opt("inputparam")));
			result.data = ((oo.opt("data") == null)?(JSONObject.NULL):(oo.opt("data")));
			result.creationTime = ((oo.opt("creationTime") == null)?(JSONObject.NULL):(oo.opt("creationTime")));
			result.expirationTime = ((oo.opt("expirationTime") == null)?(JSONObject.NULL):(oo.opt("expirationTime")));
			result.lastAccessedTime = ((oo.opt("lastAccessedTime") == null)?(JSONObject.NULL):(oo.opt("lastAccessedTime")));
		}
		return result;
	}
	
    public static EdgeCacheEntry[] fromJSONArray(JSONArray jray) throws JSONException {
        // Builds one entry per element in array order. A non-object element fails the JSONObject
        // cast.
        int len = jray.length();
        EdgeCacheEntry[] result = new EdgeCacheEntry[len];
        for(int ii = 0; ii < len; ii++) {
            result[ii] = EdgeCacheEntry.fromJSON((JSONObject) jray.get(ii));
        }
        return result;
    }

    public static JSONArray toJSONArray(EdgeCacheEntry[] ray) throws JSONException {
        // Each element is serialised in order. A null slot in the array would fail on the toJSON
        // call.
        JSONArray result = new JSONArray();
        for(int ii = 0; ii < ray.length; ii++) {
            result.put(ray[ii].toJSON());
        }
        return result;
    }

	public static EdgeCacheEntry transformFromString(String str) { 
		EdgeCacheEntry result = null;
		if (str != null) {
			try {
				// A null string or any parse failure returns null rather than throwing.
				JSONObject jobj = new JSONObject(str);
				result = EdgeCacheEntry.fromJSON(jobj);
			} catch (Exception e) {
				// bad data is ignored
			}
		}
		return result;
	}
	
	// instance accessor and mutator methods; dates are stored as millisecond strings
	
	public Date get_creationTime() {
		// Parses the stored string into a new Date on each call, so changing the returned Date
		// leaves the entry unchanged. A value that is not a decimal string, such as a JSON number,
		// makes the cast or Long.parseLong throw.
		Date result = (creationTime == JSONObject.NULL)?(null):(new Date(Long.parseLong((String) creationTime)));
		return result;
	}
	
	public String get_data() {
		// The payload is handed back as the stored String; a non-string JSON value fails the cast.
		String result = (data == JSONObject.NULL)?(null):((String)data);
		return result;
	}
	
	public Date get_expirationTime() {
		Date result = (expirationTime == JSONObject.NULL)?(null):(new Date(Long.parseLong((String) expirationTime)));
		return result;
	}
	
	public String get_inputparam() {
		String result = (inputParam == JSONObject.NULL)?(null):((String)inputParam);
		return result;
	}
	
	public String get_key() {
		String result = (key == JSONObject.NULL)?(null):((String)key);
		return result;
	}
	
	public Date get_lastAccessedTime() {
		Date result = (lastAccessedTime == JSONObject.NULL)?(null):(new Date(Long.parseLong((String) lastAccessedTime)));
		return result;
	}
	
	public String get_lat() {
		String result = (lat == JSONObject.NULL)?(null):((String)lat);
		return result;
	}
	
	public String get_lng() {
		String result = (lng == JSONObject.NULL)?(null):((String)lng);
		return result;
	}
	
	public void set_creationTime(Date odate) {
		// Stores odate.getTime() as text. A Date at 1500 ms becomes "1500", which get_creationTime
		// turns back into new Date(1500); a null argument stores the marker.
		this.creationTime = ((odate == null)?(JSONObject.NULL):(Long.toString(odate.getTime())));
	}
	
	public void set_data(String ostr) {
		this.data = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_expirationTime(Date odate) {
		this.expirationTime = ((odate == null)?(JSONObject.NULL):(Long.toString(odate.getTime())));
	}
	
	public void set_inputparam(String ostr) {
		this.inputParam = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_key(String ostr) {
		this.key = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_lastAccessedTime(Date odate) {
		this.lastAccessedTime = ((odate == null)?(JSONObject.NULL):(Long.toString(odate.getTime())));
	}
	
	public void set_lat(String ostr) {
		this.lat = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_lng(String ostr) {
		this.lng = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	// summary methods
	public JSONObject toJSON() throws JSONException {

		// Time fields are written as their millisecond strings, and unset fields as the marker,
		// using the same keys fromJSON reads.
		JSONObject jobj = new JSONObject();

		jobj.put("lat", this.lat);
		jobj.put("lng", this.lng);
		jobj.put("key", this.key);
		jobj.put("inputparam", this.inputParam);
		jobj.put("data", this.data);
		jobj.put("creationTime", this.creationTime);
		jobj.put("expirationTime", this.expirationTime);
		jobj.put("lastAccessedTime", this.lastAccessedTime);
		return jobj;
	}
	
	@Override
	public String toString() {
		
		String result;

		try {
			// If serialising fails, the method returns a message holding the exception text
			// instead of throwing.
			result = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException jx) {
			result = "EdgeCacheEntry - can not get toString():" + jx.toString();
		}
		return result;
	}
	
	@Override
	public String transformToString(int tabsize) {
		String result = null;
		try {
			// Returns null if serialising fails for any reason.
			result = this.toJSON().toString(tabsize);
		} catch (Exception e) {
			// bad data is ignored
		}
		return result; 
	}
}
