/*
 * Holds one day's forecast as a flat set of day and night values and converts it to and from the
 * JSON form used elsewhere in the program. Each field keeps either the raw value read from JSON or
 * the JSONObject.NULL sentinel, and never Java null, so toJSON can always write every key back.
 * fromJSON and transformFromString build instances from parsed or raw text JSON, and the array
 * helpers apply them element by element. Getters turn the sentinel into Java null and setters turn
 * Java null into the sentinel. transformToString and toString render the output of toJSON as text.
 */
package adapters.weatherbug;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;
import zen.rpc.json.me.MyBoolean;

public class ForecastForDayAdapter implements CDFMarker {

	/**
	 * Kept as the String form of a MyBoolean: set_englishunits writes it with toString and
	 * get_englishunits rebuilds a MyBoolean from it on each call.
	 */
	private Object englishUnits;		// type=MyBoolean
	/**
	 * Every field is typed Object so one slot can hold either its value or the JSONObject.NULL
	 * sentinel; the trailing note gives the type its getter casts to.
	 */
	private Object dayIsNull;			// type=String
	private Object dayHiStr;			// type=String
	private Object dayHiVal;			// type=String
	private Object dayLongPrediction;	// type=String
	private Object dayShortPrediction;	// type=String
	private Object dayIconResIdStr;		// type=String
	private Object dayIconUrl;			// type=String
	private Object dayIconCode;			// type=String
	private Object nightIsNull;			// type=String
	private Object nightLoStr;			// type=String
	private Object nightLoVal;			// type=String
	private Object nightLongPrediction;	// type=String
	private Object nightShortPrediction;	// type=String
	private Object nightIconUrl;		// type=String
	private Object nightIconCode;		// type=String
	private Object nightIconResIdStr;		// type=String

	
	/**
	 * Starts every field at the sentinel, so a fresh instance writes each key as JSON null and
	 * each getter returns null until a setter or fromJSON fills it in.
	 */
	public ForecastForDayAdapter() {
		super();
		
		englishUnits = JSONObject.NULL;
		dayIsNull = JSONObject.NULL;
		dayHiStr = JSONObject.NULL;
		dayHiVal = JSONObject.NULL;
		dayLongPrediction = JSONObject.NULL;
		dayShortPrediction = JSONObject.NULL;
		dayIconResIdStr = JSONObject.NULL;
		dayIconUrl = JSONObject.NULL;
		dayIconCode = JSONObject.NULL;
		nightIsNull = JSONObject.NULL;
		nightLoStr = JSONObject.NULL;
		nightLoVal = JSONObject.NULL;
		nightLongPrediction = JSONObject.NULL;
		nightShortPrediction = JSONObject.NULL;
		nightIconUrl = JSONObject.NULL;
		nightIconCode = JSONObject.NULL;
		nightIconResIdStr = JSONObject.NULL;
	}

