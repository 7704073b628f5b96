/*
 * Runs a places refresh each time the local event it was built with is delivered.
 * SmartPlacesService builds it with evt_places_movement and hands it to addResource when the
 * service starts.
 */
package com.dorbenex.smart.places;

import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

/**
 * Refreshes nearby places when the places-movement event fires.
 */
class DistanceListener extends LocalEventsListener {

    final SmartPlacesService service;

    DistanceListener(SmartPlacesService service, int id, String desc) {
        super(id, desc);
        this.service = service;
    }

    @Override
    public void onReceive(String stringPayload, Object objectPayload) {
        //refresh SmartPlaces when user moves
        AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Refreshing due to reaching distance threshold.");
        // Nothing here catches an exception from refresh, so any failure goes back to whoever
        // delivered the event.
        service.refresh();
    }
}
