/*
 * Holds one address as nine JSON values and converts it to and from JSONObject, JSONArray and
 * strings. The values are place, code, country, admin1 and admin2 with their names, street and
 * street number. fromJSON and the setters store values, the getters hand them back as String or
 * null, and toJSON writes them out again. An unset value is JSONObject.NULL, never Java null, so
 * the getters map that sentinel to null and toJSON emits every key.
 */
package adapters.geonames;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class AddressAdapter implements CDFMarker{

	/**
	 * Invariant: each field is JSONObject.NULL or the value read from JSON or set as a String.
	 */
	private Object place, code, country, admin1, admin2, admin1Name, admin2Name, street, streetNumber;

	public AddressAdapter(){

		place = JSONObject.NULL;
		code = JSONObject.NULL;
		country = JSONObject.NULL;
		admin1 = JSONObject.NULL;
		admin2 = JSONObject.NULL;
		admin1Name = JSONObject.NULL;
		admin2Name = JSONObject.NULL;
		street = JSONObject.NULL;
		streetNumber = JSONObject.NULL;

	}

	/**
	 * Returns null for a null argument. Keys must match toJSON exactly, including the mixed
	 * casing: "admin1name" is lowercase but "streetNumber" keeps its capital. A key spelled
	 * differently in the input is simply stored as JSONObject.NULL.
	 */
	public static AddressAdapter fromJSON(JSONObject json){

		AddressAdapter obj; 

		if  ( json == null) obj = null;
		else{
			obj = new AddressAdapter();
			obj.place = ( (json.opt("place") == null) ? JSONObject.NULL : json.opt("place") );
			obj.code = ( (json.opt("code") == null) ? JSONObject.NULL : json.opt("code") );
			obj.country = ( (json.opt("country") == null) ? JSONObject.NULL : json.opt("country") );
			obj.admin1 = ( (json.opt("admin1") == null) ? JSONObject.NULL : json.opt("admin1") );
			obj.admin2 = ( (json.opt("admin2") == null) ? JSONObject.NULL : json.opt("admin2") );
			obj.admin1Name = ( (json.opt("admin1name") == null) ? JSONObject.NULL : json.opt("admin1name") );
			obj.admin2Name = ( (json.opt("admin2name") == null) ? JSONObject.NULL : json.opt("admin2name") );
			obj.street = ( (json.opt("street") == null) ? JSONObject.NULL : json.opt("street") );
			obj.streetNumber = ( (json.opt("streetNumber") == null) ? JSONObject.NULL : json.opt("streetNumber") );
		}

		return obj;
	}

	/**
	 * An empty array gives a zero-length result. Any element that is not a JSONObject makes the
	 * cast throw ClassCastException.
	 */
	public static AddressAdapter[] fromJSONArray(JSONArray jray) throws JSONException{

		int len = jray.length();
		AddressAdapter[] obj = new AddressAdapter[len];

		for (int i = 0; i < len; i++) obj[i] = fromJSON( (JSONObject) jray.get(i) );

		return obj;
	}

	/**
	 * A null entry in ray throws NullPointerException at toJSON.
	 */
	public static JSONArray toJSONArray(AddressAdapter[] ray) throws JSONException{
		JSONArray jray = new JSONArray();

		for (int i = 0; i<ray.length; i++) jray.put(ray[i].toJSON());
		return jray;
	}

	/**
	 * Swallows every exception from parsing, so null or malformed text returns null instead of
	 * throwing.
	 */
	public static AddressAdapter transformFromString(String json){
		AddressAdapter obj = null;
		if (json != null){
			try{ obj = AddressAdapter.fromJSON( new JSONObject(json)); } catch(Exception e){ }
		}
		return obj;
	}

	/**
	 * Each getter casts to String, so a value read as a JSON number, for example a numeric code,
	 * throws ClassCastException.
	 */
	public String get_admin1(){return (admin1 == JSONObject.NULL ? null : (String) admin1);} 
	public String get_admin1name(){return (admin1Name == JSONObject.NULL ? null : (String) admin1Name);} 
	public String get_admin2(){return (admin2 == JSONObject.NULL ? null : (String) admin2);} 
	public String get_admin2name(){return (admin2Name == JSONObject.NULL ? null : (String) admin2Name);} 
	public String get_code(){return (code == JSONObject.NULL ? null : (String) code);} 
	public String get_country(){return (country == JSONObject.NULL ? null : (String) country);} 
	public String get_place(){return (place == JSONObject.NULL ? null : (String) place);} 
	public String get_street(){return (street == JSONObject.NULL ? null : (String) street);} 
	public String get_streetNumber(){return (streetNumber == JSONObject.NULL ? null : (String) streetNumber);} 

	/**
	 * Passing null stores JSONObject.NULL, so the matching getter later returns null again.
	 */
	public void set_admin1(String admin1){this.admin1 =  (admin1 == null ? JSONObject.NULL : admin1) ;} 
	public void set_admin1name(String admin1Name){this.admin1Name =  (admin1Name == null ? JSONObject.NULL : admin1Name) ;} 
	public void set_admin2(String admin2){this.admin2 =  (admin2 == null ? JSONObject.NULL : admin2) ;} 
	public void set_admin2name(String admin2Name){this.admin2Name =  (admin2Name == null ? JSONObject.NULL : admin2Name) ;} 
	public void set_code(String code){this.code =  (code == null ? JSONObject.NULL : code) ;} 
	public void set_country(String country){this.country =  (country == null ? JSONObject.NULL : country) ;} 
	public void set_place(String place){this.place =  (place == null ? JSONObject.NULL : place) ;} 
	public void set_street(String street){this.street =  (street == null ? JSONObject.NULL : street) ;} 
	public void set_streetNumber(String streetNumber){this.streetNumber =  (streetNumber == null ? JSONObject.NULL : streetNumber) ;} 

	/**
	 * Writes the same nine keys that fromJSON reads. Feeding the output back through fromJSON
	 * therefore restores every value, with unset ones still JSONObject.NULL.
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
		obj.put("street", street);
		obj.put("streetNumber", streetNumber);

		return obj;
	}

	@Override
	public String toString(){
		String out;
		try {	out = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();	}
		catch (JSONException e){out="AddressAdapter - can not get toString():"+e.toString();}
		return out;
	}

	@Override
	public String  transformToString(int printtab) {
		String out=null;
		try { out = this.toJSON().toString(printtab);	} catch (Exception e) {}
		return out;
	}



};