	/**
	 * Returns null only for null input; otherwise it copies each key's value as is, with no type
	 * check, so a wrong type surfaces later in the matching getter's cast. Calling opt never
	 * throws, so this method never fails on odd content.
	 */
	public static ForecastForDayAdapter fromJSON(JSONObject json) {
		ForecastForDayAdapter forecastForDayAdapter = null;
		
		if (json != null) {
			forecastForDayAdapter = new ForecastForDayAdapter();
			// opt gives null for a missing key, and that is replaced by the sentinel here so the
			// field keeps the no-Java-null rule; a key holding JSON null already comes back as the
			// sentinel.
			if (json.opt("englishunits") == null) {
				forecastForDayAdapter.englishUnits = JSONObject.NULL;
			} else {
				forecastForDayAdapter.englishUnits = json.opt("englishunits");
			}
			if (json.opt("day_is_null") == null) {
				forecastForDayAdapter.dayIsNull = JSONObject.NULL;
			} else {
				forecastForDayAdapter.dayIsNull = json.opt("day_is_null");
			}
			if (json.opt("day_hiStr") == null) {
				forecastForDayAdapter.dayHiStr = JSONObject.NULL;
			} else {
				forecastForDayAdapter.dayHiStr = json.opt("day_hiStr");
			}
			if (json.opt("day_hiVal") == null) {
				forecastForDayAdapter.dayHiVal = JSONObject.NULL;
			} else {
				forecastForDayAdapter.dayHiVal = json.opt("day_hiVal");
			}
			if (json.opt("day_longPrediction") == null) {
				forecastForDayAdapter.dayLongPrediction = JSONObject.NULL;
			} else {
				forecastForDayAdapter.dayLongPrediction = json.opt("day_longPrediction");
			}
			if (json.opt("day_shortPrediction") == null) {
				forecastForDayAdapter.dayShortPrediction = JSONObject.NULL;
			} else {
				forecastForDayAdapter.dayShortPrediction = json.opt("day_shortPrediction");
			}
			if (json.opt("day_iconResIdStr") == null) {
				forecastForDayAdapter.dayIconResIdStr = JSONObject.NULL;
			} else {
				forecastForDayAdapter.dayIconResIdStr = json.opt("day_iconResIdStr");
			}
			if (json.opt("day_iconUrl") == null) {
				forecastForDayAdapter.dayIconUrl = JSONObject.NULL;
			} else {
				forecastForDayAdapter.dayIconUrl = json.opt("day_iconUrl");
			}
			if (json.opt("day_IconCode") == null) {
				forecastForDayAdapter.dayIconCode = JSONObject.NULL;
			} else {
				forecastForDayAdapter.dayIconCode = json.opt("day_IconCode");
			}

			// The night block mirrors the day block key for key, with the lo values in place of
			// the hi values.
			if (json.opt("night_is_null") == null) {
				forecastForDayAdapter.nightIsNull = JSONObject.NULL;
			} else {
				forecastForDayAdapter.nightIsNull = json.opt("night_is_null");
			}
			if (json.opt("night_loStr") == null) {
				forecastForDayAdapter.nightLoStr = JSONObject.NULL;
			} else {
				forecastForDayAdapter.nightLoStr = json.opt("night_loStr");
			}
			if (json.opt("night_loVal") == null) {
				forecastForDayAdapter.nightLoVal = JSONObject.NULL;
			} else {
				forecastForDayAdapter.nightLoVal = json.opt("night_loVal");
			}
			if (json.opt("night_longPrediction") == null) {
				forecastForDayAdapter.nightLongPrediction = JSONObject.NULL;
			} else {
				forecastForDayAdapter.nightLongPrediction = json.opt("night_longPrediction");
			}
			if (json.opt("night_shortPrediction") == null) {
				forecastForDayAdapter.nightShortPrediction = JSONObject.NULL;
			} else {
				forecastForDayAdapter.nightShortPrediction = json.opt("night_shortPrediction");
			}
			if (json.opt("night_iconUrl") == null) {
				forecastForDayAdapter.nightIconUrl = JSONObject.NULL;
			} else {
				forecastForDayAdapter.nightIconUrl = json.opt("night_iconUrl");
			}
			if (json.opt("night_IconCode") == null) {
				forecastForDayAdapter.nightIconCode = JSONObject.NULL;
			} else {
				forecastForDayAdapter.nightIconCode = json.opt("night_IconCode");
			}
			if (json.opt("night_iconResIdStr") == null) {
				forecastForDayAdapter.nightIconResIdStr = JSONObject.NULL;
			} else {
				forecastForDayAdapter.nightIconResIdStr = json.opt("night_iconResIdStr");
			}
		}
		
		// Callers must check the result for null; it is null exactly when json was null.
		return forecastForDayAdapter;
	}
	
	/**
	 * Builds an array of the same length and fills each slot through fromJSON; an empty JSONArray
	 * gives an empty array. Every element must be a JSON object, because the cast fails on any
	 * other element, including a JSON null.
	 */
	public static ForecastForDayAdapter[] fromJSONArray(JSONArray jray) throws JSONException {
		ForecastForDayAdapter[] ray = new ForecastForDayAdapter[jray.length()];

		for (int i = 0; i < ray.length; ++i) {
			ray[i] = ForecastForDayAdapter.fromJSON((JSONObject) jray.get(i));
		}
		return ray;
	}
	
