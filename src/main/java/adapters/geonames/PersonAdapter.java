/*
 * Carries eight values of one record between JSONObject, JSONArray and string forms: app id,
 * platform, lat/lon, token, a payload string, activity and a timestamp. fromJSON and the setters
 * fill the fields, the getters return String or Date, and toJSON writes lowercase keys. Unset
 * values are JSONObject.NULL, and the timestamp is stored as a decimal string of epoch
 * milliseconds. PersonAdapterList keeps arrays of these records through toJSONArray and
 * fromJSONArray.
 */
package adapters.geonames;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class PersonAdapter implements CDFMarker{

	/**
	 * Each field is JSONObject.NULL or the stored JSON value, never Java null.
	 */
	private Object appId, platform, lat, lon, token, jsonPayload, userActivity, timestamp;

	public PersonAdapter(){

		appId = JSONObject.NULL;
		platform = JSONObject.NULL;
		lat = JSONObject.NULL;
		lon = JSONObject.NULL;
		token = JSONObject.NULL;
		jsonPayload = JSONObject.NULL;
		userActivity = JSONObject.NULL;
		timestamp = JSONObject.NULL;

	}

	/**
	 * A null argument gives null. Each key ("appid", "jsonpayload", "useractivity") is lowercase
	 * and must match toJSON, and a null opt result becomes JSONObject.NULL.
	 */
	public static PersonAdapter fromJSON(JSONObject json){

		PersonAdapter obj; 

		if  ( json == null) obj = null;
		else{
			obj = new PersonAdapter();
			obj.appId = ( (json.opt("appid") == null) ? JSONObject.NULL : json.opt("appid") );
			obj.platform = ( (json.opt("platform") == null) ? JSONObject.NULL : json.opt("platform") );
			obj.lat = ( (json.opt("lat") == null) ? JSONObject.NULL : json.opt("lat") );
			obj.lon = ( (json.opt("lon") == null) ? JSONObject.NULL : json.opt("lon") );
			obj.token = ( (json.opt("token") == null) ? JSONObject.NULL : json.opt("token") );
			obj.jsonPayload = ( (json.opt("jsonpayload") == null) ? JSONObject.NULL : json.opt("jsonpayload") );
			obj.userActivity = ( (json.opt("useractivity") == null) ? JSONObject.NULL : json.opt("useractivity") );
			obj.timestamp = ( (json.opt("timestamp") == null) ? JSONObject.NULL : json.opt("timestamp") );
		}

		return obj;
	}

	/**
	 * PersonAdapterList.get_personRay calls this, so each element must be a JSONObject or the cast
	 * throws ClassCastException.
	 */
	public static PersonAdapter[] fromJSONArray(JSONArray jray) throws JSONException{

		int len = jray.length();
		PersonAdapter[] obj = new PersonAdapter[len];

		for (int i = 0; i < len; i++) obj[i] = fromJSON( (JSONObject) jray.get(i) );

		return obj;
	}

	/**
	 * Used by PersonAdapterList.set_personRay. A null entry in ray throws NullPointerException.
	 */
	public static JSONArray toJSONArray(PersonAdapter[] ray) throws JSONException{
		JSONArray jray = new JSONArray();

		for (int i = 0; i<ray.length; i++) jray.put(ray[i].toJSON());
		return jray;
	}

	/**
	 * Swallows any exception, returning null for null or unparsable text.
	 */
	public static PersonAdapter transformFromString(String json){
		PersonAdapter obj = null;
		if (json != null){
			try{ obj = PersonAdapter.fromJSON( new JSONObject(json)); } catch(Exception e){ }
		}
		return obj;
	}

	public String get_appid(){return (appId == JSONObject.NULL ? null : (String) appId);} 
	public String get_jsonpayload(){return (jsonPayload == JSONObject.NULL ? null : (String) jsonPayload);} 
	/**
	 * Coordinates are held as text, so a lat sent as a JSON number fails this cast with
	 * ClassCastException.
	 */
	public String get_lat(){return (lat == JSONObject.NULL ? null : (String) lat);} 
	public String get_lon(){return (lon == JSONObject.NULL ? null : (String) lon);} 
	public String get_platform(){return (platform == JSONObject.NULL ? null : (String) platform);} 
	/**
	 * The stored string must hold epoch milliseconds: "1500" becomes new Date(1500). Other text
	 * throws NumberFormatException.
	 */
	public Date get_timestamp(){return (timestamp == JSONObject.NULL ? null : new Date(Long.parseLong( (String) timestamp))); } 
	public String get_token(){return (token == JSONObject.NULL ? null : (String) token);} 
	public String get_useractivity(){return (userActivity == JSONObject.NULL ? null : (String) userActivity);} 

	public void set_appid(String appId){this.appId =  (appId == null ? JSONObject.NULL : appId) ;} 
	public void set_jsonpayload(String jsonPayload){this.jsonPayload =  (jsonPayload == null ? JSONObject.NULL : jsonPayload) ;} 
	public void set_lat(String lat){this.lat =  (lat == null ? JSONObject.NULL : lat) ;} 
	public void set_lon(String lon){this.lon =  (lon == null ? JSONObject.NULL : lon) ;} 
	public void set_platform(String platform){this.platform =  (platform == null ? JSONObject.NULL : platform) ;} 
	/**
	 * Stores the date as text, so new Date(1500) is kept as "1500", the form that get_timestamp
	 * parses.
	 */
	public void set_timestamp(Date timestamp){this.timestamp =  (timestamp == null ? JSONObject.NULL : Long.toString(timestamp.getTime()) ) ;} 
	public void set_token(String token){this.token =  (token == null ? JSONObject.NULL : token) ;} 
	public void set_useractivity(String userActivity){this.userActivity =  (userActivity == null ? JSONObject.NULL : userActivity) ;} 

	/**
	 * Every one of the eight keys is written, with JSONObject.NULL for unset values.
	 */
	public JSONObject toJSON() throws JSONException{
		JSONObject obj = new JSONObject();

		obj.put("appid", appId);
		obj.put("platform", platform);
		obj.put("lat", lat);
		obj.put("lon", lon);
		obj.put("token", token);
		obj.put("jsonpayload", jsonPayload);
		obj.put("useractivity", userActivity);
		obj.put("timestamp", timestamp);

		return obj;
	}

	@Override
	public String toString(){
		String out;
		// Returns an error message instead of throwing if toJSON fails.
		try {	out = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();	}
		catch (JSONException e){out="PersonAdapter - can not get toString():"+e.toString();}
		return out;
	}

	@Override
	public String  transformToString(int printtab) {
		String out=null;
		// Returns null instead of throwing when serialization fails.
		try { out = this.toJSON().toString(printtab);	} catch (Exception e) {}
		return out;
	}



};
