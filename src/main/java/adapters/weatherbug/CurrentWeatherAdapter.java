/*
 * Carries one set of current weather conditions as JSON-ready values and converts them to Java
 * types on demand. fromJSON copies each of the 33 keys raw into its field, with JSONObject.NULL
 * for missing keys. Getters cast the stored value to String, or rebuild a Date or a MyBoolean from
 * it. Setters store the string form back, and toJSON emits every field under the same keys
 * fromJSON reads. WeatherReport holds one of these under "currentconditions" and uses fromJSON and
 * toJSON on it. No field is parsed or checked until its getter runs.
 */
package adapters.weatherbug;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;
import zen.rpc.json.me.MyBoolean;

public class CurrentWeatherAdapter implements CDFMarker {

    /**
     * Holds the string form of a MyBoolean, or JSONObject.NULL. get_englishunits rebuilds the
     * MyBoolean from it with the String constructor.
     */
    private Object englishUnits = JSONObject.NULL;
    private Object iconCode = JSONObject.NULL;
    private Object iconResIdStr = JSONObject.NULL;
    private Object iconStr = JSONObject.NULL;
    private Object descriptionStr = JSONObject.NULL;
    private Object windNormalStr = JSONObject.NULL;
    private Object windNormalShortStr = JSONObject.NULL;
    /**
     * Like every other field, this holds either a String or JSONObject.NULL. Its getter casts to
     * String, so a JSON number stored here would make the getter throw ClassCastException.
     */
    private Object windNormalValue = JSONObject.NULL;
    private Object windGustStr = JSONObject.NULL;
    private Object windGustShortStr = JSONObject.NULL;
    private Object windGustValue = JSONObject.NULL;
    /**
     * observationTime, sunriseTime, sunsetTime, temperatureLowTime and temperatureHighTime hold
     * milliseconds since the epoch as decimal strings. For example, "1500" is read back as new
     * Date(1500).
     */
    private Object observationTime = JSONObject.NULL;
    private Object rainTodayStr = JSONObject.NULL;
    private Object rainTodayValue = JSONObject.NULL;
    private Object temperatureValue = JSONObject.NULL;
    private Object temperatureStr = JSONObject.NULL;
    private Object dewpointTemperatureValue = JSONObject.NULL;
    private Object dewpointTemperatureStr = JSONObject.NULL;
    private Object humidityValue = JSONObject.NULL;
    private Object humidityStr = JSONObject.NULL;
    private Object feelsLikeTemperatureValue = JSONObject.NULL;
    private Object feelsLikeTemperatureStr = JSONObject.NULL;
    private Object pressureValue = JSONObject.NULL;
    private Object pressureStr = JSONObject.NULL;
    private Object sunriseTime = JSONObject.NULL;
    private Object sunsetTime = JSONObject.NULL;
    private Object temperatureLowTime = JSONObject.NULL;
    private Object temperatureHighTime = JSONObject.NULL;
    private Object temperatureHighValue = JSONObject.NULL;
    private Object temperatureHighStr = JSONObject.NULL;
    private Object temperatureLowValue = JSONObject.NULL;
    private Object temperatureLowStr = JSONObject.NULL;
    private Object uvIndex = JSONObject.NULL;

    public CurrentWeatherAdapter() {
    }

