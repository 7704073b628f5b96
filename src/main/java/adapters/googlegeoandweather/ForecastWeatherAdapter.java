/*
 * Holds one day's weather forecast as eight raw JSON values and converts it to and from a
 * JSONObject, a JSONArray of such objects, or JSON text. Each field keeps whatever fromJSON read,
 * with JSONObject.NULL standing for a key that was missing or null. Getters turn that sentinel
 * into Java null and cast the rest to String, and setters do the reverse. The array and string
 * helpers are built on fromJSON and toJSON, and WeeklyForecastAdapter uses them for its list of
 * days.
 */
package adapters.googlegeoandweather;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class ForecastWeatherAdapter implements CDFMarker {
	/**
	 * Every field starts as the JSONObject.NULL sentinel rather than Java null, so a field that is
	 * never set is still written by toJSON, as a JSON null.
	 */
	private Object dayOfWeek = JSONObject.NULL;
	private Object lowValue = JSONObject.NULL;
	private Object lowStr = JSONObject.NULL;
	private Object highValue = JSONObject.NULL;
	private Object highStr = JSONObject.NULL;
	private Object icon = JSONObject.NULL;
	private Object description = JSONObject.NULL;
	private Object temperatureUnits = JSONObject.NULL;
	
	/**
	 * Returns null for a null argument. opt gives null for an absent key, which is mapped to the
	 * sentinel, while an explicit JSON null already comes back as the sentinel; values are stored
	 * without any type check, so a numeric lowValue stays a number here.
	 */
	public static ForecastWeatherAdapter fromJSON( JSONObject json ) {
		ForecastWeatherAdapter result = null;
		if (json != null) {
			result = new ForecastWeatherAdapter();
			result.dayOfWeek = (json.opt("dayOfWeek") == null) ? JSONObject.NULL : json.opt("dayOfWeek");
			result.lowValue = (json.opt("lowValue") == null) ? JSONObject.NULL : json.opt("lowValue");
			result.lowStr = (json.opt("lowStr") == null) ? JSONObject.NULL : json.opt("lowStr");
			result.highValue = (json.opt("highValue") == null) ? JSONObject.NULL : json.opt("highValue");
			result.highStr = (json.opt("highStr") == null) ? JSONObject.NULL : json.opt("highStr");
			result.icon = (json.opt("icon") == null) ? JSONObject.NULL : json.opt("icon");
			result.description = (json.opt("description") == null) ? JSONObject.NULL : json.opt("description");
			result.temperatureUnits = (json.opt("temperatureUnits") == null) ? JSONObject.NULL : json.opt("temperatureUnits");
		}
		return result;
	}
	
	/**
	 * Each element must be a JSON object or the cast throws ClassCastException; order is kept, so
	 * element 0 becomes result[0].
	 */
	public static ForecastWeatherAdapter[] fromJSONArray( JSONArray jray ) throws JSONException {
		int size = jray.length();
		ForecastWeatherAdapter[] result = new ForecastWeatherAdapter[size];
		for (int i = 0; i < size; i++) {
			result[i] = ForecastWeatherAdapter.fromJSON((JSONObject)jray.get(i));
		}
		return result;
	}
	
	/**
	 * Elements must be non-null, since each one is serialized through its own toJSON.
	 */
	public static JSONArray toJSONArray( ForecastWeatherAdapter[] ray ) throws JSONException {
		JSONArray jray = new JSONArray();
		for (int i = 0; i < ray.length; i++) {
			jray.put(ray[i].toJSON());
		}
		return jray;
	}
	
	/**
	 * Yields null both when str is null and when parsing fails, because the exception is
	 * swallowed, so callers cannot tell bad text from no text.
	 */
	public static ForecastWeatherAdapter transformFromString( String str ) {
		ForecastWeatherAdapter result = null;
		try {
			if (str != null) {
				result = ForecastWeatherAdapter.fromJSON(new JSONObject(str));
			}
		}
		catch (Exception e) {
		}
		return result;
	}
	
	public String get_dayOfWeek() {
	    // Maps the sentinel back to null; a value that arrived as a non-string JSON type makes the
	    // cast throw ClassCastException, and the same holds for every getter below.
	    return (dayOfWeek == JSONObject.NULL) ? null : (String)dayOfWeek;
	}
	
	public String get_description() {
	    return (description == JSONObject.NULL) ? null : (String)description;
	}
	
	public String get_highStr() {
	    return (highStr == JSONObject.NULL) ? null : (String)highStr;
	}
	
	public String get_highValue() {
	    return (highValue == JSONObject.NULL) ? null : (String)highValue;
	}
	
	public String get_icon() {
	    return (icon == JSONObject.NULL) ? null : (String)icon;
	}
	
	public String get_lowStr() {
	    return (lowStr == JSONObject.NULL) ? null : (String)lowStr;
	}
	
	public String get_lowValue() {
	    return (lowValue == JSONObject.NULL) ? null : (String)lowValue;
	}
	
	public String get_temperatureUnits() {
	    return (temperatureUnits == JSONObject.NULL) ? null : (String)temperatureUnits;
	}
	
	public void set_dayOfWeek( String val ) {
	    // A null argument stores the sentinel, so toJSON still emits the key.
	    dayOfWeek = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_description( String val ) {
	    description = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_highStr( String val ) {
	    highStr = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_highValue( String val ) {
	    highValue = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_icon( String val ) {
	    icon = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_lowStr( String val ) {
	    lowStr = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_lowValue( String val ) {
	    lowValue = (val == null) ? JSONObject.NULL : val;
	}
		
	public void set_temperatureUnits( String val ) {
	    temperatureUnits = (val == null) ? JSONObject.NULL : val;
	}
		
	
	/**
	 * Writes all eight keys on every call; because the sentinel is a non-null value, an unset
	 * field appears as null, and fromJSON of this output restores the same state.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("dayOfWeek", dayOfWeek);
		json.put("lowValue", lowValue);
		json.put("lowStr", lowStr);
		json.put("highValue", highValue);
		json.put("highStr", highStr);
		json.put("icon", icon);
		json.put("description", description);
		json.put("temperatureUnits", temperatureUnits);
		return json;
	}
	
	@Override
	public String toString() {
		String result = null;
		try {
			// A JSONException is turned into a message string here instead of being thrown.
			result = SharedUtils.compactPrintJSONObject(toJSON()).toString();
		}
		catch (JSONException e) {
			result = "ForecastWeatherAdapter - can not get toString():"+e.toString();
		}
		return result;
	}
	
	@Override
	public String transformToString(int tabsize) {
		String result = null;
		try {
			// tabsize sets the indent per nesting level of the pretty-printed text; any failure is
			// swallowed and null is returned.
			result = toJSON().toString(tabsize);
		}
		catch (Exception e) {
		}
		return result;
	}
		
}
