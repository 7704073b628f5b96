package com.lorbefen.chatapp.utils;

import android.content.Context;
import android.location.LocationManager;

import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.location.LocationHistory;
import com.dorbenex.zen.core.Dorbenex;
import com.google.android.gms.maps.model.LatLng;
import com.lorbefen.chatapp.preferences.SettingsPreferences;

/**
 * The user's position for the screens: the last fix of the SDK's location service, and the manual
 * location saved in the settings.
 */
public class LocationUtils {

    /**
     * Null while location is switched off on the device; (0,0) while no fix has come yet.
     */
    public static LatLng getLastKnownLatLng() {
        LocationManager locationManager = (LocationManager) Dorbenex.getInstance().getApplication().getSystemService(Context.LOCATION_SERVICE);
        // This is the device-wide location switch, not the app's permission.
        if (!locationManager.isLocationEnabled()) {
            return null;
        }
        LocationEntry entry = LocationHistory.getLastKnownLocation();
        // (0,0) stands for "no fix yet"; callers can't tell it from a real position there.
        return entry == null ? new LatLng(0, 0) : new LatLng(entry.getLatitude(), entry.getLongitude());
    }

    /**
     * The manual location last saved, kept while it is disabled; null when none was ever saved.
     */
    public static LatLng getBruteLocation(Context context) {
        SettingsPreferences settings = new SettingsPreferences(context);
        // Both coordinates are stored as text.
        double latitude = Double.parseDouble(settings.getPreference(SettingsPreferences.SETTINGS_KEY_BRUTE_LATITUDE));
        double longitude = Double.parseDouble(settings.getPreference(SettingsPreferences.SETTINGS_KEY_BRUTE_LONGITUDE));
        // (0,0) means none saved, so a manual location of exactly 0,0 reads as none.
        return latitude == 0 && longitude == 0 ? null : new LatLng(latitude, longitude);
    }
}
