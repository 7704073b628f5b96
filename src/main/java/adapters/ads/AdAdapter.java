/*
 * Holds an ad record in seven untyped fields, each carrying either the raw value read from JSON or
 * the JSONObject.NULL marker, never Java null. Records come in through fromJSON, fromJSONArray or
 * transformFromString. They are read and changed through string getters and setters that translate
 * between the marker and Java null. They go out through toJSON, toJSONArray, toString or
 * transformToString.
 */
package adapters.ads;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

// JSON-backed adapter for the "Ad" record; missing values are held as JSONObject.NULL
public class AdAdapter implements CDFMarker {

	// instance data
	
	private Object uid = JSONObject.NULL;
	private Object shortContent = JSONObject.NULL;
	private Object longContent = JSONObject.NULL;
	private Object phone = JSONObject.NULL;
	private Object email = JSONObject.NULL;
	private Object url = JSONObject.NULL;
	/**
	 * Read from and written to the lower-case JSON key "serviceprovidercategory" rather than the
	 * camel-case field name; fromJSON and toJSON use the same key, so a round trip keeps the
	 * value.
	 */
	private Object serviceProviderCategory = JSONObject.NULL;
	
	
	// factory methods 
	public static AdAdapter fromJSON(JSONObject oo) {

		// A null object yields null. opt returns null for an absent key, and that is turned into
		// JSONObject.NULL, so the getters see one marker for an absent key and for a JSON null.
		AdAdapter result = null;
		if (oo != null) {
			result = new AdAdapter();
			result.uid = ((oo.opt("uid") == null)?(JSONObject.NULL):(oo.opt("uid")));
			result.shortContent = ((oo.opt("shortContent") == null)?(JSONObject.NULL):(oo.opt("shortContent")));
			result.longContent = ((oo.opt("longContent") == null)?(JSONObject.NULL):(oo.opt("longContent")));
			result.phone = ((oo.opt("phone") == null)?(JSONObject.NULL):(oo.opt("phone")));
			result.email = ((oo.opt("email") == null)?(JSONObject.NULL):(oo.opt("email")));
			result.url = ((oo.opt("url") == null)?(JSONObject.NULL):(oo.opt("url")));
			result.serviceProviderCategory = ((oo.opt("serviceprovidercategory") == null)?(JSONObject.NULL):(oo.opt("serviceprovidercategory")));
		}
		return result;
	}
	
    public static AdAdapter[] fromJSONArray(JSONArray jray) throws JSONException {
        // The result has one slot per element, in the same order. Each element is cast to
        // JSONObject, so an element that is not an object throws ClassCastException.
        int len = jray.length();
        AdAdapter[] result = new AdAdapter[len];
        for(int ii = 0; ii < len; ii++) {
            result[ii] = AdAdapter.fromJSON((JSONObject) jray.get(ii));
        }
        return result;
    }

    public static JSONArray toJSONArray(AdAdapter[] ray) throws JSONException {
        JSONArray result = new JSONArray();
        // Appends each element's toJSON in array order, so an empty array yields an empty
        // JSONArray.
        for(int ii = 0; ii < ray.length; ii++) {
            result.put(ray[ii].toJSON());
        }
        return result;
    }

	public static AdAdapter transformFromString(String str) { 
		AdAdapter result = null;
		if (str != null) {
			try {
				// A null string, malformed JSON or any exception while parsing yields null instead
				// of an exception, so callers must check the result.
				JSONObject jobj = new JSONObject(str);
				result = AdAdapter.fromJSON(jobj);
			} catch (Exception e) {
				// bad data is ignored
			}
		}
		return result;
	}
	
	// instance accessor and mutator methods 
	
	public String get_email() {
		// The stored value is cast to String, so a non-string JSON value such as a number fails
		// here rather than in fromJSON.
		String result = (email == JSONObject.NULL)?(null):((String)email);
		return result;
	}
	
	public String get_longContent() {
		String result = (longContent == JSONObject.NULL)?(null):((String)longContent);
		return result;
	}
	
	public String get_phone() {
		String result = (phone == JSONObject.NULL)?(null):((String)phone);
		return result;
	}
	
	public String get_serviceprovidercategory() {
		String result = (serviceProviderCategory == JSONObject.NULL)?(null):((String)serviceProviderCategory);
		return result;
	}
	
	public String get_shortContent() {
		String result = (shortContent == JSONObject.NULL)?(null):((String)shortContent);
		return result;
	}
	
	public String get_uid() {
		String result = (uid == JSONObject.NULL)?(null):((String)uid);
		return result;
	}
	
	public String get_url() {
		String result = (url == JSONObject.NULL)?(null):((String)url);
		return result;
	}
	
	public void set_email(String ostr) {
		// A null argument stores the marker, so the matching getter returns null again and toJSON
		// still puts the key.
		this.email = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_longContent(String ostr) {
		this.longContent = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_phone(String ostr) {
		this.phone = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_serviceprovidercategory(String ostr) {
		this.serviceProviderCategory = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_shortContent(String ostr) {
		this.shortContent = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_uid(String ostr) {
		this.uid = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	public void set_url(String ostr) {
		this.url = ((ostr == null)?(JSONObject.NULL):(ostr));
	}
	
	// summary methods
	public JSONObject toJSON() throws JSONException {

		// Uses the same keys that fromJSON reads, so passing this output back through fromJSON
		// restores the same field values.
		JSONObject jobj = new JSONObject();

		jobj.put("uid", this.uid);
		jobj.put("shortContent", this.shortContent);
		jobj.put("longContent", this.longContent);
		jobj.put("phone", this.phone);
		jobj.put("email", this.email);
		jobj.put("url", this.url);
		jobj.put("serviceprovidercategory", this.serviceProviderCategory);
		return jobj;
	}
	
	@Override
	public String toString() {
		
		String result;

		try {
			// If toJSON throws, the method returns a message holding the exception text instead of
			// propagating it.
			result = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException jx) {
			result = "AdAdapter - can not get toString():" + jx.toString();
		}
		return result;
	}
	
	@Override
	public String transformToString(int tabsize) {
		String result = null;
		try {
			// tabsize sets the indentation of the printed text; any failure makes the method
			// return null.
			result = this.toJSON().toString(tabsize);
		} catch (Exception e) {
			// bad data is ignored
		}
		return result; 
	}
}