    public static CurrentWeatherAdapter fromJSON( JSONObject json ) {
        if(json == null) {
            return null;
        }
        CurrentWeatherAdapter ob = new CurrentWeatherAdapter();
        // The JSON key is "englishunits" all lower-case, unlike the field. toJSON uses the same
        // key, so round trips match.
        ob.englishUnits = json.opt( "englishunits" ) == null ? JSONObject.NULL : json.opt( "englishunits" );
        ob.iconCode = json.opt( "iconCode" ) == null ? JSONObject.NULL : json.opt( "iconCode" );
        ob.iconResIdStr = json.opt( "iconResIdStr" ) == null ? JSONObject.NULL : json.opt( "iconResIdStr" );
        ob.iconStr = json.opt( "iconStr" ) == null ? JSONObject.NULL : json.opt( "iconStr" );
        ob.descriptionStr = json.opt( "descriptionStr" ) == null ? JSONObject.NULL : json.opt( "descriptionStr" );
        ob.windNormalStr = json.opt( "windNormalStr" ) == null ? JSONObject.NULL : json.opt( "windNormalStr" );
        ob.windNormalShortStr = json.opt( "windNormalShortStr" ) == null ? JSONObject.NULL : json.opt( "windNormalShortStr" );
        ob.windNormalValue = json.opt( "windNormalValue" ) == null ? JSONObject.NULL : json.opt( "windNormalValue" );
        ob.windGustStr = json.opt( "windGustStr" ) == null ? JSONObject.NULL : json.opt( "windGustStr" );
        ob.windGustShortStr = json.opt( "windGustShortStr" ) == null ? JSONObject.NULL : json.opt( "windGustShortStr" );
        ob.windGustValue = json.opt( "windGustValue" ) == null ? JSONObject.NULL : json.opt( "windGustValue" );
        // Time values are copied unparsed. A malformed time string is accepted here and only
        // fails, with NumberFormatException, when its getter is called.
        ob.observationTime = json.opt( "observationTime" ) == null ? JSONObject.NULL : json.opt( "observationTime" );
        ob.rainTodayStr = json.opt( "rainTodayStr" ) == null ? JSONObject.NULL : json.opt( "rainTodayStr" );
        ob.rainTodayValue = json.opt( "rainTodayValue" ) == null ? JSONObject.NULL : json.opt( "rainTodayValue" );
        ob.temperatureValue = json.opt( "temperatureValue" ) == null ? JSONObject.NULL : json.opt( "temperatureValue" );
        ob.temperatureStr = json.opt( "temperatureStr" ) == null ? JSONObject.NULL : json.opt( "temperatureStr" );
        ob.dewpointTemperatureValue = json.opt( "dewpointTemperatureValue" ) == null ? JSONObject.NULL : json.opt( "dewpointTemperatureValue" );
        ob.dewpointTemperatureStr = json.opt( "dewpointTemperatureStr" ) == null ? JSONObject.NULL : json.opt( "dewpointTemperatureStr" );
        ob.humidityValue = json.opt( "humidityValue" ) == null ? JSONObject.NULL : json.opt( "humidityValue" );
        ob.humidityStr = json.opt( "humidityStr" ) == null ? JSONObject.NULL : json.opt( "humidityStr" );
        ob.feelsLikeTemperatureValue = json.opt( "feelsLikeTemperatureValue" ) == null ? JSONObject.NULL : json.opt( "feelsLikeTemperatureValue" );
        ob.feelsLikeTemperatureStr = json.opt( "feelsLikeTemperatureStr" ) == null ? JSONObject.NULL : json.opt( "feelsLikeTemperatureStr" );
        ob.pressureValue = json.opt( "pressureValue" ) == null ? JSONObject.NULL : json.opt( "pressureValue" );
        ob.pressureStr = json.opt( "pressureStr" ) == null ? JSONObject.NULL : json.opt( "pressureStr" );
        ob.sunriseTime = json.opt( "sunriseTime" ) == null ? JSONObject.NULL : json.opt( "sunriseTime" );
        ob.sunsetTime = json.opt( "sunsetTime" ) == null ? JSONObject.NULL : json.opt( "sunsetTime" );
        ob.temperatureLowTime = json.opt( "temperatureLowTime" ) == null ? JSONObject.NULL : json.opt( "temperatureLowTime" );
        ob.temperatureHighTime = json.opt( "temperatureHighTime" ) == null ? JSONObject.NULL : json.opt( "temperatureHighTime" );
        ob.temperatureHighValue = json.opt( "temperatureHighValue" ) == null ? JSONObject.NULL : json.opt( "temperatureHighValue" );
        ob.temperatureHighStr = json.opt( "temperatureHighStr" ) == null ? JSONObject.NULL : json.opt( "temperatureHighStr" );
        ob.temperatureLowValue = json.opt( "temperatureLowValue" ) == null ? JSONObject.NULL : json.opt( "temperatureLowValue" );
        ob.temperatureLowStr = json.opt( "temperatureLowStr" ) == null ? JSONObject.NULL : json.opt( "temperatureLowStr" );
        // A missing or JSON-null value for any key is stored as JSONObject.NULL, so every field is
        // non-null after fromJSON.
        ob.uvIndex = json.opt( "uvIndex" ) == null ? JSONObject.NULL : json.opt( "uvIndex" );
        return ob;
    }

