/*
 * Maps a place record (coordinates, name, country and two admin names) between JSON and String
 * getters and setters. Each of the seven fields holds a value or the JSONObject.NULL sentinel:
 * fromJSON and the setters turn missing or null input into the sentinel, getters turn it back into
 * null, and toJSON writes all seven keys. Array helpers apply fromJSON and toJSON element by
 * element, and the string helpers wrap parsing and printing, returning null instead of throwing.
 */
package adapters.geonames;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class ToponymAdapter implements CDFMarker {

	static public ToponymAdapter fromJSON(JSONObject json) {

		ToponymAdapter cdf;

		if (json == null) {
			cdf = null;
		} else {
			cdf = new ToponymAdapter();
			cdf.lat = (json.opt("lat") == null) ? JSONObject.NULL : json.opt("lat");
			cdf.lon = (json.opt("lon") == null) ? JSONObject.NULL : json.opt("lon");
			cdf.name = (json.opt("name") == null) ? JSONObject.NULL : json.opt("name");
			cdf.countryName = (json.opt("countryName") == null) ? JSONObject.NULL : json.opt("countryName");
			cdf.countryCode = (json.opt("countryCode") == null) ? JSONObject.NULL : json.opt("countryCode");
			cdf.adminName1 = (json.opt("adminName1") == null) ? JSONObject.NULL : json.opt("adminName1");
			cdf.adminName2 = (json.opt("adminName2") == null) ? JSONObject.NULL : json.opt("adminName2");
		}

		return cdf;
	}

	/**
	 * Builds a result array of the same length with one adapter per element, in order; an empty
	 * array gives an empty result, and an element that is not a JSON object fails the cast with
	 * ClassCastException.
	 */
	static public ToponymAdapter[] fromJSONArray(JSONArray json) throws JSONException {

		int len = json.length();
		ToponymAdapter cdf[] = new ToponymAdapter[len];

		for (int i = 0; i < len; i++) {

			cdf[i] = ToponymAdapter.fromJSON((JSONObject) json.get(i));
		}

		return cdf;
	}

	/**
	 * Appends each element's toJSON output in array order; a null element throws
	 * NullPointerException.
	 */
	static public JSONArray toJSONArray(ToponymAdapter[] cdf) throws JSONException {

		JSONArray json = new JSONArray();

		for (int i = 0; i < cdf.length; i++) {
			json.put(cdf[i].toJSON());
		}
		return json;
	}

	/**
	 * Null text and any parse failure both yield null because the exception is swallowed, so
	 * callers cannot tell malformed JSON from no input.
	 */
	static public ToponymAdapter transformFromString(String json) {

		ToponymAdapter cdf = null;

		if (json != null) {
			try {
				cdf = ToponymAdapter.fromJSON(new JSONObject(json));
			} catch (Exception e) {
			}
		}

		return cdf;
	}

	private Object lat = JSONObject.NULL;
	private Object lon = JSONObject.NULL;
	private Object name = JSONObject.NULL;
	private Object countryName = JSONObject.NULL;
	private Object countryCode = JSONObject.NULL;
	private Object adminName1 = JSONObject.NULL;
	private Object adminName2 = JSONObject.NULL;

	public String get_adminName1() {
		return (adminName1 == JSONObject.NULL) ? null : (String) adminName1;
	}

	public String get_adminName2() {
		return (adminName2 == JSONObject.NULL) ? null : (String) adminName2;
	}

	public String get_countryCode() {
		return (countryCode == JSONObject.NULL) ? null : (String) countryCode;
	}

	public String get_countryName() {
		return (countryName == JSONObject.NULL) ? null : (String) countryName;
	}

	/**
	 * Coordinates are kept as strings, not numbers, so a numeric lat read from the JSON would fail
	 * this cast.
	 */
	public String get_lat() {
		return (lat == JSONObject.NULL) ? null : (String) lat;
	}

	public String get_lon() {
		return (lon == JSONObject.NULL) ? null : (String) lon;
	}

	public String get_name() {
		return (name == JSONObject.NULL) ? null : (String) name;
	}

	public void set_adminName1(String val) {
		adminName1 = (val == null) ? JSONObject.NULL : val;
	}

	public void set_adminName2(String val) {
		adminName2 = (val == null) ? JSONObject.NULL : val;
	}

	public void set_countryCode(String val) {
		countryCode = (val == null) ? JSONObject.NULL : val;
	}

	public void set_countryName(String val) {
		countryName = (val == null) ? JSONObject.NULL : val;
	}

	public void set_lat(String val) {
		lat = (val == null) ? JSONObject.NULL : val;
	}

	public void set_lon(String val) {
		lon = (val == null) ? JSONObject.NULL : val;
	}

	public void set_name(String val) {
		name = (val == null) ? JSONObject.NULL : val;
	}

	public JSONObject toJSON() throws JSONException {

		JSONObject json = new JSONObject();

		json.put("lat", lat);
		json.put("lon", lon);
		json.put("name", name);
		json.put("countryName", countryName);
		json.put("countryCode", countryCode);
		json.put("adminName1", adminName1);
		json.put("adminName2", adminName2);

		return json;
	}

	/**
	 * Falls back to an error text instead of throwing, so a JSONException from serialising does
	 * not escape toString.
	 */
	public String toString() {

		String toStr;

		try {
			toStr = SharedUtils.compactPrintJSONObject(toJSON()).toString();
		} catch (JSONException e) {
			toStr = "ToponymAdapter - can not get toString():" + e.toString();
		}

		return toStr;
	}

	/**
	 * Pretty-prints with the given indent; any exception makes it return null.
	 */
	public String transformToString(int indentFactor) {

		String json = null;
		try {
			json = toJSON().toString(indentFactor);
		} catch (Exception e) {
		}
		return json;
	}

}