	/**
	 * Serializes the elements in order through toJSON, so every element must be non-null; an empty
	 * input array gives an empty JSONArray.
	 */
	public static JSONArray toJSONArray(ForecastForDayAdapter[] ray) throws JSONException {
		JSONArray jray = new JSONArray();
		for (int i = 0; i < ray.length; ++i) {
			jray.put(ray[i].toJSON());
		}
		return jray;
	}
	
	/**
	 * Returns null both for null text and for any exception, so a caller cannot tell malformed
	 * text from absent text.
	 */
	public static ForecastForDayAdapter transformFromString(String string) {
		ForecastForDayAdapter forecastForDayAdapter = null;

		if (string != null) {
			try {
				// Only the JSONObject constructor can throw here, on malformed text; fromJSON
				// itself does not throw.
				forecastForDayAdapter = ForecastForDayAdapter.fromJSON(new JSONObject(string));
			} catch (Exception e) {
				forecastForDayAdapter = null;
			}
		}
		return forecastForDayAdapter;
	}
	
	/**
	 * Each getter maps the sentinel back to null and casts anything else to String. The != check
	 * compares references, which works because JSONObject.NULL is one shared instance. The cast
	 * needs the stored value to be a String, as it is after a setter or when the JSON held a
	 * string.
	 */
	public String get_day_IconCode() {
		String _day_IconCode = null;
		if (dayIconCode != JSONObject.NULL) {
			_day_IconCode = (String)dayIconCode;
		}
		return _day_IconCode;
	}
		
	public String get_day_hiStr() {
		String _day_hiStr = null;
		if (dayHiStr != JSONObject.NULL) {
			_day_hiStr = (String)dayHiStr;
		}
		return _day_hiStr;
	}
	
	public String get_day_hiVal() {
		String _day_hiVal = null;
		if (dayHiVal != JSONObject.NULL) {
			_day_hiVal = (String)dayHiVal;
		}
		return _day_hiVal;
	}
	
	public String get_day_iconResIdStr() {
		String _day_iconResIdStr = null;
		if (dayIconResIdStr != JSONObject.NULL) {
			_day_iconResIdStr = (String)dayIconResIdStr;
		}
		return _day_iconResIdStr;
	}

	public String get_day_iconUrl() {
		String _day_iconUrl = null;
		if (dayIconUrl != JSONObject.NULL) {
			_day_iconUrl = (String)dayIconUrl;
		}
		return _day_iconUrl;
	}
	
	public String get_day_is_null() {
		String _day_is_null = null;
		if (dayIsNull != JSONObject.NULL) {
			_day_is_null = (String)dayIsNull;
		}
		return _day_is_null;
	}
	
	public String get_day_longPrediction() {
		String _day_longPrediction = null;
		if (dayLongPrediction != JSONObject.NULL) {
			_day_longPrediction = (String)dayLongPrediction;
		}
		return _day_longPrediction;
	}
	
	public String get_day_shortPrediction() {
		String _day_shortPrediction = null;
		if (dayShortPrediction != JSONObject.NULL) {
			_day_shortPrediction = (String)dayShortPrediction;
		}
		return _day_shortPrediction;
	}
	
	/**
	 * Builds a new MyBoolean from the stored text on each call, so the stored value must be the
	 * String that set_englishunits writes or a JSON string value.
	 */
	public MyBoolean get_englishunits() {
		MyBoolean _englishunits = null;
		if (englishUnits != JSONObject.NULL) {
			_englishunits = new MyBoolean((String)englishUnits);
		}
		return _englishunits;
	}
	
	public String get_night_IconCode() {
		String _night_IconCode = null;
		if (nightIconCode != JSONObject.NULL) {
			_night_IconCode = (String)nightIconCode;
		}
		return _night_IconCode;
	}

