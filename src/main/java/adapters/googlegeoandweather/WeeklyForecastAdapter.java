/*
 * Wraps a weekly forecast as a single forecastRay entry holding a JSONArray of day objects, and
 * converts it to and from JSON like the other adapters. The array stays in its JSON form:
 * get_forecastRay builds fresh ForecastWeatherAdapter objects from it on each call, and
 * set_forecastRay serializes the given adapters at once.
 */
package adapters.googlegeoandweather;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class WeeklyForecastAdapter implements CDFMarker {
	/**
	 * Holds the raw JSONArray, or the sentinel when absent, rather than adapter objects.
	 */
	private Object forecastRay = JSONObject.NULL;
	
	public static WeeklyForecastAdapter fromJSON( JSONObject json ) {
		WeeklyForecastAdapter result = null;
		if (json != null) {
			result = new WeeklyForecastAdapter();
			// The value is not checked to be an array here; the cast in get_forecastRay is where a
			// wrong type surfaces.
			result.forecastRay = (json.opt("forecastRay") == null) ? JSONObject.NULL : json.opt("forecastRay");
		}
		return result;
	}
	
	public static WeeklyForecastAdapter[] fromJSONArray( JSONArray jray ) throws JSONException {
		int size = jray.length();
		WeeklyForecastAdapter[] result = new WeeklyForecastAdapter[size];
		for (int i = 0; i < size; i++) {
			result[i] = WeeklyForecastAdapter.fromJSON((JSONObject)jray.get(i));
		}
		return result;
	}
	
	public static JSONArray toJSONArray( WeeklyForecastAdapter[] ray ) throws JSONException {
		JSONArray jray = new JSONArray();
		for (int i = 0; i < ray.length; i++) {
			jray.put(ray[i].toJSON());
		}
		return jray;
	}
	
	public static WeeklyForecastAdapter transformFromString( String str ) {
		WeeklyForecastAdapter result = null;
		try {
			if (str != null) {
				// Null or unparseable text yields null.
				result = WeeklyForecastAdapter.fromJSON(new JSONObject(str));
			}
		}
		catch (Exception e) {
		}
		return result;
	}
	
	public ForecastWeatherAdapter[] get_forecastRay() throws JSONException {
	    // Each call parses anew, so edits to the returned adapters are lost unless passed back
	    // through set_forecastRay.
	    return (forecastRay == JSONObject.NULL) ? null : ForecastWeatherAdapter.fromJSONArray((JSONArray)forecastRay);
	}
	
	public void set_forecastRay( ForecastWeatherAdapter[] val ) throws JSONException {
	    // Serializes the adapters now, so later changes to val are not seen; a null element makes
	    // toJSONArray throw.
	    forecastRay = (val == null) ? JSONObject.NULL : ForecastWeatherAdapter.toJSONArray(val);
	}
		
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The array is nested as-is, so the output holds each day's full object.
		json.put("forecastRay", forecastRay);
		return json;
	}
	
	@Override
	public String toString() {
		String result = null;
		try {
			result = SharedUtils.compactPrintJSONObject(toJSON()).toString();
		}
		catch (JSONException e) {
			result = "WeeklyForecastAdapter - can not get toString():"+e.toString();
		}
		return result;
	}
	
	@Override
	public String transformToString(int tabsize) {
		String result = null;
		try {
			result = toJSON().toString(tabsize);
		}
		catch (Exception e) {
		}
		return result;
	}
		
}
