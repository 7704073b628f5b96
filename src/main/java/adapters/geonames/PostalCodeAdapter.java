/*
 * Holds one postal-code record and converts it to and from JSONObject, JSONArray and strings. It
 * has nine values: place, code, country, admin1 and admin2 with their names, and lat/lng. fromJSON
 * and the setters store values, the getters return them as String or null, and toJSON writes them
 * back. Unset values are JSONObject.NULL, never Java null, and coordinates are held as text rather
 * than numbers.
 */
package adapters.geonames;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class PostalCodeAdapter implements CDFMarker{

	/**
	 * Invariant: each field holds JSONObject.NULL or the raw value, never Java null.
	 */
	private Object place, code, country, admin1, admin2, admin1Name, admin2Name, lat, lng;

	public PostalCodeAdapter(){

		place = JSONObject.NULL;
		code = JSONObject.NULL;
		country = JSONObject.NULL;
		admin1 = JSONObject.NULL;
		admin2 = JSONObject.NULL;
		admin1Name = JSONObject.NULL;
		admin2Name = JSONObject.NULL;
		lat = JSONObject.NULL;
		lng = JSONObject.NULL;

	}

	/**
	 * Returns null for a null argument. The keys ("admin1name", "lng") must stay identical to
	 * those in toJSON, or the field is lost on a round trip.
	 */
	public static PostalCodeAdapter fromJSON(JSONObject json){

		PostalCodeAdapter obj; 

		if  ( json == null) obj = null;
		else{
			obj = new PostalCodeAdapter();
			obj.place = ( (json.opt("place") == null) ? JSONObject.NULL : json.opt("place") );
			obj.code = ( (json.opt("code") == null) ? JSONObject.NULL : json.opt("code") );
			obj.country = ( (json.opt("country") == null) ? JSONObject.NULL : json.opt("country") );
			obj.admin1 = ( (json.opt("admin1") == null) ? JSONObject.NULL : json.opt("admin1") );
			obj.admin2 = ( (json.opt("admin2") == null) ? JSONObject.NULL : json.opt("admin2") );
			obj.admin1Name = ( (json.opt("admin1name") == null) ? JSONObject.NULL : json.opt("admin1name") );
			obj.admin2Name = ( (json.opt("admin2name") == null) ? JSONObject.NULL : json.opt("admin2name") );
			obj.lat = ( (json.opt("lat") == null) ? JSONObject.NULL : json.opt("lat") );
			obj.lng = ( (json.opt("lng") == null) ? JSONObject.NULL : json.opt("lng") );
		}

		return obj;
	}

	/**
	 * Each element must be a JSONObject, or the cast throws ClassCastException. A zero-length
	 * input yields a zero-length array.
	 */
	public static PostalCodeAdapter[] fromJSONArray(JSONArray jray) throws JSONException{

		int len = jray.length();
		PostalCodeAdapter[] obj = new PostalCodeAdapter[len];

		for (int i = 0; i < len; i++) obj[i] = fromJSON( (JSONObject) jray.get(i) );

		return obj;
	}

	/**
	 * A null element of ray throws NullPointerException when toJSON is called on it.
	 */
	public static JSONArray toJSONArray(PostalCodeAdapter[] ray) throws JSONException{
		JSONArray jray = new JSONArray();

		for (int i = 0; i<ray.length; i++) jray.put(ray[i].toJSON());
		return jray;
	}

	/**
	 * Swallows all exceptions, so null or malformed text returns null.
	 */
	public static PostalCodeAdapter transformFromString(String json){
		PostalCodeAdapter obj = null;
		if (json != null){
			try{ obj = PostalCodeAdapter.fromJSON( new JSONObject(json)); } catch(Exception e){ }
		}
		return obj;
	}

	/**
	 * The getters cast to String, so a code or coordinate sent as a JSON number throws
	 * ClassCastException.
	 */
	public String get_admin1(){return (admin1 == JSONObject.NULL ? null : (String) admin1);} 
	public String get_admin1name(){return (admin1Name == JSONObject.NULL ? null : (String) admin1Name);} 
	public String get_admin2(){return (admin2 == JSONObject.NULL ? null : (String) admin2);} 
	public String get_admin2name(){return (admin2Name == JSONObject.NULL ? null : (String) admin2Name);} 
	public String get_code(){return (code == JSONObject.NULL ? null : (String) code);} 
	public String get_country(){return (country == JSONObject.NULL ? null : (String) country);} 
	public String get_lat(){return (lat == JSONObject.NULL ? null : (String) lat);} 
	public String get_lng(){return (lng == JSONObject.NULL ? null : (String) lng);} 
	public String get_place(){return (place == JSONObject.NULL ? null : (String) place);} 

	public void set_admin1(String admin1){this.admin1 =  (admin1 == null ? JSONObject.NULL : admin1) ;} 
	public void set_admin1name(String admin1Name){this.admin1Name =  (admin1Name == null ? JSONObject.NULL : admin1Name) ;} 
	public void set_admin2(String admin2){this.admin2 =  (admin2 == null ? JSONObject.NULL : admin2) ;} 
	public void set_admin2name(String admin2Name){this.admin2Name =  (admin2Name == null ? JSONObject.NULL : admin2Name) ;} 
	public void set_code(String code){this.code =  (code == null ? JSONObject.NULL : code) ;} 
	public void set_country(String country){this.country =  (country == null ? JSONObject.NULL : country) ;} 
	/**
	 * Coordinates are passed as text, and null clears the value to JSONObject.NULL.
	 */
	public void set_lat(String lat){this.lat =  (lat == null ? JSONObject.NULL : lat) ;} 
	public void set_lng(String lng){this.lng =  (lng == null ? JSONObject.NULL : lng) ;} 
	public void set_place(String place){this.place =  (place == null ? JSONObject.NULL : place) ;} 

	/**
	 * All nine keys are put, with JSONObject.NULL for unset values, matching the keys fromJSON
	 * reads.
	 */
	public JSONObject toJSON() throws JSONException{
		JSONObject obj = new JSONObject();

		obj.put("place", place);
		obj.put("code", code);
		obj.put("country", country);
		obj.put("admin1", admin1);
		obj.put("admin2", admin2);
		obj.put("admin1name", admin1Name);
		obj.put("admin2name", admin2Name);
		obj.put("lat", lat);
		obj.put("lng", lng);

		return obj;
	}

	@Override
	public String toString(){
		String out;
		// On a JSONException, yields an error message text instead of propagating it.
		try {	out = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();	}
		catch (JSONException e){out="PostalCodeAdapter - can not get toString():"+e.toString();}
		return out;
	}

	@Override
	public String  transformToString(int printtab) {
		String out=null;
		// Returns null instead of throwing if pretty-printing fails.
		try { out = this.toJSON().toString(printtab);	} catch (Exception e) {}
		return out;
	}



};
