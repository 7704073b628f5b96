// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi: hands on to
// android.location.LocationManager (high accuracy: GPS and network providers; otherwise network and passive).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * In this stub it is a class with one shared instance; in Play services FusedLocationProviderApi
 * is an interface.
 */
public class FusedLocationProviderApi {

    private static final String[] ALL_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = locationManager(client);
        Location newest = null;
        for (String provider : ALL_PROVIDERS) {
            Location loc = lm.getLastKnownLocation(provider);
            if (loc != null && (newest == null || loc.getTime() > newest.getTime())) {
                newest = loc;
            }
        }
        return newest;
    }

    /**
     * Always delivers on the main thread and returns nothing, while Play services delivers this
     * listener variant on the calling thread's Looper and returns a PendingResult.
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener); // one request per listener, as in the real API
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            private Location last;

            @Override
            public void onLocationChanged(Location location) {
                if (!location.equals(last)) { // a fix reaching two providers (e.g. network and passive) is passed on once
                    last = location;
                    listener.onLocationChanged(location);
                }
            }
        };
        String[] providers = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        android.location.LocationRequest platformRequest = new android.location.LocationRequest.Builder(request.getInterval())
                .setMinUpdateIntervalMillis(request.getFastestInterval())
                .setQuality(request.getPriority()) // the platform's quality constants have the same values
                .build();
        LocationManager lm = locationManager(client);
        for (String provider : providers) {
            lm.requestLocationUpdates(provider, platformRequest, client.getContext().getMainExecutor(), forwarder);
        }
        forwarders.put(listener, forwarder);
    }

    /**
     * Returns nothing here; Play services returns a PendingResult<Status>.
     */
    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }
}
