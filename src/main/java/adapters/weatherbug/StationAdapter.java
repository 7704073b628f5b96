/*
 * Carries one station's identifier, latitude, longitude and provider identifier and converts them
 * to and from JSON. Values are kept as read, or as the JSONObject.NULL sentinel when absent, so
 * getters return null for missing values and toJSON always writes all four keys. Parsing and array
 * conversion follow the same rules as the other adapters: null or unparsable input gives null, and
 * rendering failures give null or a message instead of an exception.
 */
package adapters.weatherbug;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class StationAdapter implements CDFMarker {

	/**
	 * Field names differ from the JSON keys: stationId is read and written as id, latitude as lat,
	 * longitude as lon and providerId as provider_id.
	 */
	private Object stationId;			// type=String
	/**
	 * Latitude and longitude are held as text, not numbers; they must arrive as JSON strings for
	 * the String cast in get_lat and get_lon to succeed.
	 */
	private Object latitude;			// type=String
	private Object longitude;			// type=String
	private Object providerId;			// type=String

	public StationAdapter() {
		super();
		
		stationId = JSONObject.NULL;
		latitude = JSONObject.NULL;
		longitude = JSONObject.NULL;
		providerId = JSONObject.NULL;
	}

	/**
	 * Returns null only for null input; each missing key, or key holding JSON null, becomes the
	 * sentinel.
	 */
	public static StationAdapter fromJSON(JSONObject json) {
		StationAdapter stationAdapter = null;
		
		if (json != null) {
			stationAdapter = new StationAdapter();
			if (json.opt("id") == null) {
				stationAdapter.stationId = JSONObject.NULL;
			} else {
				stationAdapter.stationId = json.opt("id");
			}
			if (json.opt("lat") == null) {
				stationAdapter.latitude = JSONObject.NULL;
			} else {
				stationAdapter.latitude = json.opt("lat");
			}
			if (json.opt("lon") == null) {
				stationAdapter.longitude = JSONObject.NULL;
			} else {
				stationAdapter.longitude = json.opt("lon");
			}
			if (json.opt("provider_id") == null) {
				stationAdapter.providerId = JSONObject.NULL;
			} else {
				stationAdapter.providerId = json.opt("provider_id");
			}
		}
		
		return stationAdapter;
	}
	
	/**
	 * Every element must be a JSON object for the cast; an empty array gives an empty result.
	 */
	public static StationAdapter[] fromJSONArray(JSONArray jray) throws JSONException {
		StationAdapter[] ray = new StationAdapter[jray.length()];

		for (int i = 0; i < ray.length; ++i) {
			ray[i] = StationAdapter.fromJSON((JSONObject) jray.get(i));
		}
		return ray;
	}
	
	public static JSONArray toJSONArray(StationAdapter[] ray) throws JSONException {
		JSONArray jray = new JSONArray();
		for (int i = 0; i < ray.length; ++i) {
			jray.put(ray[i].toJSON());
		}
		return jray;
	}
	
	/**
	 * Any exception while parsing gives null rather than propagating.
	 */
	public static StationAdapter transformFromString(String string) {
		StationAdapter stationAdapter = null;

		if (string != null) {
			try {
				stationAdapter = StationAdapter.fromJSON(new JSONObject(string));
			} catch (Exception e) {
				stationAdapter = null;
			}
		}
		return stationAdapter;
	}
	
	public String get_id() {
		String _stationId = null;
		// The sentinel is compared by reference and mapped to null; any other value is cast to
		// String.
		if (stationId != JSONObject.NULL) {
			_stationId = (String)stationId;
		}
		return _stationId;
	}
	
	public String get_lat() {
		String _latitude = null;
		if (latitude != JSONObject.NULL) {
			_latitude = (String)latitude;
		}
		return _latitude;
	}
	
	public String get_lon() {
		String _longitude = null;
		if (longitude != JSONObject.NULL) {
			_longitude = (String)longitude;
		}
		return _longitude;
	}
	
	public String get_provider_id() {
		String _providerId = null;
		if (providerId != JSONObject.NULL) {
			_providerId = (String)providerId;
		}
		return _providerId;
	}
	
	/**
	 * A null argument becomes the sentinel, so toJSON writes id as JSON null instead of dropping
	 * it.
	 */
	public void set_id(String _stationId) {
		if (_stationId == null) {
			this.stationId = JSONObject.NULL;
		} else {
			this.stationId = _stationId;
		}
	}
	
	public void set_lat(String _latitude) {
		if (_latitude == null) {
			this.latitude = JSONObject.NULL;
		} else {
			this.latitude = _latitude;
		}
	}
	
	public void set_lon(String _longitude) {
		if (_longitude == null) {
			this.longitude = JSONObject.NULL;
		} else {
			this.longitude = _longitude;
		}
	}
	
	public void set_provider_id(String _providerId) {
		if (_providerId == null) {
			this.providerId = JSONObject.NULL;
		} else {
			this.providerId = _providerId;
		}
	}
		
	/**
	 * Uses the same keys fromJSON reads, so the output parses back to the same values.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", this.stationId);
		json.put("lat", this.latitude);
		json.put("lon", this.longitude);
		json.put("provider_id", this.providerId);
		return json;
	}
	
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
	
	@Override
	public String toString() {
		String string = null;
		
		try {
			string = SharedUtils.compactPrintJSONObject(toJSON()).toString();
		} catch (JSONException e) {
			string = "StationAdapter - can not get toString():" + e.toString();
		}
		return string;
	}
}
