/*
 * Represents one response to a jabs bar entry: an answer, a unique_userid, a fulladdress and a
 * timestamp. Each is kept as a raw JSON value or JSONObject.NULL. The address stays a JSONObject
 * and is wrapped in a GenericAddressAdapter only when read. The timestamp is kept as text and is
 * converted to and from java.util.Date only in its getter and setter, so toJSON emits a string and
 * not a number.
 */
package adapters.fasterlap;

import adapters.googlegeoandweather.GenericAddressAdapter;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
* Wrapper object around the JSON fields of a response to a jabs bar entry.
*/
public class JabsBarResponseAdapter implements CDFMarker{
	
	/**
	 * Each field defaults to JSONObject.NULL, so any key that was never set is still written by
	 * toJSON, as JSON null.
	 */
	private Object answer = JSONObject.NULL;
	private Object uniqueUserId = JSONObject.NULL;
	private Object fullAddress = JSONObject.NULL;
	private Object timestamp = JSONObject.NULL;
	
	/**
	 * Keys are read without a prefix ("answer", "timestamp") and copied unchecked. A missing key
	 * becomes JSONObject.NULL, and only a null argument gives null.
	 */
	public static JabsBarResponseAdapter fromJSON(JSONObject incomingJSON){
		if(incomingJSON==null){
			return null;
		}else{	
			JabsBarResponseAdapter constructObject = new JabsBarResponseAdapter();
						
			constructObject.answer = (incomingJSON.opt("answer")==null) ? JSONObject.NULL : incomingJSON.opt("answer");
			constructObject.uniqueUserId = (incomingJSON.opt("unique_userid")==null) ? JSONObject.NULL : incomingJSON.opt("unique_userid");
			constructObject.fullAddress = (incomingJSON.opt("fulladdress")==null) ? JSONObject.NULL : incomingJSON.opt("fulladdress");
			constructObject.timestamp = (incomingJSON.opt("timestamp")==null) ? JSONObject.NULL : incomingJSON.opt("timestamp");

			return constructObject;
		}
	}
	
	/**
	 * Converts element by element. Each element must be a JSONObject, otherwise the cast throws
	 * ClassCastException.
	 */
	public static JabsBarResponseAdapter[] fromJSONArray(JSONArray incomingJson) throws JSONException {
		int iArrSize = incomingJson.length();
		JabsBarResponseAdapter[] returning = new JabsBarResponseAdapter[iArrSize];
		for(int iIndex2 = 0; iIndex2<iArrSize; iIndex2++){
			returning[iIndex2] = JabsBarResponseAdapter.fromJSON((JSONObject)incomingJson.get(iIndex2));	
		}
		return returning;
		
	}
		
	/**
	 * Each element's toJSON output is appended in order, so element positions are preserved.
	 */
	public static JSONArray toJSONArray(JabsBarResponseAdapter[] args) throws JSONException{
		JSONArray returning = new JSONArray();
		for(int iIndex2 = 0; iIndex2<args.length; iIndex2++){
			returning.put(args[iIndex2].toJSON());
		}
		return returning;

	}
	
	/**
	 * Malformed text and null input both give null.
	 */
	public static JabsBarResponseAdapter transformFromString(String toTransform){
		if(toTransform==null){
			return null;
		}else{
			try {
				return JabsBarResponseAdapter.fromJSON(new JSONObject(toTransform));
			} catch (Exception e) {
				return null;
			} 
		}
	}
	
	public String get_answer(){
		return (answer==JSONObject.NULL)? null:(String)answer;
	}
	
	public GenericAddressAdapter get_fulladdress(){
		// Each call returns a new GenericAddressAdapter built from the stored JSONObject, so edits
		// to it are not kept unless passed to set_fulladdress.
		return (fullAddress==JSONObject.NULL)? null:GenericAddressAdapter.fromJSON((JSONObject)fullAddress);
	}
	
	// the timestamp is stored as a string of epoch milliseconds
	public Date get_timestamp(){
		// A timestamp that is not a JSON string fails the cast, and a string that is not a whole
		// number makes Long.parseLong throw NumberFormatException.
		return (timestamp==JSONObject.NULL)? null:new Date(Long.parseLong((String)timestamp));	
	}
	
	public String get_unique_userid(){
		return (uniqueUserId==JSONObject.NULL)? null:(String)uniqueUserId;	
	}
	
	public void set_answer(String set_answer){
		this.answer = (set_answer==null) ? JSONObject.NULL:set_answer;
	}
	
	public void set_fulladdress(GenericAddressAdapter set_fulladdress) throws JSONException{
		// Stores the address as JSON at call time, so later changes to the passed adapter do not
		// reach this object.
		this.fullAddress = (set_fulladdress==null) ? JSONObject.NULL:set_fulladdress.toJSON();
	}
	
	public void set_timestamp(Date set_timestamp){
		// Stores the Date as decimal text. For example, new Date(1500) is stored as "1500", and
		// get_timestamp reads it back as the same instant.
		this.timestamp = (set_timestamp==null) ? JSONObject.NULL:Long.toString(set_timestamp.getTime());	
	}
	
	public void set_unique_userid(String set_unique_userid){
		this.uniqueUserId = (set_unique_userid==null) ? JSONObject.NULL:set_unique_userid;	
	}
	
	
	public JSONObject toJSON() throws JSONException {
		JSONObject returning = new JSONObject();
		// Every key is written, so a NULL field appears as JSON null rather than being omitted.
		returning.put("answer", this.answer);
		returning.put("unique_userid", this.uniqueUserId);
		returning.put("fulladdress", this.fullAddress);	
		returning.put("timestamp", this.timestamp);	

		return returning;
	}
	
	@Override
	public String toString(){
		String toReturn = null;
		try {
			toReturn = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException e) {
			// A failure inside toJSON is reported in the returned text instead of being thrown.
			toReturn = "JabsBarResponseAdapter - can not get toString():" + e.toString();
		}
		return toReturn;
	}
	
	@Override
	public String transformToString(int tabSize){
		String toReturn = null;
		try {
			// Any exception, not only JSONException, is caught here and gives null.
			toReturn = this.toJSON().toString(tabSize);
		} catch (Exception e) {
			toReturn = null;
		}
		return toReturn;
	}
}
