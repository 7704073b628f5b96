/*
 * Keeps the published list of nearby places current. onStartCommand starts the service only when a
 * last known location exists; otherwise it schedules a retry through ServiceStarter and ends this
 * start. start restores any stored list, schedules RefreshTask and registers a DistanceListener,
 * so refresh runs both on a timer and on movement events. refresh sends the location,
 * PlacesManager's radius and its type filters to the placesearch RPC. The reply comes back through
 * the callback to onPlaces, which builds PlaceEntry objects and passes them to publish. publish
 * updates PlacesManager's list, the op_SmartPlaces property and the database.
 */
package com.dorbenex.smart.places;

import adapters.googlegeoandweather.GenericAddressAdapter;
import adapters.weatherapp.SearchResults;
import adapters.weatherapp.WeatherReport;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorbenex.R;
import com.dorbenex.rpcconnect.WebmethodsStub;
import com.dorbenex.smart.base.SmartService;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.location.LocationHistory;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.core.observableprops.ObservablePropertyManager;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import zen.rpc.json.me.JSONObject;

/**
 * Background service that looks up the places around the user through the placesearch RPC and
 * publishes them as a list of PlaceEntry in op_SmartPlaces.
 */
public class SmartPlacesService extends SmartService {

    /**
     * This is one flag for the whole process, not one per instance. start and stop set it,
     * onStartCommand reads it to skip a second start, and DorbenexService.isRunning reports it.
     * The static synchronized accessors let threads see the latest value.
     */
    private static boolean running = false;

    private ScheduledExecutorService executor;
    /**
     * 900 seconds is 15 minutes. With scheduleWithFixedDelay, the delay counts from the end of one
     * run to the start of the next.
     */
    private final int refreshIntervalSeconds = 900;

    /**
     * Made once per service instance, so every start on this instance adds the same listener
     * object, which links movement events to refresh.
     */
    private LocalEventsListener locationListener = new DistanceListener(this, R.id.evt_places_movement, "Smart Places Listening to location");

    private static synchronized void setRunning(boolean isRunning) {
        running = isRunning;
    }

