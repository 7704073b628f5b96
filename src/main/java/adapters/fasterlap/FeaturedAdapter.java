/*
 * Holds one featured entry as raw JSON values under "featured_*" keys and converts it to and from
 * JSONObject, JSONArray and text. Each field holds either the value read from JSON or
 * JSONObject.NULL, and never Java null. fromJSON, the getters, the setters and toJSON all keep to
 * that rule: getters turn NULL into null, setters turn null into NULL, and toJSON writes the
 * stored values straight back. The nested poc is kept as a JSONObject and is only wrapped in a
 * PocAdapter when it is read.
 */
package adapters.fasterlap;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
* Wrapper object around the JSON fields of a featured entry.
*/
public class FeaturedAdapter implements CDFMarker{
	
	/**
	 * Every field starts as JSONObject.NULL, so an adapter made with new and never filled still
	 * serializes each key as JSON null.
	 */
	private Object enabledFlag = JSONObject.NULL;
	private Object description = JSONObject.NULL;
	private Object imgUrl = JSONObject.NULL;
	private Object priorityScore = JSONObject.NULL;
	private Object poc = JSONObject.NULL;
	
	/**
	 * Copies each known key as-is and replaces a missing key with JSONObject.NULL. Unknown keys
	 * are dropped and no type is checked here, so a wrong type only shows when a getter casts it.
	 * Returns null only for a null argument.
	 */
	public static FeaturedAdapter fromJSON(JSONObject incomingJSON){
		if(incomingJSON==null){
			return null;
		}else{	
			FeaturedAdapter constructObject = new FeaturedAdapter();
						
			constructObject.enabledFlag = (incomingJSON.opt("featured_enabled_flag")==null) ? JSONObject.NULL : incomingJSON.opt("featured_enabled_flag");
			constructObject.description = (incomingJSON.opt("featured_description")==null) ? JSONObject.NULL : incomingJSON.opt("featured_description");
			constructObject.imgUrl = (incomingJSON.opt("featured_imgurl")==null) ? JSONObject.NULL : incomingJSON.opt("featured_imgurl");
			constructObject.priorityScore = (incomingJSON.opt("featured_priority_score")==null) ? JSONObject.NULL : incomingJSON.opt("featured_priority_score");
			constructObject.poc = (incomingJSON.opt("featured_poc")==null) ? JSONObject.NULL : incomingJSON.opt("featured_poc");

			return constructObject;
		}
	}
	
	/**
	 * The result has the same length as the input, so an empty JSONArray gives an empty array. An
	 * element that is not a JSONObject makes the cast throw ClassCastException.
	 */
	public static FeaturedAdapter[] fromJSONArray(JSONArray incomingJson) throws JSONException {
		int iArrSize = incomingJson.length();
		FeaturedAdapter[] returning = new FeaturedAdapter[iArrSize];
		for(int iIndex2 = 0; iIndex2<iArrSize; iIndex2++){
			returning[iIndex2] = FeaturedAdapter.fromJSON((JSONObject)incomingJson.get(iIndex2));	
		}
		return returning;
		
	}
		
	/**
	 * Each element must be non-null, because toJSON is called on it.
	 */
	public static JSONArray toJSONArray(FeaturedAdapter[] args) throws JSONException{
		JSONArray returning = new JSONArray();
		for(int iIndex2 = 0; iIndex2<args.length; iIndex2++){
			returning.put(args[iIndex2].toJSON());
		}
		return returning;

	}
	
	/**
	 * Returns null both for null input and for text that fails to parse, so a caller cannot tell
	 * the two apart.
	 */
	public static FeaturedAdapter transformFromString(String toTransform){
		if(toTransform==null){
			return null;
		}else{
			try {
				return FeaturedAdapter.fromJSON(new JSONObject(toTransform));
			} catch (Exception e) {
				return null;
			} 
		}
	}
	
	public String get_featured_description(){
		// The cast throws ClassCastException if the stored value is not a String, for example a
		// JSON number.
		return (description==JSONObject.NULL)? null:(String)description;
	}
	
	public String get_featured_enabled_flag(){
		return (enabledFlag==JSONObject.NULL)? null:(String)enabledFlag;	
	}
	
	public String get_featured_imgurl(){
		return (imgUrl==JSONObject.NULL)? null:(String)imgUrl;
	}
	
	public PocAdapter get_featured_poc(){
		// Builds a new PocAdapter on each call, so setters on the result leave this object
		// unchanged. Pass the result to set_featured_poc to store a change.
		return (poc==JSONObject.NULL)? null:PocAdapter.fromJSON((JSONObject)poc);
	}
	
	public String get_featured_priority_score(){
		return (priorityScore==JSONObject.NULL)? null:(String)priorityScore;	
	}
	
	public void set_featured_description(String set_featured_description){
		description = (set_featured_description==null) ? JSONObject.NULL:set_featured_description;
	}
	
	public void set_featured_enabled_flag(String set_featured_enabled_flag){
		enabledFlag = (set_featured_enabled_flag==null) ? JSONObject.NULL:set_featured_enabled_flag;
	}
	
	public void set_featured_imgurl(String set_featured_imgurl){
		imgUrl = (set_featured_imgurl==null) ? JSONObject.NULL:set_featured_imgurl;
	}
	
	public void set_featured_poc(PocAdapter set_featured_poc) throws JSONException{
		// Stores the JSONObject built by toJSON at this moment, so later setter calls on the
		// passed adapter are not seen here.
		poc = (set_featured_poc==null) ? JSONObject.NULL:set_featured_poc.toJSON();
	}
	
	public void set_featured_priority_score(String set_featured_priority_score){
		priorityScore = (set_featured_priority_score==null) ? JSONObject.NULL:set_featured_priority_score;
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject returning = new JSONObject();
		// Each key is written even when its value is JSONObject.NULL, so unset fields appear as
		// JSON null instead of being left out.
		returning.put("featured_enabled_flag", this.enabledFlag);
		returning.put("featured_description", this.description);
		returning.put("featured_imgurl", this.imgUrl);
		returning.put("featured_priority_score", this.priorityScore);
		returning.put("featured_poc", this.poc);
		

		return returning;
	}
	
	@Override
	public String toString(){
		String toReturn = null;
		try {
			toReturn = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException e) {
			// Returns a message with the exception text rather than letting toString throw.
			toReturn = "FeaturedAdapter - can not get toString():" + e.toString();
		}
		return toReturn;
	}
	
	@Override
	public String transformToString(int tabSize){
		String toReturn = null;
		try {
			// tabSize is passed to JSONObject.toString as the indentation width. Any exception
			// gives null.
			toReturn = this.toJSON().toString(tabSize);
		} catch (Exception e) {
			toReturn = null;
		}
		return toReturn;
	}
}
