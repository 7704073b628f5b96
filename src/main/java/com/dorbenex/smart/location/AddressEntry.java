package com.dorbenex.smart.location;

import android.location.Address;
import android.support.annotation.Nullable;

import com.dorbenex.R;
import com.dorbenex.zen.core.SDK_Instrumentation;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;

import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
 * Class for representing address information.
 */
public class AddressEntry {
    /**
     * Address lines are kept in index order; prettyPrint joins them and toJSONString stores them
     * under "ray".
     */
    private ArrayList<String> addressLines = new ArrayList<String>();
    private String featureName = null;
    private String adminArea = null;
    private String subAdminArea = null;
    private String locality = null;
    private String thoroughFare = null;
    private String subLocality = null;
    private String subThoroughFare = null;
    private String premises = null;
    private String postalCode = null;
    private String countryCode = null;
    private String countryName = null;
    private String lat = null;
    private String lng = null;
    private String phone= null;
    private String url= null;

    // Instrumentation accounting
    private ArrayList<String> accessLog = new ArrayList<String>();

    /**
     * A null address leaves every field null and the line list empty; fromJSONString relies on
     * this to start from a blank entry.
     */
    protected AddressEntry(Address address) {

        if (address != null) {
            // The bound is inclusive because getMaxAddressLineIndex returns the last index, e.g. 2
            // for three lines; it is -1 when there are none, so the loop is skipped.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                addressLines.add(address.getAddressLine(i));

            featureName = address.getFeatureName();
            adminArea = address.getAdminArea();
            subAdminArea = address.getSubAdminArea();
            locality = address.getLocality();
            subLocality = address.getSubLocality();
            thoroughFare = address.getThoroughfare();
            subThoroughFare = address.getSubThoroughfare();
            premises = address.getPremises();
            postalCode = address.getPostalCode();
            countryCode = address.getCountryCode();
            countryName = address.getCountryName();
            // Coordinates are stored as text, e.g. 51.5 becomes "51.5", matching the string values
            // written by toJSONString.
            lat = String.valueOf(address.getLatitude());
            lng = String.valueOf(address.getLongitude());
            phone = address.getPhone();
            url = address.getUrl();
        }
    }


    /**
     * Keep track of access to this address information
     * @param opName name of operation accessing these bytes
     */
    private void recordAccess(
            String opName) {

        // A null name signals on every call; a named operation signals only on its first call for
        // this entry.
        if (opName == null)
            SDK_Instrumentation.op_signal_used(R.id.op_SmartLocation_Address);
        else {
            // contains is a linear scan, which stays cheap because the list holds at most one
            // entry per getter name.
            if (!accessLog.contains(opName)) {
                // mark this operation as used if not already marked
                SDK_Instrumentation.op_signal_used(R.id.op_SmartLocation_Address);
                accessLog.add(opName);
            }
        }
    }

    /**
     * Rebuild an entry from its JSON string form.
     */
    @Nullable
    public static AddressEntry fromJSONString(String fromStorage) {
        // Stays null when the input is null or any parse step throws, so callers must check for
        // null.
        AddressEntry ret = null;

        if (fromStorage != null) {
            if (fromStorage != null) {
                try {
                    AddressEntry addressEntry = new AddressEntry(null);
                    JSONObject addressEntryObj = new JSONObject(fromStorage);
                    // optString returns an empty string rather than null for a missing key, so
                    // fields that were null before saving come back as empty text.
                    addressEntry.featureName = addressEntryObj.optString("featureName");
                    addressEntry.adminArea = addressEntryObj.optString("adminArea");
                    addressEntry.subAdminArea = addressEntryObj.optString("subAdminArea");
                    addressEntry.locality = addressEntryObj.optString("locality");
                    addressEntry.subLocality = addressEntryObj.optString("subLocality");
                    addressEntry.thoroughFare = addressEntryObj.optString("thoroughFare");
                    addressEntry.subThoroughFare = addressEntryObj.optString("subThoroughFare");
                    addressEntry.premises = addressEntryObj.optString("premises");
                    addressEntry.postalCode = addressEntryObj.optString("postalCode");
                    addressEntry.countryCode = addressEntryObj.optString("countryCode");
                    addressEntry.countryName = addressEntryObj.optString("countryName");
                    addressEntry.lat = addressEntryObj.optString("lat");
                    addressEntry.lng = addressEntryObj.optString("lng");
                    addressEntry.phone = addressEntryObj.optString("phone");
                    addressEntry.url = addressEntryObj.optString("url");

                    // getJSONArray throws if "ray" is missing, which makes the whole parse return
                    // null even though the scalar fields were read.
                    JSONArray addressRay = addressEntryObj.getJSONArray("ray");
                    int addressLen = addressRay.length();
                    for (int idx = 0; idx < addressLen; idx++) {
                        Object jsonValue = addressRay.get(idx);
                        // Each element is turned into a string with toString, so a line of any
                        // JSON type is kept as text.
                        addressEntry.addressLines.add(jsonValue.toString());
                    }

                    ret = addressEntry;
                } catch (Exception e) {
                    // Every parse failure is logged and swallowed here; the caller gets null and
                    // no exception.
                    AndroidUtils.logErr(IconPaths.DORBENEX_System,
                            "AddressEntry - problem unmarshalling from JSON string", e);
                }
            }
        }

        return ret;
    }


