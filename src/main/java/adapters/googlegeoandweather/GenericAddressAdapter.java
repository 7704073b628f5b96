/*
 * Holds one postal address with coordinates as eight raw JSON values and converts it to and from
 * JSON objects, arrays and text. Absent or null keys are stored as the JSONObject.NULL sentinel,
 * which getters report as Java null and setters store when given null. The static helpers build on
 * fromJSON and toJSON, so parsing and serializing keep the same set of keys.
 */
package adapters.googlegeoandweather;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class GenericAddressAdapter implements CDFMarker {
	/**
	 * Defaults to the sentinel, so toJSON on a fresh instance emits all eight keys as null.
	 */
	private Object addressLine1 = JSONObject.NULL;
	private Object addressLine2 = JSONObject.NULL;
	private Object lat = JSONObject.NULL;
	private Object lon = JSONObject.NULL;
	private Object countryiconUrl = JSONObject.NULL;
	private Object postalcode = JSONObject.NULL;
	private Object fulladdress = JSONObject.NULL;
	private Object countryCode = JSONObject.NULL;
	
	/**
	 * A null argument yields null. Missing keys become the sentinel; present values are copied
	 * as-is, so lat and lon keep whatever JSON type they had.
	 */
	public static GenericAddressAdapter fromJSON( JSONObject json ) {
		GenericAddressAdapter result = null;
		if (json != null) {
			result = new GenericAddressAdapter();
			result.addressLine1 = (json.opt("addressLine1") == null) ? JSONObject.NULL : json.opt("addressLine1");
			result.addressLine2 = (json.opt("addressLine2") == null) ? JSONObject.NULL : json.opt("addressLine2");
			result.lat = (json.opt("lat") == null) ? JSONObject.NULL : json.opt("lat");
			result.lon = (json.opt("lon") == null) ? JSONObject.NULL : json.opt("lon");
			result.countryiconUrl = (json.opt("countryiconUrl") == null) ? JSONObject.NULL : json.opt("countryiconUrl");
			result.postalcode = (json.opt("postalcode") == null) ? JSONObject.NULL : json.opt("postalcode");
			result.fulladdress = (json.opt("fulladdress") == null) ? JSONObject.NULL : json.opt("fulladdress");
			result.countryCode = (json.opt("countryCode") == null) ? JSONObject.NULL : json.opt("countryCode");
		}
		return result;
	}
	
	/**
	 * The result has the same length and order as jray; an element that is not a JSON object makes
	 * the cast throw ClassCastException.
	 */
	public static GenericAddressAdapter[] fromJSONArray( JSONArray jray ) throws JSONException {
		int size = jray.length();
		GenericAddressAdapter[] result = new GenericAddressAdapter[size];
		for (int i = 0; i < size; i++) {
			result[i] = GenericAddressAdapter.fromJSON((JSONObject)jray.get(i));
		}
		return result;
	}
	
	/**
	 * A null element in ray makes its toJSON call throw NullPointerException.
	 */
	public static JSONArray toJSONArray( GenericAddressAdapter[] ray ) throws JSONException {
		JSONArray jray = new JSONArray();
		for (int i = 0; i < ray.length; i++) {
			jray.put(ray[i].toJSON());
		}
		return jray;
	}
	
	/**
	 * Null input and unparseable text both come back as null, since any exception is caught and
	 * dropped.
	 */
	public static GenericAddressAdapter transformFromString( String str ) {
		GenericAddressAdapter result = null;
		try {
			if (str != null) {
				result = GenericAddressAdapter.fromJSON(new JSONObject(str));
			}
		}
		catch (Exception e) {
		}
		return result;
	}
	
	public String get_addressLine1() {
	    return (addressLine1 == JSONObject.NULL) ? null : (String)addressLine1;
	}
	
	public String get_addressLine2() {
	    return (addressLine2 == JSONObject.NULL) ? null : (String)addressLine2;
	}
	
	public String get_countryCode() {
	    return (countryCode == JSONObject.NULL) ? null : (String)countryCode;
	}
	
	public String get_countryiconUrl() {
	    return (countryiconUrl == JSONObject.NULL) ? null : (String)countryiconUrl;
	}
	
	public String get_fulladdress() {
	    return (fulladdress == JSONObject.NULL) ? null : (String)fulladdress;
	}
	
	/**
	 * Coordinates are handled as strings: lat must have been stored as a JSON string, otherwise
	 * this cast throws ClassCastException, and get_lon follows the same rule.
	 */
	public String get_lat() {
	    return (lat == JSONObject.NULL) ? null : (String)lat;
	}
	
	public String get_lon() {
	    return (lon == JSONObject.NULL) ? null : (String)lon;
	}
	
	public String get_postalcode() {
	    return (postalcode == JSONObject.NULL) ? null : (String)postalcode;
	}
	
	public void set_addressLine1( String val ) {
	    // Null maps to the sentinel, keeping the key in toJSON output.
	    addressLine1 = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_addressLine2( String val ) {
	    addressLine2 = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_countryCode( String val ) {
	    countryCode = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_countryiconUrl( String val ) {
	    countryiconUrl = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_fulladdress( String val ) {
	    fulladdress = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_lat( String val ) {
	    lat = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_lon( String val ) {
	    lon = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_postalcode( String val ) {
	    postalcode = (val == null) ? JSONObject.NULL : val;
	}
		
	
	/**
	 * Each of the eight keys is always present; the sentinel is non-null, so unset fields come out
	 * as JSON null and reading this output back with fromJSON gives the same field values.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("addressLine1", addressLine1);
		json.put("addressLine2", addressLine2);
		json.put("lat", lat);
		json.put("lon", lon);
		json.put("countryiconUrl", countryiconUrl);
		json.put("postalcode", postalcode);
		json.put("fulladdress", fulladdress);
		json.put("countryCode", countryCode);
		return json;
	}
	
	@Override
	public String toString() {
		String result = null;
		try {
			// Output formatting is delegated to SharedUtils; a JSONException becomes a readable
			// message rather than propagating.
			result = SharedUtils.compactPrintJSONObject(toJSON()).toString();
		}
		catch (JSONException e) {
			result = "GenericAddressAdapter - can not get toString():"+e.toString();
		}
		return result;
	}
	
	@Override
	public String transformToString(int tabsize) {
		String result = null;
		try {
			// Indents each nesting level by tabsize spaces; on any exception the method returns
			// null.
			result = toJSON().toString(tabsize);
		}
		catch (Exception e) {
		}
		return result;
	}
		
}
