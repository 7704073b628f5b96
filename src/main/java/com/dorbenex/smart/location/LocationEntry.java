package com.dorbenex.smart.location;

import android.support.annotation.Nullable;

import com.javadocmd.simplelatlng.LatLng;
import com.dorbenex.R;
import com.dorbenex.zen.core.SDK_Instrumentation;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;
import java.util.Date;

import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
 * Represents a geographic location. Includes heading and speed of travel.
 */
public class LocationEntry {
    /**
     * All fields are set only in the constructor, so an entry never changes after creation.
     */
    private float accuracy;
    private double altitude;
    private float bearing;
    private double latitude;
    private double longitude;
    private float speed;
    /**
     * The time is in milliseconds since the epoch; prettyPrint turns it into a Date.
     */
    private long time;

    // accounting for locations accessed
    private ArrayList<String> accessLog;

    /**
     * Internal constructor
     * @param accuracy estimated accuracy
     * @param altitude how high off the ground
     * @param bearing direction of travel
     * @param latitude geographic position
     * @param longitude geographic position
     * @param speed speed of travel
     * @param time when this reading was taken
     */
    protected LocationEntry(
            float accuracy,
            double altitude,
            float bearing,
            double latitude,
            double longitude,
            float speed,
            long time) {

        this.accuracy = accuracy;
        this.altitude = altitude;
        this.bearing = bearing;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.time = time;

        // Instrumentation accounting
        this.accessLog = new ArrayList<String>();
    }


    /**
     * Keep track of access to this location information
     * @param opName name of operation accessing these bytes
     */
    private void recordAccess(
            String opName) {

        // A null name signals on every call; a named operation signals only on its first call for
        // this entry.
        if (opName == null)
            SDK_Instrumentation.op_signal_used(R.id.op_SmartLocation_Location);
        else {
            if (!accessLog.contains(opName)) {
                // mark this operation as used if not already marked
                SDK_Instrumentation.op_signal_used(R.id.op_SmartLocation_Location);
                accessLog.add(opName);
            }
        }
    }

    /**
     * Rebuild an entry from its JSON string form.
     */
    @Nullable
    public static LocationEntry fromJSONString(String fromStorage) {
        // Stays null when the input is null or any field is missing or malformed, so callers must
        // check for null.
        LocationEntry ret = null;

        if (fromStorage != null) {
            try {
                JSONObject locationEntryObj = new JSONObject(fromStorage);

                // Every field is required: getString throws on a missing key, and a parse throws
                // on bad text. Either makes the result null rather than a partial entry.
                ret = new LocationEntry(
                        Float.parseFloat(locationEntryObj.getString("accuracy")),
                        Double.parseDouble(locationEntryObj.getString("altitude")),
                        Float.parseFloat(locationEntryObj.getString("bearing")),
                        Double.parseDouble(locationEntryObj.getString("latitude")),
                        Double.parseDouble(locationEntryObj.getString("longitude")),
                        Float.parseFloat(locationEntryObj.getString("speed")),
                        Long.parseLong(locationEntryObj.getString("time")));
            } catch (Exception e) {
                // Parse failures are logged and swallowed; the caller gets null and no exception.
                AndroidUtils.logErr(IconPaths.DORBENEX_System,
                        "LocationEntry - problem unmarshalling from JSON string", e);
            }
        }

        return ret;
    }

    /**
     * Get estimated accuracy of this location reading.
     * @return accuracy estimate
     */
    public float getAccuracy() {
        try {
            return accuracy;
        } finally {
            recordAccess("getAccuracy");
        }
    }


    /**
     * Get altitude of this geographic location reading.
     * @return altitude
     */
    public double getAltitude() {
        try {
            return altitude;
        } finally {
            recordAccess("getAltitude");
        }
    }


    /**
     * Direction of travel measured in degrees starting at north.
     * @return bearing being measured in degrees
     */
    public float getBearing() {
        try {
            return bearing;
        } finally {
            recordAccess("getBearing");
        }
    }


    /**
     * Adapter for folks who want it as a LatLng
     * @return LatLng representation
     */
    public LatLng getLatLng() {
        try {
            // A new LatLng is built on every call, and the call is counted as a getLatLng access.
            return new LatLng(latitude, longitude);
        } finally {
            recordAccess("getLatLng");
        }
    }


    /**
     * Geographic latitude measured in degrees with 0 being the equator
     * @return latitude represented as a double
     */
    public double getLatitude() {
        try {
            return latitude;
        } finally {
            recordAccess("getLatitude");
        }
    }


    /**
     * Geographic longitude measured in degrees with 0 being Greenwich
     * @return longitude represented as a double
     */
    public double getLongitude() {
        try {
            return longitude;
        } finally {
            recordAccess("getLongitude");
        }
    }


    /**
     * Speed that person is travelling.
     * @return speed represented by a float
     */
    public float getSpeed() {
        try {
            return speed;
        } finally {
            recordAccess("getSpeed");
        }
    }


    /**
     * Get the date when this location reading was taken
     * @return date as ms since epoch
     */
    public long getTime() {
        try {
            return time;
        } finally {
            recordAccess("getTime");
        }
    }


    /**
     * Pretty-print this location reading
     * @return pretty print location reading
     */
    protected String prettyPrint()  {
        // prettyPrint calls no recordAccess, so toString is never counted, unlike in AddressEntry.
        return String.format(
                "LocationEntry{accuracy=%s, altitude=%s, bearing=%s, latitude=%s, longitude=%s, speed=%s, time=%s}",
                accuracy, altitude, bearing, latitude, longitude, speed, new Date(time).toString());
    }


    /**
     * Marshalling respresentation
     * @return string JSON version
     */
    public String toJSONString() throws JSONException {
        JSONObject locationEntryObj = new JSONObject();
        // Each number is written as a string, e.g. 12.5f becomes "12.5", because fromJSONString
        // reads every key with getString and parses it.
        locationEntryObj.put("accuracy", String.valueOf(accuracy));
        locationEntryObj.put("altitude", String.valueOf(altitude));
        locationEntryObj.put("bearing", String.valueOf(bearing));
        locationEntryObj.put("latitude", String.valueOf(latitude));
        locationEntryObj.put("longitude", String.valueOf(longitude));
        locationEntryObj.put("speed", String.valueOf(speed));
        // The long time is stored as digit text, which avoids any rounding from a JSON number
        // type.
        locationEntryObj.put("time", String.valueOf(time));

        return locationEntryObj.toString(0);
    }

    @Override
    public String toString() {
        return prettyPrint();
    }
}
