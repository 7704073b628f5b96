/*
 * Wraps an array of PersonAdapter records under the single key "personRay" and stores it as a
 * JSONArray, not as objects. set_personRay serializes the array through PersonAdapter.toJSONArray,
 * and get_personRay rebuilds it through PersonAdapter.fromJSONArray.
 */
package adapters.geonames;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class PersonAdapterList implements CDFMarker{

	/**
	 * Holds a JSONArray of person objects, or JSONObject.NULL when unset.
	 */
	private Object personRay;

	public PersonAdapterList(){

		personRay = JSONObject.NULL;

	}

	public static PersonAdapterList fromJSON(JSONObject json){

		PersonAdapterList obj; 

		if  ( json == null) obj = null;
		else{
			obj = new PersonAdapterList();
			obj.personRay = ( (json.opt("personRay") == null) ? JSONObject.NULL : json.opt("personRay") );
		}

		return obj;
	}

	public static PersonAdapterList[] fromJSONArray(JSONArray jray) throws JSONException{

		int len = jray.length();
		PersonAdapterList[] obj = new PersonAdapterList[len];

		for (int i = 0; i < len; i++) obj[i] = fromJSON( (JSONObject) jray.get(i) );

		return obj;
	}

	public static JSONArray toJSONArray(PersonAdapterList[] ray) throws JSONException{
		JSONArray jray = new JSONArray();

		for (int i = 0; i<ray.length; i++) jray.put(ray[i].toJSON());
		return jray;
	}

	public static PersonAdapterList transformFromString(String json){
		PersonAdapterList obj = null;
		if (json != null){
			try{ obj = PersonAdapterList.fromJSON( new JSONObject(json)); } catch(Exception e){ }
		}
		return obj;
	}

	/**
	 * Builds new PersonAdapter objects on each call, so setters used on the returned items leave
	 * this list unchanged until set_personRay stores them again.
	 */
	public PersonAdapter[] get_personRay() throws JSONException{return (personRay == JSONObject.NULL ? null : PersonAdapter.fromJSONArray( (JSONArray) personRay));} 

	/**
	 * null stores JSONObject.NULL and makes the getter return null. An empty array stores an empty
	 * JSONArray, and the getter then returns an empty array.
	 */
	public void set_personRay(PersonAdapter[] personRay) throws JSONException{this.personRay =  (personRay == null ? JSONObject.NULL : PersonAdapter.toJSONArray(personRay)) ;} 

	public JSONObject toJSON() throws JSONException{
		JSONObject obj = new JSONObject();

		obj.put("personRay", personRay);

		return obj;
	}

	@Override
	public String toString(){
		String out;
		try {	out = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();	}
		catch (JSONException e){out="PersonAdapterList - can not get toString():"+e.toString();}
		return out;
	}

	@Override
	public String  transformToString(int printtab) {
		String out=null;
		try { out = this.toJSON().toString(printtab);	} catch (Exception e) {}
		return out;
	}



};
