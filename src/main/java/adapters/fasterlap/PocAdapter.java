/*
 * Wraps one poc record: name, phone, email, job title, notes and a nested payment object, all
 * under "poc_*" keys. Each field is either a raw JSON value or JSONObject.NULL, never Java null.
 * Getters map NULL to null and setters map null to NULL. The payment is stored as a JSONObject and
 * wrapped in a CreditCardAdapter only when read. toJSON writes the stored values back under the
 * same keys that fromJSON reads, so a round trip keeps every field.
 */
package adapters.fasterlap;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
* Wrapper object around the JSON fields of a point of contact.
*/
public class PocAdapter implements CDFMarker{
	
	/**
	 * Defaults to JSONObject.NULL, like the other fields, so an empty adapter serializes to six
	 * JSON nulls.
	 */
	private Object name = JSONObject.NULL;
	private Object phone = JSONObject.NULL;
	private Object email = JSONObject.NULL;
	private Object jobTitle = JSONObject.NULL;
	/**
	 * Holds the payment in JSON form. get_poc_payment and set_poc_payment convert it at each call.
	 */
	private Object payment = JSONObject.NULL;
	private Object notes = JSONObject.NULL;
	
	/**
	 * Missing keys become JSONObject.NULL, and present values are stored without type checks.
	 * Returns null only when the argument is null.
	 */
	public static PocAdapter fromJSON(JSONObject incomingJSON){
		if(incomingJSON==null){
			return null;
		}else{	
			PocAdapter constructObject = new PocAdapter();
						
			constructObject.name = (incomingJSON.opt("poc_name")==null) ? JSONObject.NULL : incomingJSON.opt("poc_name");
			constructObject.phone = (incomingJSON.opt("poc_phone")==null) ? JSONObject.NULL : incomingJSON.opt("poc_phone");
			constructObject.email = (incomingJSON.opt("poc_email")==null) ? JSONObject.NULL : incomingJSON.opt("poc_email");
			constructObject.jobTitle = (incomingJSON.opt("poc_jobtitle")==null) ? JSONObject.NULL : incomingJSON.opt("poc_jobtitle");
			constructObject.payment = (incomingJSON.opt("poc_payment")==null) ? JSONObject.NULL : incomingJSON.opt("poc_payment");
			constructObject.notes = (incomingJSON.opt("poc_notes")==null) ? JSONObject.NULL : incomingJSON.opt("poc_notes");

			return constructObject;
		}
	}
	
	/**
	 * Each element is cast to JSONObject, which throws ClassCastException for any other element
	 * type. An empty input gives an empty array.
	 */
	public static PocAdapter[] fromJSONArray(JSONArray incomingJson) throws JSONException {
		int iArrSize = incomingJson.length();
		PocAdapter[] returning = new PocAdapter[iArrSize];
		for(int iIndex2 = 0; iIndex2<iArrSize; iIndex2++){
			returning[iIndex2] = PocAdapter.fromJSON((JSONObject)incomingJson.get(iIndex2));	
		}
		return returning;
		
	}
		
	/**
	 * Calls toJSON on each element, so the array and its elements must be non-null.
	 */
	public static JSONArray toJSONArray(PocAdapter[] args) throws JSONException{
		JSONArray returning = new JSONArray();
		for(int iIndex2 = 0; iIndex2<args.length; iIndex2++){
			returning.put(args[iIndex2].toJSON());
		}
		return returning;

	}
	
	/**
	 * Any exception while parsing gives null, just as a null argument does.
	 */
	public static PocAdapter transformFromString(String toTransform){
		if(toTransform==null){
			return null;
		}else{
			try {
				return PocAdapter.fromJSON(new JSONObject(toTransform));
			} catch (Exception e) {
				return null;
			} 
		}
	}
	
	public String get_poc_email(){
		// Requires the stored email to be a JSON string, otherwise the cast throws
		// ClassCastException.
		return (email==JSONObject.NULL)? null:(String)email;
	}
	
	public String get_poc_jobtitle(){
		return (jobTitle==JSONObject.NULL)? null:(String)jobTitle;
	}
	
	public String get_poc_name(){
		return (name==JSONObject.NULL)? null:(String)name;
	}
	
	public String get_poc_notes(){
		return (notes==JSONObject.NULL)? null:(String)notes;
	}
	
	public CreditCardAdapter get_poc_payment(){
		// Builds a fresh CreditCardAdapter on each call from the stored JSONObject, so edits to
		// the result are not saved unless passed to set_poc_payment.
		return (payment==JSONObject.NULL)?  null:CreditCardAdapter.fromJSON((JSONObject)payment);
	}
	
	public String get_poc_phone(){
		return (phone==JSONObject.NULL)? null:(String)phone;
	}
	
	public void set_poc_email(String set_poc_email){
		this.email = (set_poc_email==null) ? JSONObject.NULL:set_poc_email;
	}
	
	public void set_poc_jobtitle(String set_poc_jobtitle){
		this.jobTitle = (set_poc_jobtitle==null) ? JSONObject.NULL:set_poc_jobtitle;
	}
	
	public void set_poc_name(String set_poc_name){
		this.name = (set_poc_name==null) ? JSONObject.NULL:set_poc_name;
	}
	
	public void set_poc_notes(String set_poc_notes){
		this.notes = (set_poc_notes==null) ? JSONObject.NULL:set_poc_notes;
	}
	
	public void set_poc_payment(CreditCardAdapter set_poc_payment) throws JSONException{
		// Stores the card's toJSON output at call time, so later changes to the passed adapter are
		// not reflected.
		this.payment = (set_poc_payment==null) ? JSONObject.NULL:set_poc_payment.toJSON();
	}
	
	public void set_poc_phone(String set_poc_phone){
		this.phone = (set_poc_phone==null) ? JSONObject.NULL:set_poc_phone;
	}
	
	
	public JSONObject toJSON() throws JSONException {
		JSONObject returning = new JSONObject();
		// Writes all six keys, including NULL ones, so an unset field comes out as JSON null
		// rather than missing.
		returning.put("poc_name", this.name);
		returning.put("poc_phone", this.phone);
		returning.put("poc_email", this.email);
		returning.put("poc_jobtitle", this.jobTitle);
		returning.put("poc_payment", this.payment);
		returning.put("poc_notes", this.notes);

		return returning;
	}
	
	@Override
	public String toString(){
		String toReturn = null;
		try {
			toReturn = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException e) {
			// Returns a message containing the exception text when toJSON fails, so toString never
			// throws a JSONException.
			toReturn = "PocAdapter - can not get toString():" + e.toString();
		}
		return toReturn;
	}
	
	@Override
	public String transformToString(int tabSize){
		String toReturn = null;
		try {
			// Pretty-prints with tabSize as the indent width. Any exception gives null.
			toReturn = this.toJSON().toString(tabSize);
		} catch (Exception e) {
			toReturn = null;
		}
		return toReturn;
	}
}
