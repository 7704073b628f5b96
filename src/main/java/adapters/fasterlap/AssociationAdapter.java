/*
 * Holds a reference to another record as two string values, an id and a type, kept as raw JSON
 * under the id_associatedwith and type_associatedwith keys. fromJSON and the setters fill the
 * fields, the getters read them back as strings, and toJSON writes both keys. JSONObject.NULL
 * stands for an unset value and becomes null at the getters. ApprovedReviewAdapter,
 * CampaignAdapter and EventAdapter embed it as a nested JSON object and rebuild it through
 * fromJSON.
 */
package adapters.fasterlap;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

//zen adapter
public class AssociationAdapter implements CDFMarker {


    
    // ----------- Fields (raw JSON values, JSONObject.NULL when unset)
    private Object idAssociatedWith = JSONObject.NULL; 
    private Object typeAssociatedWith = JSONObject.NULL; 

    // ----------- Constructors 

    public static AssociationAdapter fromJSON( JSONObject obj) {
        AssociationAdapter ret = null;          
                if (obj != null) {      
                    ret = new AssociationAdapter();     
                  // An absent key is stored as JSONObject.NULL, so the getters' identity test
                  // against that sentinel covers both missing and explicit null values.
                  ret.idAssociatedWith = obj.opt("id_associatedwith")==null ? JSONObject.NULL : obj.opt("id_associatedwith"); 
              ret.typeAssociatedWith = obj.opt("type_associatedwith")==null ? JSONObject.NULL : obj.opt("type_associatedwith"); 
        
                }      
                // Returns null for a null input, so callers must check before use.
                return ret;     
        }

    public static AssociationAdapter[] fromJSONArray(JSONArray jray) throws JSONException  {
		int i;
    	int c = jray.length();

		AssociationAdapter[] ret = new AssociationAdapter[c];

		for (i = 0; i < c; i++) {
			// The result keeps the array's order and length. Each element is cast to JSONObject,
			// so a non-object element fails there.
			ret[i] = AssociationAdapter.fromJSON((JSONObject) jray.get(i));
		}
		return ret;
	}

    public static JSONArray toJSONArray(AssociationAdapter[] ray) throws JSONException {
		int i;
    	JSONArray ret = new JSONArray();

		for (i = 0; i < ray.length; i++) {
				// Every element must be non-null, because toJSON is called on each one.
				ret.put(ray[i].toJSON());
		}
		return ret;
	}
        
    public static AssociationAdapter transformFromString(String str) {
    	AssociationAdapter obj = null;

		if (str != null) {      
		   // Errors from parsing or building are caught, and the result stays null.
		   try { obj  = AssociationAdapter.fromJSON(new JSONObject(str)); } 
		   catch (Exception e) {} 
        }         
    return obj;
  }
    
    
    // ----------- Getters and Setters 
    public String get_id_associatedwith() { return (idAssociatedWith == JSONObject.NULL) ? null : (String) idAssociatedWith; }



/**
 * The stored value must be a string because it is cast without conversion; a numeric value read
 * from the JSON would throw ClassCastException.
 */
public String get_type_associatedwith() { return (typeAssociatedWith == JSONObject.NULL) ? null : (String) typeAssociatedWith; }


public void set_id_associatedwith(String val) { 
		
	// Passing null resets the field to the sentinel, so toJSON emits the key with a null value.
	idAssociatedWith = (val == null) ? JSONObject.NULL : val; 
}


public void set_type_associatedwith(String val) { 
		
	typeAssociatedWith = (val == null) ? JSONObject.NULL : val; 
}


    // ---------------- JSON Object 
    public JSONObject toJSON() throws JSONException {
    	JSONObject obj = new JSONObject();
     
     	// Both keys are always written, even when unset.
     	obj.put("id_associatedwith",this.idAssociatedWith);
     	obj.put("type_associatedwith",this.typeAssociatedWith);

     	return obj;
    }
        
    // ------------------- Strings
       @Override
       public String toString() {
		String ret;

		try {
			ret = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException ex) {
			ret =  "AssociationAdapter - can not get toString():" + ex.toString();
		}
		return ret;
    }


    @Override
    public String transformToString(int tabsize) {
		String ret = null;

		try {
			ret = this.toJSON().toString(tabsize);
		} catch (Exception ex) {}
		return ret;
    }
    
}