    /**
     * Get the administrative region, e.g. state or province.
     * @return region name
     */
    public String getAdminArea() {
        // The finally block records access after the return value has been taken, so counting
        // cannot change what is returned.
        try {
            return adminArea;
        } finally {
            recordAccess("getAdminArea");
        }
    }


    /**
     * Get the country-code.
     * @return country-code or none, if unavailable
     */
    public String getCountryCode() {
        try {
            return countryCode;
        } finally {
            recordAccess("getCountryCode");
        }
    }


    /**
     * Returns the country / region name.
     * @return country name, e.g. United States
     */
    public String getCountryName() {
        try {
            return countryName;
        } finally {
            recordAccess("getCountryName");
        }
    }


    /**
     * Get the feature name, if available. Typically name like
     * Palace of Westminster or we could just be a street address.
     *
     * @return feature name or none, if unknown.
     */
    public String getFeatureName() {
        try {
            return featureName;
        } finally {
            recordAccess("getFeatureName");
        }
    }


    /**
     * Get the latitude, expressed as a String.
     * @return latitude in string form
     */
    public String getLat() {
        try {
            return lat;
        } finally {
            recordAccess("getLat");
        }
    }


    /**
     * Get the longitude, expressed as a String.
     * @return longitude in string form
     */
    public String getLng() {
        try {
            return lng;
        } finally {
            recordAccess("getLng");
        }
    }


    /**
     * The general town / area space, e.g. London
     * @return locality name
     */
    public String getLocality() {
        try {
            return locality;
        } finally {
            recordAccess("getLocality");
        }
    }


    /**
     * Phone no (if provided)
     * @return phone number
     */
    public String getPhone() {
        try {
            return phone;
        } finally {
            recordAccess("getPhone");
        }
    }


    /**
     * Return the post code of the geographic location.
     * @return post code
     */
    public String getPostalCode() {
        try {
            return postalCode;
        } finally {
            recordAccess("getPostalCode");
        }
    }


    /**
     * A building or landmark name.
     * @return landmark name or none if unavailable
     */
    public String getPremises() {
        try {
            return premises;
        } finally {
            recordAccess("getPremises");
        }
    }


    /**
     * Get the sub-administrative region, e.g. town
     * @return region name
     */
    public String getSubAdminArea() {
        try {
            return subAdminArea;
        } finally {
            recordAccess("getSubAdminArea");
        }
    }


    /**
     * The local geographic area provided.
     * @return sub-locality name
     */
    public String getSubLocality() {
        try {
            return subLocality;
        } finally {
            recordAccess("getSubLocality");
        }
    }


    /**
     * Sub-thoroughfare, e.g. a street number.
     * @return sub-thoroughfare or none, if unavailable.
     */
    public String getSubThoroughFare() {
        try {
            return subThoroughFare;
        } finally {
            recordAccess("getSubThoroughFare");
        }
    }


    /**
     * Get the thoroughfare, e.g. a street name.
     * @return thoroughfare name
     */
    public String getThoroughFare() {
        try {
            return thoroughFare;
        } finally {
            recordAccess("getThoroughFare");
        }
    }


    /**
     * If the address provides it, can return a URL relating to this location.
     * @return url
     */
    public String getUrl() {
        try {
            return url;
        } finally {
            recordAccess("getUrl");
        }
    }


    /**
     * Pretty-print this address line
     * @return pretty print address lines
     */
    protected String prettyPrint()  {
        try {
            StringBuilder retBuffer = new StringBuilder();
            // Separators go between lines only, e.g. ["1 Main St", "Town"] gives "1 Main St,
            // Town"; no lines gives "".
            for (int idx = 0; idx < addressLines.size(); idx++) {
                retBuffer.append(addressLines.get(idx));
                if (idx != addressLines.size() - 1)
                    retBuffer.append(", ");
            }

            return retBuffer.toString();
        } finally {
            // toString goes through prettyPrint, so logging or string concatenation also counts as
            // an access.
            recordAccess("prettyPrint");
        }
    }

    /**
     * JSON string
     * @return JSON string form of this entry
     */
    public String toJSONString() throws JSONException {
        // marshall address lines
        JSONArray jsonRay = new JSONArray();
        for (String line : addressLines)
            jsonRay.put(line);

        JSONObject jsonObj = new JSONObject();
        // The keys here must match the ones read in fromJSONString, or a reload silently loses
        // fields.
        jsonObj.put("ray", jsonRay);
        jsonObj.put("featureName", featureName);
        jsonObj.put("adminArea", adminArea);
        jsonObj.put("subAdminArea", subAdminArea);
        jsonObj.put("locality", locality);
        jsonObj.put("subLocality", subLocality);
        jsonObj.put("thoroughFare", thoroughFare);
        jsonObj.put("subThoroughFare", subThoroughFare);
        jsonObj.put("premises", premises);
        jsonObj.put("postalCode", postalCode);
        jsonObj.put("countryCode", countryCode);
        jsonObj.put("countryName", countryName);
        jsonObj.put("lat", lat);
        jsonObj.put("lng", lng);
        jsonObj.put("phone", phone);
        jsonObj.put("url", url);

        // toString(0) writes compact JSON with no indentation.
        return jsonObj.toString(0);
    }

    @Override
    public String toString() {
        // Calling toString counts as a "prettyPrint" access.
        return prettyPrint();
    }
}
