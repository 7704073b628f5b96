/*
 * Holds one card payment record as raw JSON values under ten cc_ keys: name, number, expiry month
 * and year, cid, billing address, city, state, zip and billing phone. Every field is a string on
 * the typed side. fromJSON copies the ten keys, the getters cast stored values back to String, the
 * setters store the given String, and toJSON writes all ten keys. JSONObject.NULL marks an unset
 * field in storage and becomes null at the getters, so a trip through fromJSON and toJSON turns
 * missing keys into explicit nulls. No field is validated or reformatted on the way.
 */
package adapters.fasterlap;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

//zen adapter
public class CreditCardAdapter implements CDFMarker {


    
    // ----------- Fields (raw JSON values, JSONObject.NULL when unset)
    private Object ccName = JSONObject.NULL; 
    private Object ccNumber = JSONObject.NULL; 
    private Object ccExpMo = JSONObject.NULL; 
    private Object ccExpYr = JSONObject.NULL; 
    private Object ccCid = JSONObject.NULL; 
    private Object ccBillingAddress = JSONObject.NULL; 
    private Object ccCity = JSONObject.NULL; 
    private Object ccState = JSONObject.NULL; 
    private Object ccZip = JSONObject.NULL; 
    private Object ccBillingPhone = JSONObject.NULL; 

    // ----------- Constructors 

    public static CreditCardAdapter fromJSON( JSONObject obj) {
        CreditCardAdapter ret = null;          
                if (obj != null) {      
                    ret = new CreditCardAdapter();     
                  // Each key is looked up twice with opt. A missing key maps to JSONObject.NULL,
                  // and any present value, string or not, is stored unchanged.
                  ret.ccName = obj.opt("cc_name")==null ? JSONObject.NULL : obj.opt("cc_name"); 
              ret.ccNumber = obj.opt("cc_number")==null ? JSONObject.NULL : obj.opt("cc_number"); 
              ret.ccExpMo = obj.opt("cc_expmo")==null ? JSONObject.NULL : obj.opt("cc_expmo"); 
              ret.ccExpYr = obj.opt("cc_expyr")==null ? JSONObject.NULL : obj.opt("cc_expyr"); 
              ret.ccCid = obj.opt("cc_cid")==null ? JSONObject.NULL : obj.opt("cc_cid"); 
              ret.ccBillingAddress = obj.opt("cc_billing_address")==null ? JSONObject.NULL : obj.opt("cc_billing_address"); 
              ret.ccCity = obj.opt("cc_city")==null ? JSONObject.NULL : obj.opt("cc_city"); 
              ret.ccState = obj.opt("cc_state")==null ? JSONObject.NULL : obj.opt("cc_state"); 
              ret.ccZip = obj.opt("cc_zip")==null ? JSONObject.NULL : obj.opt("cc_zip"); 
              ret.ccBillingPhone = obj.opt("cc_billing_phone")==null ? JSONObject.NULL : obj.opt("cc_billing_phone"); 
        
                }      
                
                // Returns null when obj is null, so callers must check the result before using it.
                return ret;     
        }



    public static CreditCardAdapter[] fromJSONArray(JSONArray jray) throws JSONException  {
		int i;
    	int c = jray.length();

		CreditCardAdapter[] ret = new CreditCardAdapter[c];

		for (i = 0; i < c; i++) {
			// Elements are cast to JSONObject one by one. The result has the same length and order
			// as the input, and an empty input gives an empty array.
			ret[i] = CreditCardAdapter.fromJSON((JSONObject) jray.get(i));
		}
		return ret;
	}

    public static JSONArray toJSONArray(CreditCardAdapter[] ray) throws JSONException {
		int i;
    	JSONArray ret = new JSONArray();

		for (i = 0; i < ray.length; i++) {
				// Each element's toJSON is called, so ray and all its entries must be non-null.
				ret.put(ray[i].toJSON());
		}
		return ret;
	}
        
