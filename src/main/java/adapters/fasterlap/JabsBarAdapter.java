/*
 * Wraps one jabs bar entry: six scalar strings plus three nested parts, choices, response and
 * featured. The nested parts are stored in JSON form and turned into StringHolderAdapter,
 * JabsBarResponseAdapter and FeaturedAdapter objects only when read. Fields hold either a raw JSON
 * value or JSONObject.NULL, never Java null. The setters turn adapters back into JSON right away,
 * so fromJSON, the setters and toJSON only ever move JSON values. Most keys carry a "jabs_"
 * prefix, but "response", "choices" and "featured" do not, and fromJSON and toJSON must use the
 * same spelling for a round trip to keep them.
 */
package adapters.fasterlap;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
* Wrapper object around the JSON fields of a jabs bar entry.
*/
public class JabsBarAdapter implements CDFMarker{
	
	/**
	 * Starts as JSONObject.NULL, like every other field here, so toJSON on a fresh adapter writes
	 * each key as JSON null.
	 */
	private Object id = JSONObject.NULL;
	private Object note = JSONObject.NULL;
	private Object shortContent = JSONObject.NULL;
	private Object longContent = JSONObject.NULL;
	private Object response = JSONObject.NULL;
	private Object activeFlag = JSONObject.NULL;
	/**
	 * Holds a JSONArray from the input or from set_choices, or JSONObject.NULL.
	 */
	private Object choices = JSONObject.NULL;
	private Object featured = JSONObject.NULL;
	
	/**
	 * A missing key becomes JSONObject.NULL, and values are kept without type checks. For example,
	 * input {"jabs_id":"7"} gives an adapter whose get_jabs_id returns "7" and whose other getters
	 * return null.
	 */
	public static JabsBarAdapter fromJSON(JSONObject incomingJSON){
		if(incomingJSON==null){
			return null;
		}else{	
			JabsBarAdapter constructObject = new JabsBarAdapter();
						
			constructObject.id = (incomingJSON.opt("jabs_id")==null) ? JSONObject.NULL : incomingJSON.opt("jabs_id");
			constructObject.note = (incomingJSON.opt("jabs_note")==null) ? JSONObject.NULL : incomingJSON.opt("jabs_note");
			constructObject.shortContent = (incomingJSON.opt("jabs_short_content")==null) ? JSONObject.NULL : incomingJSON.opt("jabs_short_content");
			constructObject.longContent = (incomingJSON.opt("jabs_long_content")==null) ? JSONObject.NULL : incomingJSON.opt("jabs_long_content");
			constructObject.response = (incomingJSON.opt("response")==null) ? JSONObject.NULL : incomingJSON.opt("response");
			constructObject.activeFlag = (incomingJSON.opt("jabs_activeflag")==null) ? JSONObject.NULL : incomingJSON.opt("jabs_activeflag");
			constructObject.choices = (incomingJSON.opt("choices")==null) ? JSONObject.NULL : incomingJSON.opt("choices");
			constructObject.featured = (incomingJSON.opt("featured")==null) ? JSONObject.NULL : incomingJSON.opt("featured");

			return constructObject;
		}
	}
	
	/**
	 * An element that is not a JSONObject makes the cast throw ClassCastException. An empty array
	 * gives a zero-length result.
	 */
	public static JabsBarAdapter[] fromJSONArray(JSONArray incomingJson) throws JSONException {
		int iArrSize = incomingJson.length();
		JabsBarAdapter[] returning = new JabsBarAdapter[iArrSize];
		for(int iIndex2 = 0; iIndex2<iArrSize; iIndex2++){
			returning[iIndex2] = JabsBarAdapter.fromJSON((JSONObject)incomingJson.get(iIndex2));	
		}
		return returning;
		
	}
		
	/**
	 * A null element makes the toJSON call throw NullPointerException.
	 */
	public static JSONArray toJSONArray(JabsBarAdapter[] args) throws JSONException{
		JSONArray returning = new JSONArray();
		for(int iIndex2 = 0; iIndex2<args.length; iIndex2++){
			returning.put(args[iIndex2].toJSON());
		}
		return returning;

	}
	
	/**
	 * Any parse error is swallowed and gives null, the same result as a null argument.
	 */
	public static JabsBarAdapter transformFromString(String toTransform){
		if(toTransform==null){
			return null;
		}else{
			try {
				return JabsBarAdapter.fromJSON(new JSONObject(toTransform));
			} catch (Exception e) {
				return null;
			} 
		}
	}
	
