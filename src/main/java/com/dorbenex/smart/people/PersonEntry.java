package com.dorbenex.smart.people;

import adapters.geonames.PersonAdapter;

import android.util.Base64;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.dorbenex.R;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.location.LocationHistory;
import com.dorbenex.zen.core.SDK_Instrumentation;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
 * Represents a person returned through the SmartPeople RPC call
 */
public class PersonEntry {

    /**
     * Remembers which getters have already been reported, so each named getter signals usage at
     * most once per entry.
     */
    private List<String> usedMethods = new ArrayList<String>();

    private PersonAdapter adapter;

    public PersonEntry(PersonAdapter adapter){
        this.adapter = adapter;
    }

    /**
     * Used for deserializing PersonAdapter objects into PersonEntry objects
     * @param jsonObj A PersonEntry Serialized as a JSONObject
     * @return Returns a new PersonEntry
     */
    static PersonEntry fromJSONObject(JSONObject jsonObj){
        return new PersonEntry(PersonAdapter.fromJSON(jsonObj));
    }

    /**
     * A null name always signals; a non-null name signals only the first time it is seen. The list
     * is not synchronized.
     */
    private void recordUsage(String methodName){
        if(methodName == null){
            SDK_Instrumentation.op_signal_used(R.id.op_SmartPeople);
        }
        else if(!usedMethods.contains(methodName)){
            SDK_Instrumentation.op_signal_used(R.id.op_SmartPeople);
            usedMethods.add(methodName);
        }
    }

    /**
     * Used to deserialize a PersonEntry Object (JSON) as a PersonEntry Object
     * @param jsonString Serialized PersonEntry
     * @return Returns a new PersonEntry created from the JSONString
     */
    public static PersonEntry fromJsonString(String jsonString) throws JSONException {
        return fromJSONObject(new JSONObject(jsonString));
    }

    JSONObject toJSONObject() throws JSONException {
        return adapter.toJSON();
    }

    /**
     * The last known action for this person
     * @return returns the last known action for the person
     */
    public String getActivityString(){
        recordUsage("getActivityString");
        return adapter.get_useractivity();
    }

    /**
     * Returns the data payload of the person. The data payload is an optional set of information that this person has sent with their location data.
     * @return  Returns the data payload of the person
     */
    public String getDataPayload(){
        recordUsage("getDataPayload");
        String ret = adapter.get_jsonpayload();
        if(ret != null){
            // The payload is stored Base64-encoded, matching the encoding done in
            // SmartPeopleService.refresh. Malformed input makes decode throw.
            byte[] decodedBytes = Base64.decode(ret, Base64.DEFAULT);
            // Uses the platform default charset, the same one the sender used in getBytes().
            ret = new String(decodedBytes);
        }
        return ret;
    }

    /**
     * Retrieves the distance to the user from the person in meters
     * @return The distance to the user from the person in meters, or -1 if unknown.
     */
    public int getDistanceFromUser(){
        recordUsage("getDistanceFromUser");
        try{
            // If no location is known, userEntry is null; the resulting NullPointerException is
            // caught below and turns into -1.
            LocationEntry userEntry = LocationHistory.getLastKnownLocation();
            int distance = -1;
            Double lat = getLatitude();
            Double lng = getLongitude();

            if(lat != null && lng != null){
                LatLng thisPerson = new LatLng(lat, lng);
                // The cast truncates, e.g. 12.9 m becomes 12. A real distance of 0 can't be told
                // apart from an unknown one only by -1 being the sole sentinel.
                distance = (int)LatLngTool.distance(userEntry.getLatLng(), thisPerson, LengthUnit.METER);
            }
            return distance;
        }
        catch(Exception ex){
            AndroidUtils.log(IconPaths.DORBENEX_System, "Error getting distance from user: " + ex.toString());
            return -1;
        }

    }

    /**
     * Retrieves the distance to the user from this person in the given unit
     * @param unit Distance will be converted to this unit
     * @return The distance to the user from the person, or -1 if unknown.
     */
    public int getDistanceFromUser(LengthUnit unit){
        // Records under the same name as the meter overload, so calling both signals usage only
        // once.
        recordUsage("getDistanceFromUser");
        try{
            LocationEntry userEntry = LocationHistory.getLastKnownLocation();
            int distance = -1;
            Double lat = getLatitude();
            Double lng = getLongitude();

            if(lat != null && lng != null){
                LatLng thisPerson = new LatLng(lat, lng);
                // The result is truncated in the given unit, e.g. 0.9 km comes back as 0.
                distance = (int)LatLngTool.distance(userEntry.getLatLng(), thisPerson, unit);
            }
            return distance;
        }
        catch(Exception ex){
            AndroidUtils.log(IconPaths.DORBENEX_System, "Error getting distance from user: " + ex.toString());
            return -1;
        }
    }

    /**
     * Retrieves the latitude the person was seen at.
     * @return Retrieves the latitude the person was seen at or null if Latitude is not available.
     */
    public Double getLatitude(){
        Double latDouble = null;

        recordUsage("getLatitude");

        String lat = adapter.get_lat();

        if(lat != null){
            try {
                // Returns null when the text is not a number, the same as when the latitude is
                // missing.
                latDouble = Double.parseDouble(lat);
            } catch (Exception ex) {
                AndroidUtils.log(IconPaths.DORBENEX_System, "Error parsing lat double: " + ex.toString());
            }
        }

        return latDouble;
    }

    /**
     * Retrieves the longitude the person was seen at.
     * @return Retrieves the longitude the person was seen at or null if longitude is not available.
     */
    public Double getLongitude(){
        Double lonDouble = null;

        recordUsage("getLongitude");

        String lon = adapter.get_lon();

        if(lon != null){
            try{
                // Returns null when the text fails to parse, the same as when the longitude is
                // missing.
                lonDouble = Double.parseDouble(lon);
            }
            catch(Exception ex){
                AndroidUtils.log(IconPaths.DORBENEX_System, "Error parsing lat double: " + ex.toString());
            }
        }

        return lonDouble;
    }

    /**
     * Retrieves the timestamp the person was last seen at.
     * @return Returns the timestamp the person was last seen at.
     */
    public Date getTimeStamp(){
        recordUsage("getTimeStamp");
        return adapter.get_timestamp();
    }

    /**
     * Returns the UserToken assigned to this person
     * @return Returns the UserToken assigned to this person
     */
    public String getUserToken(){
        recordUsage("getUserToken");
        return adapter.get_token();
    }

    /**
     * Serializes a PersonEntry by returning this PersonEntry as a JSON String
     * @return Returns the full PersonEntry as a serializable JSON String
     */
    public String toJSONString() throws JSONException {
        return toJSONObject().toString();
    }

    /**
     * Get all the public fields of this PersonEntry nicely formatted for output
     * @return String representation of the public fields of this PersonEntry
     */
    @Override
    public String toString(){
        // Calls every public getter, so converting an entry to text marks all of them as used and
        // performs a distance lookup.
        StringBuilder ret = new StringBuilder();
        ret.append("Person\n");
        ret.append("  User Token: ").append(getUserToken()).append("\n");
        ret.append("  Latitude: ").append(getLatitude()).append("\n");
        ret.append("  Longitude: ").append(getLongitude()).append("\n");
        ret.append("  Timestamp: ").append(getTimeStamp()).append("\n");
        ret.append("  Activity: ").append(getActivityString()).append("\n");
        ret.append("  Distance to user: ").append(getDistanceFromUser()).append(" m\n");
        ret.append("  Data Payload: ").append(getDataPayload()).append("\n");

        return ret.toString();
    }
}
