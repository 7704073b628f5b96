/*
 * Maps one weather report between a JSON object and typed adapters for current conditions, a
 * weekly forecast, an address, wiki articles, ads, theaters and a trial flag. Each field keeps the
 * raw JSON value read by fromJSON and is converted only when its getter runs. Setters do the
 * reverse by calling the adapters' toJSON or toJSONArray. toJSON writes every field back under the
 * same lower-case keys fromJSON reads, so parsing the output rebuilds an equal report.
 * SearchResults decodes its "weatherRay" array through fromJSONArray here.
 */
package adapters.weatherapp;

import adapters.ads.AdAdapter;
import adapters.flixter.MovieTheaterAdapter;
import adapters.geonames.WikiArticleAdapter;
import adapters.googlegeoandweather.GenericAddressAdapter;
import adapters.weatherbug.CurrentWeatherAdapter;
import adapters.weatherbug.ForecastForDayAdapter;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class WeatherReport implements CDFMarker {

    /**
     * Each field holds a JSONObject, a JSONArray, a String or JSONObject.NULL, never Java null.
     * The getters rely on this for their NULL checks and casts.
     */
    private Object currentConditions = JSONObject.NULL;
    private Object weeklyForecast = JSONObject.NULL;
    private Object address = JSONObject.NULL;
    private Object wikiArticles = JSONObject.NULL;
    private Object ads = JSONObject.NULL;
    private Object theaters = JSONObject.NULL;
    private Object isTrial = JSONObject.NULL;

    public WeatherReport() {
    }

    public static WeatherReport fromJSON( JSONObject json ) {
        if(json == null) {
            return null;
        }
        WeatherReport ob = new WeatherReport();
        // JSON keys are lower-case ("currentconditions", "weeklyforecast", "wikiarticles") while
        // the field names are camel-case. Any new field must use the same key here and in toJSON.
        ob.currentConditions = json.opt( "currentconditions" ) == null ? JSONObject.NULL : json.opt( "currentconditions" );
        ob.weeklyForecast = json.opt( "weeklyforecast" ) == null ? JSONObject.NULL : json.opt( "weeklyforecast" );
        ob.address = json.opt( "address" ) == null ? JSONObject.NULL : json.opt( "address" );
        ob.wikiArticles = json.opt( "wikiarticles" ) == null ? JSONObject.NULL : json.opt( "wikiarticles" );
        ob.ads = json.opt( "ads" ) == null ? JSONObject.NULL : json.opt( "ads" );
        ob.theaters = json.opt( "theaters" ) == null ? JSONObject.NULL : json.opt( "theaters" );
        // "isTrial" keeps its mixed case in JSON, unlike the other keys.
        ob.isTrial = json.opt( "isTrial" ) == null ? JSONObject.NULL : json.opt( "isTrial" );
        return ob;
    }

    public static WeatherReport[] fromJSONArray( JSONArray json ) throws JSONException {
        int n = json.length();
        WeatherReport[] the_ret = new WeatherReport[n];
        for(int i = 0;i < n;++i) {
            // Elements that are not JSON objects make the cast throw ClassCastException, so the
            // array must hold objects only.
            the_ret[i] = WeatherReport.fromJSON( (JSONObject)json.get( i ) );
        }
        return the_ret;
    }

    public static JSONArray toJSONArray( WeatherReport[] val ) throws JSONException {
        JSONArray the_ret = new JSONArray();
        for(int i = 0;i < val.length;++i) {
            // A null array or a null element throws NullPointerException. An empty array gives an
            // empty JSONArray.
            the_ret.put( val[i].toJSON() );
        }
        return the_ret;
    }

    public static WeatherReport transformFromString( String json ) {
        WeatherReport ob = null;
        if(json != null) {
            try {
                // Swallows any parse or mapping exception and returns null, so callers cannot tell
                // bad text from null input.
                ob = WeatherReport.fromJSON( new JSONObject( json ) );
            }
            catch(Exception e) {
            }
        }
        return ob;
    }

    public GenericAddressAdapter get_address() {
        // Builds a new adapter from the stored JSON on every call. Edits to the result are lost
        // unless they are passed back through set_address.
        return address == JSONObject.NULL ? null : GenericAddressAdapter.fromJSON( (JSONObject)address );
    }
    public AdAdapter[] get_ads() throws JSONException {
        return ads == JSONObject.NULL ? null : AdAdapter.fromJSONArray( (JSONArray)ads );
    }
    public CurrentWeatherAdapter get_currentconditions() {
        return currentConditions == JSONObject.NULL ? null : CurrentWeatherAdapter.fromJSON( (JSONObject)currentConditions );
    }
    public String get_isTrial() {
        // The stored value must be a String. A JSON boolean true under "isTrial" would make this
        // cast throw ClassCastException.
        return isTrial == JSONObject.NULL ? null : (String)isTrial;
    }
    public MovieTheaterAdapter[] get_theaters() throws JSONException {
        return theaters == JSONObject.NULL ? null : MovieTheaterAdapter.fromJSONArray( (JSONArray)theaters );
    }
    public ForecastForDayAdapter[] get_weeklyforecast() throws JSONException {
        // Array getters throw JSONException from the element adapters' fromJSONArray and return
        // null, not an empty array, when the field is absent.
        return weeklyForecast == JSONObject.NULL ? null : ForecastForDayAdapter.fromJSONArray( (JSONArray)weeklyForecast );
    }
    public WikiArticleAdapter[] get_wikiarticles() throws JSONException {
        return wikiArticles == JSONObject.NULL ? null : WikiArticleAdapter.fromJSONArray( (JSONArray)wikiArticles );
    }
    public void set_address( GenericAddressAdapter val ) throws JSONException {
        // Stores the adapter's JSON form, not the adapter itself, so later changes to val do not
        // reach this report.
        address = val == null ? JSONObject.NULL : val.toJSON();
    }
    public void set_ads( AdAdapter[] val ) throws JSONException {
        ads = val == null ? JSONObject.NULL : AdAdapter.toJSONArray( val );
    }
    public void set_currentconditions( CurrentWeatherAdapter val ) throws JSONException {
        currentConditions = val == null ? JSONObject.NULL : val.toJSON();
    }
    public void set_isTrial( String val ) {
        // Null clears the field to JSONObject.NULL, so get_isTrial returns null again.
        isTrial = val == null ? JSONObject.NULL : val;
    }
    public void set_theaters( MovieTheaterAdapter[] val ) throws JSONException {
        theaters = val == null ? JSONObject.NULL : MovieTheaterAdapter.toJSONArray( val );
    }
    public void set_weeklyforecast( ForecastForDayAdapter[] val ) throws JSONException {
        weeklyForecast = val == null ? JSONObject.NULL : ForecastForDayAdapter.toJSONArray( val );
    }
    public void set_wikiarticles( WikiArticleAdapter[] val ) throws JSONException {
        wikiArticles = val == null ? JSONObject.NULL : WikiArticleAdapter.toJSONArray( val );
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject the_ret = new JSONObject();
        // Absent fields are passed to put as JSONObject.NULL rather than left out, matching what
        // fromJSON stored.
        the_ret.put( "currentconditions", currentConditions );
        the_ret.put( "weeklyforecast", weeklyForecast );
        the_ret.put( "address", address );
        the_ret.put( "wikiarticles", wikiArticles );
        the_ret.put( "ads", ads );
        the_ret.put( "theaters", theaters );
        the_ret.put( "isTrial", isTrial );
        return the_ret;
    }

    public String toString() {
        String the_ret = null;
        try {
            // Formats the JSON through SharedUtils.compactPrintJSONObject. On JSONException it
            // returns a message naming the class instead of throwing.
            the_ret =  SharedUtils.compactPrintJSONObject( toJSON() ).toString();
        }
        catch(JSONException ex) {
            the_ret = "WeatherReport - can not get toString():" + ex.toString();
        }
        return the_ret;
    }

    public String transformToString( int recursion_depth ) {
        String the_ret = null;
        try {
            // The int goes to JSONObject.toString(int) unchanged. Any exception gives null.
            the_ret = toJSON().toString( recursion_depth );
        }
        catch(Exception ex) {
            //do nothing
        }
        return the_ret;
    }

}