	public StringHolderAdapter[] get_choices() throws JSONException{
		// Rebuilds the array on each call, so changing the returned elements does not change this
		// entry. A stored value that is not a JSONArray makes the cast throw ClassCastException.
		return (choices==JSONObject.NULL)? null: StringHolderAdapter.fromJSONArray((JSONArray)choices);
	}
	
	public FeaturedAdapter get_featured(){
		// The stored JSONObject is wrapped in a new FeaturedAdapter each time. Store a change with
		// set_featured.
		return (featured==JSONObject.NULL)? null:FeaturedAdapter.fromJSON((JSONObject)featured);
	}
	public String get_jabs_activeflag(){
		return (activeFlag==JSONObject.NULL)? null:(String)activeFlag;
	}
	
	public String get_jabs_id(){
		// The cast requires the stored id to be a JSON string. A numeric jabs_id would throw
		// ClassCastException.
		return (id==JSONObject.NULL)? null:(String)id;
	}
	
	public String get_jabs_long_content(){
		return (longContent==JSONObject.NULL)? null:(String)longContent;
	}
	
	public String get_jabs_note(){
		return (note==JSONObject.NULL)? null:(String)note;
	}
	
	public String get_jabs_short_content(){
		return (shortContent==JSONObject.NULL)? null:(String)shortContent;
	}
	
	public JabsBarResponseAdapter[] get_response() throws JSONException{
		// Works like get_choices: each call builds new JabsBarResponseAdapter objects from the
		// stored JSONArray.
		return (response==JSONObject.NULL)? null: JabsBarResponseAdapter.fromJSONArray((JSONArray)response);
	}
	
	public void set_choices(StringHolderAdapter[] set_choices) throws JSONException{
		// Converts the array to JSON now. Later changes to the passed elements are not reflected,
		// and a null element throws.
		choices = (set_choices==null) ? JSONObject.NULL: StringHolderAdapter.toJSONArray(set_choices);
	}
	
	public void set_featured(FeaturedAdapter set_featured) throws JSONException{
		featured = (set_featured==null) ? JSONObject.NULL:set_featured.toJSON();
	}
	
	public void set_jabs_activeflag(String set_jabs_activeflag){
		activeFlag = (set_jabs_activeflag==null) ? JSONObject.NULL:set_jabs_activeflag;
	}
	
	public void set_jabs_id(String set_jabs_id){
		id = (set_jabs_id==null) ? JSONObject.NULL:set_jabs_id;
	}
	
	public void set_jabs_long_content(String set_jabs_long_content){
		longContent = (set_jabs_long_content==null) ? JSONObject.NULL:set_jabs_long_content;
	}
	
	public void set_jabs_note(String set_jabs_note){
		note = (set_jabs_note==null) ? JSONObject.NULL:set_jabs_note;
	}
	
	public void set_jabs_short_content(String set_jabs_short_content){
		shortContent = (set_jabs_short_content==null) ? JSONObject.NULL:set_jabs_short_content;
	}
	
	public void set_response(JabsBarResponseAdapter[] set_response) throws JSONException{
		// A null array clears the field to JSONObject.NULL. An empty array is stored as an empty
		// JSONArray.
		response = (set_response==null) ? JSONObject.NULL: JabsBarResponseAdapter.toJSONArray(set_response);
	}
	
	
	public JSONObject toJSON() throws JSONException {
		JSONObject returning = new JSONObject();
		// Each of the eight keys is written, including those holding JSONObject.NULL, so fromJSON
		// on the output restores the same fields.
		returning.put("jabs_id", this.id);
		returning.put("jabs_note", this.note);
		returning.put("jabs_short_content", this.shortContent);
		returning.put("jabs_long_content", this.longContent);
		returning.put("response", this.response);	
		returning.put("jabs_activeflag", this.activeFlag);	
		returning.put("choices", this.choices);
		returning.put("featured", this.featured);


		return returning;
	}
	
	@Override
	public String toString(){
		String toReturn = null;
		try {
			toReturn = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException e) {
			// A JSONException from toJSON becomes a descriptive message instead of an exception.
			toReturn = "JabsBarAdapter - can not get toString():" + e.toString();
		}
		return toReturn;
	}
	
	@Override
	public String transformToString(int tabSize){
		String toReturn = null;
		try {
			// Any exception during pretty-printing gives null.
			toReturn = this.toJSON().toString(tabSize);
		} catch (Exception e) {
			toReturn = null;
		}
		return toReturn;
	}
}
