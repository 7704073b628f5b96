/*
 * Represents one event record as raw JSON values: notes, name, website, description, id, start and
 * end dates, phone, sponsor, venue, a featured block and a category. fromJSON copies the twelve
 * keys, the setters convert typed values into JSON, the getters convert back when called, and
 * toJSON writes every key. Dates travel as strings of epoch milliseconds. Sponsor and venue are
 * nested objects read through AssociationAdapter, and featured is read through
 * FeaturedAdapter.fromJSON. JSONObject.NULL marks an unset field, which the getters report as null
 * and toJSON still emits.
 */
package adapters.fasterlap;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

//zen adapter
public class EventAdapter implements CDFMarker {


    
    // ----------- Fields (raw JSON values, JSONObject.NULL when unset)
    private Object eventHiddenNotes = JSONObject.NULL; 
    private Object eventName = JSONObject.NULL; 
    private Object eventWebsiteUrl = JSONObject.NULL; 
    private Object eventDescription = JSONObject.NULL; 
    private Object eventId = JSONObject.NULL; 
    private Object eventStartDate = JSONObject.NULL; 
    private Object eventEndDate = JSONObject.NULL; 
    private Object eventPhone = JSONObject.NULL; 
    private Object sponsor = JSONObject.NULL; 
    private Object venue = JSONObject.NULL; 
    private Object featured = JSONObject.NULL; 
    private Object eventCategory = JSONObject.NULL; 

    // ----------- Constructors 

    public static EventAdapter fromJSON( JSONObject obj) {
        EventAdapter ret = null;          
                if (obj != null) {      
                    ret = new EventAdapter();     
                  // Absent keys become JSONObject.NULL. Present values, including the nested
                  // objects for sponsor, venue and featured, are stored unconverted until a getter
                  // reads them.
                  ret.eventHiddenNotes = obj.opt("event_hidden_notes")==null ? JSONObject.NULL : obj.opt("event_hidden_notes"); 
              ret.eventName = obj.opt("event_name")==null ? JSONObject.NULL : obj.opt("event_name"); 
              ret.eventWebsiteUrl = obj.opt("event_website_url")==null ? JSONObject.NULL : obj.opt("event_website_url"); 
              ret.eventDescription = obj.opt("event_description")==null ? JSONObject.NULL : obj.opt("event_description"); 
              ret.eventId = obj.opt("event_id")==null ? JSONObject.NULL : obj.opt("event_id"); 
              ret.eventStartDate = obj.opt("event_start_date")==null ? JSONObject.NULL : obj.opt("event_start_date"); 
              ret.eventEndDate = obj.opt("event_end_date")==null ? JSONObject.NULL : obj.opt("event_end_date"); 
              ret.eventPhone = obj.opt("event_phone")==null ? JSONObject.NULL : obj.opt("event_phone"); 
              ret.sponsor = obj.opt("sponsor")==null ? JSONObject.NULL : obj.opt("sponsor"); 
              ret.venue = obj.opt("venue")==null ? JSONObject.NULL : obj.opt("venue"); 
              ret.featured = obj.opt("featured")==null ? JSONObject.NULL : obj.opt("featured"); 
              ret.eventCategory = obj.opt("event_category")==null ? JSONObject.NULL : obj.opt("event_category"); 
        
                }      
                
                // Null input yields null rather than an empty event.
                return ret;     
        }



    public static EventAdapter[] fromJSONArray(JSONArray jray) throws JSONException  {
		int i;
    	int c = jray.length();

		EventAdapter[] ret = new EventAdapter[c];

		for (i = 0; i < c; i++) {
			// Each element is cast to JSONObject, so an array holding another type fails. Order
			// and length are kept.
			ret[i] = EventAdapter.fromJSON((JSONObject) jray.get(i));
		}
		return ret;
	}

    public static JSONArray toJSONArray(EventAdapter[] ray) throws JSONException {
		int i;
    	JSONArray ret = new JSONArray();

		for (i = 0; i < ray.length; i++) {
				// Requires a non-null array with no null entries.
				ret.put(ray[i].toJSON());
		}
		return ret;
	}
        