    public static CurrentWeatherAdapter[] fromJSONArray( JSONArray json ) throws JSONException {
        int n = json.length();
        CurrentWeatherAdapter[] the_ret = new CurrentWeatherAdapter[n];
        for(int i = 0;i < n;++i) {
            // Each element must be a JSON object, or the cast throws ClassCastException. A null
            // array throws NullPointerException on length().
            the_ret[i] = CurrentWeatherAdapter.fromJSON( (JSONObject)json.get( i ) );
        }
        return the_ret;
    }

    public static JSONArray toJSONArray( CurrentWeatherAdapter[] val ) throws JSONException {
        JSONArray the_ret = new JSONArray();
        for(int i = 0;i < val.length;++i) {
            // A null array or a null element throws NullPointerException. Order is kept, so index
            // i of the input becomes index i of the JSONArray.
            the_ret.put( val[i].toJSON() );
        }
        return the_ret;
    }

    public static CurrentWeatherAdapter transformFromString( String json ) {
        CurrentWeatherAdapter ob = null;
        if(json != null) {
            try {
                // Null text or text that fails to parse returns null. Every exception is
                // swallowed, with no report.
                ob = CurrentWeatherAdapter.fromJSON( new JSONObject( json ) );
            }
            catch(Exception e) {
            }
        }
        return ob;
    }

