/*
 * Models one listing as ten values under "listing_*" keys. Each value is kept as raw JSON or
 * JSONObject.NULL, never Java null. Two of them are nested: the address is read through
 * GenericAddressAdapter and the featured entry through FeaturedAdapter. Both are stored as
 * JSONObjects and wrapped anew on every read, and their setters store toJSON snapshots. Data
 * enters through fromJSON, fromJSONArray or transformFromString, is read and changed through the
 * get_/set_ methods, and leaves through toJSON, toJSONArray or the string methods, with keys
 * spelled the same on both sides.
 */
package adapters.fasterlap;

import adapters.googlegeoandweather.GenericAddressAdapter;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
* Wrapper object around the JSON fields of a listing.
*/
public class ListingAdapter implements CDFMarker{
	
	/**
	 * As with every field here, JSONObject.NULL marks "no value", so a getter returns null and
	 * toJSON writes JSON null.
	 */
	private Object disabledFlag = JSONObject.NULL;
	private Object hiddenNotes = JSONObject.NULL;
	private Object name = JSONObject.NULL;
	/**
	 * Holds the address in its JSON form, either a JSONObject or JSONObject.NULL. It is converted
	 * to a GenericAddressAdapter only by get_listing_address.
	 */
	private Object address = JSONObject.NULL;
	private Object phone = JSONObject.NULL;
	private Object websiteUrl = JSONObject.NULL;
	private Object description = JSONObject.NULL;
	private Object id = JSONObject.NULL;
	/**
	 * Holds the featured entry as a JSONObject, which itself can hold a nested poc object. The
	 * whole subtree is copied as-is by fromJSON and written back as-is by toJSON.
	 */
	private Object featured = JSONObject.NULL;
	private Object category = JSONObject.NULL;
	
	/**
	 * Reads the ten known keys and turns a missing key into JSONObject.NULL. Nothing is validated
	 * here, so bad types surface later as ClassCastException in the getters. A null argument gives
	 * null, and any other argument gives an adapter.
	 */
	public static ListingAdapter fromJSON(JSONObject incomingJSON){
		if(incomingJSON==null){
			return null;
		}else{	
			ListingAdapter constructObject = new ListingAdapter();
						
			constructObject.disabledFlag = (incomingJSON.opt("listing_disabled_flag")==null) ? JSONObject.NULL : incomingJSON.opt("listing_disabled_flag");
			constructObject.hiddenNotes = (incomingJSON.opt("listing_hidden_notes")==null) ? JSONObject.NULL : incomingJSON.opt("listing_hidden_notes");
			constructObject.name = (incomingJSON.opt("listing_name")==null) ? JSONObject.NULL : incomingJSON.opt("listing_name");
			constructObject.address = (incomingJSON.opt("listing_address")==null) ? JSONObject.NULL : incomingJSON.opt("listing_address");
			constructObject.phone = (incomingJSON.opt("listing_phone")==null) ? JSONObject.NULL : incomingJSON.opt("listing_phone");
			constructObject.websiteUrl = (incomingJSON.opt("listing_website_url")==null) ? JSONObject.NULL : incomingJSON.opt("listing_website_url");
			constructObject.description = (incomingJSON.opt("listing_description")==null) ? JSONObject.NULL : incomingJSON.opt("listing_description");
			constructObject.id = (incomingJSON.opt("listing_id")==null) ? JSONObject.NULL : incomingJSON.opt("listing_id");
			constructObject.featured = (incomingJSON.opt("listing_featured")==null) ? JSONObject.NULL : incomingJSON.opt("listing_featured");
			constructObject.category = (incomingJSON.opt("listing_category")==null) ? JSONObject.NULL : incomingJSON.opt("listing_category");

			return constructObject;
		}
	}
	
	/**
	 * Allocates exactly length() slots and fills them in order. A non-object element throws
	 * ClassCastException partway through, and the partial array is discarded.
	 */
	public static ListingAdapter[] fromJSONArray(JSONArray incomingJson) throws JSONException {
		int iArrSize = incomingJson.length();
		ListingAdapter[] returning = new ListingAdapter[iArrSize];
		for(int iIndex2 = 0; iIndex2<iArrSize; iIndex2++){
			returning[iIndex2] = ListingAdapter.fromJSON((JSONObject)incomingJson.get(iIndex2));	
		}
		return returning;
		
	}
		
	/**
	 * The returned JSONArray is new, and its order matches the input array. A null element throws
	 * NullPointerException.
	 */
	public static JSONArray toJSONArray(ListingAdapter[] args) throws JSONException{
		JSONArray returning = new JSONArray();
		for(int iIndex2 = 0; iIndex2<args.length; iIndex2++){
			returning.put(args[iIndex2].toJSON());
		}
		return returning;

	}
	
	/**
	 * Returns null for null input and for any exception while parsing or converting.
	 */
	public static ListingAdapter transformFromString(String toTransform){
		if(toTransform==null){
			return null;
		}else{
			try {
				return ListingAdapter.fromJSON(new JSONObject(toTransform));
			} catch (Exception e) {
				return null;
			} 
		}
	}
	