    public static CreditCardAdapter transformFromString(String str) {
    	CreditCardAdapter obj = null;

		if (str != null) {      
		   // Malformed JSON or any other exception is caught and discarded, which leaves obj null.
		   try { obj  = CreditCardAdapter.fromJSON(new JSONObject(str)); } 
		   catch (Exception e) {} 
        }         
    return obj;
  }
    
    
    // ----------- Getters and Setters 
    public String get_cc_billing_address() { return (ccBillingAddress == JSONObject.NULL) ? null : (String) ccBillingAddress; }


public String get_cc_billing_phone() { return (ccBillingPhone == JSONObject.NULL) ? null : (String) ccBillingPhone; }


/**
 * The cast expects a string. A value stored as a JSON number, such as 123 rather than "123",
 * throws ClassCastException.
 */
public String get_cc_cid() { return (ccCid == JSONObject.NULL) ? null : (String) ccCid; }


public String get_cc_city() { return (ccCity == JSONObject.NULL) ? null : (String) ccCity; }


/**
 * The month is returned as stored text; nothing here enforces a range of 1 to 12.
 */
public String get_cc_expmo() { return (ccExpMo == JSONObject.NULL) ? null : (String) ccExpMo; }


/**
 * The year is likewise unparsed text, so any digit count passes through as given.
 */
public String get_cc_expyr() { return (ccExpYr == JSONObject.NULL) ? null : (String) ccExpYr; }


public String get_cc_name() { return (ccName == JSONObject.NULL) ? null : (String) ccName; }


public String get_cc_number() { return (ccNumber == JSONObject.NULL) ? null : (String) ccNumber; }


public String get_cc_state() { return (ccState == JSONObject.NULL) ? null : (String) ccState; }


public String get_cc_zip() { return (ccZip == JSONObject.NULL) ? null : (String) ccZip; }


public void set_cc_billing_address(String val) { 
		
	ccBillingAddress = (val == null) ? JSONObject.NULL : val; 
}


public void set_cc_billing_phone(String val) { 
		
	ccBillingPhone = (val == null) ? JSONObject.NULL : val; 
}


public void set_cc_cid(String val) { 
		
	ccCid = (val == null) ? JSONObject.NULL : val; 
}


public void set_cc_city(String val) { 
		
	ccCity = (val == null) ? JSONObject.NULL : val; 
}


public void set_cc_expmo(String val) { 
		
	ccExpMo = (val == null) ? JSONObject.NULL : val; 
}


public void set_cc_expyr(String val) { 
		
	ccExpYr = (val == null) ? JSONObject.NULL : val; 
}


public void set_cc_name(String val) { 
		
	ccName = (val == null) ? JSONObject.NULL : val; 
}


public void set_cc_number(String val) { 
		
	// Null resets the field to the sentinel; any other string is stored unchanged.
	ccNumber = (val == null) ? JSONObject.NULL : val; 
}


public void set_cc_state(String val) { 
		
	ccState = (val == null) ? JSONObject.NULL : val; 
}


public void set_cc_zip(String val) { 
		
	ccZip = (val == null) ? JSONObject.NULL : val; 
}


    // ---------------- JSON Object 
    public JSONObject toJSON() throws JSONException {
    	JSONObject obj = new JSONObject();
     
     	// Writes the ten keys on every call, each present even when unset.
     	obj.put("cc_name",this.ccName);
     	obj.put("cc_number",this.ccNumber);
     	obj.put("cc_expmo",this.ccExpMo);
     	obj.put("cc_expyr",this.ccExpYr);
     	obj.put("cc_cid",this.ccCid);
     	obj.put("cc_billing_address",this.ccBillingAddress);
     	obj.put("cc_city",this.ccCity);
     	obj.put("cc_state",this.ccState);
     	obj.put("cc_zip",this.ccZip);
     	obj.put("cc_billing_phone",this.ccBillingPhone);

     	return obj;
    }
        
    // ------------------- Strings
       @Override
       public String toString() {
		String ret;

		try {
			// Passes the built object through SharedUtils.compactPrintJSONObject. A JSONException
			// becomes a message naming the class instead of being thrown.
			ret = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException ex) {
			ret =  "CreditCardAdapter - can not get toString():" + ex.toString();
		}
		return ret;
    }


    @Override
    public String transformToString(int tabsize) {
		String ret = null;

		try {
			// Returns the indented form, or null on any failure.
			ret = this.toJSON().toString(tabsize);
		} catch (Exception ex) {}
		return ret;
    }
    
}
