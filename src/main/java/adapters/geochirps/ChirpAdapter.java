/*
 * Holds one chirp record as nine JSON-ready values and converts it between JSONObject, JSONArray
 * and string forms. fromJSON and the setters fill the fields, toJSON writes them back under
 * lowercase keys, and the typed getters turn stored values into String, Date or
 * GenericAddressAdapter. An unset value is kept as JSONObject.NULL instead of Java null, and every
 * getter, setter and toJSON depends on that sentinel. Dates are stored as decimal strings of epoch
 * milliseconds, and the address is stored as a nested JSONObject.
 */
package adapters.geochirps;

import adapters.googlegeoandweather.GenericAddressAdapter;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class ChirpAdapter implements CDFMarker{

	/**
	 * Each field holds either JSONObject.NULL or the raw JSON value. The constructor, fromJSON and
	 * the setters never leave Java null here.
	 */
	private Object uid, username, title, content, imageLink, fileLink, fullAddress, creationDate, updateDate;

	public ChirpAdapter(){

		uid = JSONObject.NULL;
		username = JSONObject.NULL;
		title = JSONObject.NULL;
		content = JSONObject.NULL;
		imageLink = JSONObject.NULL;
		fileLink = JSONObject.NULL;
		fullAddress = JSONObject.NULL;
		creationDate = JSONObject.NULL;
		updateDate = JSONObject.NULL;

	}

	/**
	 * A null argument gives null. Otherwise each key is copied, and a null opt result becomes
	 * JSONObject.NULL. The keys are lowercase ("imagelink", "creationdate"), unlike the field
	 * names, and must match those in toJSON for a round trip to work.
	 */
	public static ChirpAdapter fromJSON(JSONObject json){

		ChirpAdapter obj; 

		if  ( json == null) obj = null;
		else{
			obj = new ChirpAdapter();
			obj.uid = ( (json.opt("uid") == null) ? JSONObject.NULL : json.opt("uid") );
			obj.username = ( (json.opt("username") == null) ? JSONObject.NULL : json.opt("username") );
			obj.title = ( (json.opt("title") == null) ? JSONObject.NULL : json.opt("title") );
			obj.content = ( (json.opt("content") == null) ? JSONObject.NULL : json.opt("content") );
			obj.imageLink = ( (json.opt("imagelink") == null) ? JSONObject.NULL : json.opt("imagelink") );
			obj.fileLink = ( (json.opt("filelink") == null) ? JSONObject.NULL : json.opt("filelink") );
			obj.fullAddress = ( (json.opt("fulladdress") == null) ? JSONObject.NULL : json.opt("fulladdress") );
			obj.creationDate = ( (json.opt("creationdate") == null) ? JSONObject.NULL : json.opt("creationdate") );
			obj.updateDate = ( (json.opt("updatedate") == null) ? JSONObject.NULL : json.opt("updatedate") );
		}

		return obj;
	}

	/**
	 * Each element must be a JSONObject, or the cast throws ClassCastException. An empty array
	 * gives an empty result.
	 */
	public static ChirpAdapter[] fromJSONArray(JSONArray jray) throws JSONException{

		int len = jray.length();
		ChirpAdapter[] obj = new ChirpAdapter[len];

		for (int i = 0; i < len; i++) obj[i] = fromJSON( (JSONObject) jray.get(i) );

		return obj;
	}

	/**
	 * Every entry must be non-null, because toJSON is called on each one.
	 */
	public static JSONArray toJSONArray(ChirpAdapter[] ray) throws JSONException{
		JSONArray jray = new JSONArray();

		for (int i = 0; i<ray.length; i++) jray.put(ray[i].toJSON());
		return jray;
	}

	public static ChirpAdapter transformFromString(String json){
		ChirpAdapter obj = null;
		if (json != null){
			// Any exception, including a parse error, is swallowed, so both malformed text and
			// null input yield null.
			try{ obj = ChirpAdapter.fromJSON( new JSONObject(json)); } catch(Exception e){ }
		}
		return obj;
	}

	/**
	 * The String getters cast the stored value, so a JSON number or object in that key would throw
	 * ClassCastException.
	 */
	public String get_content(){return (content == JSONObject.NULL ? null : (String) content);} 
	/**
	 * The stored value must be a string of epoch milliseconds: "1500" gives new Date(1500).
	 * Non-numeric text throws NumberFormatException.
	 */
	public Date get_creationdate(){return (creationDate == JSONObject.NULL ? null : new Date(Long.parseLong( (String) creationDate))); } 
	public String get_filelink(){return (fileLink == JSONObject.NULL ? null : (String) fileLink);} 
	/**
	 * Rebuilds the address from the stored JSONObject through GenericAddressAdapter.fromJSON on
	 * each call.
	 */
	public GenericAddressAdapter get_fulladdress(){return (fullAddress == JSONObject.NULL ? null : GenericAddressAdapter.fromJSON( (JSONObject) fullAddress)); } 
	public String get_imagelink(){return (imageLink == JSONObject.NULL ? null : (String) imageLink);} 
	public String get_title(){return (title == JSONObject.NULL ? null : (String) title);} 
	public String get_uid(){return (uid == JSONObject.NULL ? null : (String) uid);} 
	public Date get_updatedate(){return (updateDate == JSONObject.NULL ? null : new Date(Long.parseLong( (String) updateDate))); } 
	public String get_username(){return (username == JSONObject.NULL ? null : (String) username);} 

	public void set_content(String content){this.content =  (content == null ? JSONObject.NULL : content) ;} 
	/**
	 * Stores Long.toString of the millisecond time, so new Date(1500) becomes "1500", the form
	 * that get_creationdate parses back.
	 */
	public void set_creationdate(Date creationDate){this.creationDate =  (creationDate == null ? JSONObject.NULL : Long.toString(creationDate.getTime()) ) ;} 
	public void set_filelink(String fileLink){this.fileLink =  (fileLink == null ? JSONObject.NULL : fileLink) ;} 
	/**
	 * Keeps the JSONObject returned by fullAddress.toJSON, not the adapter object.
	 */
	public void set_fulladdress(GenericAddressAdapter fullAddress) throws JSONException{this.fullAddress =  (fullAddress == null ? JSONObject.NULL : fullAddress.toJSON()) ;} 
	public void set_imagelink(String imageLink){this.imageLink =  (imageLink == null ? JSONObject.NULL : imageLink) ;} 
	public void set_title(String title){this.title =  (title == null ? JSONObject.NULL : title) ;} 
	public void set_uid(String uid){this.uid =  (uid == null ? JSONObject.NULL : uid) ;} 
	public void set_updatedate(Date updateDate){this.updateDate =  (updateDate == null ? JSONObject.NULL : Long.toString(updateDate.getTime()) ) ;} 
	public void set_username(String username){this.username =  (username == null ? JSONObject.NULL : username) ;} 

	/**
	 * Because no field is Java null, all nine keys are put, and unset ones carry JSONObject.NULL.
	 */
	public JSONObject toJSON() throws JSONException{
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("username", username);
		obj.put("title", title);
		obj.put("content", content);
		obj.put("imagelink", imageLink);
		obj.put("filelink", fileLink);
		obj.put("fulladdress", fullAddress);
		obj.put("creationdate", creationDate);
		obj.put("updatedate", updateDate);

		return obj;
	}

	@Override
	public String toString(){
		String out;
		try {	out = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();	}
		catch (JSONException e){out="ChirpAdapter - can not get toString():"+e.toString();}
		return out;
	}

	@Override
	public String  transformToString(int printtab) {
		String out=null;
		try { out = this.toJSON().toString(printtab);	} catch (Exception e) {}
		return out;
	}



};
