/*
 * Wraps one review record as raw JSON values. fromJSON copies the review_id, association and
 * rating keys, and the typed getters convert them only when read. The setters turn typed values
 * back into JSON, and toJSON rebuilds the object from the fields. Every field holds
 * JSONObject.NULL when unset, so getters can return null while toJSON still writes every key. The
 * string helpers parse and print through the same fromJSON and toJSON path.
 */
package adapters.fasterlap;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

//zen adapter
public class ApprovedReviewAdapter implements CDFMarker {


    
    // ----------- Fields (raw JSON values, JSONObject.NULL when unset)
    private Object reviewId = JSONObject.NULL; 
    private Object association = JSONObject.NULL; 
    private Object rating = JSONObject.NULL; 

    // ----------- Constructors 

    public static ApprovedReviewAdapter fromJSON( JSONObject obj) {
        ApprovedReviewAdapter ret = null;          
                if (obj != null) {      
                    ret = new ApprovedReviewAdapter();     
                  // opt yields null for an absent key, and that becomes JSONObject.NULL here; an
                  // explicit JSON null already arrives as that sentinel, so both cases end the
                  // same. Values stay unconverted until a getter reads them.
                  ret.reviewId = obj.opt("review_id")==null ? JSONObject.NULL : obj.opt("review_id"); 
              ret.association = obj.opt("association")==null ? JSONObject.NULL : obj.opt("association"); 
              ret.rating = obj.opt("rating")==null ? JSONObject.NULL : obj.opt("rating"); 
        
        
                }      
                
                // A null input object gives null, not an empty adapter.
                return ret;     
        }



    public static ApprovedReviewAdapter[] fromJSONArray(JSONArray jray) throws JSONException  {
		int i;
    	int c = jray.length();

		ApprovedReviewAdapter[] ret = new ApprovedReviewAdapter[c];

		// Builds one adapter per element, in order. Each element is cast to JSONObject before
		// conversion, so a non-object element fails. An empty array gives an empty result.
		for (i = 0; i < c; i++) {
			ret[i] = ApprovedReviewAdapter.fromJSON((JSONObject) jray.get(i));
		}
		return ret;
	}

    public static JSONArray toJSONArray(ApprovedReviewAdapter[] ray) throws JSONException {
		int i;
    	JSONArray ret = new JSONArray();

		for (i = 0; i < ray.length; i++) {
				ret.put(ray[i].toJSON());
		}
		return ret;
	}
        
    public static ApprovedReviewAdapter transformFromString(String str) {
    	ApprovedReviewAdapter obj = null;

		if (str != null) {      
		   // Any parse or conversion failure is swallowed, so malformed text yields null just as a
		   // null string does.
		   try { obj  = ApprovedReviewAdapter.fromJSON(new JSONObject(str)); } 
		   catch (Exception e) {} 
        }         
    return obj;
  }
    
    
    // ----------- Getters and Setters 
    public AssociationAdapter get_association() { return (association == JSONObject.NULL) ? null : AssociationAdapter.fromJSON((JSONObject) association); }


public RatingAdapter[] get_rating() throws JSONException { 
    // Parses the stored array into a new RatingAdapter array on every call. Edits to that array do
    // not reach this object until set_rating stores them back.
    return (rating == JSONObject.NULL) ? null : RatingAdapter.fromJSONArray((JSONArray) rating); 
}

public String get_review_id() { return (reviewId == JSONObject.NULL) ? null : (String) reviewId; }


public void set_association(AssociationAdapter val) throws JSONException { 
	
		// Stores a JSON snapshot taken from val now, so later changes to val are not seen here.
		association = (val == null) ? JSONObject.NULL : val.toJSON(); 		
}


public void set_rating(RatingAdapter[] val) throws JSONException { 
		
		rating = (val == null) ? JSONObject.NULL : RatingAdapter.toJSONArray(val);
}


public void set_review_id(String val) { 
		
	reviewId = (val == null) ? JSONObject.NULL : val; 
}


    // ---------------- JSON Object 
    public JSONObject toJSON() throws JSONException {
    	JSONObject obj = new JSONObject();
     
     	obj.put("review_id",this.reviewId);
     	obj.put("association",this.association);
     	obj.put("rating",this.rating);

     	return obj;
    }
        
    // ------------------- Strings
       @Override
       public String toString() {
		String ret;

		try {
			ret = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException ex) {
			ret =  "ApprovedReviewAdapter - can not get toString():" + ex.toString();
		}
		return ret;
    }


    @Override
    public String transformToString(int tabsize) {
		String ret = null;

		try {
			// Indents nested levels by tabsize. Any exception is caught and leaves the result
			// null.
			ret = this.toJSON().toString(tabsize);
		} catch (Exception ex) {}
		return ret;
    }
    
}