    public String get_descriptionStr() {
        // String getters return null for JSONObject.NULL and otherwise cast. They do no trimming,
        // conversion or checking of the text.
        return descriptionStr == JSONObject.NULL ? null : (String)descriptionStr;
    }
    public String get_dewpointTemperatureStr() {
        return dewpointTemperatureStr == JSONObject.NULL ? null : (String)dewpointTemperatureStr;
    }
    public String get_dewpointTemperatureValue() {
        return dewpointTemperatureValue == JSONObject.NULL ? null : (String)dewpointTemperatureValue;
    }
    public MyBoolean get_englishunits() {
        // Returns a new MyBoolean on each call, built from the stored string that set_englishunits
        // wrote with MyBoolean.toString.
        return englishUnits == JSONObject.NULL ? null : new MyBoolean( (String)englishUnits );
    }
    public String get_feelsLikeTemperatureStr() {
        return feelsLikeTemperatureStr == JSONObject.NULL ? null : (String)feelsLikeTemperatureStr;
    }
    public String get_feelsLikeTemperatureValue() {
        return feelsLikeTemperatureValue == JSONObject.NULL ? null : (String)feelsLikeTemperatureValue;
    }
    public String get_humidityStr() {
        return humidityStr == JSONObject.NULL ? null : (String)humidityStr;
    }
    public String get_humidityValue() {
        return humidityValue == JSONObject.NULL ? null : (String)humidityValue;
    }
    public String get_iconCode() {
        return iconCode == JSONObject.NULL ? null : (String)iconCode;
    }
    public String get_iconResIdStr() {
        return iconResIdStr == JSONObject.NULL ? null : (String)iconResIdStr;
    }
    public String get_iconStr() {
        return iconStr == JSONObject.NULL ? null : (String)iconStr;
    }
    public Date get_observationTime() {
        // Parses the stored decimal string as epoch milliseconds: "86400000" gives new
        // Date(86400000). A non-numeric string throws NumberFormatException, and a non-String
        // value throws ClassCastException.
        return observationTime == JSONObject.NULL ? null : new Date( Long.parseLong( (String)observationTime ) );
    }
    public String get_pressureStr() {
        return pressureStr == JSONObject.NULL ? null : (String)pressureStr;
    }
    public String get_pressureValue() {
        return pressureValue == JSONObject.NULL ? null : (String)pressureValue;
    }
    public String get_rainTodayStr() {
        return rainTodayStr == JSONObject.NULL ? null : (String)rainTodayStr;
    }
    public String get_rainTodayValue() {
        return rainTodayValue == JSONObject.NULL ? null : (String)rainTodayValue;
    }
    public Date get_sunriseTime() {
        // Each call creates a new Date, so mutating the returned Date does not change the stored
        // string.
        return sunriseTime == JSONObject.NULL ? null : new Date( Long.parseLong( (String)sunriseTime ) );
    }
    public Date get_sunsetTime() {
        return sunsetTime == JSONObject.NULL ? null : new Date( Long.parseLong( (String)sunsetTime ) );
    }
    public String get_temperatureHighStr() {
        return temperatureHighStr == JSONObject.NULL ? null : (String)temperatureHighStr;
    }
    public Date get_temperatureHighTime() {
        // Uses the same millisecond-string format as set_temperatureHighTime. Both must change
        // together.
        return temperatureHighTime == JSONObject.NULL ? null : new Date( Long.parseLong( (String)temperatureHighTime ) );
    }
    public String get_temperatureHighValue() {
        return temperatureHighValue == JSONObject.NULL ? null : (String)temperatureHighValue;
    }
    public String get_temperatureLowStr() {
        return temperatureLowStr == JSONObject.NULL ? null : (String)temperatureLowStr;
    }
    public Date get_temperatureLowTime() {
        // A negative string such as "-1000" parses to a time before the epoch. Long.parseLong
        // accepts the leading minus.
        return temperatureLowTime == JSONObject.NULL ? null : new Date( Long.parseLong( (String)temperatureLowTime ) );
    }
    public String get_temperatureLowValue() {
        return temperatureLowValue == JSONObject.NULL ? null : (String)temperatureLowValue;
    }
    public String get_temperatureStr() {
        return temperatureStr == JSONObject.NULL ? null : (String)temperatureStr;
    }
    public String get_temperatureValue() {
        return temperatureValue == JSONObject.NULL ? null : (String)temperatureValue;
    }
    public String get_uvIndex() {
        // Returned as the raw string, not a number. Callers must parse it themselves.
        return uvIndex == JSONObject.NULL ? null : (String)uvIndex;
    }
    public String get_windGustShortStr() {
        return windGustShortStr == JSONObject.NULL ? null : (String)windGustShortStr;
    }
    public String get_windGustStr() {
        return windGustStr == JSONObject.NULL ? null : (String)windGustStr;
    }
    public String get_windGustValue() {
        // The paired Str, ShortStr and Value fields are stored independently. Nothing keeps them
        // consistent with one another.
        return windGustValue == JSONObject.NULL ? null : (String)windGustValue;
    }
    public String get_windNormalShortStr() {
        return windNormalShortStr == JSONObject.NULL ? null : (String)windNormalShortStr;
    }
    public String get_windNormalStr() {
        return windNormalStr == JSONObject.NULL ? null : (String)windNormalStr;
    }
    public String get_windNormalValue() {
        return windNormalValue == JSONObject.NULL ? null : (String)windNormalValue;
    }
    public void set_descriptionStr( String val ) {
        // Null maps to JSONObject.NULL, so the matching getter returns null again and toJSON
        // writes the key with JSONObject.NULL.
        descriptionStr = val == null ? JSONObject.NULL : val;
    }
    public void set_dewpointTemperatureStr( String val ) {
        dewpointTemperatureStr = val == null ? JSONObject.NULL : val;
    }
    public void set_dewpointTemperatureValue( String val ) {
        dewpointTemperatureValue = val == null ? JSONObject.NULL : val;
    }
    public void set_englishunits( MyBoolean val ) {
        // Stores val.toString(). The round trip through get_englishunits relies on the
        // MyBoolean(String) constructor accepting that string.
        englishUnits = val == null ? JSONObject.NULL : val.toString();
    }
    public void set_feelsLikeTemperatureStr( String val ) {
        feelsLikeTemperatureStr = val == null ? JSONObject.NULL : val;
    }
    public void set_feelsLikeTemperatureValue( String val ) {
        feelsLikeTemperatureValue = val == null ? JSONObject.NULL : val;
    }
    public void set_humidityStr( String val ) {
        humidityStr = val == null ? JSONObject.NULL : val;
    }
    public void set_humidityValue( String val ) {
        humidityValue = val == null ? JSONObject.NULL : val;
    }
    public void set_iconCode( String val ) {
        iconCode = val == null ? JSONObject.NULL : val;
    }
    public void set_iconResIdStr( String val ) {
        iconResIdStr = val == null ? JSONObject.NULL : val;
    }
    public void set_iconStr( String val ) {
        iconStr = val == null ? JSONObject.NULL : val;
    }
    public void set_observationTime( Date val ) {
        // Converts to decimal epoch milliseconds: a Date whose getTime() is 1500 is stored as
        // "1500", the form the getter parses.
        observationTime = val == null ? JSONObject.NULL : Long.toString( val.getTime() );
    }
    public void set_pressureStr( String val ) {
        pressureStr = val == null ? JSONObject.NULL : val;
    }
    public void set_pressureValue( String val ) {
        pressureValue = val == null ? JSONObject.NULL : val;
    }
    public void set_rainTodayStr( String val ) {
        rainTodayStr = val == null ? JSONObject.NULL : val;
    }
    public void set_rainTodayValue( String val ) {
        rainTodayValue = val == null ? JSONObject.NULL : val;
    }
    public void set_sunriseTime( Date val ) {
        // Stored as a string, not a long, so toJSON writes it as a JSON string and fromJSON on
        // that output gives back a String the getter can parse.
        sunriseTime = val == null ? JSONObject.NULL : Long.toString( val.getTime() );
    }
    public void set_sunsetTime( Date val ) {
        sunsetTime = val == null ? JSONObject.NULL : Long.toString( val.getTime() );
    }
    public void set_temperatureHighStr( String val ) {
        temperatureHighStr = val == null ? JSONObject.NULL : val;
    }
    public void set_temperatureHighTime( Date val ) {
        temperatureHighTime = val == null ? JSONObject.NULL : Long.toString( val.getTime() );
    }
    public void set_temperatureHighValue( String val ) {
        temperatureHighValue = val == null ? JSONObject.NULL : val;
    }
    public void set_temperatureLowStr( String val ) {
        temperatureLowStr = val == null ? JSONObject.NULL : val;
    }
    public void set_temperatureLowTime( Date val ) {
        // Like the other time setters, this keeps only millisecond precision from val.getTime().
        temperatureLowTime = val == null ? JSONObject.NULL : Long.toString( val.getTime() );
    }
    public void set_temperatureLowValue( String val ) {
        temperatureLowValue = val == null ? JSONObject.NULL : val;
    }
    public void set_temperatureStr( String val ) {
        temperatureStr = val == null ? JSONObject.NULL : val;
    }
    public void set_temperatureValue( String val ) {
        temperatureValue = val == null ? JSONObject.NULL : val;
    }
    public void set_uvIndex( String val ) {
        // Any string is accepted without checks, including an empty one.
        uvIndex = val == null ? JSONObject.NULL : val;
    }
    public void set_windGustShortStr( String val ) {
        windGustShortStr = val == null ? JSONObject.NULL : val;
    }
    public void set_windGustStr( String val ) {
        windGustStr = val == null ? JSONObject.NULL : val;
    }
    public void set_windGustValue( String val ) {
        windGustValue = val == null ? JSONObject.NULL : val;
    }
    public void set_windNormalShortStr( String val ) {
        windNormalShortStr = val == null ? JSONObject.NULL : val;
    }
    public void set_windNormalStr( String val ) {
        windNormalStr = val == null ? JSONObject.NULL : val;
    }
    public void set_windNormalValue( String val ) {
        // Setters replace the stored value outright. Nothing merges with or checks against the
        // previous value.
        windNormalValue = val == null ? JSONObject.NULL : val;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject the_ret = new JSONObject();
        // Keys here mirror fromJSON exactly, so fromJSON(toJSON()) restores every field. A new
        // field needs a key here, a line in fromJSON, a getter and a setter.
        the_ret.put( "englishunits", englishUnits );
        the_ret.put( "iconCode", iconCode );
        the_ret.put( "iconResIdStr", iconResIdStr );
        the_ret.put( "iconStr", iconStr );
        the_ret.put( "descriptionStr", descriptionStr );
        the_ret.put( "windNormalStr", windNormalStr );
        the_ret.put( "windNormalShortStr", windNormalShortStr );
        the_ret.put( "windNormalValue", windNormalValue );
        the_ret.put( "windGustStr", windGustStr );
        the_ret.put( "windGustShortStr", windGustShortStr );
        the_ret.put( "windGustValue", windGustValue );
        // Time fields are written as their stored decimal strings, not as JSON numbers.
        the_ret.put( "observationTime", observationTime );
        the_ret.put( "rainTodayStr", rainTodayStr );
        the_ret.put( "rainTodayValue", rainTodayValue );
        the_ret.put( "temperatureValue", temperatureValue );
        the_ret.put( "temperatureStr", temperatureStr );
        the_ret.put( "dewpointTemperatureValue", dewpointTemperatureValue );
        the_ret.put( "dewpointTemperatureStr", dewpointTemperatureStr );
        the_ret.put( "humidityValue", humidityValue );
        the_ret.put( "humidityStr", humidityStr );
        the_ret.put( "feelsLikeTemperatureValue", feelsLikeTemperatureValue );
        the_ret.put( "feelsLikeTemperatureStr", feelsLikeTemperatureStr );
        the_ret.put( "pressureValue", pressureValue );
        the_ret.put( "pressureStr", pressureStr );
        the_ret.put( "sunriseTime", sunriseTime );
        the_ret.put( "sunsetTime", sunsetTime );
        the_ret.put( "temperatureLowTime", temperatureLowTime );
        the_ret.put( "temperatureHighTime", temperatureHighTime );
        the_ret.put( "temperatureHighValue", temperatureHighValue );
        the_ret.put( "temperatureHighStr", temperatureHighStr );
        the_ret.put( "temperatureLowValue", temperatureLowValue );
        the_ret.put( "temperatureLowStr", temperatureLowStr );
        // All 33 fields are written in declaration order, including the ones that hold
        // JSONObject.NULL.
        the_ret.put( "uvIndex", uvIndex );
        return the_ret;
    }

    public String toString() {
        String the_ret = null;
        try {
            // Formats the output of toJSON through SharedUtils.compactPrintJSONObject and calls
            // toString on the result.
            the_ret =  SharedUtils.compactPrintJSONObject( toJSON() ).toString();
        }
        catch(JSONException ex) {
            // On JSONException it returns a message naming this class instead of throwing, so
            // toString never propagates that exception.
            the_ret = "CurrentWeatherAdapter - can not get toString():" + ex.toString();
        }
        return the_ret;
    }

    public String transformToString( int recursion_depth ) {
        String the_ret = null;
        try {
            // Passes the int straight to JSONObject.toString(int). Any exception, including a
            // JSONException from toJSON, leaves the result null.
            the_ret = toJSON().toString( recursion_depth );
        }
        catch(Exception ex) {
            //do nothing
        }
        return the_ret;
    }

}
