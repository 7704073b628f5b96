/*
 * Converts a four-field record (sunrise, sunset, tzId, countryCode) between JSON objects, JSON
 * text and typed getters and setters. Each field holds either a value or the JSONObject.NULL
 * sentinel, so fromJSON, the setters and toJSON share one convention: a missing or null value is
 * stored as NULL, and getters turn NULL back into Java null. Times are kept as decimal strings of
 * epoch milliseconds, converted to Date only in the getters and from Date only in the setters.
 */
package adapters.geonames;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class SunriseSunsetAdapter implements CDFMarker {

	static public SunriseSunsetAdapter fromJSON(JSONObject json) {

		SunriseSunsetAdapter cdf;

		if (json == null) {
			cdf = null;
		} else {
			cdf = new SunriseSunsetAdapter();
			// opt returns null for a missing key, and replacing that with JSONObject.NULL keeps
			// the sentinel rule; an explicit JSON null already arrives as that same sentinel.
			cdf.sunrise = (json.opt("sunrise") == null) ? JSONObject.NULL : json.opt("sunrise");
			cdf.sunset = (json.opt("sunset") == null) ? JSONObject.NULL : json.opt("sunset");
			cdf.timeZoneId = (json.opt("tzId") == null) ? JSONObject.NULL : json.opt("tzId");
			cdf.countryCode = (json.opt("countryCode") == null) ? JSONObject.NULL : json.opt("countryCode");
		}

		return cdf;
	}

	static public SunriseSunsetAdapter[] fromJSONArray(JSONArray json) throws JSONException {

		int len = json.length();
		SunriseSunsetAdapter cdf[] = new SunriseSunsetAdapter[len];

		for (int i = 0; i < len; i++) {

			cdf[i] = SunriseSunsetAdapter.fromJSON((JSONObject) json.get(i));
		}

		return cdf;
	}

	static public JSONArray toJSONArray(SunriseSunsetAdapter[] cdf) throws JSONException {

		JSONArray json = new JSONArray();

		for (int i = 0; i < cdf.length; i++) {
			json.put(cdf[i].toJSON());
		}
		return json;
	}

	static public SunriseSunsetAdapter transformFromString(String json) {

		SunriseSunsetAdapter cdf = null;

		if (json != null) {
			try {
				cdf = SunriseSunsetAdapter.fromJSON(new JSONObject(json));
			} catch (Exception e) {
			}
		}

		return cdf;
	}

	/**
	 * Fields keep whatever type the JSON carried, but the getters cast to String, so a non-string
	 * value fails with ClassCastException when read rather than when parsed.
	 */
	private Object sunrise = JSONObject.NULL;
	private Object sunset = JSONObject.NULL;
	private Object timeZoneId = JSONObject.NULL;
	private Object countryCode = JSONObject.NULL;

	public String get_countryCode() {
		return (countryCode == JSONObject.NULL) ? null : (String) countryCode;
	}

	public Date get_sunrise() {
		return (sunrise == JSONObject.NULL) ? null : new Date(Long.parseLong((String) sunrise));
	}

	public Date get_sunset() {
		return (sunset == JSONObject.NULL) ? null : new Date(Long.parseLong((String) sunset));
	}

	public String get_tzId() {
		return (timeZoneId == JSONObject.NULL) ? null : (String) timeZoneId;
	}

	public void set_countryCode(String val) {
		countryCode = (val == null) ? JSONObject.NULL : val;
	}

	/**
	 * Stores the time as a decimal millisecond string: new Date(1000) becomes "1000", which
	 * get_sunrise parses back to the same instant.
	 */
	public void set_sunrise(Date val) {
		sunrise = (val == null) ? JSONObject.NULL : String.valueOf(val.getTime());
	}

	public void set_sunset(Date val) {
		sunset = (val == null) ? JSONObject.NULL : String.valueOf(val.getTime());
	}

	public void set_tzId(String val) {
		timeZoneId = (val == null) ? JSONObject.NULL : val;
	}

	public JSONObject toJSON() throws JSONException {

		JSONObject json = new JSONObject();

		// Every field is written, so absent values appear as keys with JSON null rather than being
		// left out.
		json.put("sunrise", sunrise);
		json.put("sunset", sunset);
		json.put("tzId", timeZoneId);
		json.put("countryCode", countryCode);

		return json;
	}

	public String toString() {

		String toStr;

		try {
			toStr = SharedUtils.compactPrintJSONObject(toJSON()).toString();
		} catch (JSONException e) {
			toStr = "SunriseSunsetAdapter - can not get toString():" + e.toString();
		}

		return toStr;
	}

	public String transformToString(int indentFactor) {

		String json = null;
		try {
			json = toJSON().toString(indentFactor);
		} catch (Exception e) {
		}
		return json;
	}

}
