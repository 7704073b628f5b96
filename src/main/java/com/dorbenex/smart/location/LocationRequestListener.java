package com.dorbenex.smart.location;

import com.dorbenex.smart.activity.ActivityHistory;
import com.dorbenex.zen.core.localevent.LocalEventsListener;

// When a user activity entry is added, re-request location updates at the accuracy
// the current user activity requires.
class LocationRequestListener extends LocalEventsListener  {

    final SmartLocationService service;

    LocationRequestListener(SmartLocationService service, int intendedEventType, String intendedStringPayloadPrefix) {
        super(intendedEventType, intendedStringPayloadPrefix);
        this.service = service;
    }

    /**
     * Runs on every added user activity entry, even when the accuracy needed has not changed, so
     * updates are restarted every time.
     */
    @Override
    public void onReceive(String stringPayload, Object objectPayload){
        // Since user activity event was fired, then re-request appropriate accuracy changing location updates
        if(ActivityHistory.requiresLowAccuracy()) {
            service.restartLocationUpdates( service.lowAccuracyRequest );
        } else {
            service.restartLocationUpdates( service.highAccuracyRequest );
        }
    }
}
