package com.dorbenex.smart.location;

import android.content.Context;
import android.support.annotation.Nullable;

import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.dorbenex.R;
import com.dorbenex.smart.GMSConstantsIF;
import com.dorbenex.smart.places.PlacesManager;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.HistoryBuffer;
import com.dorbenex.zen.utlis.IconPaths;

// Once we get a new location this class checks to see if we have moved a threshold distance to determine
// if we should re-refresh places, people, weather
public final class LocationHistory implements GMSConstantsIF {
    /**
     * Read only while the final fields below are initialised, so changing it at run time has no
     * effect on those thresholds.
     */
    private static boolean testMode = false;
    /**
     * People refresh distance in metres: 100 normally, 50 in test mode.
     */
    private static final int peopleDistanceThreshold = testMode ? 50 : 100;
    /**
     * Minimum gap between movement checks: 20000 ms normally (20 s), 5000 ms in test mode.
     */
    private static final int minRefreshIntervalMs = testMode ? 5000 : 20000;
    static int bufferSize = 4;
    /**
     * Keeps at most bufferSize entries; getNewestItem and getSecondNewestItem read the two most
     * recent.
     */
    static HistoryBuffer<LocationEntry> locationBuffer = new HistoryBuffer<>(bufferSize) ;
    private static LocationEntry lastWeatherLocation = null;
    private static LocationEntry lastPlacesLocation = null;
    private static LocationEntry lastPeopleLocation = null;
    private static long lastRefreshTimeMillis = 0;


    /**
     * A null entry is logged and dropped, so the buffer never holds null. Any exception while
     * adding or logging is caught and logged, never thrown to the caller.
     */
    static void addEntryToBuffer(LocationEntry locEntry) {
        if (locEntry == null) {
            AndroidUtils.log(IconPaths.DORBENEX_System, "Null LocationEntry reference NOT added to buffer");
        } else {
            try {
                locationBuffer.add(locEntry);

                StringBuilder sb = new StringBuilder();
                for(LocationEntry bufferedEntry : locationBuffer) {
                    sb.append(bufferedEntry.toString()).append("\n");
                }
                AndroidUtils.log(IconPaths.DORBENEX_System, String.format("SmartLocationService.LocationHistory - adding to location buffer:\n %s", sb));
            } catch (Exception e) {
                AndroidUtils.logErr(IconPaths.DORBENEX_System, "SmartLocationService.LocationHistory - invalid location parameter", e);
            }
        }
    }

    // Check if there has been movement outside of a predefined threshold (but ignore any movement checks that
    // have occurred  within min refresh interval)
    private static void checkMovementThresholds(LocationEntry locEntry, Context context) {
        if (locEntry != null && context != null) {

            long now = System.currentTimeMillis();
            // Must be computed before any anchor is updated, because lastRefreshTimeMillis is
            // reset at the end of this pass.
            boolean okToCheckOtherThresholds = now - lastRefreshTimeMillis >= minRefreshIntervalMs;  // check this before updating the places location..
            if (okToCheckOtherThresholds) {

                // if places haven't been refreshed at all, refresh them now
                if (lastPlacesLocation == null) {
                    LocalEventsManager.fireEvent(context, R.id.evt_places_movement, "Places Distance Threshold Exceeded", locEntry);
                    lastPlacesLocation = locEntry;
                } else {
                    // if we've moved outside the movement threshold, then update places
                    try {
                        double distance = LatLngTool.distance(locEntry.getLatLng(),
                                lastPlacesLocation.getLatLng(),
                                LengthUnit.METER);
                        // The places threshold follows the current places search radius, so a
                        // larger radius means fewer refreshes. Test mode halves it, e.g. 1000
                        // becomes 500 m.
                        int radius = PlacesManager.INSTANCE.getRadius();
                        // in test mode, use half the radius
                        if (distance > (testMode ? radius / 2 : radius)) {
                            LocalEventsManager.fireEvent(context, R.id.evt_places_movement, "Places Distance Threshold Exceeded", locEntry);
                            // The anchor moves only when the event fires, so small steps add up
                            // until the total exceeds the radius.
                            lastPlacesLocation = locEntry;
                        }
                    } catch (Exception e) {
                        AndroidUtils.log(IconPaths.DORBENEX_System, "Error calculating distance for Places refresh threshold.", e.toString());
                    }
                }

                // if people haven't been refreshed at all, refresh them now
                if (lastPeopleLocation == null) {
                    LocalEventsManager.fireEvent(context, R.id.evt_people_movement, "People Distance Threshold Exceeded", locEntry);
                    lastPeopleLocation = locEntry;
                } else {
                    // if we've moved outside the movement threshold, then update people
                    try {
                        double distance = LatLngTool.distance(locEntry.getLatLng(),
                                lastPeopleLocation.getLatLng(),
                                LengthUnit.METER);
                        if (distance > peopleDistanceThreshold) {
                            LocalEventsManager.fireEvent(context, R.id.evt_people_movement, "People Distance Threshold Exceeded", locEntry);
                            lastPeopleLocation = locEntry;
                        }
                    } catch (Exception e) {
                        AndroidUtils.log(IconPaths.DORBENEX_System, "Error calculating distance for People refresh threshold.", e.toString());
                    }
                }

                // record the time a refresh has occurred (only if other threshold checks can occur)
                lastRefreshTimeMillis = now;
            }
        }
    }