	public String get_night_iconResIdStr() {
		String _night_iconResIdStr = null;
		if (nightIconResIdStr != JSONObject.NULL) {
			_night_iconResIdStr = (String)nightIconResIdStr;
		}
		return _night_iconResIdStr;
	}
	
	public String get_night_iconUrl() {
		String _night_iconUrl = null;
		if (nightIconUrl != JSONObject.NULL) {
			_night_iconUrl = (String)nightIconUrl;
		}
		return _night_iconUrl;
	}
	
	public String get_night_is_null() {
		String _night_is_null = null;
		if (nightIsNull != JSONObject.NULL) {
			_night_is_null = (String)nightIsNull;
		}
		return _night_is_null;
	}
	
	public String get_night_loStr() {
		String _night_loStr = null;
		if (nightLoStr != JSONObject.NULL) {
			_night_loStr = (String)nightLoStr;
		}
		return _night_loStr;
	}
	
	public String get_night_loVal() {
		String _night_loVal = null;
		if (nightLoVal != JSONObject.NULL) {
			_night_loVal = (String)nightLoVal;
		}
		return _night_loVal;
	}
	
	public String get_night_longPrediction() {
		String _night_longPrediction = null;
		if (nightLongPrediction != JSONObject.NULL) {
			_night_longPrediction = (String)nightLongPrediction;
		}
		return _night_longPrediction;
	}
	
	public String get_night_shortPrediction() {
		String _night_shortPrediction = null;
		if (nightShortPrediction != JSONObject.NULL) {
			_night_shortPrediction = (String)nightShortPrediction;
		}
		return _night_shortPrediction;
	}
	
	/**
	 * Each setter stores null as the sentinel, so toJSON then writes the key as JSON null instead
	 * of leaving it out.
	 */
	public void set_day_IconCode(String _day_IconCode) {
		if (_day_IconCode == null) {
			this.dayIconCode = JSONObject.NULL;
		} else {
			this.dayIconCode = _day_IconCode;
		}
	}
		
	public void set_day_hiStr(String _day_hiStr) {
		if (_day_hiStr == null) {
			this.dayHiStr = JSONObject.NULL;
		} else {
			this.dayHiStr = _day_hiStr;
		}
	}
	
	public void set_day_hiVal(String _day_hiVal) {
		if (_day_hiVal == null) {
			this.dayHiVal = JSONObject.NULL;
		} else {
			this.dayHiVal = _day_hiVal;
		}
	}
	
	public void set_day_iconResIdStr(String _day_iconResIdStr) {
		if (_day_iconResIdStr == null) {
			this.dayIconResIdStr = JSONObject.NULL;
		} else {
			this.dayIconResIdStr = _day_iconResIdStr;
		}
	}

	public void set_day_iconUrl(String _day_iconUrl) {
		if (_day_iconUrl == null) {
			this.dayIconUrl = JSONObject.NULL;
		} else {
			this.dayIconUrl = _day_iconUrl;
		}
	}
	
	public void set_day_is_null(String _day_is_null) {
		if (_day_is_null == null) {
			this.dayIsNull = JSONObject.NULL;
		} else {
			this.dayIsNull = _day_is_null;
		}
	}
	
	public void set_day_longPrediction(String _day_longPrediction) {
		if (_day_longPrediction == null) {
			this.dayLongPrediction = JSONObject.NULL;
		} else {
			this.dayLongPrediction = _day_longPrediction;
		}
	}
	
	public void set_day_shortPrediction(String _day_shortPrediction) {
		if (_day_shortPrediction == null) {
			this.dayShortPrediction = JSONObject.NULL;
		} else {
			this.dayShortPrediction = _day_shortPrediction;
		}
	}
	
	/**
	 * Stores the MyBoolean's toString form rather than the object itself, keeping the field a
	 * String for get_englishunits and toJSON.
	 */
	public void set_englishunits(MyBoolean _englishunits) {
		if (_englishunits == null) {
			this.englishUnits = JSONObject.NULL;
		} else {
			this.englishUnits = _englishunits.toString();
		}
	}
	
