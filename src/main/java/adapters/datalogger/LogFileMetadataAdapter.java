/*
 * Holds the metadata of a log file in untyped fields: a title, a description, an id, a creation
 * time and a file name. Each field carries either the raw JSON value or the JSONObject.NULL
 * marker. Records come in through fromJSON, fromJSONArray or transformFromString and leave through
 * toJSON, toJSONArray, toString or transformToString. Getters and setters swap the marker for Java
 * null, and the creation time is kept as a decimal millisecond string.
 */
package adapters.datalogger;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

// JSON-backed adapter for the "LogFileMetadata" record; missing values are held as JSONObject.NULL
public class LogFileMetadataAdapter implements CDFMarker {

	// instance data
	
	private Object title = JSONObject.NULL;
	private Object description = JSONObject.NULL;
	private Object uid = JSONObject.NULL;
	/**
	 * Holds text such as "1500" for 1500 ms after the epoch, or the marker when unset.
	 */
	private Object creationTime = JSONObject.NULL;
	private Object filename = JSONObject.NULL;
	
	
	// factory methods 
	public static LogFileMetadataAdapter fromJSON(JSONObject oo) {

		// Returns null for a null object. Otherwise each absent key becomes the marker, so no
		// field is left as Java null.
		LogFileMetadataAdapter result = null;
		if (oo != null) {
			result = new LogFileMetadataAdapter();
			result.title = ((oo.opt("title") == null)?(JSONObject.NULL):(oo.opt("title")));
			result.description = ((oo.opt("description") == null)?(JSONObject.NULL):(oo.opt("description")));
			result.uid = ((oo.opt("uid") == null)?(JSONObject.NULL):(oo.opt("uid")));
			result.creationTime = ((oo.opt("creationTime") == null)?(JSONObject.NULL):(oo.opt("creationTime")));
			result.filename = ((oo.opt("filename") == null)?(JSONObject.NULL):(oo.opt("filename")));
		}
		return result;
	}
	
    public static LogFileMetadataAdapter[] fromJSONArray(JSONArray jray) throws JSONException {
        // Fills one slot per element in order; an element that is not a JSON object fails the
        // cast.
        int len = jray.length();
        LogFileMetadataAdapter[] result = new LogFileMetadataAdapter[len];
        for(int ii = 0; ii < len; ii++) {
            result[ii] = LogFileMetadataAdapter.fromJSON((JSONObject) jray.get(ii));
        }
        return result;
    }

    public static JSONArray toJSONArray(LogFileMetadataAdapter[] ray) throws JSONException {
        // Serialises each element in array order; an empty array gives an empty JSONArray.
        JSONArray result = new JSONArray();
        for(int ii = 0; ii < ray.length; ii++) {
            result.put(ray[ii].toJSON());
        }
        return result;
    }

	public static LogFileMetadataAdapter transformFromString(String str) { 
		LogFileMetadataAdapter result = null;
		if (str != null) {
			try {
				// Malformed or null input yields null instead of an exception.
				JSONObject jobj = new JSONObject(str);
				result = LogFileMetadataAdapter.fromJSON(jobj);
			} catch (Exception e) {
				// bad data is ignored
			}
		}
		return result;
	}
	
	// instance accessor and mutator methods; dates are stored as millisecond strings
	
	public Date get_creationTime() {
		// Builds a new Date from the stored string on each call. A stored value that is not a
		// decimal string makes the cast or parseLong throw.
		Date result = (creationTime == JSONObject.NULL)?(null):(new Date(Long.parseLong((String) creationTime)));
		return result;
	}
	
	public String get_description() {
		// Casts the stored value to String, so a non-string JSON value fails here.
		String result = (description == JSONObject.NULL)?(null):((String)description);
		return result;
	}
	
	public String get_filename() {
		String result = (filename == JSONObject.NULL)?(null):((String)filename);
		return result;
	}
	
	public String get_title() {
		String result = (title == JSONObject.NULL)?(null):((String)title);
		return result;
	}
	
	public String get_uid() {
		String result = (uid == JSONObject.NULL)?(null):((String)uid);
		return result;
	}
	
	public void set_creationTime(Date odate) {
		// A Date at 1500 ms is stored as "1500"; null stores the marker.
		this.creationTime = ((odate == null)?(JSONObject.NULL):(Long.toString(odate.getTime())));
	}
	
	public void set_description(String ostr) {
		this.description = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_filename(String ostr) {
		this.filename = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_title(String ostr) {
		this.title = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_uid(String ostr) {
		this.uid = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	// summary methods
	public JSONObject toJSON() throws JSONException {

		// Writes the keys that fromJSON reads, so a round trip keeps every field.
		JSONObject jobj = new JSONObject();

		jobj.put("title", this.title);
		jobj.put("description", this.description);
		jobj.put("uid", this.uid);
		jobj.put("creationTime", this.creationTime);
		jobj.put("filename", this.filename);
		return jobj;
	}
	
	@Override
	public String toString() {
		
		String result;

		try {
			// A JSONException becomes a message string instead of being thrown.
			result = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException jx) {
			result = "LogFileMetadataAdapter - can not get toString():" + jx.toString();
		}
		return result;
	}
	
	@Override
	public String transformToString(int tabsize) {
		String result = null;
		try {
			// tabsize controls the indentation; any failure gives null.
			result = this.toJSON().toString(tabsize);
		} catch (Exception e) {
			// bad data is ignored
		}
		return result; 
	}
}
