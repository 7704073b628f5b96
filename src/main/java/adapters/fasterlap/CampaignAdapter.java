/*
 * Carries one campaign record: an id, a target reference, a name, a start date, a duration and a
 * note, all held as raw JSON values under campaign_ keys. fromJSON and the setters fill the
 * fields, the getters convert on read, and toJSON writes all six keys back. The start date is
 * stored as a string of epoch milliseconds, and the target as a nested JSON object read through
 * AssociationAdapter; the other fields are plain strings. Unset fields hold JSONObject.NULL, which
 * the getters turn into null.
 */
package adapters.fasterlap;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

//zen adapter
public class CampaignAdapter implements CDFMarker {


    
    // ----------- Fields (raw JSON values, JSONObject.NULL when unset)
    private Object campaignId = JSONObject.NULL; 
    private Object campaignTarget = JSONObject.NULL; 
    private Object campaignName = JSONObject.NULL; 
    private Object campaignStartDate = JSONObject.NULL; 
    private Object campaignDurationDays = JSONObject.NULL; 
    private Object campaignNote = JSONObject.NULL; 

    // ----------- Constructors 

    public static CampaignAdapter fromJSON( JSONObject obj) {
        CampaignAdapter ret = null;          
                if (obj != null) {      
                    ret = new CampaignAdapter();     
                  // opt returns null when the key is missing, and the ternary maps that to the
                  // sentinel; an explicit JSON null already arrives as JSONObject.NULL.
                  ret.campaignId = obj.opt("campaign_id")==null ? JSONObject.NULL : obj.opt("campaign_id"); 
              ret.campaignTarget = obj.opt("campaign_target")==null ? JSONObject.NULL : obj.opt("campaign_target"); 
              ret.campaignName = obj.opt("campaign_name")==null ? JSONObject.NULL : obj.opt("campaign_name"); 
              ret.campaignStartDate = obj.opt("campaign_start_date")==null ? JSONObject.NULL : obj.opt("campaign_start_date"); 
              ret.campaignDurationDays = obj.opt("campaign_duration_days")==null ? JSONObject.NULL : obj.opt("campaign_duration_days"); 
              ret.campaignNote = obj.opt("campaign_note")==null ? JSONObject.NULL : obj.opt("campaign_note"); 
        
                }      
                
                // Null input gives null rather than an empty campaign.
                return ret;     
        }



    public static CampaignAdapter[] fromJSONArray(JSONArray jray) throws JSONException  {
		int i;
    	int c = jray.length();

		CampaignAdapter[] ret = new CampaignAdapter[c];

		for (i = 0; i < c; i++) {
			// Converts each element in order. Each element must be a JSON object, because it is
			// cast before fromJSON.
			ret[i] = CampaignAdapter.fromJSON((JSONObject) jray.get(i));
		}
		return ret;
	}

    public static JSONArray toJSONArray(CampaignAdapter[] ray) throws JSONException {
		int i;
    	JSONArray ret = new JSONArray();

		for (i = 0; i < ray.length; i++) {
				// A null entry in ray would fail here, because each element's toJSON is called.
				ret.put(ray[i].toJSON());
		}
		return ret;
	}
        
    public static CampaignAdapter transformFromString(String str) {
    	CampaignAdapter obj = null;

		if (str != null) {      
		   // Unparseable text and any exception thrown while building the adapter both end in a
		   // null result.
		   try { obj  = CampaignAdapter.fromJSON(new JSONObject(str)); } 
		   catch (Exception e) {} 
        }         
    return obj;
  }
    
    
    // ----------- Getters and Setters 
    public String get_campaign_duration_days() { return (campaignDurationDays == JSONObject.NULL) ? null : (String) campaignDurationDays; }


public String get_campaign_id() { return (campaignId == JSONObject.NULL) ? null : (String) campaignId; }


public String get_campaign_name() { return (campaignName == JSONObject.NULL) ? null : (String) campaignName; }


public String get_campaign_note() { return (campaignNote == JSONObject.NULL) ? null : (String) campaignNote; }


/**
 * Expects the stored value to be a decimal string of milliseconds. For example, "86400000" parses
 * to a Date one day after the epoch. A non-numeric string throws NumberFormatException.
 */
public Date get_campaign_start_date() { return (campaignStartDate == JSONObject.NULL) ? null : new Date(Long.parseLong((String) campaignStartDate)); }


/**
 * Builds a new AssociationAdapter from the stored object on each call. Setting fields on it does
 * not change this campaign until set_campaign_target stores it.
 */
public AssociationAdapter get_campaign_target() { return (campaignTarget == JSONObject.NULL) ? null : AssociationAdapter.fromJSON((JSONObject) campaignTarget); }


public void set_campaign_duration_days(String val) { 
		
	// The duration is kept as a string, not a number, so no range check is made.
	campaignDurationDays = (val == null) ? JSONObject.NULL : val; 
}


public void set_campaign_id(String val) { 
		
	campaignId = (val == null) ? JSONObject.NULL : val; 
}


public void set_campaign_name(String val) { 
		
	campaignName = (val == null) ? JSONObject.NULL : val; 
}


public void set_campaign_note(String val) { 
		
	campaignNote = (val == null) ? JSONObject.NULL : val; 
}


public void set_campaign_start_date(Date val) { 
		
	// Writes getTime() as a decimal string, which get_campaign_start_date parses back. For
	// example, new Date(1000) is stored as "1000".
	campaignStartDate = (val == null) ? JSONObject.NULL : Long.toString(val.getTime()); 
}


public void set_campaign_target(AssociationAdapter val) throws JSONException { 
	
		// Stores the JSON form taken now; later edits to val are not reflected.
		campaignTarget = (val == null) ? JSONObject.NULL : val.toJSON(); 		
}


    // ---------------- JSON Object 
    public JSONObject toJSON() throws JSONException {
    	JSONObject obj = new JSONObject();
     
     	// Every key is written on each call, with unset ones as JSONObject.NULL.
     	obj.put("campaign_id",this.campaignId);
     	obj.put("campaign_target",this.campaignTarget);
     	obj.put("campaign_name",this.campaignName);
     	obj.put("campaign_start_date",this.campaignStartDate);
     	obj.put("campaign_duration_days",this.campaignDurationDays);
     	obj.put("campaign_note",this.campaignNote);

     	return obj;
    }
        
    // ------------------- Strings
       @Override
       public String toString() {
		String ret;

		try {
			ret = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException ex) {
			ret =  "CampaignAdapter - can not get toString():" + ex.toString();
		}
		return ret;
    }


    @Override
    public String transformToString(int tabsize) {
		String ret = null;

		try {
			// Pretty-prints with tabsize indentation per level. On any exception it returns null.
			ret = this.toJSON().toString(tabsize);
		} catch (Exception ex) {}
		return ret;
    }
    
}
