/*
 * Holds one search result whose only content is a JSON array of weather reports under the key
 * "weatherRay". JSON text goes through transformFromString or fromJSON, which store the raw array
 * without decoding it. get_weatherRay turns it into WeatherReport objects on each call, and
 * set_weatherRay encodes reports back into a JSONArray. toJSON, toString and transformToString
 * emit the stored value as it is.
 */
package adapters.weatherapp;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class SearchResults implements CDFMarker {

    /**
     * Raw JSON value, never Java null: JSONObject.NULL marks a missing or cleared array, and the
     * getter returns null for it.
     */
    private Object weatherRay = JSONObject.NULL;

    public SearchResults() {
    }

    public static SearchResults fromJSON( JSONObject json ) {
        if(json == null) {
            return null;
        }
        SearchResults ob = new SearchResults();
        // opt gives null for a missing key. Mapping that to JSONObject.NULL keeps the field's
        // no-null rule.
        ob.weatherRay = json.opt( "weatherRay" ) == null ? JSONObject.NULL : json.opt( "weatherRay" );
        return ob;
    }

    public static SearchResults[] fromJSONArray( JSONArray json ) throws JSONException {
        int n = json.length();
        SearchResults[] the_ret = new SearchResults[n];
        for(int i = 0;i < n;++i) {
            // Every element must be a JSON object, or the cast throws ClassCastException.
            the_ret[i] = SearchResults.fromJSON( (JSONObject)json.get( i ) );
        }
        return the_ret;
    }

    public static JSONArray toJSONArray( SearchResults[] val ) throws JSONException {
        JSONArray the_ret = new JSONArray();
        for(int i = 0;i < val.length;++i) {
            the_ret.put( val[i].toJSON() );
        }
        return the_ret;
    }

    public static SearchResults transformFromString( String json ) {
        SearchResults ob = null;
        if(json != null) {
            try {
                // Null input, unparsable text or any exception while parsing all yield null,
                // because the exception is swallowed.
                ob = SearchResults.fromJSON( new JSONObject( json ) );
            }
            catch(Exception e) {
            }
        }
        return ob;
    }

    public WeatherReport[] get_weatherRay() throws JSONException {
        // Decodes afresh on every call, so changes to the returned reports are not stored until
        // they are passed to set_weatherRay.
        return weatherRay == JSONObject.NULL ? null : WeatherReport.fromJSONArray( (JSONArray)weatherRay );
    }
    
    public void set_weatherRay( WeatherReport[] val ) throws JSONException {
        weatherRay = val == null ? JSONObject.NULL : WeatherReport.toJSONArray( val );
    }
    

    public JSONObject toJSON() throws JSONException {
        JSONObject the_ret = new JSONObject();
        the_ret.put( "weatherRay", weatherRay );
        return the_ret;
    }

    public String toString() {
        String the_ret = null;
        try {
            the_ret =  SharedUtils.compactPrintJSONObject( toJSON() ).toString();
        }
        catch(JSONException ex) {
            the_ret = "SearchResults - can not get toString():" + ex.toString();
        }
        return the_ret;
    }

    public String transformToString( int recursion_depth ) {
        String the_ret = null;
        try {
            // Returns null if serialising throws.
            the_ret = toJSON().toString( recursion_depth );
        }
        catch(Exception ex) {
            //do nothing
        }
        return the_ret;
    }

}