    /**
     * The entry is buffered before the threshold check, so the buffer is updated even while checks
     * are throttled.
     */
    public static void addToLocationBuffer(LocationEntry locEntry, Context context) {
        addEntryToBuffer(  locEntry);
        // once we've added one to the buffer, see if we can do a movement thresholds check...
        checkMovementThresholds(locEntry, context);
    }

    @Nullable
    public static LocationEntry getLastKnownLocation() {
        return locationBuffer.getNewestItem();
    }

    // return distance in metre, but if we don't have 2 locations then return -1
    public static double getMovementDistance_m() {
        double dist = -1;
        try {
            dist = LatLngTool.distance(locationBuffer.getNewestItem().getLatLng(),
                    locationBuffer.getSecondNewestItem().getLatLng(),
                    LengthUnit.METER);
        } catch (Exception e) {
        }
        return dist;
    }

    public static boolean isStillForUserActivityMovement() {
        double dist = getMovementDistance_m();
        // Still means moved 5 m or less. With no second fix (-1) the answer is false, which makes
        // callers treat it as movement.
        boolean isStill = (dist == -1) ? false : dist > MIN_DIST_FOR_MOVEMENT_M ? false : true;

        AndroidUtils.log(IconPaths.DORBENEX_System, String.format("SmartLocationService.LocationHistory - distance moved = %s m, isStill: %s", dist, isStill));
        return isStill;
    }

    /**
     * Keeps its own anchor, separate from places and people, with a fixed 1000 m threshold.
     * Nothing throttles it by time.
     */
    public static boolean isStillForWeatherMovement() {
        // start with an assumption that we are "still" until proven otherwise...
        boolean isStill = true;

        LocationEntry last = locationBuffer.getNewestItem();
        if (last == null) {
            AndroidUtils.log(IconPaths.DORBENEX_System, "Checking for weather movement - last location in buffer is null.");
        } else {
            // if no previous location recorded, then set the previous location to the currently
            // last location in the buffer
            if (lastWeatherLocation == null) {
                AndroidUtils.log(IconPaths.DORBENEX_System, "Checking for weather movement - last location recorded for threshold is null.");
                // The first call only sets the anchor and reports still, so no weather refresh
                // comes from movement until a later fix is more than 1 km away.
                lastWeatherLocation = last;
            } else {
                // if we've moved outside the movement threshold, then update weather
                try {
                    double dist = LatLngTool.distance(last.getLatLng(), lastWeatherLocation.getLatLng(), LengthUnit.METER);
                    // fixed threshold of 1 km
                    if (dist > MIN_DIST_FOR_WEATHER_M) {
                        isStill = false;
                        lastWeatherLocation = last;
                    }
                    AndroidUtils.log(IconPaths.DORBENEX_System, String.format("SmartLocationService.LocationHistory - distance moved = %s m, isStillForWeather: %s", dist, isStill));
                } catch (Exception e) {
                    AndroidUtils.log(IconPaths.DORBENEX_System, "Error calculating the distance for weather movement", e.toString());
                }
            }
        }

        return isStill;
    }


}