	public GenericAddressAdapter get_listing_address(){
		// A new GenericAddressAdapter is built from the stored JSON on every call, so changing the
		// result does not update this listing.
		return (address==JSONObject.NULL)? null:GenericAddressAdapter.fromJSON((JSONObject)address);
	}
	
	public String get_listing_category(){
		return (category==JSONObject.NULL)? null:(String)category;
	}
	
	public String get_listing_description(){
		return (description==JSONObject.NULL)? null:(String)description;	
	}
	
	public String get_listing_disabled_flag(){
		// The disabled flag is returned as whatever text the JSON carried. A JSON boolean here
		// would fail the String cast.
		return (disabledFlag==JSONObject.NULL)? null:(String)disabledFlag;	
	}
	
	public FeaturedAdapter get_listing_featured(){
		// The returned FeaturedAdapter is rebuilt from JSON each time. Call set_listing_featured
		// to keep edits.
		return (featured==JSONObject.NULL)? null:FeaturedAdapter.fromJSON((JSONObject)featured);	
	}
	
	public String get_listing_hidden_notes(){
		return (hiddenNotes==JSONObject.NULL)? null:(String)hiddenNotes;	
	}
	
	public String get_listing_id(){
		return (id==JSONObject.NULL)? null:(String)id;	
	}
	
	public String get_listing_name(){
		return (name==JSONObject.NULL)? null:(String)name;	
	}
	
	public String get_listing_phone(){
		return (phone==JSONObject.NULL)? null:(String)phone;	
	}
	
	public String get_listing_website_url(){
		return (websiteUrl==JSONObject.NULL)? null:(String)websiteUrl;	
	}
	
	public void set_listing_address(GenericAddressAdapter set_listing_address) throws JSONException{
		// Stores the address's toJSON output, so later changes to the passed adapter are not
		// picked up.
		this.address = (set_listing_address==null) ? JSONObject.NULL:set_listing_address.toJSON();
	}
	
	public void set_listing_category(String set_listing_category){
		this.category = (set_listing_category==null) ? JSONObject.NULL:set_listing_category;
	}
	
	public void set_listing_description(String set_listing_description){
		this.description = (set_listing_description==null) ? JSONObject.NULL:set_listing_description;
	}
	
	public void set_listing_disabled_flag(String set_listing_disabled_flag){
		this.disabledFlag = (set_listing_disabled_flag==null) ? JSONObject.NULL:set_listing_disabled_flag;
	}
	
	public void set_listing_featured(FeaturedAdapter set_listing_featured) throws JSONException{
		// Snapshots the featured entry, including its nested poc JSON, at the time of the call.
		this.featured = (set_listing_featured==null) ? JSONObject.NULL: set_listing_featured.toJSON();
	}
	
	public void set_listing_hidden_notes(String set_listing_hidden_notes){
		this.hiddenNotes = (set_listing_hidden_notes==null) ? JSONObject.NULL:set_listing_hidden_notes;
	}
	
	public void set_listing_id(String set_listing_id){
		this.id = (set_listing_id==null) ? JSONObject.NULL:set_listing_id;
	}
	
	public void set_listing_name(String set_listing_name){
		this.name = (set_listing_name==null) ? JSONObject.NULL:set_listing_name;
	}
	
	public void set_listing_phone(String set_listing_phone){
		this.phone = (set_listing_phone==null) ? JSONObject.NULL:set_listing_phone;
	}
	
	public void set_listing_website_url(String set_listing_website_url){
		this.websiteUrl = (set_listing_website_url==null) ? JSONObject.NULL:set_listing_website_url;
	}
	
	
	public JSONObject toJSON() throws JSONException {
		JSONObject returning = new JSONObject();
		// All ten keys are always written, including those holding JSONObject.NULL, so the output
		// passed to fromJSON restores the same fields.
		returning.put("listing_disabled_flag", this.disabledFlag);
		returning.put("listing_hidden_notes", this.hiddenNotes);
		returning.put("listing_name", this.name);
		returning.put("listing_address", this.address);
		returning.put("listing_phone", this.phone);
		returning.put("listing_website_url", this.websiteUrl);
		returning.put("listing_description", this.description);
		returning.put("listing_id", this.id);
		returning.put("listing_featured", this.featured);
		returning.put("listing_category", this.category);
		
		return returning;
	}
	
	@Override
	public String toString(){
		String toReturn = null;
		try {
			toReturn = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException e) {
			// Returns an explanatory message instead of throwing if toJSON fails.
			toReturn = "ListingAdapter - can not get toString():" + e.toString();
		}
		return toReturn;
	}
	
	@Override
	public String transformToString(int tabSize){
		String toReturn = null;
		try {
			// The indentation width comes from tabSize. Any exception gives null instead of
			// propagating.
			toReturn = this.toJSON().toString(tabSize);
		} catch (Exception e) {
			toReturn = null;
		}
		return toReturn;
	}
}