	public void set_night_IconCode(String _night_IconCode) {
		if (_night_IconCode == null) {
			this.nightIconCode = JSONObject.NULL;
		} else {
			this.nightIconCode = _night_IconCode;
		}
	}

	public void set_night_iconResIdStr(String _night_iconResIdStr) {
		if (_night_iconResIdStr == null) {
			this.nightIconResIdStr = JSONObject.NULL;
		} else {
			this.nightIconResIdStr = _night_iconResIdStr;
		}
	}
	
	public void set_night_iconUrl(String _night_iconUrl) {
		if (_night_iconUrl == null) {
			this.nightIconUrl = JSONObject.NULL;
		} else {
			this.nightIconUrl = _night_iconUrl;
		}
	}
	
	public void set_night_is_null(String _night_is_null) {
		if (_night_is_null == null) {
			this.nightIsNull = JSONObject.NULL;
		} else {
			this.nightIsNull = _night_is_null;
		}
	}
	
	public void set_night_loStr(String _night_loStr) {
		if (_night_loStr == null) {
			this.nightLoStr = JSONObject.NULL;
		} else {
			this.nightLoStr = _night_loStr;
		}
	}
	
	public void set_night_loVal(String _night_loVal) {
		if (_night_loVal == null) {
			this.nightLoVal = JSONObject.NULL;
		} else {
			this.nightLoVal = _night_loVal;
		}
	}
	
	public void set_night_longPrediction(String _night_longPrediction) {
		if (_night_longPrediction == null) {
			this.nightLongPrediction = JSONObject.NULL;
		} else {
			this.nightLongPrediction = _night_longPrediction;
		}
	}
	
	public void set_night_shortPrediction(String _night_shortPrediction) {
		if (_night_shortPrediction == null) {
			this.nightShortPrediction = JSONObject.NULL;
		} else {
			this.nightShortPrediction = _night_shortPrediction;
		}
	}
	
	/**
	 * Writes all seventeen keys under the same names fromJSON reads, so toJSON followed by
	 * fromJSON gives back the same values; fields holding the sentinel come out as JSON null.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("englishunits", this.englishUnits);
		json.put("day_is_null", this.dayIsNull);
		json.put("day_hiStr", this.dayHiStr);
		json.put("day_hiVal", this.dayHiVal);
		json.put("day_longPrediction", this.dayLongPrediction);
		json.put("day_shortPrediction", this.dayShortPrediction);
		json.put("day_iconResIdStr", this.dayIconResIdStr);
		json.put("day_iconUrl", this.dayIconUrl);
		json.put("day_IconCode", this.dayIconCode);
		json.put("night_is_null", this.nightIsNull);
		json.put("night_loStr", this.nightLoStr);
		json.put("night_loVal", this.nightLoVal);
		json.put("night_longPrediction", this.nightLongPrediction);
		json.put("night_shortPrediction", this.nightShortPrediction);
		json.put("night_iconUrl", this.nightIconUrl);
		json.put("night_IconCode", this.nightIconCode);
		json.put("night_iconResIdStr", this.nightIconResIdStr);
		return json;
	}
	
	/**
	 * Returns null instead of throwing if toJSON or the indented rendering fails; indentFactor is
	 * the number of spaces per nesting level in JSONObject.toString(int).
	 */
	@Override
	public String transformToString(int indentFactor) {
		String string = null;
		try {
			string = toJSON().toString(indentFactor);
		} catch (Exception e) {
			// should not happen, return null
		}
		return string;
	}
	
	/**
	 * On JSONException from toJSON it returns a message naming the class and the error instead of
	 * throwing.
	 */
	@Override
	public String toString() {
		String string = null;
		
		try {
			string = SharedUtils.compactPrintJSONObject(toJSON()).toString();
		} catch (JSONException e) {
			string = "ForecastForDayAdapter - can not get toString():" + e.toString();
		}
		return string;
	}
}