    public static EventAdapter transformFromString(String str) {
    	EventAdapter obj = null;

		if (str != null) {      
		   // A null string, bad JSON or any exception while building gives null.
		   try { obj  = EventAdapter.fromJSON(new JSONObject(str)); } 
		   catch (Exception e) {} 
        }         
    return obj;
  }
    
    
    // ----------- Getters and Setters 
    public String get_event_category() { return (eventCategory == JSONObject.NULL) ? null : (String) eventCategory; }


public String get_event_description() { return (eventDescription == JSONObject.NULL) ? null : (String) eventDescription; }


/**
 * Parses the stored millisecond string: "0" becomes the epoch, and "3600000" one hour after it.
 * Text that is not a long throws NumberFormatException. A value stored as a number rather than a
 * string fails the cast.
 */
public Date get_event_end_date() { return (eventEndDate == JSONObject.NULL) ? null : new Date(Long.parseLong((String) eventEndDate)); }


public String get_event_hidden_notes() { return (eventHiddenNotes == JSONObject.NULL) ? null : (String) eventHiddenNotes; }


public String get_event_id() { return (eventId == JSONObject.NULL) ? null : (String) eventId; }


public String get_event_name() { return (eventName == JSONObject.NULL) ? null : (String) eventName; }


public String get_event_phone() { return (eventPhone == JSONObject.NULL) ? null : (String) eventPhone; }


/**
 * Uses the same conversion as the end date; nothing checks that the start falls before the end.
 */
public Date get_event_start_date() { return (eventStartDate == JSONObject.NULL) ? null : new Date(Long.parseLong((String) eventStartDate)); }


public String get_event_website_url() { return (eventWebsiteUrl == JSONObject.NULL) ? null : (String) eventWebsiteUrl; }


/**
 * Each call builds a new FeaturedAdapter from the stored object, so changes to it must be saved
 * with set_featured.
 */
public FeaturedAdapter get_featured() { return (featured == JSONObject.NULL) ? null : FeaturedAdapter.fromJSON((JSONObject) featured); }


/**
 * sponsor and venue both use AssociationAdapter, and each getter returns a new adapter built from
 * its own field.
 */
public AssociationAdapter get_sponsor() { return (sponsor == JSONObject.NULL) ? null : AssociationAdapter.fromJSON((JSONObject) sponsor); }


public AssociationAdapter get_venue() { return (venue == JSONObject.NULL) ? null : AssociationAdapter.fromJSON((JSONObject) venue); }


public void set_event_category(String val) { 
		
	eventCategory = (val == null) ? JSONObject.NULL : val; 
}


public void set_event_description(String val) { 
		
	eventDescription = (val == null) ? JSONObject.NULL : val; 
}


public void set_event_end_date(Date val) { 
		
	// Stores getTime() as a decimal string so that get_event_end_date can parse it back with
	// Long.parseLong. For example, a Date of 1500 ms is stored as "1500".
	eventEndDate = (val == null) ? JSONObject.NULL : Long.toString(val.getTime()); 
}


public void set_event_hidden_notes(String val) { 
		
	eventHiddenNotes = (val == null) ? JSONObject.NULL : val; 
}


public void set_event_id(String val) { 
		
	eventId = (val == null) ? JSONObject.NULL : val; 
}


public void set_event_name(String val) { 
		
	eventName = (val == null) ? JSONObject.NULL : val; 
}


public void set_event_phone(String val) { 
		
	eventPhone = (val == null) ? JSONObject.NULL : val; 
}


public void set_event_start_date(Date val) { 
		
	// Uses the same millisecond-string encoding as the end date.
	eventStartDate = (val == null) ? JSONObject.NULL : Long.toString(val.getTime()); 
}


public void set_event_website_url(String val) { 
		
	eventWebsiteUrl = (val == null) ? JSONObject.NULL : val; 
}


public void set_featured(FeaturedAdapter val) throws JSONException { 
	
		// Keeps the JSON produced by val.toJSON() at this moment; later edits to val are not
		// carried over.
		featured = (val == null) ? JSONObject.NULL : val.toJSON(); 		
}


public void set_sponsor(AssociationAdapter val) throws JSONException { 
	
		sponsor = (val == null) ? JSONObject.NULL : val.toJSON(); 		
}


public void set_venue(AssociationAdapter val) throws JSONException { 
	
		// As with set_sponsor, null clears the venue to JSONObject.NULL.
		venue = (val == null) ? JSONObject.NULL : val.toJSON(); 		
}


    // ---------------- JSON Object 
    public JSONObject toJSON() throws JSONException {
    	JSONObject obj = new JSONObject();
     
     	// All twelve keys are written on each call, with unset ones as JSONObject.NULL, so the
     	// output always has the full key set.
     	obj.put("event_hidden_notes",this.eventHiddenNotes);
     	obj.put("event_name",this.eventName);
     	obj.put("event_website_url",this.eventWebsiteUrl);
     	obj.put("event_description",this.eventDescription);
     	obj.put("event_id",this.eventId);
     	obj.put("event_start_date",this.eventStartDate);
     	obj.put("event_end_date",this.eventEndDate);
     	obj.put("event_phone",this.eventPhone);
     	obj.put("sponsor",this.sponsor);
     	obj.put("venue",this.venue);
     	obj.put("featured",this.featured);
     	obj.put("event_category",this.eventCategory);

     	return obj;
    }
        
    // ------------------- Strings
       @Override
       public String toString() {
		String ret;

		try {
			// On JSONException the returned text names the class and the error instead of
			// throwing.
			ret = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
		} catch (JSONException ex) {
			ret =  "EventAdapter - can not get toString():" + ex.toString();
		}
		return ret;
    }


    @Override
    public String transformToString(int tabsize) {
		String ret = null;

		try {
			// Indents by tabsize per level. Any exception gives null.
			ret = this.toJSON().toString(tabsize);
		} catch (Exception ex) {}
		return ret;
    }
    
}