    /**
     * Sets up the service: loads stored places, schedules refreshes and registers the listener.
     */
    private synchronized void start() {
        // The flag is raised before the slower setup steps, and onStartCommand skips start
        // requests while it is set.
        setRunning(true);
        AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Loading places from DB");
        loadPlaces();
        // The null check keeps a repeated start from scheduling a second timer. stop sets executor
        // back to null so a later start can create a new one.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            //first refresh after 5 seconds, then every refreshIntervalSeconds seconds
            executor.scheduleWithFixedDelay(new RefreshTask(this), 5, refreshIntervalSeconds, TimeUnit.SECONDS);
        }
        // Adds the movement listener to the service's resources, so movement can trigger refresh
        // between timer runs.
        addResource(locationListener);
    }

    private void loadPlaces() {
        try {
            ObservablePropertyManager opMgr = getDorbenexManager().getObservablePropertyManager();
            // Data in memory takes precedence: the database is read only when the property has no
            // value yet.
            if (opMgr.getValue(R.id.op_SmartPlaces, null) == null) {
                List<PlaceEntry> loadedPlaces = getDorbenexManager().getPersistenceManager().loadPlacesFromDb();
                // A null or empty stored list publishes nothing, so the property stays unset until
                // the first successful refresh.
                if (loadedPlaces != null && loadedPlaces.size() > 0) {
                    AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Deserialized " + loadedPlaces.size() + " places");
                    // save is false because the list was just read from the database, and writing
                    // it back would only repeat it.
                    publish(loadedPlaces, false);
                }
            }
        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartPlaces, "Error loading places from DB", ex);
        }
    }

    /**
     * Fills the latest place list before the property is set, so listeners read the new list.
     */
    private void publish(List<PlaceEntry> places, boolean save) {
        // The shared list is emptied and refilled in place rather than replaced. The property, by
        // contrast, receives the places argument itself.
        List<PlaceEntry> latest = PlacesManager.INSTANCE.getLatestPlaceList();
        latest.clear();
        latest.addAll(places);
        getDorbenexManager().getObservablePropertyManager().setValue(R.id.op_SmartPlaces, places);
        // Only fresh server results are written: onPlaces passes true and loadPlaces passes false.
        if (save) {
            getDorbenexManager().getPersistenceManager().saveToDb(places);
        }
    }

    /**
     * Lowers the flag and ends the timer. shutdown lets a run already in progress finish but
     * starts no new ones.
     */
    private synchronized void stop() {
        setRunning(false);
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    /**
     * Used by SmartServiceManager. The request only reaches onStartCommand, which decides whether
     * the service actually starts.
     */
    public static void startServiceNow(Context context) {
        context.startService(new Intent(context, SmartPlacesService.class));
    }

    /**
     * Stopping the service leads to onDestroy, which calls stop.
     */
    public static void stopServiceNow(Context context) {
        context.stopService(new Intent(context, SmartPlacesService.class));
    }

    /**
     * Issues a placesearch rpc for the places within PlacesManager's radius of the last known
     * location, filtered by its type filters.
     */
    void refresh() {
        // A refresh needs both the manager and a last known location. Without them this run does
        // nothing, and the next timer run or movement event tries again.
        Dorbenex manager = getDorbenexManager();
        LocationEntry lastLoc = LocationHistory.getLastKnownLocation();
        if (manager == null || lastLoc == null) {
            AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Refresh aborted: no location.");
            return;
        }
        PlacesManager pMgr = PlacesManager.INSTANCE;
        StringBuilder types = new StringBuilder();
        // Builds a comma-separated list of enum names, e.g. the filters bar and cafe give
        // "bar,cafe". The comma is added only when the builder already holds a name.
        for (PlaceType type : pMgr.getTypeFilters()) {
            types.append(types.length() > 0 ? "," : "").append(type.name());
        }
        try {
            JSONObject searchterm = new JSONObject();
            // Every value goes out as a string, e.g. a radius of 1500 is sent as "1500".
            searchterm.put("lat", String.valueOf(lastLoc.getLatitude()));
            searchterm.put("lon", String.valueOf(lastLoc.getLongitude()));
            searchterm.put("radius", String.valueOf(pMgr.getRadius()));
            // With no type filters, the types key is left out of the search term entirely.
            if (types.length() > 0) {
                searchterm.put("types", types.toString());
            }
            // This call only starts the request. The reply or error arrives later in the callback,
            // so refresh returns before any places change. The device's unique id is sent with the
            // request.
            WebmethodsStub.placesearch(searchterm.toString(), AndroidUtils.getUniqueId(this), manager.getNetClient(),
                    new WebmethodsStub.NetCallback_placesearch() {
                        @Override
                        public void ok_inBGT(SearchResults result) {
                            onPlaces(result);
                        }

                        @Override
                        public void error_inBGT(Exception ex) {
                            AndroidUtils.logErr(IconPaths.DORBENEX_SmartPlaces, "Error refreshing Smart Places: ", ex);
                        }
                    });
        } catch (Exception ex) {
            // This catches failures in building the JSON or starting the call. Errors from the RPC
            // itself reach error_inBGT instead.
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartPlaces, "Error refreshing Smart Places: ", ex);
        }
    }

    /**
     * Each result entry carries one place in its address: addressLine1 is the name, addressLine2
     * the place id, fulladdress the vicinity.
     */
    private void onPlaces(SearchResults result) {
        // A null result publishes nothing, so the current list stays in place.
        if (result == null) {
            AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Unreadable places reply");
            return;
        }
        List<PlaceEntry> places = new ArrayList<>();
        try {
            WeatherReport[] reports = result.get_weatherRay();
            // A null array counts as no entries, so an empty list is still published and saved
            // below.
            for (int i = 0; reports != null && i < reports.length; i++) {
                GenericAddressAdapter a = reports[i].get_address();
                // Entries with no address, no name or no place id are skipped without a log line.
                if (a == null || a.get_addressLine1() == null || a.get_addressLine2() == null) continue;
                try {
                    // Any exception while building this one entry drops only that entry, and the
                    // rest of the reply is still used.
                    PlaceEntry place = new PlaceEntry(a.get_addressLine1(), Double.valueOf(a.get_lat()), Double.valueOf(a.get_lon()), a.get_addressLine2());
                    place.setVicinity(a.get_fulladdress());
                    places.add(place);
                } catch (Exception ex) {
                    AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Error building PlaceEntry: " + ex.toString());
                }
            }
        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartPlaces, "Error parsing places reply: ", ex);
            // Returning here skips publish, so a reply that fails part-way through replaces
            // nothing.
            return;
        }
        AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Refresh successful: " + places.size() + " places");
        // The new list replaces the old one completely, even when it is empty, and is saved to the
        // database.
        publish(places, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be used by starting it.
        return null;
    }

    @Override
    public void onDestroy() {
        // stop runs before super.onDestroy, so the timer has ended and the flag is down before the
        // base class cleans up.
        stop();
        AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Service onDestroy method called");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request that arrives while the service is running only logs.
        if (!isRunning()) {
            // Without a location the service does not start. A one-shot scheduler posts
            // ServiceStarter after 5 seconds, and this start is then stopped.
            if (LocationHistory.getLastKnownLocation() != null) {
                start();
            } else {
                AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Current location IS null, Scheduling another attempt.");
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.schedule(new ServiceStarter(this), 5, TimeUnit.SECONDS);
                // The delayed retry still runs after shutdown; the thread then ends.
                scheduler.shutdown();
                // stopSelfResult stops the service only when startId is the most recent start
                // request, so a newer request keeps it alive.
                stopSelfResult(startId);
            }
        } else {
            AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Service Already Running; Not Starting Service");
        }
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated until another start request arrives.
        return START_NOT_STICKY;
    }
}
