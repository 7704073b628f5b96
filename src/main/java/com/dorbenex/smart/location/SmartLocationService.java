package com.dorbenex.smart.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorbenex.R;
import com.dorbenex.smart.GMSConstantsIF;
import com.dorbenex.smart.base.SmartService;
import com.dorbenex.smart.weather.SmartWeatherService;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.db.DbKVP;
import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps the fused location client. It switches between high and low accuracy requests and feeds
 * each fix into LocationHistory.
 */
public class SmartLocationService extends SmartService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GMSConstantsIF {

    LocationRequest highAccuracyRequest;
    LocationRequest lowAccuracyRequest;
    private GoogleApiClient apiClient;
    private Location lastLocation;

    /**
     * Returns null for a null Location or a failed conversion; callers must check for it.
     */
    private LocationEntry toLocationEntry(Location location) {
        try {
            return ( location == null ? null :
                    new LocationEntry(
                            location.getAccuracy(),
                            location.getAltitude(),
                            location.getBearing(),
                            location.getLatitude(),
                            location.getLongitude(),
                            location.getSpeed(),
                            location.getTime()
                    )
            );
        } catch (Exception e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "Error converting Location object to LocationEntry", e);
            return null;
        }
    }

    void restartLocationUpdates(LocationRequest request) {
        // Does nothing while disconnected, so calls made before onConnected are dropped.
        if (apiClient.isConnected()) {
            try {
                // Removing first keeps only one request active; requesting again on the same
                // listener replaces the interval and priority.
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            } catch (Exception e) {
                AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - problem with location updates", e);
            }
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
                // Pushes the cached fix right away, so consumers need not wait a full interval
                // after a switch. A null fix is only logged.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation( apiClient );
                onLocationChanged(lastLocation);
                // Compared by reference, so only the exact highAccuracyRequest instance marks high
                // accuracy.
                if(request == highAccuracyRequest) {
                    getObservablePropertyManager().setValue(R.id.op_SmartLocation_HighAccuracy, true);
                } else {
                    getObservablePropertyManager().setValue(R.id.op_SmartLocation_HighAccuracy, false);
                }
            } catch (Exception e) {
                AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - problem with _requestLocationUpdates()", e);
            }
        }
    }

    private void startTracking() {
        AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - attempting to start");

        // Seeds the observable properties from the last saved state before any new fix arrives.
        restoreFromDb();

        boolean batterySaving = Dorbenex.getInstance().getConfig().isBatterySavingMode();
        // In battery saving mode, high accuracy polls every 15 s and low every 20 s; otherwise 10
        // s and 15 s.
        int highAccuracyInterval = ( batterySaving
                ? batterySavingInterval : normalInterval );
        int lowAccuracyInterval = ( batterySaving
                ? lowAccuracyBatterySavingInterval : lowAccuracyNormalInterval );

        highAccuracyRequest = LocationRequest.create()
                .setPriority(highAccuracyPriority)  // high accuracy requested
                .setInterval(highAccuracyInterval)
                .setFastestInterval(fastestInterval); // (e.g. poll for updates no faster than 5 seconds... may get more slowly)

        lowAccuracyRequest = LocationRequest.create()
                .setPriority(balancedPriority) // balanced accuracy requested
                .setInterval(lowAccuracyInterval)
                .setFastestInterval(lowAccuracyFastestInterval);

        // using Fused API
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // ApiClient not yet connected: connect!
        // .. but onConnected will not be called until/unless successful.
        apiClient.connect();
    }
    private void stopTracking() {
        // Cleared first so onStartCommand can start tracking again after a shutdown.
        setIsRunning(false);
        try {
            // ApiClient connected or connecting: disconnect!
            if (apiClient.isConnecting() || apiClient.isConnected()) {
                // Firstly -- stop listening for location updates (only a connected client has any)
                if (apiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                apiClient.disconnect();
            }
            if (startLock.isHeldByCurrentThread()) startLock.unlock(); // destroyed while connecting

            // Then -- shut down service!
            stopForeground(true);
            stopSelf();

            AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - shut down complete");
        } catch (Exception e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - shut down complete, with errors", e);
        }
    }

    public static synchronized boolean isRunning() { return running; }
    public static synchronized void setIsRunning(boolean v) {  running = v; }

    private static ReentrantLock startLock = new ReentrantLock();
    private static boolean running = false;

    public static void startServiceNow(Context context) {
        Intent intent = new Intent(context, SmartLocationService.class);
        context.startService(intent);
    }

    public static void stopServiceNow(Context context) {
        Intent intent = new Intent(context, SmartLocationService.class);
        context.stopService(intent);
    }

    public void _respawn() {
        AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - respawning!");
        if (startLock.isHeldByCurrentThread()) startLock.unlock(); // a failed connection never reached onConnected
        // Stops itself, then starts a fresh instance. onStartCommand lets it through only if
        // running is false and startLock is not held.
        stopSelf();
        startServiceNow(getDorbenexManager().getApplication());
    }

    void restoreFromDb() {
        LocationEntry sLoc = getDorbenexManager().getPersistenceManager().loadLocationFromDb();
        AddressEntry sAdr = getDorbenexManager().getPersistenceManager().loadAddressFromDb();
        if(sLoc!= null) {
            getObservablePropertyManager().setValue(R.id.op_SmartLocation_Location, sLoc);
        }
        if(sAdr != null) {
            getObservablePropertyManager().setValue(R.id.op_SmartLocation_Address, sAdr);
        }
    }

    void firePlacesMovementEvent(LocationEntry entry) {
        LocalEventsManager.fireEvent(this, R.id.evt_places_movement, "Places Movement Threshold Exceeded", entry);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "Service onCreate method called");
    }

    @Override
    public void onDestroy() {
        stopTracking();
        AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "Service onDestroy method called");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startLock stays locked from the start of startTracking until onConnected, so any start
        // command in that window is ignored.
        boolean serviceIsStarting = startLock.isLocked();
        AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, String.format("onStartCommand called, serviceIsStarting: %s, serviceIsRunning: %s", serviceIsStarting, isRunning()));
        // Note: No threat of concurrency with this if block, because onStartCommand cannot happen
        // concurrently; each onStartCommand call must finish before the next one can begin.
        // (onCreate(), onDestroy() and onStartCommand() all happen on the
        // main thread, so they do not race.)
        if(isRunning()) {
            AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "Ignoring onStartCommand - service is already running");
        } else if (serviceIsStarting) {
            AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "Ignoring onStartCommand - service is already starting");
        } else {
            AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "onStartCommand - Starting service");
            // Locked on the main thread, and unlock in onConnected must run on the same thread
            // because ReentrantLock is owned per thread. If connection fails, _respawn releases
            // it.
            startLock.lock(); // will unlock only when fully started
            startTracking();
        }
        // Not sticky, so if the system kills the process the service is not recreated; respawning
        // goes through _respawn.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // On clear, don't stop service, keep it going in background
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onConnected(Bundle bundle) {
        // Set before the unlock, so an onStartCommand arriving here is always ignored, never
        // allowed to start twice.
        setIsRunning(true);

        try {
            startLock.unlock(); // now safe to call stopTracking() or restartLocationUpdates()
            // Always starts at low accuracy; LocationRequestListener raises it when user activity
            // requires it.
            restartLocationUpdates(lowAccuracyRequest);

            // Add listener so that UserActivityRecognition events can restart tracking at higher accuracy (and so-on...)
            LocalEventsListener listener = new LocationRequestListener(this, R.id.evt_ActivityHistory_added_activity, "ActivityHistory - added user activity entry");
            // Registered as a resource of the service, so its lifetime follows the service.
            addResource(listener);

            AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "Service has started; GMS Fusion Location connected!");
        } catch (Exception e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "Problem in onConnected()", e);
            _respawn();
        }
    }

    @Override
    public void onConnectionSuspended(int code) {
        // Just attempt to reconnect for now...
        AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, String.format("SmartLocationService - GAPIClient connection has been suspended, errCode:%d", code));
        _respawn();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Just attempt to reconnect for now...
        AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, String.format("SmartLocationService - GAPIClient connection has failed, errCode:%d", connectionResult.getErrorCode()));
        _respawn();
    }

    @Override
    public void onLocationChanged(Location location) {
        if(location == null) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "GMS returned null for Location, make sure that location is enabled on the phone");
        } else {
            try {
                LocationEntry locEntry = toLocationEntry( location );
                if( locEntry == null ) {
                    AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "Error converting Location object to LocationEntry");
                } else {
                    // Add to history, and check if we've had enough movement since our
                    // last movement action (e.g. get places, get people, etc...).
                    // - this also ensures we will not perform these movement actions any more frequently than a movement interval
                    LocationHistory.addToLocationBuffer(locEntry, this);

                    // expose for other components in the app...
                    getObservablePropertyManager().setValue(R.id.op_SmartLocation_Location, LocationHistory.getLastKnownLocation());

                    getDorbenexManager().getPersistenceManager().saveToDb(locEntry);

                    // If we have no address, then try to refresh weather;   otherwise refresh weather only if we have moved outside weather operation threshold.
                    if (getObservablePropertyManager().getValue(R.id.op_SmartLocation_Address, null) == null || !LocationHistory.isStillForWeatherMovement()) {
                        SmartWeatherService.startServiceNow(getDorbenexManager().getApplication());
                    }

                    // If we have no address, then try to refresh address;   otherwise refresh address only if we have moved outside UA threshold
                    if (getObservablePropertyManager().getValue(R.id.op_SmartLocation_Address, null) == null || !LocationHistory.isStillForUserActivityMovement()) {
                        new GeocodeTask(this).execute(new Location[]{location}); // download of address -- execute on background thread; result will come later
                    }
                }
            } catch (Exception e) {
                AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - problem executing onLocationChanged()", e);
            }
        }
    }

    // Save both AddressEntry (e.g. reverse geocoded) and LocationEntry into the database
    public void saveStateToDb() {
        // Address and location are saved separately, so a failure in one does not block the other.
        DbKVP kvp = getDBManager().getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name()) ;
        try {
            AddressEntry sAdr = (AddressEntry) getObservablePropertyManager().getValue(R.id.op_SmartLocation_Address, null);
            if (sAdr != null) {
                String jString = sAdr.toJSONString();
                kvp.add("address", jString);
                AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - saved AddressEntry to db", jString);
            }
        } catch (Exception e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - problem saving AddressEntry to db", e);
        }

        try {
            LocationEntry sLoc = (LocationEntry) getObservablePropertyManager().getValue(R.id.op_SmartLocation_Location, null);
            if (sLoc != null) {
                String jString = sLoc.toJSONString();
                kvp.add("location", jString);
                AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - saved LocationEntry to db", jString);
            }
        } catch (Exception e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - problem saving LocationEntry to db", e);
        }
    }


    private static final int highAccuracyPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    private static final int normalInterval = 10000;

    private static final int fastestInterval =  5000; // location request update never occurs faster than this

    private static final int balancedPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    private static final int batterySavingInterval = 15000;

    /**
     * Both requests share the 5000 ms fastest interval.
     */
    private static final int lowAccuracyFastestInterval = fastestInterval;

    private static final int lowAccuracyNormalInterval = 15000;
    private static final int lowAccuracyBatterySavingInterval = 20000;
}
